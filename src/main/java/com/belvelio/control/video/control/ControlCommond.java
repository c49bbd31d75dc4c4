/*
 * Numeric command codes for robot control messages, plus two strings naming the left and right
 * wing. As interface fields they are all implicitly public, static and final, so classes read them
 * directly from the interface or by implementing it.
 */
package com.belvelio.control.video.control;

public interface ControlCommond {
    public long REQUEST_CONNECT_ROBOT = 110000011;// 连接机器人
    public long CONTROL_MOVE = 110000012;
    public long FACE_SHOW_HIDE = 110000013;
    public long CONTROL_FEED_BACK = 110000017;
    public long HEART_COMMOND = 10000016;
    public long HANGUP_CALL = 110000027;
    public long ELECTRICITY_OVERLOAD = 110000019;
    public long NAVI_STATE = 110000020;

    public long CHANGE_FACE = 110000020;
    public long SOUND_VOLUMN = 110000022;

    public long CALL_ROBOT_STATE = 110000025;

    public long NAVI = 110000040;// 导航
    public long WAVE_WING = 110000042;// 挥舞手臂动作
    public long PLAY_MUSIC = 110000043;// 音乐播放
    public long PLAY_VIDEO = 110000044;// 视频

    public long MOBILE_CONTROL_ORDER = 110000050;// 移动端 机器人交互指令
    public long NOTIFY_ORDER_COMMOND = 110000051;// 移动端 机器人业务指令
    public long MEDIA_COMPLETE = 110000047;// 媒体处理完成
    public long PUSH_VIDEO_STREAM = 110000049;// 视频推流
    public long NAVI_INSPECT_BATTERY_STATE = 110000048;// 电量检测

    public long BUSINESS_COMMOND = 110000111;// 业务请求

    public long BAN_ACTION = 110000046;// 禁播动作

    /**
     * Unlike the long codes above, the wing sides are plain text values.
     */
    String MOVE_LEFT_WING = "left";
    String MOVE_RINGHT_WING = "right";

}
