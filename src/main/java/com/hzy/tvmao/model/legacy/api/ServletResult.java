/*
 * Holds the outcome of one server call: a status code, a message, an optional cookie, raw
 * encrypted bytes and a typed payload. The three status checks read only respCode, so 1 is
 * success, -1 asks for login, and every other value is an error.
 */
package com.hzy.tvmao.model.legacy.api;

import android.content.Context;

/**
 * Servlet返回结果对象类
 */
public class ServletResult<T> {

    /**
     * 返回状态：错误
     */
    public final static int ERR_CODE = 0;

    /**
     * 返回状态：登陆错误
     */
    public final static int LOGIN_CODE = -1;

    /**
     * 返回状态：成功
     */
    public final static int OK_CODE = 1;

    /**
     * 返回代码
     */
    public int respCode;

    /**
     * 返回消息
     */
    public String respMsg ;

    /**
     * cookie
     */
    public String cookie = ""; // Cookie

    /**
     * 加密的数据
     */
    public byte[] encryptData = null;

    /**
     * 返回数据
     */
    public T data = null;

    // ###########################
    // Methods
    // ###########################

    /**
     * 返回的状态码是否表示正确(1)
     */
    public boolean isOk() {
        return respCode == OK_CODE;
    }

    /**
     * 是否是错误
     */
    public boolean isError() {
        // ERR_CODE is not compared directly; any code besides 1 and -1, such as 2, also counts as
        // an error here.
        return respCode != OK_CODE && respCode != LOGIN_CODE;
    }

    /**
     * 是否需要登陆
     */
    public boolean isNeedLogin() {
        return respCode == LOGIN_CODE;
    }

    public static <T> ServletResult<T> of(int errCode, String errMsg, T data) {
        ServletResult<T> r = new ServletResult<T>();
        r.respCode = errCode;
        // A null message is replaced by the default network-error text, so results built by this
        // method always carry a non-null respMsg.
        r.respMsg = errMsg == null ? "网络错误" : errMsg;
        r.data = data;
        return r;
    }

    /**
     * 创建错误实列对象
     */
    public static ServletResult createErrorResult(int errCode, String errMsg) {
        ServletResult sr = new ServletResult();
        sr.respCode = errCode;
        sr.respMsg = errMsg == null ? "网络错误" : errMsg;
        return sr;
    }

    /**
     * 创建错误实列对象
     */
    public static ServletResult createErrorResult() {
        return createErrorResult(ERR_CODE, "网络错误");
    }

    public void handleHttpError(Context context) {
        if (!isError()) {
            isNeedLogin();
        }
    }

}
