/*
 * Wraps a SocketService.CoreHandler so callers can post an empty message with what value 5 to it
 * through setIsExecute, without holding the handler themselves.
 */
package com.belvelio.control.utils;

import com.belvelio.control.services.SocketService;

/*****************************************************
 * 时间辅助类
 *****************************************************/


public class TimingUtils {

    private final SocketService.CoreHandler mHandler;

    public TimingUtils(SocketService.CoreHandler mHandler1) {
        this.mHandler = mHandler1;
    }

    public void setIsExecute() {
        mHandler.sendEmptyMessage(5);
    }
}
