/*
 * Request listener for NetMessage types that passes sending progress and success on to the base
 * listener. onFail has an empty body, so failures are not forwarded. operResult returns a fixed
 * value.
 */
package com.belvelio.control;

import com.belvelio.library.net.BaseSendRequestListener;
import com.belvelio.library.net.NetMessage;

public class NetSendRequestionListener<T extends NetMessage> extends BaseSendRequestListener<T> {

    @Override
    public void onSending(T mes, long count, long current) {
        super.onSending(mes, count, current);
    }

    @Override
    public void onFail(T message, int errorCode, String errorMsg) {

    }

    @Override
    public void onSuccess(T mes, String object) {
        super.onSuccess(mes, object);
    }

    public String operResult() {
        return "";
    }
}
