package com.belvelio.tencentlibrary.tencent;

/**
 * 类释义:
 * 消息回调
 */

public interface IMessageCallBack {
    /**
     * 监听
     * @param data  数据
     */
    void callBack(byte[] data);
    /**
     * Called with raw bytes when the room is exited.
     */
    void onExitRoom(byte[] data);
}
