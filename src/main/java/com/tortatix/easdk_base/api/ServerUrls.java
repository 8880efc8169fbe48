/*
 * Non-final static base addresses, including two log hosts in an array; any code may reassign them
 * at runtime.
 */
package com.tortatix.easdk_base.api;

/**
 * @Description: 服务器url
 */
public class ServerUrls {
    public static String sdkBaseUrl = "https://appsdk.vendor.example";
    public static String psBaseUrl = "https://ps.vendor.example";
    public static String clientLogUrl = "https://clientlog.vendor.example";
    public static String[] logUrls = {"https://log1.vendor.example", "https://log2.vendor.example"};
}
