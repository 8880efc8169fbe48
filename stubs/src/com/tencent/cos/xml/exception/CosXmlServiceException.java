// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml.exception;

/** A failure the service answers with (e.g. NoSuchKey, 404). */
public class CosXmlServiceException extends Exception {
    private final String errorCode;
    private final int statusCode;

    public CosXmlServiceException(String errorCode, int statusCode, String message) {
        super(errorCode + " (" + statusCode + "): " + message);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
