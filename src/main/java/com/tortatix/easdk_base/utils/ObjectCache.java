/*
 * Turns objects into JSON text with Gson, writes each one to its file whole, and reads a file back
 * into a given type. Both save and load queue their file work on one shared daemon thread, and
 * each load then posts exactly one callback, onSuccess or onError, to the main looper.
 */
package com.tortatix.easdk_base.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps objects as Gson text in files. Saves and loads run one after another on one background
 * thread, so a load sees every save made before it; load answers on the main thread.
 */
public class ObjectCache {

    private static final Gson GSON = new Gson();
    /**
     * One worker thread runs tasks in the order they were queued; as a daemon it does not keep the
     * VM alive.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "easdk-cache");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ReadCallback<T> {
        void onSuccess(T object);

        void onError(Throwable e);
    }

    public static <T> void load(File file, Class<T> clazz, ReadCallback<T> callback) {
        // The cast selects the Type overload instead of calling this method again.
        load(file, (Type) clazz, callback);
    }

    /**
     * Reads the file as the given type. A missing, empty or unreadable file goes to onError.
     */
    public static <T> void load(final File file, final Type type, final ReadCallback<T> callback) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                T object = null;
                Throwable error = null;
                try {
                    String text = FileUtils.readString(file);
                    // readString gives null for an absent or unreadable file, so that case is
                    // turned into an error here and the caller hears of it through onError.
                    if (text == null) {
                        throw new FileNotFoundException(file.getAbsolutePath());
                    }
                    object = GSON.fromJson(text, type);
                    // Gson returns null for empty text, so an empty file also ends in onError.
                    if (object == null) {
                        throw new IOException("empty cache " + file.getAbsolutePath());
                    }
                } catch (Throwable e) {
                    error = e;
                }
                final T result = object;
                final Throwable failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    public static void save(final File file, final Object object) {
        // The text is built on the caller's thread, so changes made to the object after save
        // returns are not written.
        final String text = GSON.toJson(object);
        IO.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeString(file, text, false);
            }
        });
    }
}
