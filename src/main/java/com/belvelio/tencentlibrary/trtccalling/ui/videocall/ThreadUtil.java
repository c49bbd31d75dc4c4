/*
 * Schedules Runnables onto the Android main thread, either right away or after a delay, and onto
 * one shared background executor. Immediate main-thread work runs inline when the caller is
 * already on the main looper, and is posted otherwise. Delayed work is stored in delayMap under a
 * random UUID tag. A message carrying only that tag is sent to a main-thread Handler that is
 * created on first use. When the message arrives, the Handler looks up the tag and runs whatever
 * is still mapped to it.
 */
package com.belvelio.tencentlibrary.trtccalling.ui.videocall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    /**
     * Maps each tag to its pending delayed Runnable. An entry is removed after it runs or when
     * removeDelayedRunnable is called, and a message whose tag is gone does nothing.
     */
    private static Map<String, Runnable> delayMap = Collections.synchronizedMap(new HashMap<>());
    private static Handler mMainHandler;
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static final int DO_DELAY_MAIN_THREAD = 1;
    private static final Object mLock = new Object();

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isRunMainThread()) {
            runnable.run();
        } else {
            // The main-thread Handler is created on first need under mLock and then shared with
            // runOnMainThreadDelayed.
            if (mMainHandler == null) {
                synchronized (mLock) {
                    if (mMainHandler == null) {
                        mMainHandler = createAsync(Looper.getMainLooper());
                    }
                }
            }
            mMainHandler.post(runnable);
        }
    }

    /**
     * Tasks run one at a time, in submission order, on a single background thread.
     */
    public static void runOnSingleThread(Runnable runnable) {
        executorService.submit(runnable);
    }

    /**
     * Returns the tag to pass to removeDelayedRunnable, or an empty string when nothing was
     * scheduled. A time of 0 still goes through the Handler rather than running inline.
     */
    public static String runOnMainThreadDelayed(Runnable runnable, long time) {
        if (runnable == null || time < 0) {
            return "";
        }
        String tag = UUID.randomUUID().toString();
        delayMap.put(tag, runnable);
        Message message = Message.obtain();
        message.what = DO_DELAY_MAIN_THREAD;
        message.obj = tag;
        if (mMainHandler == null) {
            synchronized (mLock) {
                if (mMainHandler == null) {
                    mMainHandler = createAsync(Looper.getMainLooper());
                }
            }
        }
        mMainHandler.sendMessageDelayed(message, time);
        return tag;
    }

    /**
     * This only forgets the Runnable, so the queued message still arrives but finds no entry.
     * Calling it after the task has run has no effect.
     */
    public static void removeDelayedRunnable(String tag) {
        delayMap.remove(tag);
    }

    public static boolean isRunMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Handler createAsync(@NonNull Looper looper) {
        return new Handler(looper) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case DO_DELAY_MAIN_THREAD:
                        // The message object is the UUID tag string set in runOnMainThreadDelayed.
                        Runnable runnable = delayMap.get(msg.obj.toString());
                        if (runnable != null) {
                            runnable.run();
                            delayMap.remove(msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
