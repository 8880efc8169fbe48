/*
 * Stand-in for the billing gateway's init parameters (com.wpsdk.gateway, the game maker's own pay
 * SDK, not served by any registry): the builder the app fills and the dfga settings it hands on.
 */
package com.wpsdk.gateway.core.bean.param;

public class InitParam {
    private int appId;
    private String privateKey;
    private DfgaParam dfgaParam;
    private String deviceId;
    private String domain;
    private boolean debug;

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDomain() {
        return domain;
    }

    public static class Builder {
        private final InitParam param = new InitParam();

        public Builder setAppId(int appId) {
            param.appId = appId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            param.privateKey = privateKey;
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            param.dfgaParam = dfgaParam;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            param.deviceId = deviceId;
            return this;
        }

        public Builder setDomain(String domain) {
            param.domain = domain;
            return this;
        }

        public Builder setDebug(boolean debug) {
            param.debug = debug;
            return this;
        }

        public InitParam build() {
            return param;
        }
    }

    /** The event-log settings the gateway reports with: ids of the device and account, log hosts. */
    public static class DfgaParam {
        private final String adId;
        private final String afId;
        private final String accountKey;
        private final String sessionKey;
        private final String userKey;
        private final String clientLogUrl;
        private final String[] logxUrls;

        public DfgaParam(String adId, String afId, String accountKey, String sessionKey, String userKey, String clientLogUrl, String[] logxUrls) {
            this.adId = adId;
            this.afId = afId;
            this.accountKey = accountKey;
            this.sessionKey = sessionKey;
            this.userKey = userKey;
            this.clientLogUrl = clientLogUrl;
            this.logxUrls = logxUrls;
        }
    }
}
