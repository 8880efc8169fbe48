/*
 * Fetches the SDK configuration, applies it to preferences and the shared session state, caches
 * it, and then tells an optional SdkConfigCallback. On a non-null result, onSuccess first stores
 * the server-to-device clock offset. applyConfig then writes the settings, cacheConfig saves the
 * JSON on a pool thread, and only then does onSuccess fire. A null result, a failure or a network
 * error each call onFail. applyConfig and cacheConfig are public and static, so a bean obtained
 * elsewhere can go through the same steps.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.SdkConfigBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.CryptoUtils;
import com.tortatix.easdk_base.utils.JsonUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ThreadPoolHelper;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.cache.CacheStore;

public class SdkConfigTask extends DialogResultAsyncTask {

    private SdkConfigCallback callback;

    private Context context;

    /**
     * cancelable is passed only to the superclass; this class does nothing else with it.
     */
    public SdkConfigTask(Context context, boolean cancelable, SdkConfigCallback callback) {
        super(context, cancelable);

        this.context = context;
        this.callback = callback;
    }

    protected StandardBaseResult<SdkConfigBean> requestSdkConfig(Object... params) {
        return SdkApi.fetchSdkConfig(context);
    }

    /**
     * Serialization and saving run on a ThreadPoolHelper thread, so the caller does not wait for
     * them; the callback may fire before the cache is written.
     */
    public static void cacheConfig(final Context context, final SdkConfigBean bean) {
        ThreadPoolHelper.execute(new Runnable() {

            @Override
            public void run() {
                LogUtils.log("GetSdkConfigAsyncTask---cache json : " + JsonUtils.toJson(bean));
                CacheStore.saveInitCache(context, JsonUtils.toJson(bean));
            }
        });
    }

    public static void applyConfig(Context context, SdkConfigBean bean) {
        // A null context or bean leaves every setting untouched.
        if (context == null || bean == null) {
            return;
        }

        // An empty or null privacy URL falls back to a built-in default, and so does the help page
        // URL below. An empty customer-service URL instead leaves the stored value as it was.
        AppInfoPrefs.setAgreementUrl(context, TextUtils.isEmpty(bean.getUser_center_privacy_url()) ? "https://static.publisher.example/privacy/protocolList/protocolList.html" : bean.getUser_center_privacy_url());
        SdkSessionState.getInstance().setHelpPageUrl(TextUtils.isEmpty(bean.getHelp_page_url()) ? "https://static.publisher.example/help/help_zh-TW.html" : bean.getHelp_page_url());

        if (!TextUtils.isEmpty(bean.getUrlCustomerService())) {
            AppInfoPrefs.setCustomServiceUrl(context, bean.getUrlCustomerService());
        }

        long distance = bean.getTimes() - System.currentTimeMillis();
        LogUtils.log("GetSdkConfigAsyncTask---distanceTime = " + distance);

        String key = bean.getKey();
        if (!TextUtils.isEmpty(key)) {
            // parseKey runs outside the try, so only exceptions from the decrypt-and-store step
            // are caught. When one is caught, the MD5 key already in preferences is kept.
            byte[] keyBytes = CryptoUtils.parseKey(key);
            String md5keyBytes = "";
            try {
                byte[] md5ByteData = CryptoUtils.decrypt(CryptoUtils.getSecretKey(), keyBytes);
                md5keyBytes = new String(md5ByteData);

                AppInfoPrefs.setMd5Key(context, md5keyBytes);
            } catch (Exception e) {
                LogUtils.logError("GetSdkConfigAsyncTask---setServerMD5Key error : " + e.getMessage());
            }
        }

        // Version data is replaced only when present, while the third-party pay setting below is
        // always overwritten with whatever the bean holds.
        if (bean.getVersion_data() != null) {
            SdkSessionState.getInstance().setVersionData(bean.getVersion_data());
        }

        SdkSessionState.getInstance().setThirdPartyPay(bean.getPull_currency_kg());
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        SdkConfigBean configBean = (SdkConfigBean) result.getResult();
        if (configBean != null) {
            LogUtils.log("GetSdkConfigAsyncTask---onSuccess : " + configBean);

            String timeStr = String.valueOf(configBean.getTimes());
            if (!TextUtils.isEmpty(timeStr)) {
                // Stores server time minus device time; for example, a server value of 10,500 and
                // a device clock of 10,000 give an offset of 500 ms.
                AppInfoPrefs.setTimeDValue(context, configBean.getTimes() - System.currentTimeMillis());
            }

            applyConfig(context, configBean);

            cacheConfig(context, configBean);

            // Notified only after the settings are applied, so the callback finds the new
            // configuration already in the session state and preferences.
            notifySuccess();
        } else {
            notifyFailure();

        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        notifyFailure();
        LogUtils.log("GetSdkConfigAsyncTask---onFail : " + result);
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        notifyFailure();
        LogUtils.log("GetSdkConfigAsyncTask---onError : ");
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onFail();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestSdkConfig(objects);
    }

    public interface SdkConfigCallback {

        void onSuccess();

        void onFail();
    }
}
