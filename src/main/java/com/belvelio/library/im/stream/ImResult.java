/*
 * Holds a numeric result code and a reason text. They start at -1 and an empty string until
 * setResult replaces both, and subclasses supply match.
 */
package com.belvelio.library.im.stream;

/**
 * 返回结果类
 */
public abstract class ImResult {

    private String mReason = "";
    private int code = -1;

    public String getReason() {
        return mReason;
    }

    public int getCode() {
        return code;
    }

    public void setResult(int code, String reason) {
        this.mReason = reason;
        this.code = code;
    }

    public abstract void match(int code);

    @Override
    public String toString() {
        return "reason ： " + mReason+" code : "+code;
    }
}
