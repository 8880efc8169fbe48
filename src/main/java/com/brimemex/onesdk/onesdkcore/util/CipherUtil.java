package com.brimemex.onesdk.onesdkcore.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The format of encrypted config assets: Base64 text of (16-byte IV + AES/CBC/PKCS5 cipher text),
 * keyed by the MD5 of the key string.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text.trim(), Base64.DEFAULT);
    }

    /**
     * A wrong key or damaged data is reported as IOException.
     */
    public static byte[] decrypt(byte[] data, String key) throws IOException {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IOException("cannot decrypt: " + e.getMessage(), e);
        }
    }
}
