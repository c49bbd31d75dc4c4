/*
 * Encrypts text to Base64 and decrypts Base64 back to text with AES using a text key; both
 * directions share run(), which wraps every failure as IllegalStateException.
 */
package com.valnotia.robot.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-character key; cipher text travels as Base64.
 */
public class AES {

    public static String encryptToBase64(String plain, String key) {
        // NO_WRAP gives one line with no newline in it.
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptFromBase64(String base64, String key) {
        return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] in) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32, or init throws and run() rethrows it
            // unchecked.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed", e);
        }
    }
}
