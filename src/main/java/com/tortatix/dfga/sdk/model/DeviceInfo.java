/*
 * Snapshot of a device's identity, hardware, network and locale details, stored as a row of the
 * deviceinfo ORMLite table and serialized by Gson under short keys such as adid, dmd and udid.
 * Many string fields start from Constant.DefaultValue.NULL. Others, such as androidId,
 * deviceModel, resolution and the cpu, gpu, imei and emulator fields, start as null, and mac
 * starts from a fixed literal. Setters return the same instance for chaining, except setJb, which
 * returns void. The fields ip, net, osType, deviceCarrier and sdkVersion are not declared here;
 * they come from DeviceBase and are reached through overrides and setters in this class.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortatix.dfga.sdk.annotation.ExcludedField;
import com.tortatix.dfga.sdk.utils.Constant;

import java.util.Objects;

@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends DeviceBase {

    /**
     * Generated by the database on insert and 0 before that. equals and hashCode include it, so a
     * fresh DeviceInfo never equals a stored one that has received a nonzero id, even when every
     * device field matches.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = "id", generatedId = true)
    @ExcludedField
    private int id;

    /**
     * 广告ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adId = Constant.DefaultValue.NULL;

    /**
     * 广告跟踪ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid = Constant.DefaultValue.NULL;

    /**
     * Android系统设备ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId;

    /**
     * 设备型号
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("dmd")
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;

    /**
     * 设备系统
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("dss")
    @DatabaseField(columnName = "deviceSys")
    private String deviceSys;

    /**
     * 设备时间
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;

    /**
     * 设备类型
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("dtp")
    @DatabaseField(columnName = "deviceType")
    private String deviceType;

    /**
     * Serialized as bsid but stored in the bssid column. The JSON key and the column name are
     * independent, so renaming one does not change the other.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = Constant.DefaultValue.NULL;

    /**
     * 国家
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = Constant.DefaultValue.NULL;

    /**
     * 设备ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = Constant.DefaultValue.NULL;

    /**
     * 设备名称
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = Constant.DefaultValue.NULL;

    /**
     * 磁盘信息
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = Constant.DefaultValue.NULL;

    /**
     * iOS广告标识符
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = Constant.DefaultValue.NULL;

    /**
     * 当前语言
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = Constant.DefaultValue.NULL;

    /**
     * 网卡地址
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = "02:00:00:00:00:FF";

    /**
     * 主板信息
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard = Constant.DefaultValue.NULL;

    /**
     * 内存信息
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Expose(serialize = true, deserialize = true)
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = Constant.DefaultValue.NULL;

    /**
     * 手机号码
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = Constant.DefaultValue.NULL;

    /**
     * 运营商代码
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = Constant.DefaultValue.NULL;

    /**
     * 接入点名称
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = Constant.DefaultValue.NULL;

    /**
     * iOS系统设备ID, 厂商唯一ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = Constant.DefaultValue.NULL;

    /**
     * 是否越狱
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("jb")
    @DatabaseField(columnName = "jb")
    private String jb = Constant.DefaultValue.NULL;

    /**
     * Travels under the JSON key adm and the adm column, starts from Constant.DefaultValue.NULL,
     * and is read and written through getAdmonitor and setAdmonitor.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String admonitor = Constant.DefaultValue.NULL;

    /**
     * 包名
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("pn")
    @DatabaseField(columnName = "pn")
    private String packageName = Constant.DefaultValue.NULL;

    /**
     * new_device_id
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;

    /**
     * Occupies column ref0. cpuInfo, gpuInfo, imei and emulatorIndex fill ref0 to ref3, and the
     * reservedField entries start at ref4. A new column must therefore take a name outside ref0 to
     * ref9 and ext.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("cpu")
    @DatabaseField(columnName = "ref0")
    private String cpuInfo;

    /**
     * Stored in column ref1 and serialized under the key gpu.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("gpu")
    @DatabaseField(columnName = "ref1")
    private String gpuInfo;

    /**
     * Stored in column ref2 and serialized as imei. It starts as null, unlike deviceId or adId,
     * which start from the NULL constant.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("imei")
    @DatabaseField(columnName = "ref2")
    private String imei;

    /**
     * Stored in column ref3 under the JSON key emn. Like every other device field here it is kept
     * as a string, so any numeric meaning is left to the caller.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("emn")
    @DatabaseField(columnName = "ref3")
    private String emulatorIndex;

    /**
     * Unlike its neighbours, resolution has its own column named resolution rather than a ref
     * slot, and it is serialized as res.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;

    /**
     * 保留字段,备用,扩展使用
     */
    @DatabaseField(columnName = "ref4")
    @ExcludedField
    private String reservedField4;

    /**
     * 保留字段,备用,扩展使用
     */
    @DatabaseField(columnName = "ref5")
    @ExcludedField
    private String reservedField5;

    /**
     * 保留字段,备用,扩展使用
     */
    @DatabaseField(columnName = "ref6")
    @ExcludedField
    private String reservedField6;

    /**
     * 保留字段,备用,扩展使用
     */
    @DatabaseField(columnName = "ref7")
    @ExcludedField
    private String reservedField7;

    /**
     * 保留字段,备用,扩展使用
     */
    @DatabaseField(columnName = "ref8")
    @ExcludedField
    private String reservedField8;

    /**
     * 保留字段,备用,扩展使用
     */
    @DatabaseField(columnName = "ref9")
    @ExcludedField
    private String reservedField9;

    /**
     * 扩展字段
     */
    @DatabaseField(columnName = "ext")
    @ExcludedField
    private String ext;

    /**
     * 设备唯一ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;

    /**
     * Prints the fields inherited from DeviceBase (sdkVersion, deviceCarrier, ip, net, osType)
     * next to the local ones. The reserved fields and ext are left out of the text.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id=" + this.id +
                ", sdkVersion='" + this.sdkVersion + '\'' +
                ", udid='" + this.uniqueDeviceId + '\'' +
                ", deviceId='" + this.deviceId + '\'' +
                ", newDeviceId='" + this.newDeviceId + '\'' +
                ", adId='" + this.adId + '\'' +
                ", afid='" + this.afid + '\'' +
                ", androidId='" + this.androidId + '\'' +
                ", deviceType='" + this.deviceType + '\'' +
                ", deviceModel='" + this.deviceModel + '\'' +
                ", deviceSys='" + this.deviceSys + '\'' +
                ", deviceName='" + this.deviceName + '\'' +
                ", deviceCarrier='" + this.deviceCarrier + '\'' +
                ", mac='" + this.mac + '\'' +
                ", idfa='" + this.idfa + '\'' +
                ", vendorId='" + this.vendorId + '\'' +
                ", jb='" + this.jb + '\'' +
                ", ip='" + this.ip + '\'' +
                ", net='" + this.net + '\'' +
                ", osType='" + this.osType + '\'' +
                ", resolution='" + this.resolution + '\'' +
                ", ssid='" + this.ssid + '\'' +
                ", bssid='" + this.bssid + '\'' +
                ", memory='" + this.memory + '\'' +
                ", disk='" + this.disk + '\'' +
                ", mainBoard='" + this.mainBoard + '\'' +
                ", deviceTime='" + this.deviceTime + '\'' +
                ", country='" + this.country + '\'' +
                ", simOperatorCode='" + this.simOperatorCode + '\'' +
                ", language='" + this.language + '\'' +
                ", phoneNumber='" + this.phoneNumber + '\'' +
                ", admonitor='" + this.admonitor + '\'' +
                ", packageName='" + this.packageName + '\'' +
                ", cpuInfo='" + this.cpuInfo + '\'' +
                ", gpuInfo='" + this.gpuInfo + '\'' +
                ", imei='" + this.imei + '\'' +
                ", emulatorIndex='" + this.emulatorIndex + '\'' +
                '}';
    }

    public String getDisk() {
        return disk;
    }

    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    /**
     * Stored in column device_time and serialized as dt. The value is kept as the string given,
     * with no time parsing.
     */
    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getMemory() {
        return memory;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    public String getBssid() {
        return bssid;
    }

    public DeviceInfo setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public String getResolution() {
        return resolution;
    }

    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    /**
     * Returns void, unlike the other setters here, so it cannot sit inside a setter chain and must
     * be its own statement.
     */
    public void setJb(String jb) {
        this.jb = jb;
    }

    /**
     * Returns net declared in DeviceBase. getIp, getOsType, getDeviceCarrier and getSdkVersion
     * follow the same pattern of overriding to return the inherited field.
     */
    @Override
    public String getNet() {
        return net;
    }

    @Override
    public String getIp() {
        return ip;
    }

    /**
     * Writes the inherited ip field. ip is printed by toString but is not compared in equals or
     * hashCode.
     */
    public DeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public DeviceInfo setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    @Override
    public String getOsType() {
        return osType;
    }

    public DeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public DeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    public String getIdfa() {
        return idfa;
    }

    public DeviceInfo setIdfa(String idfa) {
        this.idfa = idfa;
        return this;
    }

    public String getJb() {
        return jb;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Replaces the fixed default "02:00:00:00:00:FF"; no format check is made on the value passed
     * in.
     */
    public DeviceInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    @Override
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    /**
     * The parameter is named carrier but the value is written to the inherited deviceCarrier
     * field, which getDeviceCarrier returns.
     */
    public DeviceInfo setDeviceCarrier(String carrier) {
        this.deviceCarrier = carrier;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public DeviceInfo setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceInfo setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Stored in column androidId but serialized under the key anid.
     */
    public DeviceInfo setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public String getAfid() {
        return afid;
    }

    public DeviceInfo setAfid(String afid) {
        this.afid = afid;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public DeviceInfo setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
        return this;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    /**
     * newDeviceId (ndid), uniqueDeviceId (udid) and deviceId (did) are three separate fields. Each
     * setter changes only its own field.
     */
    public DeviceInfo setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    @Override
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    /**
     * Writes sdkVersion inherited from DeviceBase. It shows in toString but not in equals or
     * hashCode.
     */
    public DeviceInfo setSdkVersion(String version) {
        this.sdkVersion = version;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        // Compares id, the device fields read through their getters, reservedField6 to 9 and ext.
        // The inherited ip, net, osType, deviceCarrier and sdkVersion take no part, so two
        // snapshots that differ only in ip are equal. Null fields are handled by Objects.equals,
        // so null matches null.
        return getId() == that.getId() &&
                Objects.equals(getAdId(), that.getAdId()) &&
                Objects.equals(getAfid(), that.getAfid()) &&
                Objects.equals(getAndroidId(), that.getAndroidId()) &&
                Objects.equals(getBssid(), that.getBssid()) &&
                Objects.equals(getCountry(), that.getCountry()) &&
                Objects.equals(getDeviceId(), that.getDeviceId()) &&
                Objects.equals(getDeviceModel(), that.getDeviceModel()) &&
                Objects.equals(getDeviceName(), that.getDeviceName()) &&
                Objects.equals(getDeviceSys(), that.getDeviceSys()) &&
                Objects.equals(getDeviceTime(), that.getDeviceTime()) &&
                Objects.equals(getDeviceType(), that.getDeviceType()) &&
                Objects.equals(getDisk(), that.getDisk()) &&
                Objects.equals(getIdfa(), that.getIdfa()) &&
                Objects.equals(getLanguage(), that.getLanguage()) &&
                Objects.equals(getMac(), that.getMac()) &&
                Objects.equals(getMainBoard(), that.getMainBoard()) &&
                Objects.equals(getMemory(), that.getMemory()) &&
                Objects.equals(getNewDeviceId(), that.getNewDeviceId()) &&
                Objects.equals(getPhoneNumber(), that.getPhoneNumber()) &&
                Objects.equals(getResolution(), that.getResolution()) &&
                Objects.equals(getSimOperatorCode(), that.getSimOperatorCode()) &&
                Objects.equals(getSsid(), that.getSsid()) &&
                Objects.equals(getUniqueDeviceId(), that.getUniqueDeviceId()) &&
                Objects.equals(getVendorId(), that.getVendorId()) &&
                Objects.equals(getJb(), that.getJb()) &&
                Objects.equals(getAdmonitor(), that.getAdmonitor()) &&
                Objects.equals(getPackageName(), that.getPackageName()) &&
                Objects.equals(getCpuInfo(), that.getCpuInfo()) &&
                Objects.equals(getGpuInfo(), that.getGpuInfo()) &&
                Objects.equals(getImei(), that.getImei()) &&
                Objects.equals(getEmulatorIndex(), that.getEmulatorIndex()) &&
                Objects.equals(reservedField6, that.reservedField6) &&
                Objects.equals(reservedField7, that.reservedField7) &&
                Objects.equals(reservedField8, that.reservedField8) &&
                Objects.equals(reservedField9, that.reservedField9) &&
                Objects.equals(ext, that.ext);
    }


    @Override
    public int hashCode() {
        // Hashes the same values equals compares, in the same order, so equal objects share a hash
        // code. A field added to either method must be added to the other.
        return Objects.hash(getId(), getAdId(), getAfid(), getAndroidId(), getBssid(),
                getCountry(), getDeviceId(), getDeviceModel(), getDeviceName(), getDeviceSys(),
                getDeviceTime(), getDeviceType(), getDisk(), getIdfa(), getLanguage(), getMac(),
                getMainBoard(), getMemory(), getNewDeviceId(), getPhoneNumber(), getResolution(),
                getSimOperatorCode(), getSsid(), getUniqueDeviceId(), getVendorId(), getJb(),
                getAdmonitor(), getPackageName(), getCpuInfo(), getGpuInfo(), getImei(),
                getEmulatorIndex(), reservedField6, reservedField7, reservedField8, reservedField9, ext);
    }

    public DeviceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * Returns 0 until ORMLite assigns the generated key on insert.
     */
    public int getId() {
        return id;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }

    /**
     * Stored in column sim_operator_code and serialized as soc.
     */
    public DeviceInfo setSimOperatorCode(String simOperatorCode) {
        this.simOperatorCode = simOperatorCode;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Stored in column phone_number and serialized as phn; the string is kept exactly as given.
     */
    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    /**
     * Stored in column main_board and serialized as mbd.
     */
    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
        return this;
    }

    public String getAdmonitor() {
        return admonitor;
    }

    public String getLanguage() {
        return language;
    }

    public DeviceInfo setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    /**
     * Like the other chained setters, it returns this, so a snapshot can be filled in one
     * expression such as new DeviceInfo().setImei(a).setCpuInfo(b).
     */
    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public String getEmulatorIndex() {
        return emulatorIndex;
    }

    public DeviceInfo setEmulatorIndex(String emulatorIndex) {
        this.emulatorIndex = emulatorIndex;
        return this;
    }

    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }
}
