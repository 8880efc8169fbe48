/*
 * An OkHttp interceptor that copies each outgoing request, attaches the current header JSON, and
 * passes the copy down the chain.
 */
package com.tortatix.easdk_base.network.interceptor;

import android.content.Context;

import com.tortatix.easdk_base.bean.Header;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device header JSON (Header.getHeaderJson), URL-encoded, as the "headerdata" header of
 * every request.
 */
public class ContextInterceptor implements Interceptor {

    private final Context context;

    public ContextInterceptor(Context context) {
        // Keeps the application context, so this long-lived interceptor does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The header JSON is rebuilt for every request and URL-encoded to keep it legal as a
        // header value; header() replaces any earlier headerdata value.
        Request request = chain.request().newBuilder()
                .header("headerdata", URLEncoder.encode(Header.getHeaderJson(context), "UTF-8"))
                .build();
        return chain.proceed(request);
    }
}
