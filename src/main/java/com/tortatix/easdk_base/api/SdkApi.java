/*
 * Builds each backend request as a string map, sends it synchronously and returns the reply as a
 * StandardBaseResult. Each public method fills its own endpoint fields and then calls
 * addCommonParams, which adds game_id, optionally the server-adjusted timestamp t, and an encrypt
 * signature over every entry present at that moment. The finished map goes to the matching
 * SdkService method obtained through RetrofitClient.getInstance(context).getApiService().
 * executeRequest then runs the call and turns failed statuses, thrown errors and empty bodies into
 * a result instead of an exception. Because each call blocks until the reply arrives, callers have
 * to run these methods off the main thread.
 */
package com.tortatix.easdk_base.api;

import android.content.Context;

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
import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.recorder.EventRecorder;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.EncryptUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.wpsdk.gateway.core.GWSdkPlatform;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds only static request methods and keeps no state of its own; each public method blocks for
 * the length of one network round trip.
 */
public class SdkApi {

    /**
     * The only request sent with both flags false, so it carries just ostype and game_id, with no
     * t or encrypt, and it does not read the stored time difference or the key used for signing.
     */
    public static StandardBaseResult<SdkConfigBean> fetchSdkConfig(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ostype", AppUtils.getOsType());
        addCommonParams(context, map, false, false);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getSdkConfig(map));
    }

    /**
     * Posts through postUrl to a full address rather than to a path under the client's base URL,
     * and the reply's data is left untyped as Object.
     */
    public static StandardBaseResult<Object> cleanUserInfo(Context context, String playerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("player_id", nullToEmpty(playerId));
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().postUrl("https://api.sdk.example/test/cleanUserInfo", map));
    }

    public static StandardBaseResult<SMSBean> requestSmsCode(Context context, String mobile, String locale) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("locale", nullToEmpty(locale));
        map.put("mobile", nullToEmpty(mobile));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getSmsCode(map));
    }

    /**
     * Both passwords are encrypted before the map is signed, so the signature covers the encrypted
     * text; nullToEmpty turns any null coming back from encrypt into an empty value.
     */
    public static StandardBaseResult<Object> changePassword(Context context, String loginId, String password, String oldPassword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_id", nullToEmpty(loginId));
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("password", nullToEmpty(EncryptUtils.encrypt(password)));
        map.put("old_pswd", nullToEmpty(EncryptUtils.encrypt(oldPassword)));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().updatePassword(map));
    }

    public static StandardBaseResult<CommonLoginBean> loginByPhone(Context context, String mobile, String locale, String clientAction, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("mobile", nullToEmpty(mobile));
        map.put("locale", nullToEmpty(locale));
        map.put("client_action", nullToEmpty(clientAction));
        map.put("password", nullToEmpty(EncryptUtils.encrypt(password)));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().loginPhone(map));
    }

    /**
     * pay_type is fixed to googleplay here and in createOrder, which matches the order/googleplay
     * paths these two requests use.
     */
    public static StandardBaseResult<GoogleConfirmOrderBean> confirmGoogleOrder(Context context, String playerId, String orderId, String gameRoleId, String gameServerId, String googleSign, String productPriceCurrency) {
        HashMap<String, String> map = new HashMap<>();
        map.put("player_id", nullToEmpty(playerId));
        map.put("order_id", nullToEmpty(orderId));
        map.put("pay_type", "googleplay");
        map.put("game_role_id", nullToEmpty(gameRoleId));
        map.put("game_server_id", nullToEmpty(gameServerId));
        map.put("google_sign", googleSign);
        map.put("product_price_currency", nullToEmpty(productPriceCurrency));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().confirmGoogleOrder(map));
    }

    public static StandardBaseResult<CommonLoginBean> loginByThirdParty(Context context, String thirdId, String thirdType, String thirdBirthday, String thirdToken, String thirdSex, String thirdEmail, String thirdAvatar, String thirdUsername) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("third_id", nullToEmpty(thirdId));
        map.put("third_type", nullToEmpty(thirdType));
        map.put("third_token", nullToEmpty(thirdToken));
        map.put("third_birthday", nullToEmpty(thirdBirthday));
        map.put("third_sex", nullToEmpty(thirdSex));
        map.put("third_email", nullToEmpty(thirdEmail));
        map.put("third_avatar", nullToEmpty(thirdAvatar));
        map.put("third_username", nullToEmpty(thirdUsername));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().loginThird(map));
    }

    /**
     * The device id comes from the caller rather than from AppUtils.getDeviceId, so whatever the
     * caller passes is what gets sent and signed.
     */
    public static StandardBaseResult<Object> setGameInfo(Context context, String loginType, String deviceId, String playerId, String pushToken, String gameServerId, String gameServerName, String gameRoleId, String gameRoleName, String begin, String finish, String level, String vip) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_type", nullToEmpty(loginType));
        map.put("device_id", nullToEmpty(deviceId));
        map.put("player_id", nullToEmpty(playerId));
        map.put("push_token", nullToEmpty(pushToken));
        map.put("game_server_id", nullToEmpty(gameServerId));
        map.put("game_server_name", nullToEmpty(gameServerName));
        map.put("game_role_id", nullToEmpty(gameRoleId));
        map.put("game_role_name", nullToEmpty(gameRoleName));
        map.put("begin", nullToEmpty(begin));
        map.put("finish", nullToEmpty(finish));
        map.put("level", nullToEmpty(level));
        map.put("vip", nullToEmpty(vip));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().setGameInfo(map));
    }

    /**
     * Always returns a non-null result: the parsed body for a 2xx reply, a new result carrying
     * only a message for any other status, and code -1 for a thrown error or a 2xx reply with no
     * body.
     */
    private static <T> StandardBaseResult<T> executeRequest(Call<StandardBaseResult<T>> call) {
        StandardBaseResult result = new StandardBaseResult();

        try {
            // execute() runs on the calling thread; on Android's main thread the platform throws
            // NetworkOnMainThreadException, which would be caught below and reported like any
            // network error.
            Response response = call.execute();
            if (response.isSuccessful()) {
                // body() is null when a 2xx reply has no content, and the check after the try
                // turns that case into code -1.
                result = (StandardBaseResult) response.body();
            } else {
                // For a non-2xx reply only the message is set, e.g. status 500 with message
                // Internal Server Error becomes 500:Internal Server Error, and the code stays at
                // whatever a new StandardBaseResult holds.
                result.setMessage(response.code() + ":" + response.message());
            }

            LogUtils.debug("Downloaderresponse : " + response);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> errorParams = new HashMap<>(3);
            errorParams.put("errorMsg", e.getMessage());
            errorParams.put("comment", "network error(connect error) or other error(exception)");
            String url;
            // The reports use the request URL when there is one and a fixed base address
            // otherwise, so the reports always get a URL.
            if (call.request() != null && call.request().url() != null) {
                url = call.request().url().toString();
            } else {
                url = "https://api.sdk.example";
            }

            EventRecorder.uploadNetErrorWithParams(AppContextHolder.getContext(), url, "", errorParams);
            EventRecorder.reportNetworkError(AppContextHolder.getContext(), url, "", e.getMessage());
            if (result == null) {
                result = new StandardBaseResult();
            }

            result.setCode(-1);
            // A null exception message is stored as the text null, so a failed call never leaves
            // the message null.
            result.setMessage(e.getMessage() == null ? "null" : e.getMessage());
        }

        // Only a 2xx reply without a body reaches this point with a null result, because the other
        // paths always leave an object in place.
        if (result == null) {
            result = new StandardBaseResult();
            result.setCode(-1);
            result.setMessage("response is success, but result is null");
        }

        return result;
    }

    /**
     * Builds the request signature: values ordered by key, joined, followed by the app key, then encrypted.
     */
    private static String signParams(Context context, Map<String, String> map) {
        // The entries are copied into a list so they can be sorted by key with String.compareTo,
        // which compares character codes (uppercase before lowercase). Map keys are distinct, so
        // the order is always fixed, e.g. device_id, game_id, t.
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> first, Map.Entry<String, String> second) {
                return first.getKey().compareTo(second.getKey());
            }
        });
        StringBuilder builder = new StringBuilder("");
        // Only the values are joined, with no keys or separators, and a null value adds nothing:
        // for {t=1000, game_id=7, device_id=abc} the string is abc71000 before the key is
        // appended.
        for (Map.Entry<String, String> entry : entries) {
            LogUtils.debug("Downloader---   key = " + entry.getKey());
            builder.append(entry.getValue() == null ? "" : entry.getValue());
        }

        // The key from AppInfoPrefs is appended after all values, and the whole string goes
        // through EncryptUtils.encrypt to become the encrypt field.
        builder.append(AppInfoPrefs.getMd5Key(context));
        return EncryptUtils.encrypt(builder.toString());
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Adds game_id, optionally the server-adjusted timestamp "t" and the "encrypt" signature.
     */
    private static void addCommonParams(Context context, Map<String, String> map, boolean addTime, boolean addSign) {
        // game_id goes in first, so it is signed along with the other fields; string concatenation
        // turns the value from XmlConfig into text.
        map.put("game_id", "" + XmlConfig.getGameId(context));
        if (addTime) {
            // t is the local clock plus the stored difference to server time, e.g. a local
            // 1,000,000 ms with a difference of -2,000 gives 998,000. The two log lines read the
            // clock again, so the values they log can differ slightly from the t that is sent.
            map.put("t", "" + (System.currentTimeMillis() + AppInfoPrefs.getTimeDValue(context)));
            LogUtils.debug("DownloadercurrentTime = " + System.currentTimeMillis());
            LogUtils.debug("DownloaderserverTime = " + (System.currentTimeMillis() + AppInfoPrefs.getTimeDValue(context)));
        }

        // The signature covers exactly the entries present at this moment, so callers add their
        // own fields before calling here; anything added later, such as the file parts in
        // uploadAvatar, is sent unsigned. encrypt is put only after it is computed, so it is never
        // part of its own input.
        if (addSign) {
            map.put("encrypt", signParams(context, map));
        }

    }

    public static StandardBaseResult<DeviceStateBean> getDeviceState(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getDeviceState(map));
    }

    public static StandardBaseResult<ResetRecoverBean> updateRecoverCode(Context context, String playerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("player_id", nullToEmpty(playerId));
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().updateRecoverCode(map));
    }

    public static StandardBaseResult<CommonLoginBean> recoverPlayer(Context context, String playerId, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("player_id", nullToEmpty(playerId));
        map.put("code", nullToEmpty(code));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().recoverPlayer(map));
    }

    public static StandardBaseResult<PlayerLoginResultBean> playerLogin(Context context, String loginId, String loginType, String playerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_id", nullToEmpty(loginId));
        map.put("login_type", nullToEmpty(loginType));
        map.put("player_id", nullToEmpty(playerId));
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().playerLogin(map));
    }

    public static StandardBaseResult<Object> changePhone(Context context, String oldPhone, String oldPhoneLocale, String oldPhoneSmsCode, String newPhone, String newPhoneLocale, String newPhoneSmsCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("old_phone", nullToEmpty(oldPhone));
        map.put("old_phone_locale", nullToEmpty(oldPhoneLocale));
        map.put("old_phone_smsCode", nullToEmpty(oldPhoneSmsCode));
        map.put("new_phone", nullToEmpty(newPhone));
        map.put("new_phone_locale", nullToEmpty(newPhoneLocale));
        map.put("new_phone_smsCode", nullToEmpty(newPhoneSmsCode));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().updateMobile(map));
    }

    public static StandardBaseResult<CreateOrderBean> createOrder(Context context, String playerId, String gameServerId, String gameRoleId, String gameOrderId, String productId, String productPrice, String productPriceMicros, String productPriceCurrency) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        // device_info is the gateway platform's description of this device serialized to JSON; it
        // is sent and signed as a single field.
        map.put("device_info", GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(context).toJson());
        map.put("player_id", nullToEmpty(playerId));
        map.put("game_server_id", nullToEmpty(gameServerId));
        map.put("game_role_id", nullToEmpty(gameRoleId));
        map.put("game_order_id", nullToEmpty(gameOrderId));
        map.put("pay_type", "googleplay");
        map.put("product_id", nullToEmpty(productId));
        map.put("product_price", nullToEmpty(productPrice));
        map.put("product_price_micros", nullToEmpty(productPriceMicros));
        map.put("product_price_currency", nullToEmpty(productPriceCurrency));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().initGoogleOrder(map));
    }

    public static StandardBaseResult<CommonLoginBean> loginGuest(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().loginGuest(map));
    }

    /**
     * Unlike requestSmsCode, this request sends no device_id, only locale, mobile and the common
     * fields.
     */
    public static StandardBaseResult<VerificationCodeBean> getVerificationCode(Context context, String locale, String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("locale", nullToEmpty(locale));
        map.put("mobile", nullToEmpty(mobile));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getVerificationCode(map));
    }

    public static StandardBaseResult<CommonLoginBean> getUserInfo(Context context, String loginId, String loginType, String playerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_id", nullToEmpty(loginId));
        map.put("login_type", nullToEmpty(loginType));
        map.put("player_id", nullToEmpty(playerId));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getUserInfo(map));
    }

    public static StandardBaseResult<CommonLoginBean> bindAccount(Context context, String levelAId, String levelAType, String levelBId, String levelBType, String levelBName, String levelBEmail, String levelBBirthday, String levelBAvatar) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        map.put("levela_id", nullToEmpty(levelAId));
        map.put("levela_type", nullToEmpty(levelAType));
        map.put("levelb_id", nullToEmpty(levelBId));
        map.put("levelb_type", nullToEmpty(levelBType));
        map.put("levelb_name", nullToEmpty(levelBName));
        map.put("levelb_email", nullToEmpty(levelBEmail));
        map.put("levelb_birthday", nullToEmpty(levelBBirthday));
        map.put("levelb_avatar", nullToEmpty(levelBAvatar));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().bindAccount(map));
    }

    /**
     * The map holds only the common fields: game_id, t and encrypt.
     */
    public static StandardBaseResult<LocationListBean> getLocationList(Context context) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getLocationList(map));
    }

    public static StandardBaseResult<UserEventGetBean> getUserEvents(Context context, String playerId, String eventsLogged) {
        HashMap<String, String> map = new HashMap<>();
        map.put("player_id", nullToEmpty(playerId));
        map.put("events_logged", nullToEmpty(eventsLogged));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getUserEvents(map));
    }

    public static StandardBaseResult<Object> updateUserInfo(Context context, String loginId, String avatar, String username) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_id", nullToEmpty(loginId));
        // A null avatar or username is left out of the map rather than sent as an empty string, so
        // that field is absent from both the request and the signature; an empty string is still
        // sent as given.
        if (avatar != null) {
            map.put("avatar", avatar);
        }

        if (username != null) {
            map.put("username", username);
        }

        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().updateUserInfo(map));
    }

    public static StandardBaseResult<PrivacyStateBean> getPrivacyState(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getPrivacyState(map));
    }

    public static StandardBaseResult<Object> readPrivacy(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().readPrivacy(map));
    }

    /**
     * Sends the same fields as loginGuest (device_id plus the common ones), and the two differ
     * only in endpoint.
     */
    public static StandardBaseResult<CommonLoginBean> createGuest(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().createGuest(map));
    }

    /**
     * Multipart upload: the signed common fields as text parts, then each file under its map key
     * (e.g. "avatar"). The result's image id is the uploaded picture's address.
     */
    public static StandardBaseResult<UpLoadAvatarBean> uploadAvatar(Context context, Map<String, File> files) {
        // The common fields are signed just as for form requests, and each one is then sent as its
        // own text part.
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", AppUtils.getDeviceId(context));
        addCommonParams(context, map, true, true);
        HashMap<String, RequestBody> fields = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            fields.put(entry.getKey(), RequestBody.create(MultipartBody.FORM, entry.getValue()));
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Each map key becomes the part name and the file's own name becomes the filename. An
        // empty map sends only the text fields, and the file contents are never covered by
        // encrypt.
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // guessContentTypeFromName returns null for an unknown extension; the concatenation
            // turns that into the text null, which MediaType.parse cannot read, so such a file is
            // sent without a declared type.
            MediaType type = MediaType.parse("" + URLConnection.guessContentTypeFromName(file.getName()));
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), file.getName(), RequestBody.create(type, file)));
        }
        return executeRequest(RetrofitClient.getInstance(context).getApiService().uploadAvatar(fields, parts));
    }

    public static StandardBaseResult<DebugKgBean> getDebugKg(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // The device is identified by ndid from AppUtils rather than by device_id.
        map.put("ndid", AppUtils.getNdid(context));
        addCommonParams(context, map, true, true);
        return executeRequest(RetrofitClient.getInstance(context).getApiService().getDebugKg(map));
    }
}
