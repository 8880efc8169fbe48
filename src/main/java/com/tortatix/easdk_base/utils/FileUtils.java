package com.tortatix.easdk_base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes whole text files as UTF-8.
 */
public class FileUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Returns the file's text, or null when the file is absent or cannot be read.
     */
    public static String readString(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            LogUtils.warn("FileUtils---readString error : " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the text to the file, creating its folder; append adds to the end instead of
     * replacing the content. Returns whether it was written.
     */
    public static boolean writeString(File file, String content, boolean append) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write((content == null ? "" : content).getBytes(UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.warn("FileUtils---writeString error : " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
