/*
 * Three-outcome callback that receives a typed result on success and nothing on failure or error.
 */
package com.tortatix.easdk_lib.task;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFail();

    void onError();
}
