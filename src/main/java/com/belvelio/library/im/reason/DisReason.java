/*
 * Result and disconnect codes reported by the IM layer, where zero marks a normal outcome,
 * negative values mark errors and the two positive task codes report the task state.
 */
package com.belvelio.library.im.reason;

/**
 * description: 返回值
 */

public interface DisReason {

    int LOGIN_NET_ERROR = 3;
    int DISCONNECT_TO_HOST  = -2098;//与连接不上和网络错误:

    /**
     * NORMAL_DIS, SUCCESS and NORMAL_HANGUP_CALL all equal 0, so a switch on these codes can use
     * only one of them as a case label.
     */
    int NORMAL_DIS = 0;//正常断开

    int SUCCESS = 0;//呼叫成功
    int USER_IS_LOGIN = -3;//用户已登录,正常登录不产生此码,产生时需彻底重启
    /**
     * LOGIN_UNINIT and IS_INIT share -2, and USER_IS_LOGIN shares -3 with CallReason.USER_UNLOGIN,
     * so the number alone can't tell these apart.
     */
    int LOGIN_UNINIT = -2;//IM未初始化
    int IS_INIT = -2;//IM已经初始化

    int USER_LOGIN = -2068;//登录失败

    int REMOTE_DISCONNECT = -6031;//远端断开

    int AUDIO_ERROR = -4884;//拨打音频错误:

    int NETWORK_ABNORMAL = -1000;//网络异常

    int REMOTE_NETWORK_ABNORMAL = -100021;//对端网络异常
    int ROBOT_ELECTRICITY_LOW = -100003;//robot电量低

    int LOGIN_TIME_OUT = -2016;//登录超时

    int REMOTE_CONMMUNICATING = -4859;//通信中,无法接通,忙线
    int MASK_OPEN = -100001;

    int SOS_TASK_START = -100005;

    int  ALARM_TASK_START = -100004;

    int  MASK_CLOSE = -100002;

    /**
     * TASK_EXECUTE and TASK_IDLE are positive, which keeps them apart from the negative error
     * codes.
     */
    int  TASK_EXECUTE = 20001;//正在执行中 请稍后

    int  TASK_IDLE = 20000;//任务空闲

    int  REMOTE_MEDIA_ABNORMAL = -4858;//远程音视频错误

    int  REMOTE_REFUSE = -6030;//拒接

    int  REMOTE_CLIENT_NET_ABNORMAL = -4854;//客户端网络异常

    int  REMOTE_CLIENT_DIS = -4850;//客户端断开

    int  REMOTE_COMMUNICATION = -4860;//对方通信中

    int  NORMAL_HANGUP_CALL = 0;//正常挂断通话
    int  COMMUNICATION_INTERRUPT = -100006;//通信中断
    int  REMOTE_ANSWER_TIME_OUT = -6033;//接口响应超时
    int  HUNGUP_AUDIO_CALL = -100007;//robot端修改呼叫等级

    int  REMOTE_HUNGUP_VIDEO_CALL =  -100106;
    int  REMOTE_HUNGUP_AUDIO_CALL =  -100107;
    int  SEND_BACK_HUNGUP_CALL = -100022;
    int  CALLED_PASS_ERROR = -4864;
    int  MEDIA_SAVE_ERROR = -6035;
    int  CAMERA_ABNORMAL = -6100;

    int  ROBOT_HANGUP_CALL = -100024;

    int  CLIENT_IN_CALL = -10002;   //ipad端处于通话中

    int  UNMANNED_RESPONSE = -100009;   //无人接听系统响应通话

}
