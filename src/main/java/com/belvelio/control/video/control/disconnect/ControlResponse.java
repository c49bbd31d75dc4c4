/*
 * Turns integer codes returned by the server into outcome objects for the calling screen. makeCall
 * wraps a code in a MakeCall, which classifies it as soon as it is built. generateDisResult maps a
 * disconnect code to a DisResult that pairs an alert style (toast, dialog or none) with the
 * message shown to the user. Both methods are static and keep no state, so they can be called in
 * any order. InitStep lists the reasons an initialization can fail as plain constants.
 */
package com.belvelio.control.video.control.disconnect;

/**
 * 呼叫机器人，视频请求返回响应
 */

public class ControlResponse {

    /**
     * 呼叫响应
     *
     * @param code 服务器返回错误码
     * @return MakeCall 返回对象具体使用可以查看MakeCall类
     */
    public static MakeCall makeCall(int code) {
        // Classification happens inside the MakeCall constructor, so the returned object already
        // carries its result; for example, code 2 yields DELAY_CALL.
        return new MakeCall(code);
    }


    /**
     * 错误码产生原因，为初始化时使用
     */
    public enum InitStep {
        SUCCESS,
        CAMERA_ERROR,
        DB_ERROR,
        IP_ERROR,
        NON_ROBOT,
        DEFAULT,
        HY_ERROR,
    }

    /**
     * 非呼叫过程中断开连接的错误码
     */
    public static DisResult generateDisResult(int code) {
        // Every branch assigns this, so the only null return is the -1 case below.
        DisResult disResult = null;
        switch (code) {
            case -100026:                        //通讯已结束
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "通讯已结束");
                break;
            case -100024:                        //对方挂断了通讯
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "对方挂断了通讯");
                break;
            case -100021:                        //当前网络异常，已经断开连接
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "当前网络异常，已经断开连接");
                break;
            case -100004:                        //定时提醒打断远程遥控
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "您设定的定时找你提醒时间到了，很抱歉远程遥控被迫中止，请稍后再打开远程遥控！");
                break;
            case -100003:                        //机器人电量过低
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人电量过低");
                break;
            case -100002:                        //机器人面罩关闭
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人面罩关闭");
                break;
            case -100001:                        //机器人面罩打开
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人面罩打开");
                break;
            case -6100:                        //摄像头异常
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "请检查设备摄像头功能是否正常");
                break;
            case -6039:                        /*机器人网络异常,呼叫失败*/
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人网络异常,呼叫失败");
                break;
            case -6035:                        //网络异常通讯已断开
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "网络异常通讯已断开");
                break;
            case -6033:                        /*机器人网络异常,呼叫失败*/
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人网络异常,呼叫失败");
                break;
            case -6030:                        /*机器人正在通讯中，请稍后*/
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人正在通讯中，请稍后");
                break;
            // Some codes share a message: -4864 and -4862 give the same toast, as do -4858 and
            // -4854, and -6039 and -6033 give the same dialog.
            case -4864:
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "网络异常机器人连接已断开");
                break;
            case -4862:
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "网络异常机器人连接已断开");
                break;
            case -4860:
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "小胖正在远程遥控");
                break;
            case -4858:
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "请检查机器人的网络状态");
                break;
            case -4854:
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "请检查机器人的网络状态");
                break;
            case -4850:                        //机器人端不在线
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人端不在线");
                break;
            case -2098:                        //网络异常，已经断开连接
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "网络异常，已经断开连接");
                break;
            case -1000:                        //当前网络异常，已经断开连接
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "当前网络异常，已经断开连接");
                break;
            // Code -1 is the only one that yields null, so callers must check for null before
            // showing anything.
            case -1:
                //do nothing
                disResult = null;
                break;
            // Zero is treated as a normal end and shows the same toast as -100026.
            case 0:                        //通讯已结束
                disResult = new DisResult(DisResult.ALERT_TYPE.TOAST, "通讯已结束");
                break;
            case 20003:                        /*机器人版本过低，请升级机器人版本*/
                disResult = new DisResult(DisResult.ALERT_TYPE.DIALOG, "机器人版本过低，请升级机器人版本");
                break;
            // Any unlisted code, such as 12345, still returns a non-null result, but its alert
            // type is NONE rather than TOAST or DIALOG.
            default:
                disResult = new DisResult(DisResult.ALERT_TYPE.NONE, "网络异常，已经断开连接");
                break;
        }
        return disResult;
    }

}
