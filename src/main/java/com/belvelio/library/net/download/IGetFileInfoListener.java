/*
 * Delivers a response stream with its headers, or the request and an IOException if fetching
 * fails.
 */
package com.belvelio.library.net.download;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;

public interface IGetFileInfoListener {
    void onSuccess(InputStream in, Headers header);
    void onFailure(Request request, IOException e);
}
