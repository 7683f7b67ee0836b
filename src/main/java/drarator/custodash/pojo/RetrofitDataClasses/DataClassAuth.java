package drarator.custodash.pojo.RetrofitDataClasses;

/**
 * The signed-in chat service user, as the login reply gives it
 */
public class DataClassAuth {
    private String api_key;
    private String email;
    private String id;
    private String nickname;

    public String getApi_key() {
        return api_key;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
