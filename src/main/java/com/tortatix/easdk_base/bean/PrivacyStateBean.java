/*
 * Holds the parsed privacy-status reply: a list of contract entries, each a content text and a
 * url, plus the read flag and read time. Each field is filled only from the JSON key named in its
 * @SerializedName. The class is read-only, with getters and no setters.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of /device/privacy/status: the contract texts ([0] title, [1] terms, [2] privacy policy)
 * and whether this device has read them, and when.
 */
public class PrivacyStateBean {

    /**
     * Stays null if the reply has no privacyContract key, so check it before indexing.
     */
    @Expose
    @SerializedName("privacyContract")
    private List<PrivacyContract> privacyContract;

    /**
     * Defaults to false when the key is absent, which reads the same as not read.
     */
    @Expose
    @SerializedName("have_read")
    private boolean have_read;

    /**
     * Epoch milliseconds, 0 when never read.
     */
    @Expose
    @SerializedName("read_time")
    private long read_time;

    public List<PrivacyContract> getPrivacyContract() {
        return privacyContract;
    }

    public boolean isHave_read() {
        return have_read;
    }

    public long getRead_time() {
        return read_time;
    }

    @Override
    public String toString() {
        return "PrivacyStateBean{" + "privacyContract=" + privacyContract + ", have_read=" + have_read + ", read_time="
                + read_time + '}';
    }

    /**
     * One contract entry; either string is null when its key is missing from the reply.
     */
    public static class PrivacyContract {

        @Expose
        @SerializedName("content")
        private String content;

        @Expose
        @SerializedName("url")
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "PrivacyContract{" + "content='" + content + '\'' + ", url='" + url + '\'' + '}';
        }
    }
}
