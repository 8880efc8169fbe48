package com.brimemex.onesdk.onesdkcore.net;

import android.content.Context;

import com.brimemex.xxajh.R;

/**
 * Which OneSDK server the core talks to. The net mode indexes the array onesdk_server_urls
 * (0 release, 1 test).
 */
public final class DownloadParams {

    public static final int NET_MODE_RELEASE = 0;

    private static int netMode = NET_MODE_RELEASE;

    private DownloadParams() {
    }

    public static void setNetMode(int mode) {
        netMode = mode;
    }

    public static String getServerUrl(Context context) {
        return context.getResources().getStringArray(R.array.onesdk_server_urls)[netMode];
    }
}
