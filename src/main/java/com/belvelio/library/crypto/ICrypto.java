package com.belvelio.library.crypto;

/**
 * A key exchange with the server: this side's key pair and the server's public key.
 */
public interface ICrypto {
    void init();

    /** This side's public key, Base64 X.509. */
    String getKey();

    void setServerPublicKey(String publicKey);
}
