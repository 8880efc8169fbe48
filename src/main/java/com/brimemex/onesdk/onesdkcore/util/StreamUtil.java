/*
 * Drains a stream into an in-memory buffer 4096 bytes at a time and decodes it only at the end, so
 * the whole body must fit in memory. OneSDKRequest uses it for reply bodies.
 */
package com.brimemex.onesdk.onesdkcore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed in finally, so it is closed even when a read fails and cannot
            // be reused afterwards.
            in.close();
        }
    }
}
