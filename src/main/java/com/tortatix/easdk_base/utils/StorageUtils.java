package com.tortatix.easdk_base.utils;

import android.content.Context;
import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {

    /** True when shared storage is mounted writable and the app has its external cache dir. */
    public static boolean isExternalStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null;
    }
}
