/*
 * Pairs how a disconnect outside a call is announced with the text to show; no setter changes
 * either after construction.
 */
package com.belvelio.control.video.control.disconnect;

/**
 * 非呼叫过程中断开连接的提示：提示方式和提示文字
 */

public class DisResult {

    public enum ALERT_TYPE {
        TOAST,
        DIALOG,
        NONE,
    }

    private ALERT_TYPE type;
    private String result;

    public DisResult(ALERT_TYPE type, String result) {
        this.type = type;
        this.result = result;
    }

    public ALERT_TYPE getType() {
        return type;
    }

    public String getResult() {
        return result;
    }
}
