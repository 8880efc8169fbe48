/*
 * Exercises ObjectCache through CacheStore, whose reads answer asynchronously through a
 * ReadCallback. into stores either the object or the error in an AtomicReference, and await polls
 * that reference while idling the main looper for up to 10 s.
 */
package com.tortatix.easdk_base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.tortatix.easdk_lib.cache.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ObjectCacheTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * onSuccess and onError share one reference, so the test tells them apart by the type of the
     * stored value.
     */
    private static <T> ObjectCache.ReadCallback<T> into(final AtomicReference<Object> out) {
        return new ObjectCache.ReadCallback<T>() {
            @Override
            public void onSuccess(T object) {
                out.set(object);
            }

            @Override
            public void onError(Throwable e) {
                out.set(e);
            }
        };
    }

    private static Object await(AtomicReference<Object> out) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (out.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer in time", out.get());
        return out.get();
    }

    /**
     * The logged-events cache as LoginHelper keeps it: a load right after saves sees the last one,
     * read back as the generic type; a cache never written answers onError.
     */
    @Test
    public void loadSeesTheLastSaveAndAMissingCacheIsAnError() throws Exception {
        AtomicReference<Object> missing = new AtomicReference<>();
        // No login data has been saved in this test's application, so the read ends in onError
        // with FileNotFoundException.
        CacheStore.loadLoginData(app, String.class, into(missing));
        assertEquals(java.io.FileNotFoundException.class, await(missing).getClass());

        CacheStore.saveEventLogged(app, Arrays.asList("first_login", "create_role", "level_10"));
        // The second save replaces the first, so the three-item list is not what loads back.
        CacheStore.saveEventLogged(app, Arrays.asList("first_login", "create_role"));
        AtomicReference<Object> loaded = new AtomicReference<>();
        // The TypeToken carries the full List<String> type, so the generic list is rebuilt from
        // the cache.
        CacheStore.<List<String>>loadEventLogged(app, new TypeToken<List<String>>() {
        }.getType(), into(loaded));
        assertEquals(Arrays.asList("first_login", "create_role"), await(loaded));
    }
}
