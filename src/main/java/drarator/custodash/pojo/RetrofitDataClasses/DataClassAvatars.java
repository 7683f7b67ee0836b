/*
 * Holds two avatar image strings, one for the current user and one for another user, read-only.
 */
package drarator.custodash.pojo.RetrofitDataClasses;

public class DataClassAvatars {

    private String avatar_my;
    private String avatar_another;

    public String getAvatar_my() {
        return avatar_my;
    }

    public String getAvatar_another() {
        return avatar_another;
    }

}
