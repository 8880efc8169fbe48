// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml;

/** Where the service is: region, scheme and endpoint suffix of the bucket host. */
public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;
    private final String endpointSuffix;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        endpointSuffix = builder.endpointSuffix;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public String getEndpointSuffix() {
        return endpointSuffix;
    }

    /** The bucket's host name, e.g. "bucket.cos.ap-singapore.myqcloud.com". */
    public String getHost(String bucket) {
        String suffix = endpointSuffix != null ? endpointSuffix : "cos." + region + ".myqcloud.com";
        return bucket + "." + suffix;
    }

    public static class Builder {
        private String region;
        private boolean https;
        private String endpointSuffix;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setEndpointSuffix(String endpointSuffix) {
            this.endpointSuffix = endpointSuffix;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
