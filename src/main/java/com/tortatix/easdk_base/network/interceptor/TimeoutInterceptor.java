/*
 * Lets a single request set its own connect and read timeouts by carrying them, in milliseconds,
 * in the headers connect_timeout and read_timeout. The interceptor reads and strips those headers,
 * then proceeds with a chain whose timeouts are replaced for this call only. A header that is
 * missing or empty falls back to the chain's current timeout.
 */
package com.tortatix.easdk_base.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 超时时间拦截器
 */
public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Current chain timeouts in milliseconds serve as the fallback when a header is absent.
        int connectTimeoutDefault = chain.connectTimeoutMillis();
        int readTimeoutDefault = chain.readTimeoutMillis();

        String connectTimeout_key = "connect_timeout";
        String readTimeout_key = "read_timeout";
        String connectTimeoutStr = request.header(connectTimeout_key);
        String readTimeoutStr = request.header(readTimeout_key);
        // A header of "5000" gives 5000 ms; a value that is not an integer makes parseInt throw
        // NumberFormatException out of intercept.
        int connectTimeout = !TextUtils.isEmpty(connectTimeoutStr) ? Integer.parseInt(connectTimeoutStr) : connectTimeoutDefault;
        int readTimeout = !TextUtils.isEmpty(readTimeoutStr) ? Integer.parseInt(readTimeoutStr) : readTimeoutDefault;

        Request.Builder builder = request.newBuilder();
        // Both headers are removed so the timeout hints are never sent to the server.
        builder.removeHeader(connectTimeout_key);
        builder.removeHeader(readTimeout_key);
        request = builder.build();

        // The adjusted timeouts apply only to the chain built here and leave other calls
        // unaffected.
        return chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
