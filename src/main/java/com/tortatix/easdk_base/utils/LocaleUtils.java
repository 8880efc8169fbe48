package com.tortatix.easdk_base.utils;

/**
 * Language tags as the SDK's servers know them.
 */
public class LocaleUtils {

    /**
     * Turns a tag such as "zh-TW", "zh_HK" or "en-US" into the server's code: traditional Chinese
     * (TW, HK, MO) is "zh-TW", other Chinese "zh-CN", and any other language its bare code
     * ("en"). null gives "".
     */
    public static String convertLanguage(String language) {
        if (language == null || language.length() == 0) {
            return "";
        }
        String[] parts = language.replace('_', '-').split("-");
        String lang = parts[0].toLowerCase();
        if ("zh".equals(lang)) {
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].toUpperCase();
                if ("TW".equals(part) || "HK".equals(part) || "MO".equals(part) || "HANT".equals(part)) {
                    return "zh-TW";
                }
            }
            return "zh-CN";
        }
        return lang;
    }
}
