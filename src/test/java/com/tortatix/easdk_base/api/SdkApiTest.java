/*
 * Checks request signing in the account SDK against StandInServer. SdkConfigTask fetches the
 * config without signature fields and stores the signing key and clock offset in AppInfoPrefs. A
 * later TempPasswordTask is signed with that key and offset. The before hook starts the server and
 * clears its recorded requests, so each test sees only its own; waitFor is also used by
 * DialogResultAsyncTaskTest.
 */
package com.tortatix.easdk_base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_lib.task.SdkConfigTask;
import com.tortatix.easdk_lib.task.TempPasswordTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StandInServer.start();
        StandInServer.clear();
    }

    /**
     * Polls until ref is set, idling the main looper every 20 ms so callbacks posted there can
     * run, and fails after 15 s.
     */
    static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer in time", ref.get());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte is masked to 0..255 and written as two lowercase hex digits, giving 32
        // characters for the 16-byte digest.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Init fetches the config unsigned and keeps the server's (sealed) signing key and clock offset;
     * a later request carries "t" on the server's clock and "encrypt" = MD5 of its values ordered by
     * key, then the key.
     */
    @Test
    public void initKeepsTheSigningKeyAndLaterRequestsAreSignedWithIt() throws Exception {
        final AtomicReference<String> init = new AtomicReference<>();
        new SdkConfigTask(app, false, new SdkConfigTask.SdkConfigCallback() {
            @Override
            public void onSuccess() {
                init.set("ok");
            }

            @Override
            public void onFail() {
                init.set("fail");
            }
        }).execute();
        waitFor(init);
        assertEquals("ok", init.get());
        Map<String, String> config = StandInServer.requests("/v5.8/get_config").get(0);
        assertEquals(XmlConfig.getGameId(app), config.get("game_id"));
        assertFalse(config.containsKey("encrypt"));
        assertFalse(config.containsKey("t"));
        String key = AppInfoPrefs.getMd5Key(app);
        // The key carries the game id, showing it came from this game's config answer.
        assertEquals("standin-sign-key-" + XmlConfig.getGameId(app), key);

        final AtomicReference<String> sms = new AtomicReference<>();
        new TempPasswordTask(app, new TempPasswordTask.TempPasswordCallback() {
            @Override
            public void onSuccess() {
                sms.set("ok");
            }

            @Override
            public void onFailure() {
                sms.set("fail");
            }
        }, "900000077", "886").execute();
        waitFor(sms);
        assertEquals("ok", sms.get());
        List<Map<String, String>> sent = StandInServer.requests("/v5.8/users/get_tmp");
        assertEquals(1, sent.size());
        // TreeMap orders the remaining fields by key, the order in which their values are hashed.
        TreeMap<String, String> signed = new TreeMap<>(sent.get(0));
        // method, path and query are removed because they are not among the signed fields.
        signed.remove("method");
        signed.remove("path");
        signed.remove("query");
        String encrypt = signed.remove("encrypt");
        // Exactly these five fields are signed, in this key order.
        assertEquals("[device_id, game_id, locale, mobile, t]", signed.keySet().toString());
        StringBuilder values = new StringBuilder();
        for (String v : signed.values()) {
            values.append(v);
        }
        // The values are joined with no separator and the key is appended: for values a, b, c, d,
        // e the digest input is "abcde" followed by the key.
        assertEquals(md5(values + key), encrypt);
        // t is on the server's clock, local time plus the stored offset; 15 s allows for the time
        // the request took.
        long serverNow = System.currentTimeMillis() + AppInfoPrefs.getTimeDValue(app);
        assertTrue(Math.abs(serverNow - Long.parseLong(signed.get("t"))) < 15000);
    }
}
