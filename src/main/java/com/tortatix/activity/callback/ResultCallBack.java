package com.tortatix.activity.callback;

/**
 * Hands the answer to a JS action back to the page that sent it.
 */
public interface ResultCallBack {
    void onResult(String json);
}
