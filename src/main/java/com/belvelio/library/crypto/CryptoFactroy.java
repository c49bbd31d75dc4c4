/*
 * Hands out a new RSA key holder on each call and does not use the context. init() must run before
 * getKey(), which otherwise fails on the null key pair.
 */
package com.belvelio.library.crypto;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Makes the RSA key exchange used before login.
 */
public class CryptoFactroy {

    public static ICrypto getInstance(Context context) {
        return new RsaCrypto();
    }

    private static class RsaCrypto implements ICrypto {
        private KeyPair keyPair;
        private String serverPublicKey;

        @Override
        public void init() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                // 1024-bit keys, generated on the calling thread.
                generator.initialize(1024);
                keyPair = generator.generateKeyPair();
            } catch (Exception e) {
                // A missing RSA provider becomes an unchecked exception, so callers need no
                // checked handling.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getKey() {
            return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        }

        @Override
        public void setServerPublicKey(String publicKey) {
            serverPublicKey = publicKey;
        }
    }
}
