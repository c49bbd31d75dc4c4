/*
 * Hashes text in a given charset with MD5 and returns the 16 digest bytes as 32 lower-case hex
 * digits.
 */
package com.valnotia.robot.encrypt;

import java.security.MessageDigest;

/**
 * Message digests as lower-case hex.
 */
public class Digest {

    public static String signMD5(String text, String charset) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) {
                // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff and 5
                // as 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("MD5 failed", e);
        }
    }
}
