/*
 * Signs the text with the secret key using HmacSHA1 over UTF-8 bytes and returns the 20-byte
 * digest as unwrapped Base64, always 28 characters; any error propagates to the caller.
 */
package com.belvelio.library.mqtt.connection;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The MQTT connect password: Base64 of HmacSHA1(secretKey, text).
 */
public class MacSignature {
    public static String macSignature(String text, String secretKey) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(utf8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
    }
}
