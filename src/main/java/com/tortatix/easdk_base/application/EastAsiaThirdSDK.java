/*
 * Process-wide startup routine. It stores the application in AppContextHolder and sets the log
 * tag. It then tags Crashlytics reports with an SDK version key. Finally it initializes AppsFlyer
 * with the dev key from XmlConfig and a conversion listener, and starts it. AppContextHolder is
 * set before any other step, and AppsFlyer's init precedes start, as that library requires.
 */
package com.tortatix.easdk_base.application;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_interface.Proguard;

import java.util.Map;

public class EastAsiaThirdSDK implements Proguard {

    public static void init(Application application) {
        AppContextHolder.init(application);
        LogUtils.init("EastAsiaSdk");
        //Added the SDK version information as the key of Firebase Crashlytics
        FirebaseCrashlytics.getInstance().setCustomKey("EastAsiaSdk_Version", "5.9.5");
        Log.e("easdk","EastAsiaThirdSDK start init---");
        // Every callback is empty, so conversion data, attribution data and their failures are
        // received but discarded.
        AppsFlyerConversionListener appsFlyerListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                //appsFlyer返回数据成功
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
        //初始化appsflyer
        AppsFlyerLib.getInstance().init(XmlConfig.getAfDevKey(application), appsFlyerListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().start(application);
        LogUtils.debug("EastAsiaThirdSDK appsfler ad init success");
        Log.e("easdk","EastAsiaThirdSDK end init---");
    }
}
