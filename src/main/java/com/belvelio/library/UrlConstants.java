package com.belvelio.library;

/**
 * Paths of NetClient's key and token handshake, appended to the Services host.
 */
public class UrlConstants {
    public static final String GET_PUBLIC_KEY = "/api/v2/interface/security/getPublicKey";
    public static final String GET_TOKEN = "/api/v2/interface/security/getToken";
}
