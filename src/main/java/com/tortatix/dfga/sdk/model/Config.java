/*
 * Gson model for the configuration the server returns, mapping the JSON keys piecesize, tid, aid,
 * sendinterval and serverTime onto typed fields. Its setters return void, so they are called one
 * statement at a time rather than chained.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    /**
     * 发送分片大小
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("piecesize")
    private int pieceSize;
    /**
     * 系统ID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("tid")
    private int tid;
    /**
     * 产品AppID
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("aid")
    private String aid;
    /**
     * 发送时间间隔
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("sendinterval")
    private int sendInterval;
    /**
     * 服务器时间
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("serverTime")
    private long serverTime;

    public int getPieceSize() {
        return pieceSize;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getSendInterval() {
        return sendInterval;
    }

    public void setPieceSize(int pieceSize) {
        this.pieceSize = pieceSize;
    }

    /**
     * This class has no setter for serverTime. It gets a value when Gson reads the serverTime key
     * and is 0 otherwise.
     */
    public long getServerTime() {
        return this.serverTime;
    }

    public void setSendInterval(int sendInterval) {
        this.sendInterval = sendInterval;
    }

    @Override
    public String toString() {
        return "Config{" + "tid=" + tid + ", aid='" + aid + '\'' + ", pieceSize=" + pieceSize + ", interval=" + sendInterval + ", serverTime=" + serverTime + "}";
    }
}
