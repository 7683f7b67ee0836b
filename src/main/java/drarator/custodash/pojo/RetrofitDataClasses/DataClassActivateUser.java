package drarator.custodash.pojo.RetrofitDataClasses;

/**
 * This POJO class holds deserialized information about Custodash user
 */
public class DataClassActivateUser {

    private String api_key;
    private String id;

    public String getId() {
        return id;
    }

    public String getApi_key() {
        return api_key;
    }

}
