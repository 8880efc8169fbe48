/*
 * Holds the analytics client's settings as plain fields that only DfgaConfig.Builder writes, since
 * the constructor is private and the config itself has no setters. DfgaPlatform reads them in
 * initAppInfo to choose the device id and debug logging. It reads them again for every request,
 * copying the app fields into each JSON body and taking the server base URLs from here. A field
 * never set keeps the Java default: 0 for the ints, false for debugMode and null for the rest.
 */
package com.tortatix.dfga.sdk;

import com.brimemex.framework.base.device.MiitSDKListener;

/**
 * Settings of the analytics client, made with DfgaConfig.Builder and handed to
 * DfgaPlatform.initAppInfo.
 */
public final class DfgaConfig {

    private int taskId;
    private int appId;
    private int channelId;
    private String taskVersion;
    private AccessType accessType;
    private boolean debugMode;
    private int mediaId;
    private String platform;
    private int oneAppId;
    /**
     * When this is empty or null, DfgaPlatform.initAppInfo uses the device's ANDROID_ID as the
     * device id instead; the value itself is still sent as adId in every body.
     */
    private String adId;
    private String clientLogDomain;
    private String[] logxDomain;
    /**
     * Optional; when it is null, initAppInfo skips the validation callback.
     */
    private MiitSDKListener miitSDKListener;
    private String afId;

    private DfgaConfig() {
    }

    public int getTaskId() {
        return taskId;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getOneAppId() {
        return oneAppId;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Base URL of the event server.
     */
    public String getClientLogDomain() {
        return clientLogDomain;
    }

    /**
     * Base URLs of the log servers, tried in order.
     */
    public String[] getLogxDomain() {
        // Returns the stored array itself, so changes made through it reach the config.
        return logxDomain;
    }

    public MiitSDKListener getMiitSDKListener() {
        return miitSDKListener;
    }

    public String getAfId() {
        return afId;
    }

    /**
     * Fills one DfgaConfig in place; each setter returns this so calls can be chained, and a later
     * call for the same field overwrites the earlier value.
     */
    public static final class Builder {
        private final DfgaConfig config = new DfgaConfig();

        public Builder setTaskId(int taskId) {
            config.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            config.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            config.accessType = accessType;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setPlatform(String platform) {
            config.platform = platform;
            return this;
        }

        public Builder setOneAppId(int oneAppId) {
            config.oneAppId = oneAppId;
            return this;
        }

        public Builder setAdId(String adId) {
            config.adId = adId;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            config.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setLogxDomain(String[] logxDomain) {
            config.logxDomain = logxDomain;
            return this;
        }

        public Builder setMiitSDKListener(MiitSDKListener listener) {
            config.miitSDKListener = listener;
            return this;
        }

        public Builder setAfId(String afId) {
            config.afId = afId;
            return this;
        }

        /**
         * Hands out the builder's own instance rather than a copy, so setters called after build
         * still change the config already returned, and a second build returns the same object.
         */
        public DfgaConfig build() {
            return config;
        }
    }
}
