/*
 * Holds one process-wide Retrofit instance. It is built on OkHttp with 10-second connect and read
 * timeouts, three interceptors, a Gson converter and a base URL read from the "base_url" string
 * resource. The first getInstance call constructs it with that call's context; later calls return
 * the same object and ignore their context argument.
 */
package com.tortatix.easdk_base.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.network.interceptor.ContextInterceptor;
import com.tortatix.easdk_base.network.interceptor.LoggingInterceptor;
import com.tortatix.easdk_base.network.interceptor.TimeoutInterceptor;

public class RetrofitClient<T> {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile RetrofitClient instance = null;
    private Retrofit retrofit;

    /**
     * Application interceptors run in the order added, so TimeoutInterceptor sees each request
     * first and LoggingInterceptor last; Retrofit.Builder throws if the base URL does not end in a
     * slash.
     */
    private RetrofitClient(Context context) {
        //创建OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new ContextInterceptor(context))
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        //创建Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(ResourceLookup.getString(context, "base_url"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance(Context context) {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient(context);
                }
            }
        }
        return instance;
    }

    public SdkService getApiService() {
        return  createService(SdkService.class);
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
