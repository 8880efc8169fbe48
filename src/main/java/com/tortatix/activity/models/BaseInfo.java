package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JS action sent by a page: its "funcname" and the JSON it came in.
 */
public class BaseInfo {
    private String funcname = "";
    private final String originalJson;

    /**
     * JSON that can't be parsed, or has no funcname, gives an empty funcname.
     */
    public BaseInfo(String json) {
        originalJson = json;
        try {
            funcname = new JSONObject(json).optString("funcname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFuncname() {
        return funcname;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
