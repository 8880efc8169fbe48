package com.tortatix.activity;

import android.app.Activity;
import android.net.Uri;

import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.utils.DebugLog;
import com.tortatix.activity.widget.WebPageDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shows web pages in a dialog over the calling activity, set up by the ActivityConfig given to
 * init(). Each page keeps the config it was opened with, so a later init() changes only the pages
 * opened after it.
 */
public class ActivitySDK {
    private static final ActivitySDK INSTANCE = new ActivitySDK();

    private ActivityConfig config;
    private WebPageDialog page;

    public static ActivitySDK getInstance() {
        return INSTANCE;
    }

    public void init(ActivityConfig config) {
        this.config = config;
    }

    /**
     * Forgets the config and closes the open page.
     */
    public void release() {
        config = null;
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    /**
     * Opens the url (signed when the config has sign info) on the UI thread, replacing the page
     * opened before. Without init() the page gets a config with nothing set.
     */
    public void showWebViewWithUrl(final Activity activity, String url) {
        final ActivityConfig pageConfig = config != null ? config : new ActivityConfig.Builder().build();
        final String pageUrl = signUrl(url, pageConfig);
        DebugLog.debug("showWebViewWithUrl " + pageUrl);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (page != null) {
                    page.dismiss();
                }
                page = new WebPageDialog(activity, pageConfig);
                page.show();
                page.loadUrl(pageUrl);
            }
        });
    }

    private static String signUrl(String url, ActivityConfig config) {
        if (config.getSignGameId() == null) {
            return url;
        }
        String t = String.valueOf(System.currentTimeMillis());
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("game_id", config.getSignGameId())
                .appendQueryParameter("t", t)
                .appendQueryParameter("sign", md5(config.getSignGameId() + t + config.getSignKey()))
                .build().toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A JS action from a page on an allowed domain: the JSON the page sent, and where to answer.
     */
    public interface OnJsActionListener {
        void onJsAction(String data, ResultCallBack callBack);
    }

    /**
     * The page was closed.
     */
    public interface OnWebCloseListener {
        void onWebClose();
    }
}
