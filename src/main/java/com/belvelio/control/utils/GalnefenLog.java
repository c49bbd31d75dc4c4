/*
 * Collects crash logs into a zip and posts them to the log server on a fresh background thread, so
 * the call returns at once. compressedAsZip drives the work: zipLogs builds the archive, then a
 * multipart form carrying the id and the zip is sent and the reply code is logged. IO failures in
 * either step are logged and go no further.
 */
package com.belvelio.control.utils;

import android.content.Context;
import android.os.Environment;

import com.belvelio.library.urlconfig.UrlConstants;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Log upload asked for by the server (push 6002): the app's crash logs (throw_*.log on external
 * storage) are zipped into belvelio/log_<logId>.zip and posted with the logId to the log server.
 */
public class GalnefenLog {
    private static final String TAG = "GalnefenLog";
    private static final String UPLOAD_PATH = "/v1/log/logUpload";

    public void compressedAsZip(Context context, final int logId) {
        // Network access is not allowed on the main thread, hence the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File zip = zipLogs(logId);
                    RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("logId", String.valueOf(logId))
                            .addFormDataPart("file", zip.getName(), RequestBody.create(MediaType.parse("application/zip"), zip))
                            .build();
                    Request request = new Request.Builder().url(UrlConstants.LogUpload.getHost() + UPLOAD_PATH).post(body).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    L.d(TAG, "log " + logId + " upload: " + response.code());
                    // Closing the body frees the connection; the reply body itself is not read.
                    response.body().close();
                } catch (IOException e) {
                    L.e(TAG, "log " + logId + " upload failed: " + e);
                }
            }
        }, TAG).start();
    }

    private File zipLogs(int logId) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "belvelio");
        // The result is ignored. If the folder can't be made, the FileOutputStream below throws,
        // and the catch in compressedAsZip logs it.
        dir.mkdirs();
        File zip = new File(dir, "log_" + logId + ".zip");
        // Only the top level of external storage is listed, so the zip, which sits in the belvelio
        // subfolder, is never packed into itself. A null listing gives an empty zip.
        File[] logs = root.listFiles();
        // A zip left from an earlier request with the same logId is overwritten.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (File log : logs == null ? new File[0] : logs) {
                // A name must both start with throw_ and end with .log: throw_1.log matches,
                // throw_1.txt does not.
                if (log.isFile() && log.getName().startsWith("throw_") && log.getName().endsWith(".log")) {
                    out.putNextEntry(new ZipEntry(log.getName()));
                    try (InputStream in = new FileInputStream(log)) {
                        // read returns -1 at the end of the file. The buffer copies up to 8 KB per
                        // pass.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            }
        }
        return zip;
    }
}
