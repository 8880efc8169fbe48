/*
 * Checks the deviceTimeZone field of Header.getHeaderJson by changing the JVM default zone and
 * parsing the header JSON. restoreZone puts the saved default back after each test, so other tests
 * keep their zone.
 */
package com.tortatix.easdk_base.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HeaderTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    private static String zoneSentIn(String zoneId) {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        String json = Header.getHeaderJson(RuntimeEnvironment.getApplication());
        return new JsonParser().parse(json).getAsJsonObject().get("deviceTimeZone").getAsString();
    }

    /** The request header carries the standard offset in whole hours, signed, for either side of UTC. */
    @Test
    public void headerCarriesTheZonesWholeHourOffset() {
        assertEquals("-5", zoneSentIn("America/Bogota"));
        // Half-hour offsets are cut toward zero: -3:30 gives -3, and +5:30 below gives +5.
        assertEquals("-3", zoneSentIn("America/St_Johns"));
        assertEquals("+5", zoneSentIn("Asia/Kolkata"));
        // A zero offset still carries a plus sign.
        assertEquals("+0", zoneSentIn("UTC"));
        assertEquals("+8", zoneSentIn("Asia/Taipei"));
    }
}
