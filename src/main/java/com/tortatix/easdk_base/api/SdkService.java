/*
 * Declares the backend endpoints as Retrofit calls, which SdkApi reaches through RetrofitClient's
 * getApiService(). Every method is a POST whose reply is parsed into StandardBaseResult, with the
 * payload type named in its signature. All methods except uploadAvatar send their map
 * form-encoded; all except postUrl use a fixed path under /v5.8 resolved against the client's base
 * URL. SdkApi builds and signs the maps in full, and here only one endpoint adds anything of its
 * own, namely headers.
 */
package com.tortatix.easdk_base.api;

import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.CreateOrderBean;
import com.tortatix.easdk_base.bean.DebugKgBean;
import com.tortatix.easdk_base.bean.DeviceStateBean;
import com.tortatix.easdk_base.bean.GoogleConfirmOrderBean;
import com.tortatix.easdk_base.bean.LocationListBean;
import com.tortatix.easdk_base.bean.PlayerLoginResultBean;
import com.tortatix.easdk_base.bean.PrivacyStateBean;
import com.tortatix.easdk_base.bean.ResetRecoverBean;
import com.tortatix.easdk_base.bean.SMSBean;
import com.tortatix.easdk_base.bean.SdkConfigBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.bean.UpLoadAvatarBean;
import com.tortatix.easdk_base.bean.UserEventGetBean;
import com.tortatix.easdk_base.bean.VerificationCodeBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface SdkService {

    @FormUrlEncoded
    @POST
    Call<StandardBaseResult<Object>> postUrl(@Url String url, @FieldMap Map<String, String> map);

    /**
     * SdkApi sends this endpoint without t and encrypt, unlike every other request it builds.
     */
    @FormUrlEncoded
    @POST("/v5.8/get_config")
    Call<StandardBaseResult<SdkConfigBean>> getSdkConfig(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/device/get_device_state")
    Call<StandardBaseResult<DeviceStateBean>> getDeviceState(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/login/guest")
    Call<StandardBaseResult<CommonLoginBean>> loginGuest(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/login/third")
    Call<StandardBaseResult<CommonLoginBean>> loginThird(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/locations_list")
    Call<StandardBaseResult<LocationListBean>> getLocationList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/get_tmp")
    Call<StandardBaseResult<SMSBean>> getSmsCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/login/phone")
    Call<StandardBaseResult<CommonLoginBean>> loginPhone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/update_pswd")
    Call<StandardBaseResult<Object>> updatePassword(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/users/player_login")
    Call<StandardBaseResult<PlayerLoginResultBean>> playerLogin(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/players/recover")
    Call<StandardBaseResult<CommonLoginBean>> recoverPlayer(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/users/get_info")
    Call<StandardBaseResult<CommonLoginBean>> getUserInfo(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/set_info")
    Call<StandardBaseResult<Object>> setGameInfo(@FieldMap Map<String, String> map);


    /**
     * This endpoint and confirmGoogleOrder both sit under order/googleplay, and SdkApi fixes
     * pay_type to googleplay for each of them.
     */
    @FormUrlEncoded
    @POST("/v5.8/order/googleplay/init")
    Call<StandardBaseResult<CreateOrderBean>> initGoogleOrder(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/order/googleplay/confirm")
    Call<StandardBaseResult<GoogleConfirmOrderBean>> confirmGoogleOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/bind")
    Call<StandardBaseResult<CommonLoginBean>> bindAccount(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/updateRecoverCode")
    Call<StandardBaseResult<ResetRecoverBean>> updateRecoverCode(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/users/update_info")
    Call<StandardBaseResult<Object>> updateUserInfo(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/getVerificationCode")
    Call<StandardBaseResult<VerificationCodeBean>> getVerificationCode(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/users/update_mobile")
    Call<StandardBaseResult<Object>> updateMobile(@FieldMap Map<String, String> map);


    /**
     * The only endpoint with headers set per call: CONNECT_TIMEOUT and READ_TIMEOUT, each 2000,
     * are added to this request as plain header values, and any effect on timing depends on how
     * the client handles them.
     */
    @FormUrlEncoded
    @Headers({"CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @POST("/v5.8/device/privacy/status")
    Call<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/device/privacy/read")
    Call<StandardBaseResult<Object>> readPrivacy(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("/v5.8/user_event/get")
    Call<StandardBaseResult<UserEventGetBean>> getUserEvents(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/v5.8/users/create/guest")
    Call<StandardBaseResult<CommonLoginBean>> createGuest(@FieldMap Map<String, String> map);

    @Multipart
    @POST("/v5.8/users/upload_avatar")
    Call<StandardBaseResult<UpLoadAvatarBean>> uploadAvatar(@PartMap Map<String, RequestBody> fields, @Part List<MultipartBody.Part> files);

    /**
     * Receives ndid instead of device_id along with the common signed fields; see
     * SdkApi.getDebugKg.
     */
    @FormUrlEncoded
    @POST("/v5.8/debug/kg")
    public Call<StandardBaseResult<DebugKgBean>> getDebugKg(@FieldMap Map<String, String> map);

}
