// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.qcloud.core.auth;

/** Holds the key pair and how long a signature made with it stays valid. */
public class ShortTimeCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long durationSeconds;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long durationSeconds) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.durationSeconds = durationSeconds;
    }

    public String getSecretId() {
        return secretId;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }
}
