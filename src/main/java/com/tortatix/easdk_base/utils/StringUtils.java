package com.tortatix.easdk_base.utils;

/**
 * Text checks.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
