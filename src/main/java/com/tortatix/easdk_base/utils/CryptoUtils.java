package com.tortatix.easdk_base.utils;

import android.content.Context;
import android.util.Base64;

import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.common.XmlConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from a text key: the first 16 bytes of its
 * SHA-256. Cipher text travels as standard Base64 without line breaks.
 *
 * The login cache is sealed with encrypt/decrypt(text, key). The server's config field "key" is
 * Base64(AES(md5 sign key)) under getSecretKey(), the key made from the game id, so the server
 * and the app share it without a secret in the app.
 */
public class CryptoUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Returns null when the text cannot be encrypted. */
    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.warn("CryptoUtils---encrypt error : " + e.getMessage());
            return null;
        }
    }

    /** Returns null when the text is not a cipher text of this key. */
    public static String decrypt(String cipherText, String key) {
        try {
            return new String(decrypt(toKey(key), parseKey(cipherText)), UTF8);
        } catch (Exception e) {
            LogUtils.warn("CryptoUtils---decrypt error : " + e.getMessage());
            return null;
        }
    }

    /** Base64 text to bytes. */
    public static byte[] parseKey(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** The key of the server's config "key": made from the game id (string resource game_id). */
    public static SecretKey getSecretKey() {
        Context context = AppContextHolder.getContext();
        return toKey(XmlConfig.getGameId(context));
    }

    public static byte[] decrypt(SecretKey secretKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }

    private static SecretKey toKey(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
