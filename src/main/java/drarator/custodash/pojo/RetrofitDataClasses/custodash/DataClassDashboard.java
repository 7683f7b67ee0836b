package drarator.custodash.pojo.RetrofitDataClasses.custodash;

/**
 * This POJO class holds deserialized dashboard information from Custodash
 */
public class DataClassDashboard {
    /**
     * Both fields are filled only by deserialization and are null when the key is absent.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
