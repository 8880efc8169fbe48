/*
 * Receives JSON messages posted from web page JavaScript and passes valid track events to the
 * event tracker. postMessage reads the message's type and data fields, parses data into a
 * TrackEvent, marks its params as coming from H5 and validates them against the type. Only when
 * validation returns API_OK are the params, serialized back to JSON, handed with the callback id
 * to the EventTracker singleton.
 */
package com.tortatix.dfga.sdk.utils.h5;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.json.JsonParser;
import com.tortatix.dfga.sdk.model.TrackEvent;
import com.tortatix.dfga.sdk.tracker.EventTracker;
import com.tortatix.dfga.sdk.utils.APIErrorCode;
import com.tortatix.dfga.sdk.utils.EventValidator;
import com.tortatix.dfga.sdk.utils.JsonUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.ParamKeys;
import com.tortatix.easdk_interface.Proguard;

/**
 * js交互接口
 */
public class WebViewInterface implements Proguard {

    /**
     * Exposed to page JavaScript through the annotation; only the type "track" leads anywhere, and
     * any other non-empty type is parsed and then ignored.
     */
    @JavascriptInterface
    public void postMessage(final String params) {
        if (TextUtils.isEmpty(params)) {
            Logger.d("Empty message!");
        } else {
            Logger.d("message:" + params);
            String messageType = JsonParser.getValue(params, "type");
            String messageData = JsonParser.getValue(params, "data");
            if (TextUtils.isEmpty(messageType)) {
                Logger.w("Empty messageType:", messageType);
            } else {
                // Parsing runs before the type switch, so data is parsed even for types the switch
                // drops.
                TrackEvent model = JsonParser.fromJson(messageData, new TypeToken<TrackEvent>() {
                });
                switch (messageType) {
                    case "track":
                        if (null != model) {
                            // The H5 marker is added before validation, so both the validator and
                            // the tracked payload see this key.
                            model.getParams().put(ParamKeys.FROM_H5, String.valueOf(true));
                            int code = EventValidator.validate(messageType, model.getParams());
                            // A failed validation breaks out of the switch, so nothing is tracked
                            // and only the error code is logged.
                            if (APIErrorCode.API_OK != code) {
                                Logger.e("invalid key and parameters!: " + code);
                                break;
                            }
                            EventTracker.getInstance().track(messageType, JsonUtils.toJson(model.getParams()), model.getCallbackId());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
