/*
 * Declares the Retrofit endpoints, where each annotation gives the HTTP verb and a path resolved
 * against the base URL of the Retrofit instance that creates the proxy. The reporting POSTs and
 * checkGooglePlay return Call<ResponseBody>, which sends nothing until execute or enqueue is
 * called. The server and settings reads return RxJava Observables whose bodies Gson parses into
 * the models, and these send only when subscribed. Most methods send the package header and an
 * app_id query.
 */
package com.alralix.vpn.retrofit;

import com.alralix.vpn.models.app.AppModel;
import com.alralix.vpn.models.server.NewServerModel;
import com.alralix.vpn.models.server.ServerModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiInterface {

    @GET
    Call<ResponseBody> checkGooglePlay(@Url String url);

    /**
     * These POSTs carry their data only as query parameters in the URL and send no request body.
     */
    @POST("admob/click")
    Call<ResponseBody> setAdmobClick(@Header("package") String authorization,
                                     @Query("app_id") String appId);

    @POST("admob/visit")
    Call<ResponseBody> setAdmobVisit(@Header("package") String authorization,
                                     @Query("app_id") String appId);

    @POST("admob/reward_click")
    Call<ResponseBody> setRewardClick(@Header("package") String authorization,
                                      @Query("app_id") String appId);

    @POST("admob/reward_visit")
    Call<ResponseBody> setRewardVisit(@Header("package") String authorization,
                                      @Query("app_id") String appId);

    @POST("device/feedback")
    Call<ResponseBody> setFcmFeedback(@Header("package") String authorization,
                                         @Query("notif_key") String notifKey);

    @POST("device/set_status")
    Call<ResponseBody> setDeviceStatus(@Header("package") String authorization,
                                      @Query("app_id") String appId,
                                      @Query("device_id") String deviceId,
                                      @Query("status") String status);

    @POST("device/check")
    Call<ResponseBody> checkDeviceState(@Header("package") String authorization,
                                        @Query("device_brand") String deviceBrand,
                                        @Query("device_model") String deviceModel,
                                        @Query("device_id") String deviceId,
                                        @Query("device_os") String deviceOs,
                                        @Query("location") String location,
                                        @Query("installer") String installer,
                                        @Query("app_id") String appId,
                                        @Query("fcm_token") String fcmToken);

    @POST("server/use")
    Call<ResponseBody> setServerUsing(@Header("package") String authorization,
                                          @Query("app_id") String appId,
                                          @Query("host") String host);

    @POST("device/addAmount")
    Call<ResponseBody> addAmount(@Header("package") String authorization,
                                 @Query("app_id") String appId,
                                 @Query("device_id") String deviceId);

    /**
     * getServer and getServerNew request the same path, so the caller must pick the one whose
     * model matches whether the reply's info is an object or an array.
     */
    @GET("server/config")
    Observable<ServerModel> getServer(@Header("package") String authorization,
                                      @Query("app_id") String appId);

    @GET("app/settings")
    Observable<AppModel> getSettings(@Header("package") String authorization,
                                     @Query("app_id") String appId);


    @GET("server/config")
    Observable<NewServerModel> getServerNew(@Header("package") String authorization,
                                      @Query("app_id") String appId);

    /**
     * The only call here besides checkGooglePlay without the package header; email, subject and
     * message travel URL-encoded in the query string.
     */
    @POST("contact/new")
    Call<ResponseBody> sendContact(@Query("email") String email,
                                 @Query("subject") String subject,
                                 @Query("message") String message);

}
