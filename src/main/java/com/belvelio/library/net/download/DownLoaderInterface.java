/*
 * Handles a download response for a file, given the length it starts from.
 */
package com.belvelio.library.net.download;

import com.squareup.okhttp.Response;

import java.io.File;

public interface DownLoaderInterface {

    void downloadPoint(File file, Response response, long startLength);

}
