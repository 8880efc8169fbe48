/*
 * Logs each OkHttp call: before proceeding it logs the URL, the POST body as text and the headers
 * both raw and URL-decoded; after the response returns it logs status, elapsed time, headers and
 * the full body. Non-2xx responses that have a body are also reported through two EventRecorder
 * calls. The response body is read from a clone of its buffer, so the caller still receives the
 * whole body unread.
 */
package com.tortatix.easdk_base.network.interceptor;

import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.recorder.EventRecorder;
import com.tortatix.easdk_base.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 日志拦截器
 */
public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The timer starts before the request log is built, so the reported time includes that
        // logging as well as the network call.
        long tookNs = System.nanoTime();
        // Any call that is not a POST with a body logs "GET" as its parameters, even for other
        // methods.
        String paramsStr = "GET";
        Request request = chain.request();
        if ("POST".equals(request.method()) && request.body() != null) {
            Buffer requestBuffer = new Buffer();
            RequestBody body = request.body();
            // The body is written into a separate buffer only to read it as text; the request
            // itself still goes out with its own body.
            request.body().writeTo(requestBuffer);
            Charset charset = UTF8_CHARSET;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                // The charset declared by the content type wins, with UTF-8 used when none is
                // declared.
                charset = contentType.charset(UTF8_CHARSET);
            }
            if (charset != null) {
                paramsStr = requestBuffer.readString(charset);
            }
        }

        StringBuffer outputStringBuf = new StringBuffer();
        String logOutputStr = outputStringBuf.append("------请求日志------")
                .append("\nurl->  ").append(request.url().toString())
                .append("\nparamsStr->  ").append(paramsStr.replace("&", "\nparamsStr->  "))
                .append("\n\nrequest headers->  \n").append(request.headers().toString())
                .append("\n\nrequest headers decode->  \n").append(decode(request.headers().toString()))
                .toString();
        LogUtils.log(logOutputStr);

        Response response = chain.proceed(request);
        tookNs = System.nanoTime() - tookNs;
        // With no response body nothing is logged and no error is reported, whatever the status
        // code.
        if (response.body() != null) {
            outputStringBuf = new StringBuffer();
            logOutputStr = outputStringBuf.append("------响应日志------")
                    .append("\nurl->  ").append(request.url().toString())
                    .append("\nnetwork code->  ").append(String.valueOf(response.code()))
                    .append("\ntime->  ").append(String.format(Locale.getDefault(), "%.1fms", tookNs / 1000000d))
                    .append("\n\nresponse headers->  \n").append(response.headers().toString())
                    .append("\n\nresponse headers decode->  \n").append(decode(response.headers().toString()))
                    .toString();
            LogUtils.log(logOutputStr);

            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            // Reading a clone leaves the source buffer full for the real consumer; the text is
            // always decoded as UTF-8, whatever the response content type.
            String bodyStr = buffer.clone().readString(UTF8_CHARSET);
            // Only status 200 goes to logResponse; other codes, including 201 and error codes, go
            // to the general log.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                LogUtils.logResponse(bodyStr);
            } else {
                LogUtils.log(bodyStr);
            }

            // isSuccessful covers 200 to 299, so a 201 is logged by log above but not reported as
            // an error.
            if (!response.isSuccessful()) {
                // Both reports take the URL and code; the second also carries the HTTP reason
                // phrase.
                EventRecorder.uploadNetError(AppContextHolder.getContext(), request.url().toString(), String.valueOf(response.code()));
                EventRecorder.reportNetworkError(AppContextHolder.getContext(), request.url().toString(), String.valueOf(response.code()), response.message());
            }
        }
        return response;
    }

    /**
     * Headers that are not valid percent-encoding (a '%' without two hex digits) are logged as they
     * are, so logging never fails the call.
     */
    private static String decode(String headers) throws IOException {
        try {
            // URLDecoder also turns "+" into a space, so header values containing "+" appear with
            // spaces in the decoded copy only; its checked UnsupportedEncodingException is why the
            // method declares IOException.
            return URLDecoder.decode(headers, "UTF-8");
        } catch (IllegalArgumentException e) {
            return headers;
        }
    }
}
