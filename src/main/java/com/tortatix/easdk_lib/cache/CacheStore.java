/*
 * Stores SDK data as files under the app's cache directory, one fixed file name per kind of data.
 * Login data and logged events are read and written through ObjectCache, while the init response
 * is kept as a plain string through FileUtils.
 */
package com.tortatix.easdk_lib.cache;

import android.content.Context;

import com.tortatix.easdk_base.utils.FileUtils;
import com.tortatix.easdk_base.utils.ObjectCache;

import java.io.File;
import java.lang.reflect.Type;

public final class CacheStore {

    public static <T> void loadLoginData(Context context, Class<T> tClass, ObjectCache.ReadCallback<T> callback) {
        ObjectCache.load(new File(context.getCacheDir(), "loginData"), tClass, callback);
    }

    public static <T> void saveLoginData(Context context, T loginData) {
        ObjectCache.save(new File(context.getCacheDir(), "loginData"), loginData);
    }


    /**
     * Reads the file saveInitCache writes; what comes back when that file does not exist yet is
     * decided by FileUtils.readString.
     */
    public static String getInitCache(Context context){
        return FileUtils.readString(new File(context.getCacheDir(), "initCache_5.9.5"));
    }


    public static void saveInitCache(Context context, String initContent){
        FileUtils.writeString(new File(context.getCacheDir(), "initCache_5.9.5"), initContent, false);
    }


    /**
     * Takes a reflective Type rather than a Class, so a parameterized type such as a collection
     * can be passed on to ObjectCache.load.
     */
    public static <T> void loadEventLogged(Context context, Type tType, ObjectCache.ReadCallback<T> callback) {
        ObjectCache.load(new File(context.getCacheDir(), "eventLogged"), tType, callback);
    }

    /**
     * Writes the file loadEventLogged reads, so the saved object and the Type given when loading
     * must match.
     */
    public static <T> void saveEventLogged(Context context, T loginData) {
        ObjectCache.save(new File(context.getCacheDir(), "eventLogged"), loginData);
    }

}
