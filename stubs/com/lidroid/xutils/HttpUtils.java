// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not on Maven Central): file downloads
// over OkHttp 2, with resume (Range) and rename from Content-Disposition; callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Responses are not cached here, so there is nothing to expire. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
        return this;
    }

    /**
     * Returns nothing, unlike xUtils 2, whose download hands back an HttpHandler that can cancel
     * the transfer; here a started download runs until it ends or fails.
     */
    public void download(String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final File file = new File(target);
        Request.Builder request = new Request.Builder().url(url);
        if (autoResume && file.length() > 0) {
            request.header("Range", "bytes=" + file.length() + "-");
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(e.toString(), e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail("HTTP " + response.code(), null);
                        return;
                    }
                    boolean append = response.code() == 206;
                    final long start = append ? file.length() : 0;
                    final long total = start + response.body().contentLength();
                    long current = start;
                    file.getParentFile().mkdirs();
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            current += len;
                            final long now = current;
                            main.post(() -> callBack.onLoading(total, now, false));
                        }
                    }
                    File result = file;
                    Matcher name = Pattern.compile("filename=\"?([^\";]+)").matcher(String.valueOf(response.header("Content-Disposition")));
                    if (autoRename && name.find()) {
                        File renamed = new File(file.getParentFile(), new File(name.group(1)).getName());
                        if (file.renameTo(renamed)) {
                            result = renamed;
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<File>(result);
                    main.post(() -> callBack.onSuccess(info));
                } catch (IOException e) {
                    fail(e.toString(), e);
                }
            }

            private void fail(final String msg, Throwable cause) {
                final HttpException error = new HttpException(msg, cause);
                main.post(() -> callBack.onFailure(error, msg));
            }
        });
    }
}
