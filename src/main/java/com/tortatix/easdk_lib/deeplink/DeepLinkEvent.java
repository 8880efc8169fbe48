/*
 * Holds one parsed deep link, made of its event name and its query pairs. The pairs stay null when
 * the link has fewer than two of them, so callers must allow for a null map.
 */
package com.tortatix.easdk_lib.deeplink;

import java.util.Map;

/**
 * deeplink 事件
 */
public final class DeepLinkEvent {

    private String eventName;

    private Map<String, String> params;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }


    @Override
    public String toString() {
        // Used in the handler's log line when a link has been parsed.
        return "DeepLinkEvent{" +
                "eventName='" + eventName + '\'' +
                ", params=" + params +
                '}';
    }
}
