/*
 * Carries one user's profile as read-only text: account timestamps, nickname and email, names,
 * location, contact handles, work rates and experience. Every field is a String, including age,
 * rates and times. Callers must parse any numbers or dates themselves and must expect null for any
 * absent value, because the class never assigns a field itself.
 */
package drarator.custodash.pojo.RetrofitDataClasses;

/**
 * This POJO class holds deserialized information about Custodash user
 */
public class DataClassUser {

    /**
     * With no setters and no constructor, each field stays null unless something fills it
     * reflectively, and the getters return it unchanged.
     */
    private String created;
    private String updated;
    private String last_active_time;
    private String nickname;
    private String email;
    private String user_age;
    private String gender;
    private String description;
    private String img_avatar;
    private String firsname;
    private String lastname;
    private String city;
    private String region;
    private String country;
    private String url;
    private String icq;
    private String aim;
    private String msn;
    private String skype;
    private String workcost_hour;
    private String workcost_month;
    private String experience;
    private String user_link;
    /**
     * The id is text, not a number, so comparing two users' ids needs equals rather than ==.
     */
    private String id;


    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public String getLast_active_time() {
        return last_active_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getUser_age() {
        return user_age;
    }

    public String getGender() {
        return gender;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_avatar() {
        return img_avatar;
    }

    public String getFirsname() {
        return firsname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getUrl() {
        return url;
    }

    public String getIcq() {
        return icq;
    }

    public String getAim() {
        return aim;
    }

    public String getMsn() {
        return msn;
    }

    public String getSkype() {
        return skype;
    }

    public String getWorkcost_hour() {
        return workcost_hour;
    }

    public String getWorkcost_month() {
        return workcost_month;
    }

    public String getExperience() {
        return experience;
    }

    public String getUser_link() {
        return user_link;
    }

    public String getId() {
        return id;
    }
}
