package drarator.custodash.network;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import drarator.custodash.pojo.Responses.ResponseCDAuth;
import drarator.custodash.pojo.Responses.ResponseDashboards;
import drarator.custodash.pojo.Responses.ResponseWidgetList;

/**
 * REST API of the dashboards service (the "cd_user" account). The token from loginCD is the API
 * key of the other calls.
 */
public interface CDService {

    @FormUrlEncoded
    @POST("/auth/login")
    void loginCD(@Field("username") String username, @Field("password") String password,
                 Callback<ResponseCDAuth> callback);

    @FormUrlEncoded
    @POST("/auth/logout")
    void logout(@Field("token") String token, Callback<Response> callback);

    @GET("/dashboards")
    void getDashboards(@Query("token") String token, Callback<ResponseDashboards> callback);

    @GET("/dashboards/{id}/widgets")
    void getWidgetList(@Query("token") String token, @Path("id") String idDashboard,
                       Callback<ResponseWidgetList> callback);

    /** The reply is read by hand: {"status": bool, "result": {"meta": ..., "data": ...}}. */
    @GET("/widgets/{id}/data")
    void getWidgetData(@Query("token") String token, @Path("id") String idWidget,
                       Callback<Response> callback);
}
