/*
 * A single analytics event that is both a row of the app_event ORMLite table and a Gson payload.
 * The key, data, timestamp, type and deviceId fields carry the short JSON names k, data, ts, typ
 * and deviceId. Callers build an event by chaining the setters, each of which returns the same
 * instance. The storage-only fields id, priority, eventUrl, sourceType and the reserved slots have
 * no @Expose. Priority is kept as a string column and read back through getPriorityLevel, which
 * folds it into levels 1 to 3; equals and hashCode use that level as well.
 */
package com.tortatix.dfga.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortatix.dfga.sdk.annotation.ExcludedField;

import java.util.Objects;

@DatabaseTable(tableName = "app_event")
public class AppEvent implements EventRecord {

    /**
     * Primary key assigned by the database on insert because generatedId is set, and 0 on an event
     * that has not been stored. equals compares it, so an unsaved copy and its stored row stop
     * comparing equal once the stored one holds an id such as 7.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @DatabaseField(columnName = "id", generatedId = true)
    @ExcludedField
    private int id;
    /**
     * 事件key
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("k")
    @DatabaseField(columnName = "eventKey")
    private String eventKey;
    /**
     * 事件数据
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("data")
    @DatabaseField(columnName = "data")
    private String eventData = "{}";
    /**
     * 优先级
     */
    @DatabaseField(columnName = "priority")
    @ExcludedField
    private String priority;
    @DatabaseField(columnName = "eventUrl")
    @ExcludedField
    private String eventUrl;
    /**
     * 事件来源
     */
    @DatabaseField(columnName = "sourceType")
    @ExcludedField
    private String sourceType = String.valueOf(1);
    /**
     * 事件时间戳
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("ts")
    @DatabaseField(columnName = "timestamp")
    private String timestamp;
    /**
     * 事件类型
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("typ")
    @DatabaseField(columnName = "type")
    private String type = "5";

    /**
     * 设备ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("deviceId")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = "deviceId";

    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref0")
    private String reservedField0;
    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref1")
    private String reservedField1;
    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref2")
    private String reservedField2;
    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref3")
    private String reservedField3;
    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref4")
    private String reservedField4;
    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref5")
    private String reservedField5;
    /**
     * 保留字段, 扩展使用
     */
    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    /**
     * Prints id, the raw priority string rather than its level, and all seven reserved fields;
     * deviceId is not part of the text.
     */
    @Override
    public String toString() {
        return "AppEvent{" +
                "id=" + this.id +
                ", eventKey='" + this.eventKey + '\'' +
                ", eventData='" + this.eventData + '\'' +
                ", priority='" + this.priority + '\'' +
                ", eventUrl='" + this.eventUrl + '\'' +
                ", sourceType='" + this.sourceType + '\'' +
                ", timestamp='" + this.timestamp + '\'' +
                ", type='" + this.type + '\'' +
                ", reservedField0='" + this.reservedField0 + '\'' +
                ", reservedField1='" + this.reservedField1 + '\'' +
                ", reservedField2='" + this.reservedField2 + '\'' +
                ", reservedField3='" + this.reservedField3 + '\'' +
                ", reservedField4='" + this.reservedField4 + '\'' +
                ", reservedField5='" + this.reservedField5 + '\'' +
                ", reservedField6='" + this.reservedField6 + '\'' +
                '}';
    }

    /**
     * 获取表的唯一主键, 该字段不需要序列化到Json
     *
     * @return 主键
     */
    public int getId() {
        return id;
    }

    /**
     * Stores the number as its decimal string, so setPriority(3) writes "3". Any int is accepted:
     * setPriority(5) stores "5", but getPriorityLevel reads that back as 2.
     */
    public AppEvent setPriority(int priority) {
        this.priority = String.valueOf(priority);
        return this;
    }

    /**
     * Returns this so calls chain, e.g. new AppEvent().setEventKey(k).setTimestamp(ts). getKey and
     * getEventKey both read the field set here.
     */
    public AppEvent setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    /**
     * The timestamp is kept exactly as the string passed in, with no parsing or format check.
     */
    public AppEvent setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public String getEventKey() {
        return this.eventKey;
    }

    /**
     * Overwrites the "{}" default; no check is made, so a null argument replaces it with null.
     */
    public AppEvent setEventData(String eventData) {
        this.eventData = eventData;
        return this;
    }

    public String getEventData() {
        return eventData;
    }

    /**
     * 优先级"1"对应1, "3"对应3, 其余(包括空值)对应2
     */
    public int getPriorityLevel() {
        // Null and empty strings skip the switch and give 2. The isEmpty check must come first
        // because switching on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(priority)) {
            switch (priority) {
                case "1":
                    return 1;

                case "3":
                    return 3;

                // The "2" case and default fall out of the switch to the shared return below, so
                // "2", "7" or "abc" all give level 2.
                case "2":
                default:
            }
        }
        return 2;
    }

    public AppEvent setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    /**
     * Overwrites the "1" set when the event is constructed.
     */
    public AppEvent setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEvent)) return false;
        AppEvent appEvent = (AppEvent) o;
        // Priority is compared through getPriorityLevel rather than the raw string. An event with
        // priority null and one with "2" are therefore equal when the other compared fields match.
        // deviceId is not among the compared fields.
        return getId() == appEvent.getId() &&
                Objects.equals(getEventKey(), appEvent.getEventKey()) &&
                Objects.equals(getEventData(), appEvent.getEventData()) &&
                Objects.equals(getPriorityLevel(), appEvent.getPriorityLevel()) &&
                Objects.equals(getEventUrl(), appEvent.getEventUrl()) &&
                Objects.equals(getSourceType(), appEvent.getSourceType()) &&
                Objects.equals(getTimestamp(), appEvent.getTimestamp()) &&
                Objects.equals(getType(), appEvent.getType()) &&
                Objects.equals(reservedField0, appEvent.reservedField0) &&
                Objects.equals(reservedField1, appEvent.reservedField1) &&
                Objects.equals(reservedField2, appEvent.reservedField2) &&
                Objects.equals(reservedField3, appEvent.reservedField3) &&
                Objects.equals(reservedField4, appEvent.reservedField4) &&
                Objects.equals(reservedField5, appEvent.reservedField5) &&
                Objects.equals(reservedField6, appEvent.reservedField6);
    }

    public AppEvent setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Returns the same field as getEventKey, so both interface methods always agree.
     */
    @Override
    public String getKey() {
        return eventKey;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same values equals compares, including the derived priority level, so equal
        // events share a hash code. A field added to one method must be added to the other.
        return Objects.hash(getId(), getEventKey(), getEventData(), getPriorityLevel(), getEventUrl(), getSourceType(),
                getTimestamp(), getType(), reservedField0, reservedField1, reservedField2, reservedField3, reservedField4,
                reservedField5, reservedField6);
    }

    @Override
    public String getTimestamp() {
        return this.timestamp;
    }
}
