// Stand-in for the Kookong IR SDK's CtrlHttpTask: runs doInBackground off the main thread, hands the result to the listener on it.
package com.hzy.tvmao.control;

import android.os.Handler;
import android.os.Looper;

import com.hzy.tvmao.control.bean.ControlResponseBean;

public abstract class CtrlHttpTask {
    private final IControlListener listener;
    private final String taskKey;

    public CtrlHttpTask(IControlListener listener, String taskKey) {
        this.listener = listener;
        this.taskKey = taskKey;
    }

    protected abstract ControlResponseBean doInBackground();

    public void exec() {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final ControlResponseBean result = doInBackground();
                ui.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onResult(taskKey, result);
                        }
                    }
                });
            }
        }).start();
    }
}
