package com.belvelio.control.utils.robotspeech;

import android.os.Bundle;

/**
 * Receives one recognition run's events; FlyKCall forwards engine callbacks here and reports
 * errors as ResultCode.
 */
public interface ConvertCallBackListener {

    /**语音监听音量改变
     * @param volume
     * @param data
     */
    void onVolumeChanged(int volume, byte[] data);

    /**开始录音
     *
     */
    void onBeginOfSpeech();

    /**结束录音
     *
     */
    void onEndOfSpeech();

    /**获得录音结果
     * @param result
     * @param isLast
     */
    void onReceiveResult(String result, boolean isLast);

    /**错误
     * @param code
     */
    void onError(ResultCode code);

    /**事件回调
     * @param eventType
     * @param arg1
     * @param arg2
     * @param obj
     */
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
