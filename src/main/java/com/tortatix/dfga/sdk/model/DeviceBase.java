/*
 * Declares device fields that are each mapped twice under the same name: to a JSON key for Gson
 * and to a database column for ORMLite. The fields are protected and the getters abstract, so each
 * subclass decides what it returns and fills the fields itself. Nothing here sets them, so they
 * start as null.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Device fields shared by every device record: SDK version, carrier, ip, network type and OS type.
 * Subclasses read and write these fields directly.
 */
public abstract class DeviceBase {

    @Expose(serialize = true, deserialize = true)
    @SerializedName("sdkVersion")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("deviceCarrier")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("osType")
    @DatabaseField(columnName = "osType")
    protected String osType;

    public abstract String getSdkVersion();

    public abstract String getDeviceCarrier();

    public abstract String getIp();

    public abstract String getNet();

    public abstract String getOsType();
}
