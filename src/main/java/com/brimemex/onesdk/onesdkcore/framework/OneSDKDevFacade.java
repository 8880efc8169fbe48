package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

/**
 * The core's development settings: the app id the core was initialised with and the server
 * environment (net mode) the channel asks for.
 */
public enum OneSDKDevFacade {

    INSTANCE;

    /**
     * 0 until init has filled the app info.
     */
    public int getAppId() {
        return OneSDKCoreManager.getInstance().getAppId();
    }

    /**
     * The game runs against the release server.
     */
    public int getNetMode() {
        return DownloadParams.NET_MODE_RELEASE;
    }
}
