package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every SDK server reply: {"code":0,"message":"","message_type":"alert|toast","result":{...}}.
 * code 0 is success, -1 an error; other codes carry a message shown as an alert or a toast.
 */
public class StandardBaseResult<T> {

    /**
     * -1 until a reply sets it, so a result that no reply filled (e.g. a non-2xx answer, where
     * SdkApi only sets the message) never counts as success.
     */
    @Expose
    @SerializedName("code")
    private int code = -1;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("message_type")
    private String message_type;

    @Expose
    @SerializedName("result")
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_type() {
        return message_type;
    }

    public T getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "StandardBaseResult{" + "code=" + code + ", message='" + message + '\'' + ", message_type='"
                + message_type + '\'' + ", result=" + result + '}';
    }
}
