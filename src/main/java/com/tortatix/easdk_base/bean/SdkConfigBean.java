package com.tortatix.easdk_base.bean;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.easdk_base.common.XmlConfig;

/**
 * Result of /get_config, also cached as JSON for the next start.
 */
public class SdkConfigBean {

    @Expose
    @SerializedName("user_center_privacy_url")
    private String user_center_privacy_url;

    @Expose
    @SerializedName("help_page_url")
    private String help_page_url;

    @Expose
    @SerializedName("urlCustomerService")
    private String urlCustomerService;

    /**
     * Server time in epoch milliseconds.
     */
    @Expose
    @SerializedName("times")
    private long times;

    /**
     * The encrypted key that signs requests.
     */
    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("version_data")
    private VersionDataBean version_data;

    @Expose
    @SerializedName("pull_currency_kg")
    private boolean pull_currency_kg;

    /**
     * The config used when nothing is cached: only the customer service page, from the XML
     * setting; every other value stays empty so the callers' own defaults apply.
     */
    public static SdkConfigBean getDefault(Context context) {
        SdkConfigBean bean = new SdkConfigBean();
        bean.urlCustomerService = XmlConfig.getCustomServiceUrl(context);
        return bean;
    }

    public String getUser_center_privacy_url() {
        return user_center_privacy_url;
    }

    public String getHelp_page_url() {
        return help_page_url;
    }

    public String getUrlCustomerService() {
        return urlCustomerService;
    }

    public long getTimes() {
        return times;
    }

    public String getKey() {
        return key;
    }

    public VersionDataBean getVersion_data() {
        return version_data;
    }

    public boolean getPull_currency_kg() {
        return pull_currency_kg;
    }

    @Override
    public String toString() {
        return "SdkConfigBean{" + "user_center_privacy_url='" + user_center_privacy_url + '\'' + ", help_page_url='"
                + help_page_url + '\'' + ", urlCustomerService='" + urlCustomerService + '\'' + ", times=" + times
                + ", key='" + key + '\'' + ", version_data=" + version_data + ", pull_currency_kg=" + pull_currency_kg
                + '}';
    }
}
