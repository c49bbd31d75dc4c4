/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 bytes and returns the result as
 * one-line Base64.
 */
package com.valnotia.robot.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with a Base64 X.509 public key; cipher text travels as Base64.
 */
public class RSA {

    public static String encrypt(String plain, String publicKeyBase64) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding takes at most the key's byte size minus 11 bytes of input, e.g. 245 bytes
        // for a 2048-bit key; longer text makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
