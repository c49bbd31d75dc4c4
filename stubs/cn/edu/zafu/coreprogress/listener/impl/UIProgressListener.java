// Stand-in for CoreProgress' UIProgressListener (cn.edu.zafu:coreprogress, not on Maven Central):
// progress reported from OkHttp threads reaches onUIProgress on the main thread.
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

public abstract class UIProgressListener {

    /** Called from any thread by ProgressHelper; hands on to the main thread. */
    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(currentBytes, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);
}
