package com.tortatix.easdk_base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Per-player keepsakes: each player's recovery code, and pictures saved for sharing.
 */
public class PlayerPrefs {

    private static final String FILE_NAME = "preference_player";
    private static final String KEY_RECOVER_CODE = "recover_code_";

    /** Keeps the player's recovery code under its player id. */
    public static void saveRecoverCode(Context context, String playerId, String code) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_RECOVER_CODE + playerId, code).apply();
    }

    /**
     * Saves the picture as a PNG in the shared Pictures collection (API 29+, no storage
     * permission needed) and returns its content Uri; null when it cannot be saved.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return uri;
        } catch (Exception e) {
            LogUtils.error("PlayerPrefs---bitmapToUri error : " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
