/*
 * A plain mutable holder for three channel strings with no checks. Every field stays null until
 * its setter runs, so readers must handle a missing name.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * A channel's names: the BI name reported to statistics, its name and description.
 */
public class OneSDKChannel {

    private String biName;
    private String channelName;
    private String channelDesc;

    public String getBiName() {
        return biName;
    }

    public void setBiName(String biName) {
        this.biName = biName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }
}
