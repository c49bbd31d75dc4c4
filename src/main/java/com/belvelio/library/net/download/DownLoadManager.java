package com.belvelio.library.net.download;

import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Writes a (ranged) download into its file from the given offset, for resumed downloads.
 */
public class DownLoadManager implements DownLoaderInterface {
    private static final DownLoadManager INSTANCE = new DownLoadManager();

    public static DownLoadManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void downloadPoint(File file, Response response, long startLength) {
        // A server that ignores the Range header (200 instead of 206) sends the whole file.
        long start = response.code() == 206 ? startLength : 0;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream();
             RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(start);
            out.seek(start);
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
