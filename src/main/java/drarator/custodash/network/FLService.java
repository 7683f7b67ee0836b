/*
 * Declares the chat service's endpoints as asynchronous Retrofit calls. Each method sends its form
 * fields or query and returns nothing; the parsed reply goes to the given callback instead. Only
 * login and activateUser take no api_key, and their replies hold the key that the friends,
 * messages and logout calls need, so one of them has to succeed first. Calls about a conversation
 * name it by the other user's id together with the key.
 */
package drarator.custodash.network;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import drarator.custodash.pojo.Responses.ResponseActivateUser;
import drarator.custodash.pojo.Responses.ResponseAuth;
import drarator.custodash.pojo.Responses.ResponseContacts;
import drarator.custodash.pojo.Responses.ResponseGetMessages;
import drarator.custodash.pojo.Responses.ResponseGetUnreadCount;
import drarator.custodash.pojo.Responses.ResponseInboxMessages;
import drarator.custodash.pojo.Responses.ResponseRegistration;
import drarator.custodash.pojo.Responses.ResponseSearchUser;
import drarator.custodash.pojo.Responses.ResponseString;

/**
 * REST API of the chat service (the "fl_user" account). Every reply is
 * {"status": bool, "result": ..., "message": str}.
 */
public interface FLService {

    /**
     * The device's push token goes with the credentials; logoutUser and activateUser send a
     * gcm_token field too.
     */
    @FormUrlEncoded
    @POST("/profile/login")
    void login(@Field("email") String email, @Field("password") String password,
               @Field("gcm_token") String gcmToken, Callback<ResponseAuth> callback);

    /**
     * Logout sends the key and the push token as form fields, while the GET calls send the key as
     * a query parameter.
     */
    @FormUrlEncoded
    @POST("/profile/logout")
    void logoutUser(@Field("api_key") String apiKey, @Field("gcm_token") String gcmToken,
                    Callback<ResponseString> callback);

    /** The result is the activation link; its text after "=" is the code for activateUser. */
    @FormUrlEncoded
    @POST("/profile/registration")
    void registration(@FieldMap Map<String, String> params, Callback<ResponseRegistration> callback);

    /**
     * The activation code goes into the URL path, not into the form; only the push token is sent
     * as a field.
     */
    @FormUrlEncoded
    @POST("/profile/activate/{code}")
    void activateUser(@Path("code") String code, @Field("gcm_token") String gcmToken,
                      Callback<ResponseActivateUser> callback);

    /**
     * Like registration, this takes an open map of fields rather than named parameters, so the
     * caller picks the field names.
     */
    @FormUrlEncoded
    @POST("/profile/remindPassword")
    void remindPassword(@FieldMap Map<String, String> params, Callback<ResponseString> callback);

    @GET("/friends")
    void getFriendList(@Query("api_key") String apiKey, Callback<ResponseContacts> callback);

    /**
     * The nickname is sent as a query parameter next to the key.
     */
    @GET("/friends/search")
    void searchFriends(@Query("api_key") String apiKey, @Query("nickname") String nickname,
                       Callback<ResponseSearchUser> callback);

    @FormUrlEncoded
    @POST("/friends/add")
    void addFriends(@Field("friend_id") String friendId, @Field("api_key") String apiKey,
                    Callback<ResponseString> callback);

    @FormUrlEncoded
    @POST("/friends/delete")
    void deleteFriend(@Field("friend_id") String friendId, @Field("api_key") String apiKey,
                      Callback<ResponseString> callback);

    @GET("/messages/inbox")
    void getInboxMessages(@Query("api_key") String apiKey, Callback<ResponseInboxMessages> callback);

    /**
     * One conversation's history, named by the other user's id.
     */
    @GET("/messages/history")
    void getMessagesByUser(@Query("user_id") String userId, @Query("api_key") String apiKey,
                           Callback<ResponseGetMessages> callback);

    /**
     * Marks the history with that user as read on the server, which lowers the count that
     * getUnreadCount reports.
     */
    @FormUrlEncoded
    @POST("/messages/read")
    void setReadMessages(@Field("user_id") String userId, @Field("api_key") String apiKey,
                         Callback<ResponseString> callback);

    @FormUrlEncoded
    @POST("/messages/deleteHistory")
    void deleteHistory(@Field("user_id") String userId, @Field("api_key") String apiKey,
                       Callback<ResponseString> callback);

    /**
     * The reply's result holds the number of unread messages for the account the key belongs to.
     */
    @GET("/messages/unread")
    void getUnreadCount(@Query("api_key") String apiKey, Callback<ResponseGetUnreadCount> callback);
}
