/*
 * Shared constants: a disconnect action string, the "reason" key, an init code of 0 and a 20000 ms
 * retry time.
 */
package com.belvelio.library.im.constant;

public class Constant {
    public static final String COMMUNCATION_DISCONNECT = "action.communication.disconnect";
    public static final String TYPE = "HUANXIN";
    public static final String DIS_REASON = "reason";
    public static final int HUANXIN_INIT = 0;
    public static final int RETRY_TIME = 20 * 1000;
}
