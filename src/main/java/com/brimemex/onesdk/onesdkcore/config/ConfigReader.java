/*
 * Loads a channel's JSON config from the assets into three maps of Param, one per section. Call
 * setBasic before readConfigFileName, because the read copies the stored appKey and channelVersion
 * into the init map. Each successful read replaces all three maps; until then the getters return
 * empty maps.
 */
package com.brimemex.onesdk.onesdkcore.config;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.StreamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a channel config file from the assets: a JSON object with the sections "init", "login"
 * and "pay", each mapping names to string values. The init section also carries the basic values
 * (appKey, channelVersion).
 */
public class ConfigReader {

    private final Context context;
    private String appKey;
    private String channelVersion;
    /**
     * Start empty, so the getters never return null before a read.
     */
    private HashMap<String, Param> initConfig = new HashMap<>();
    private HashMap<String, Param> loginConfig = new HashMap<>();
    private HashMap<String, Param> payConfig = new HashMap<>();

    public ConfigReader(Context context) {
        this.context = context;
    }

    public void setBasic(String appKey, String channelVersion) {
        this.appKey = appKey;
        this.channelVersion = channelVersion;
    }

    /**
     * A missing or unreadable file is reported as a JSONException naming the file.
     */
    public void readConfigFileName(String fileName) throws JSONException {
        String text;
        try {
            text = StreamUtil.readString(context.getAssets().open(fileName));
        } catch (IOException e) {
            // I/O failure becomes a JSONException, so callers handle one exception type for
            // missing and malformed files alike.
            throw new JSONException("cannot read " + fileName + ": " + e.getMessage());
        }
        // Parsing happens before any map is assigned, so bad JSON leaves the previous maps in
        // place.
        JSONObject config = new JSONObject(text);
        // A missing section, or one that is not an object, gives an empty map rather than an
        // error.
        initConfig = readSection(config.optJSONObject("init"));
        loginConfig = readSection(config.optJSONObject("login"));
        payConfig = readSection(config.optJSONObject("pay"));
        // Put after the section is read, so these two replace any same-named keys from the file;
        // without setBasic they hold null values.
        initConfig.put("appKey", new Param("appKey", appKey));
        initConfig.put("channelVersion", new Param("channelVersion", channelVersion));
    }

    private static HashMap<String, Param> readSection(JSONObject section) {
        HashMap<String, Param> params = new HashMap<>();
        if (section != null) {
            Iterator<String> keys = section.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns any value into text, so numbers and booleans arrive as strings,
                // e.g. 5 becomes "5".
                params.put(key, new Param(key, section.optString(key)));
            }
        }
        return params;
    }

    public HashMap<String, Param> getInitConfig() {
        return initConfig;
    }

    public HashMap<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public HashMap<String, Param> getPayConfig() {
        return payConfig;
    }
}
