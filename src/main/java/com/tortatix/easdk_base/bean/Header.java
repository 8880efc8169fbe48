/*
 * Gathers device, app, advertising and configuration values from preference, utility and config
 * helpers into a new Header, then turns it into the JSON string returned to callers. The fields
 * carry no annotations, so Gson uses the field names themselves as JSON keys and renaming a field
 * changes the output. There are only setters; nothing in this class reads the fields except Gson
 * by reflection and toString. A fresh object is built on every call, so each string reflects the
 * values stored at that moment.
 */
package com.tortatix.easdk_base.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.LocaleUtils;
import com.tortatix.easdk_base.utils.LogUtils;

import java.util.Calendar;

public class Header {

    /**
     * Field names double as JSON keys, so snake_case and camelCase here must match what the
     * receiver expects.
     */
    private String ad_id;
    private String af_id;
    private boolean debug;
    private String device_id;
    private String device_language;
    private String device_string;
    private String game_id;
    private String client_device_id;
    private String app_version;
    private String ostype;
    private String package_name;
    private String phone_system_version;
    private String sdk_version;
    private String source;
    private String platform;
    private String ndid;
    private String udid;
    private String device_type;
    private String devicesys;
    private String deviceTimeZone;
    private String anid;
    private long channelId;
    private String app_language;
    private long mediaId;

    /**
     * Needs a valid Context for preferences, package name and config lookups; returns the
     * serialized header and also logs it.
     */
    public static String getHeaderJson(Context context) {
        Header header = new Header();
        header.setAd_id(AppInfoPrefs.getAdvertisingId(context));
        header.setAf_id(AppInfoPrefs.getAppsflyerId(context));
        header.setDebug(LogUtils.isDebugMode());
        header.setDevice_id(AppUtils.getDeviceId(context));
        header.setDevice_language(AppUtils.getDeviceLanguage());
        header.setDevice_string(AppUtils.getDeviceString());
        header.setGame_id(XmlConfig.getGameId(context));
        header.setClient_device_id(AppUtils.getClientDeviceId(context));
        header.setApp_version(AppUtils.getAppVersion(context));
        header.setOstype(AppUtils.getOsType());
        header.setPackage_name(context.getPackageName());
        header.setPhone_system_version(AppUtils.getPhoneSystemVersion());
        // The SDK version is a fixed literal, not read from configuration.
        header.setSdk_version("5.9.5");
        header.setSource(AppInfoPrefs.getSourceId(context));
        header.setPlatform(AppInfoPrefs.getChannel(context));
        header.setNdid(AppUtils.getNdid(context));
        header.setUdid(AppUtils.getUdid(context));
        header.setDevice_type(AppUtils.getDeviceType());
        // The prefix is joined with no separator, so a system version of "13" yields "Android13".
        header.setDevicesys("Android" + AppUtils.getPhoneSystemVersion());
        header.setDeviceTimeZone(getTimeZoneShort());
        header.setAnid(AppUtils.getAnid(context));
        // The media id is read once and written to both mediaId and channelId, so those two keys
        // always carry the same number.
        long mediaId = XmlConfig.getMediaId(context);
        header.setMediaId(mediaId);
        header.setChannelId(mediaId);
        header.setApp_language(LocaleUtils.convertLanguage(AppUtils.getAppLanguage(context)));

        // A default Gson serializes every non-transient field regardless of @Expose and omits
        // fields whose value is null, while debug, channelId and mediaId, being primitives, are
        // always present.
        Gson gson = new Gson();
        String headerJson = gson.toJson(header);
        LogUtils.log("Request Header Info: " + headerJson);
        return headerJson;
    }

    /**
     * Builds a short UTC offset label in whole hours from the default Calendar's raw zone offset,
     * which excludes daylight saving.
     */
    private static String getTimeZoneShort() {
        Calendar cal = Calendar.getInstance();
        // ZONE_OFFSET is in milliseconds; a zone at -5:30 gives -19,800,000.
        int offset = cal.get(Calendar.ZONE_OFFSET);
        // Divides the offset by 3,600,000 ms per hour and truncates, so a +5:30 zone gives "+5".
        int timeSpan = offset / (1000 * 60 * 60);
        LogUtils.log(String.valueOf(timeSpan));
        // Zero and positive offsets get an explicit plus sign, so UTC gives "+0" and +8 gives
        // "+8".
        if (timeSpan >= 0) {
            return "+" + timeSpan;
        } else {
            // Negative values already carry their minus sign; -19,800,000 ms truncates toward zero
            // to -5 and returns "-5".
            return String.valueOf(timeSpan);
        }
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAf_id(String af_id) {
        this.af_id = af_id;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setApp_language(String app_language) {
        this.app_language = app_language;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setClient_device_id(String client_device_id) {
        this.client_device_id = client_device_id;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_language(String device_language) {
        this.device_language = device_language;
    }

    public void setDevice_string(String device_string) {
        this.device_string = device_string;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setDevicesys(String devicesys) {
        this.devicesys = devicesys;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPhone_system_version(String phone_system_version) {
        this.phone_system_version = phone_system_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    @Override
    public String toString() {
        // app_language is the one field left out of this string.
        return "Header{" + "ad_id='" + ad_id + '\'' + ", af_id='" + af_id + '\'' + ", debug=" + debug + ", device_id='"
                + device_id + '\'' + ", device_language='" + device_language + '\'' + ", device_string='"
                + device_string + '\'' + ", game_id='" + game_id + '\'' + ", client_device_id='" + client_device_id
                + '\'' + ", app_version='" + app_version + '\'' + ", ostype=" + ostype + ", package_name='"
                + package_name + '\'' + ", phone_system_version='" + phone_system_version + '\'' + ", sdk_version='"
                + sdk_version + '\'' + ", source='" + source + '\'' + ", platform=" + platform + ", ndid='" + ndid
                + '\'' + ", udid='" + udid + '\'' + ", device_type='" + device_type + '\'' + ", devicesys='" + devicesys
                + '\'' + ", deviceTimeZone='" + deviceTimeZone + '\'' + ", anid='" + anid + '\'' + ", channelId="
                + channelId + ", mediaId=" + mediaId + '}';
    }
}
