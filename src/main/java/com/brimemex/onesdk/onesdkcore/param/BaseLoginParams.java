/*
 * Carries the channel's login result into LoginTask, which copies all three values into its login
 * check request.
 */
package com.brimemex.onesdk.onesdkcore.param;

/**
 * What the channel's own login returned, for the OneSDK server's login check.
 */
public class BaseLoginParams {

    private String channelUserId;
    /**
     * Token and extra default to empty strings, while channelUserId has no default.
     * OneSDKRequest.post turns a null value into an empty one anyway.
     */
    private String channelToken = "";
    private String channelExtra = "";

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getChannelExtra() {
        return channelExtra;
    }

    public void setChannelExtra(String channelExtra) {
        this.channelExtra = channelExtra;
    }
}
