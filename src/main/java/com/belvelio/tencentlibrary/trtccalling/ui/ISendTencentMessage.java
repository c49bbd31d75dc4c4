/*
 * Callback for the result of sending one text message.
 */
package com.belvelio.tencentlibrary.trtccalling.ui;

public interface ISendTencentMessage {
    void onSuccess();
    void onError(int code, String msg);
}
