/*
 * Checks what getExternalFilesStatus reports for the activity's OBB directory in three states:
 * empty, holding a file whose MD5 matches the checksum passed in, and holding one that does not.
 * The helper ask turns whichever callback fires into one comparable string. The test calls it in a
 * fixed order, because the file is written between the first and second calls.
 */
package com.tortatix.easdk_lib.storage;

import android.app.Activity;

import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.ObbFileStatus;
import com.tortatix.easdk_lib.EASdkPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** getExternalFilesStatus for a present, a missing and a mismatched OBB file. */
@RunWith(RobolectricTestRunner.class)
public class ExternalFilesStatusTest {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns "count:first file name:matching" from onObbInfo, "none" from noObbFileInGooglePlay
     * or "failed <code>" from onFailed. A one-element array carries the value out of the anonymous
     * callback.
     */
    private String ask(String checkSum) throws Exception {
        final String[] answer = {null};
        EASdkPlatform.getInstance().getExternalFilesStatus(game, checkSum, new IEASdkAPICallback.ISdkGetExternalFilesCallback() {
            @Override
            public void onObbInfo(List<ObbFileStatus> statuses) {
                answer[0] = statuses.size() + ":" + statuses.get(0).getFileName() + ":" + statuses.get(0).isMatching();
            }

            @Override
            public void noObbFileInGooglePlay() {
                answer[0] = "none";
            }

            @Override
            public void onFailed(int code) {
                answer[0] = "failed " + code;
            }
        });
        // Polls for about two seconds (100 rounds of 20 ms) and runs pending main-looper tasks
        // each round, so a callback posted there can fire. The result stays null if no callback
        // fires.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }

    @Test
    public void answersForMissingPresentAndMismatchedObb() throws Exception {
        // The host's storage: an external volume, where Google Play puts the app's OBB directory.
        ShadowEnvironment.addExternalDir("sdcard");
        game.getObbDir().mkdirs();
        // The directory exists but holds no file, so the answer is "none" whatever checksum is
        // passed.
        assertEquals("none", ask(md5("obb-data")));

        File obb = new File(game.getObbDir(), "main.1.com.brimemex.xxajh.obb");
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write("obb-data".getBytes(StandardCharsets.UTF_8));
        }
        String md5 = md5("obb-data");
        // The digest passed in upper case still reports a match, so the check ignores the case of
        // the hex digits.
        assertEquals("1:main.1.com.brimemex.xxajh.obb:true", ask(md5.toUpperCase()));
        assertEquals("1:main.1.com.brimemex.xxajh.obb:false", ask(md5("other-data")));
    }

    /**
     * Builds the lower-case hex MD5 of the UTF-8 bytes, two digits per byte, so the 16 digest
     * bytes give 32 characters; %02x keeps the leading zero of a byte such as 0x0a.
     */
    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
