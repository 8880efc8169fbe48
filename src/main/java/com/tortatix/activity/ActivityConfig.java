package com.tortatix.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * How ActivitySDK shows its pages: window size and position (-1 = full / default), the domains
 * whose pages may reach the JS action listener, request headers, the sign info and the listeners.
 */
public class ActivityConfig {
    private final int width;
    private final int height;
    private final int x;
    private final int y;
    private final String[] webSecurityDomains;
    private final Map<String, String> headInfo;
    private final String signGameId;
    private final String signKey;
    private final ActivitySDK.OnJsActionListener onJsActionListener;
    private final ActivitySDK.OnWebCloseListener onWebCloseListener;

    private ActivityConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        x = builder.x;
        y = builder.y;
        webSecurityDomains = builder.webSecurityDomains;
        headInfo = new HashMap<>(builder.headInfo);
        signGameId = builder.signGameId;
        signKey = builder.signKey;
        onJsActionListener = builder.onJsActionListener;
        onWebCloseListener = builder.onWebCloseListener;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Null when none were set: then every page may reach the JS action listener.
     */
    public String[] getWebSecurityDomains() {
        return webSecurityDomains;
    }

    public Map<String, String> getHeadInfo() {
        return headInfo;
    }

    /**
     * Null when no sign info was set: pages are then opened unsigned.
     */
    public String getSignGameId() {
        return signGameId;
    }

    public String getSignKey() {
        return signKey;
    }

    public ActivitySDK.OnJsActionListener getOnJsActionListener() {
        return onJsActionListener;
    }

    public ActivitySDK.OnWebCloseListener getOnWebCloseListener() {
        return onWebCloseListener;
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int x = -1;
        private int y = -1;
        private String[] webSecurityDomains;
        private final Map<String, String> headInfo = new HashMap<>();
        private String signGameId;
        private String signKey;
        private ActivitySDK.OnJsActionListener onJsActionListener;
        private ActivitySDK.OnWebCloseListener onWebCloseListener;

        /** Window size in pixels; -1 fills the screen in that direction. */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Window's top-left corner in pixels; -1, -1 keeps it centred. */
        public Builder setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setWebSecurityDomains(String[] domains) {
            this.webSecurityDomains = domains;
            return this;
        }

        /** Sent with every page load as a request header. */
        public Builder addHeadInfo(String key, String value) {
            headInfo.put(key, value);
            return this;
        }

        /** Pages get game_id, t and sign = md5(game_id + t + md5Key) added to their query. */
        public Builder addSignInfo(String gameId, String md5Key) {
            this.signGameId = gameId;
            this.signKey = md5Key;
            return this;
        }

        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            this.onJsActionListener = listener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            this.onWebCloseListener = listener;
            return this;
        }

        public ActivityConfig build() {
            return new ActivityConfig(this);
        }
    }
}
