/*
 * Creates, in init, a Handler on the main looper and one on a dedicated background HandlerThread,
 * and routes posted Runnables to them through a shared wrapper. init must run before posting,
 * because until then, and after stop, the target Handler is null and posts are dropped. Each
 * posted task is timed, and any Throwable it throws is caught and logged instead of reaching the
 * looper.
 */
package com.hzy.tvmao;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hzy.tvmao.utils.LogUtil;

public final class TmAppThread {
    private static final int DEFAULT_DELAY = 0;
    private static Handler sIRHandler;
    private static boolean isAppThreadStarted;
    private static Handler sTrkHandler;
    private static Handler sUIHandler;

    public static void init() {
        // The started flag makes repeated init calls no-ops, so only one background thread is
        // created per start.
        if (!isAppThreadStarted) {
            isAppThreadStarted = true;
            HandlerThread bkgdThread = new HandlerThread("bkgdThread", 10);
            bkgdThread.start();
            sUIHandler = new Handler(Looper.getMainLooper());
            sTrkHandler = new Handler(bkgdThread.getLooper());
        }
    }

    /**
     * Quits the background loopers but leaves the main looper running. Clearing the flag lets a
     * later init start a fresh background thread.
     */
    public static void stop() {
        if (isAppThreadStarted) {
            if (sIRHandler != null) {
                sIRHandler.getLooper().quit();
            }
            if (sTrkHandler != null) {
                sTrkHandler.getLooper().quit();
            }
            sUIHandler = null;
            sIRHandler = null;
            sTrkHandler = null;
            isAppThreadStarted = false;
        }
    }

    public static boolean uiThreadCheck() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static final void uiPost(Runnable run) {
        uiPost("UI Thread posting..", run, 0);
    }

    public static final void irPost(Runnable run) {
        irPost("IR Thread posting..", run, 0);
    }

    public static final void bkgdPost(Runnable run) {
        bkgdPost("TRK Thread posting..", run, 0);
    }

    public static final void uiPost(final Runnable run, long delay) {
        post(sUIHandler, "", run, delay);
    }

    public static final void uiPost(final String msg, final Runnable run, long delay) {
        post(sUIHandler, msg, run, delay);
    }

    public static final void irPost(final String msg, final Runnable run, long delay) {
        post(sIRHandler, msg, run, delay);
    }

    public static final void bkgdPost(final String msg, final Runnable run, long delay) {
        post(sTrkHandler, msg, run, delay);
    }

    /**
     * A null handler makes the call do nothing.
     */
    private static final void post(Handler handler, final String msg, final Runnable run, long delay) {
        if (handler != null) {
            Runnable runner = new Runnable() {
                public void run() {
                    long startTime = System.nanoTime();
                    try {
                        run.run();
                    } catch (Throwable ex) {
                        LogUtil.e(ex.toString());
                    } finally {
                        // Logs the label with the elapsed time in whole milliseconds; for example,
                        // 2,700,000 ns divided by 1,000,000 prints as 2ms.
                        LogUtil.d(new StringBuilder(String.valueOf((msg == null) ? "" : msg)).append(" (".toString()).append((System.nanoTime() - startTime) / 1000000L).append("ms)".toString()).toString());
                    }
                }
            };

            handler.postDelayed(runner, delay);
        }
    }
}
