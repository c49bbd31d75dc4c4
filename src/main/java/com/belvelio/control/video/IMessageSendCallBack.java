/*
 * Reports, through one boolean, whether a message send succeeded.
 */
package com.belvelio.control.video;

public interface IMessageSendCallBack {
    void onSendEndCallBack(boolean isSuccess);
}
