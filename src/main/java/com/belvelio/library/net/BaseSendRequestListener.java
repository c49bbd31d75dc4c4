package com.belvelio.library.net;

/**
 * A SendRequestListener that ignores every callback; subclasses override what they need.
 */
public class BaseSendRequestListener<T extends NetMessage> implements SendRequestListener<T> {

    @Override
    public void onSuccess(T originRequest, String result) {
    }

    @Override
    public void onSending(T originRequest, long currentLen, long totalLen) {
    }

    @Override
    public void onFail(T originRequest, int errorCode, String errorMsg) {
    }
}
