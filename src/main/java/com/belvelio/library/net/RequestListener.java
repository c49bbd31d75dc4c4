/*
 * Receives a request's result text, or the request and its exception on failure.
 */
package com.belvelio.library.net;

import com.squareup.okhttp.Request;

public interface RequestListener {
    void onSuccess(String result);
    void onFailure(Request request, Exception e);
}
