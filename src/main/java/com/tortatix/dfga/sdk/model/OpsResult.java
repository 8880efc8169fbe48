/*
 * Server response wrapper whose data member Gson fills from the "data" key as a Config. result and
 * message come from BaseResult and are echoed by toString.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpsResult extends BaseResult {

    @SuppressWarnings("unused")
    public Config getData() {
        return this.data;
    }

    /**
     * 服务器返回的数据
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("data")
    protected Config data;

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + this.result +
                ", message='" + this.message + '\'' +
                ", data=" + this.data +
                '}';
    }
}
