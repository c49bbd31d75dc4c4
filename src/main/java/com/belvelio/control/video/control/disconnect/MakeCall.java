/*
 * Holds a call code and the RESULT it is classified into. The result is computed once in the
 * constructor and is only read afterwards through the getters.
 */
package com.belvelio.control.video.control.disconnect;

/**
 * 主动呼叫的返回数据对象
 */

public class MakeCall {

    public enum RESULT {
        EXIT,
        SUCCESS,
        DELAY_CALL,
        UN_LOGIN,
    }

    private RESULT result;
    private int code;

    public MakeCall(int code) {
        this.code = code;
        makeCallResult(code);
    }

    private void makeCallResult(int code) {
        switch (code) {
            case 0:
                result = RESULT.SUCCESS;
                break;
            case 2:
                result = RESULT.DELAY_CALL;
                break;
            // -10003 and -3 both mean not logged in. -10002 is listed but falls through to EXIT
            // like every other unknown code, such as 7.
            case -10003:
            case -3:
                result = RESULT.UN_LOGIN;
                break;
            case -10002:
            default:
                result = RESULT.EXIT;
                break;
        }
    }

    public int getCode() {
        return code;
    }

    public RESULT getResult() {
        return result;
    }
}
