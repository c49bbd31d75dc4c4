/*
 * String keys that tag usage statistics: counts, durations, times and last-visited pages for the
 * app and its remote-control features. Each key is a public static field that is not final, and
 * most keys hold their own field name as the value.
 */
package com.belvelio.control;

/**
 * 统计数据
 */

public class StatisticalInfo {
	/**
	 * Not final, so reassigning a key changes it for every later reader.
	 */
	public static String FABO_ANDROID_OPEN_COUNT = "FABO_ANDROID_OPEN_COUNT";//打开次数
	public static String FABO_ANDROID_OPEN_TIME_GAP = "FABO_ANDROID_OPEN_TIME_GAP";//单次打开软件最长间隔时间
	public static String FABO_ANDROID_CONTROL_TIME_GAP = "FABO_ANDROID_CONTROL_TIME_GAP";//远程控制时长
	public static String FABO_ANDROID_CONTROL_BEGIN_TIME = "FABO_ANDROID_CONTROL_BEGIN_TIME";//开始远程控制退出远程控制一次时间（统计全天）
	/**
	 * The string value differs from the field name by an extra word segment. Events are recorded
	 * under the value, not the name.
	 */
	public static String FABO_ANDROID_CONTROL_LOGIN_FAILE_REASON = "FABO_ANDROID_RMOTECONTROL_LOGIN_FAILE_REASON";//远程控制登录失败原因
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_USE_LOOK_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_USE_LOOK_COUNT";//远程控制中“使用转头”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_USE_CHAT_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_USE_CHAT_COUNT";//远程控制中“使用语音对讲”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_PHOTOGRAPH_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_PHOTOGRAPH_COUNT";//远程控制中“使用拍照”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_VIDEOTAPE_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_VIDEOTAPE_COUNT";//远程控制中“使用录像”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_USE_PURIFIER_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_USE_PURIFIER_COUNT";//远程控制中“使用空气净化器”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_USE_HOUSEHOLD_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_USE_HOUSEHOLD_COUNT";//远程控制中“使用家电控制”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_SHOWME_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_SHOWME_COUNT";//远程控制中“跟我走”功能次数
	public static String FABO_ANDROID_OPEN_RMOTECONTROL_BACK_TO_CHARGING_COUNT = "FABO_ANDROID_OPEN_RMOTECONTROL_BACK_TO_CHARGING_COUNT";//远程控制中“返回充电座”功能次数
	public static String FABO_ANDROID_OPEN_SINGLE_PAGE = "FABO_ANDROID_OPEN_SINGLE_PAGE";//单次打开软件退出前访问的最后一个页面
	public static String FABO_ANDROID_SET_PSW = "FABO_ANDROID_SET_PSW";//设置密码次数
	public static String FABO_ANDROID_BIND_ROBOT_COUNT = "FABO_ANDROID_BIND_ROBOT_COUNT";//绑定机器人成功次数
	public static String FABO_ANDROID_REFRESH_COUNT = "FABO_ANDROID_REFRESH_COUNT";//“已绑定机器人列表”前端打开刷新次数
	public static String FABO_ANDROID_ALARM_COUNT = "FABO_ANDROID_ALARM_COUNT";//当前触发报警次数
	public static String FABO_ANDROID_ALARM_FIRST_TIME = "FABO_ANDROID_ALARM_FIRST_TIME";//最近一次报警时间
	public static String FABO_ANDROID_HOUSEHOLD_OPEN_TIME = "FABO_ANDROID_HOUSEHOLD_OPEN_TIME";//选择家电控制界面和打开的时间
	public static String FABO_ANDROID_HOUSEHOLD_ADD_TIME = "FABO_ANDROID_HOUSEHOLD_ADD_TIME";//选择家电时间和家电添加数量
	public static String FABO_ANDROID_HOUSEHOLD_ADD_NUM = "FABO_ANDROID_HOUSEHOLD_ADD_NUM";//家电数量和家电类型
	/**
	 * This key has no comment of its own; the comment on the line above covers both count and
	 * type.
	 */
	public static String FABO_ANDROID_HOUSEHOLD_ADD_TYPE = "FABO_ANDROID_HOUSEHOLD_ADD_TYPE";
	public static String FABO_ANDROID_RESOURCE_OPERATION_FILE_SIZE = "FABO_ANDROID_RESOURCE_OPERATION_FILE_SIZE";//资源操作大小
	/**
	 * The field name and the string value name different platforms. The value is what gets
	 * recorded.
	 */
	public static String FABO_IOS_FROM_BACKGROUNG_TO_FOREGROUND = "FABO_ANDROID_FROM_BACKGROUNG_TO_FOREGROUND";//从后台到前台
	/**
	 * The only key without the shared prefix.
	 */
	public static String START_TIME = "START_TIME";//启动时间

}
