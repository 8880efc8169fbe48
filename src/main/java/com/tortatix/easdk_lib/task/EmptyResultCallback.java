/*
 * Implements ResultCallback with empty bodies, so every outcome delivered to it is discarded.
 */
package com.tortatix.easdk_lib.task;

public class EmptyResultCallback<T> implements ResultCallback<T> {

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onError() {

    }
}
