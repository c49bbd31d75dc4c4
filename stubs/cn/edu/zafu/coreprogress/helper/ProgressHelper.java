// Stand-in for CoreProgress' ProgressHelper (cn.edu.zafu:coreprogress, not on Maven Central):
// wraps OkHttp 2 request and response bodies so that bytes written/read report progress.
package cn.edu.zafu.coreprogress.helper;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressHelper {

    /** A body that reports each write of the given body to the listener. */
    public static RequestBody addProgressRequestListener(final RequestBody body, final UIProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(written, total, written == total);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    /** A copy of the client whose response bodies report each read to the listener. */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final UIProgressListener listener) {
        OkHttpClient copy = client.clone();
        copy.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Response response = chain.proceed(chain.request());
                final ResponseBody body = response.body();
                final long total = body.contentLength();
                final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        read += n == -1 ? 0 : n;
                        listener.onProgress(read, total, n == -1);
                        return n;
                    }
                });
                return response.newBuilder().body(new ResponseBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() {
                        return total;
                    }

                    @Override
                    public BufferedSource source() {
                        return source;
                    }
                }).build();
            }
        });
        return copy;
    }
}
