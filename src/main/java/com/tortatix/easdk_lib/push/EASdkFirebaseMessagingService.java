/*
 * Handles Firebase Cloud Messaging callbacks. Incoming messages are only logged with their data
 * payload. Each refreshed registration token is saved to app preferences and also passed to
 * AppsFlyer as the uninstall-tracking token.
 */
package com.tortatix.easdk_lib.push;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.LogUtils;

public class EASdkFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = "EASdkFirebaseMessagingService---";

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    LogUtils.log(TAG + "onMessageReceived: " + remoteMessage.getData());
  }

  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
    LogUtils.log(TAG + "onTokenRefresh: " + s);
    AppInfoPrefs.setFcmToken(this, s);
    AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
  }
}
