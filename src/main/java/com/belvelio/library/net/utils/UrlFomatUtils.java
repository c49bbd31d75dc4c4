/*
 * Appends URL-encoded key=value pairs to a URL to build a GET request.
 */
package com.belvelio.library.net.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Query strings for GET requests.
 */
public class UrlFomatUtils {

    /** url plus "?k=v&..." (URL-encoded, UTF-8), or "&..." if url already has a query. */
    public static String attachHttpGetParams(String url, HashMap<String, String> params) {
        // With a null or empty map, the URL is returned unchanged.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
