/*
 * Single callback through which a login attempt reports its result code and message.
 */
package com.belvelio.tencentlibrary.login;

/**
 * 类释义:
 * 腾讯登录回调接口
 */

public interface ITencentLoginCallback {
    void onLogin(int code,String msg);
}
