package com.tortatix.dfga.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of a server reply: a numeric result code and a message.
 */
public class BaseResult {

    @Expose(serialize = true, deserialize = true)
    @SerializedName("result")
    protected int result;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("message")
    protected String message;
}
