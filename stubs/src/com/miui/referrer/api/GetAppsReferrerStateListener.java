// Stand-in for the Xiaomi GetApps install-referrer listener, which AppsFlyer's SDK implements but which
// no registry serves. Only the interface is given, so AppsFlyer's classes load; with no referrer client
// present AppsFlyer skips that source.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
