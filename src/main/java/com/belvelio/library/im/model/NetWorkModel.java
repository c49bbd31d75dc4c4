/*
 * Debounces network-quality reports before forwarding them as normal (1) or abnormal (0). A
 * quality value of badstate or above counts as bad, and a state is only reported once its counter
 * reaches LIMIT_STATE. When the engine has the model switched off, every report is forwarded as
 * normal.
 */
package com.belvelio.library.im.model;

import android.util.Log;

import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.stream.ImResult;

/**
 * 网络状态模型 根据网络状态判断 策略计数抛出网络状态
 */
public class NetWorkModel {
    private int badCounter = 0;
    private int niceCounter = 0;
    private static final String TAG = NetWorkModel.class.getSimpleName();
    private ImEngine mClient;
    private volatile NetReuslt mResult;
    private static final int MAX_BAD_STATE = 10;
    private static final int LIMIT_STATE = 2;
    private int badstate = 3;

    public NetWorkModel(ImEngine clent) {
        mClient = clent;
        mResult = new NetReuslt();
    }

    /**
     * 回调第二个参数 1：网络正常 0：网络异常
     */
    public void onNetStateChange(int streamQuality) {
        if (mClient.isOpenNetWorkModel()) {
            // Worked case: the first bad sample is silent. The second to the ninth each report
            // abnormal and clear the good count. The tenth clears both counters and reports
            // abnormal, so the eleventh is silent again.
            if (streamQuality >= badstate) {
                badCounter++;
                if (badCounter >= MAX_BAD_STATE) {
                    release();
                    mClient.taskCallBack().onNetStateChange(streamQuality, 0);
                } else if (badCounter >= LIMIT_STATE) {
                    resetNice();
                    mClient.taskCallBack().onNetStateChange(streamQuality, 0);
                }
            } else {
                niceCounter++;
                // Two good samples report normal and clear both counters. A single bad sample in
                // between does not clear the good count, since resetNice() only runs from the
                // second bad sample on.
                if (niceCounter >= LIMIT_STATE) {
                    resetBad();
                    resetNice();
                    mClient.taskCallBack().onNetStateChange(streamQuality, 1);
                }
            }
        }else {
            mClient.taskCallBack().onNetStateChange(streamQuality, 1);
        }
        Log.d(TAG, "net state check bad counter: " + badCounter + " nice counter ：" + niceCounter);
    }

    private void resetBad() {
        badCounter = 0;
    }

    private void resetNice() {
        niceCounter = 0;
    }

    public void release() {
        badCounter = 0;
        niceCounter = 0;
    }

    /**
     * net result state
     */
    private class NetReuslt extends ImResult {

        @Override
        public void match(int reason) {
            switch (reason) {
                case 1:
                    setResult(reason, "网络状态良好");
                    break;
                case 2:
                    setResult(reason, "网络条件一般");
                    break;
                case 3:
                    setResult(reason, "网络条件较差");
                    break;
                case 4:
                    setResult(reason, "网络条件很差");
                    break;
            }
        }
    }
}
