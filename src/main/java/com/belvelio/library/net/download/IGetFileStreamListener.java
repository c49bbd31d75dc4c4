/*
 * Delivers a fetched file's stream, or the request and an IOException on failure.
 */
package com.belvelio.library.net.download;

import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;

public interface IGetFileStreamListener {
    void onSuccess(InputStream in);
    void onFailure(Request request, IOException e);
}
