/*
 * Holds the server endpoint paths, timing values and integer state codes shared by the app as
 * static members of one class; it makes no requests and reads none of these values itself. Most
 * endpoints are relative paths beginning with /api/v1, /api/v2 or /rest that carry no scheme or
 * host. The two log upload entries at the end are complete addresses instead. The timing fields
 * are not final, so any code can reassign them while the app runs.
 */
package com.belvelio.control;

public class AndroidConstants {
	public static final String FINDLIST = "/api/v2/interface/robotevent/gettask";
	public static final String ADD_SPEECH_CONTEXT = "/api/v2/interface/broadcast/addContext";
	public static final String DELETE_SPEECH_CONTEXT = "/api/v2/interface/broadcast/deleteContext";
	public static final String SPEECH_CONTEXT_LIST = "/api/v2/interface/broadcast/selectContext";
	public static final String EDIT_SPEECH_CONTEXT = "/api/v2/interface/broadcast/getContextByUserId";
	public static final String PLAY_SPEECH_CONTEXT = "/api/v2/interface/broadcast/play";
	public static final String PAUSE_SPEECH_CONTEXT = "/api/v2/interface/broadcast/stopPlay";
	public static final String PLAYAGAIN_SPEECH_CONTEXT = "/api/v2/interface/broadcast/continuePlay";
	public static final String EVENT_ADD = "/api/v2/interface/robotevent/addtask";
	public static final String EVENT_EDIT = "/api/v2/interface/robotevent/modifytask";

	public static final String GET_ROBOT_PASS = "/api/v2/interface/robotManager/retrievalMaskPWDByPhone";
	public static final String GET_APPOINT_Remote = "/api/v2/interface/irinformation/findbybrandanddevice";
	public static final String GET_ALL_BRAND = "/api/v2/interface/robotbind/getBrandByDeviceIdNew";
	public static final String GET_ALL_DEVICE = "/api/v2/interface/irinformation/queryirdevicetype";

	/**
	 * Ends with a slash, as do GET_CONTROL_INFO, GET_ROBOT_BINDLIST and DEL_EVENT, so an
	 * identifier can be appended directly as the next path segment.
	 */
	public static final String SENDER_ORDER = "/rest/control/senderOrder/";
	public static final String SENDER_REMOTE_ORDER = "/api/v2/interface/control/senderRemoteOrder";
	/**
	 * Not final, unlike the endpoint strings, so its value can change at runtime; 5 * 60 * 1000 is
	 * computed in int as 300000, well inside int range, then widened to long.
	 */
	public static long gapTime = 5 * 60 * 1000;
	/**
	 * Also mutable; 10 * 1000 gives 10000.
	 */
	public static long NET_GAP_TIME = 10 * 1000;
	public static final String FIND_DTO_BY_NUM = "/api/v2/interface/robot/info";
	public static final String GET_CONTROL_INFO = "/api/v2/interface/irinformation/findIrRemoteByIdNew/";
	public static final String GET_ROBOT_BINDLIST = "/api/v2/interface/robotbind/getRobotBindListNew/";
	/**
	 * Another mutable long, set to 400.
	 */
	public static long CLICK_GAP_TIME = 400;

	public static final String BIND_HOME_PRODUCT = "/api/v2/interface/robotbind/bindhomeproduct";
	public static final String UPDATE_BIND_PRODUCT = "/api/v2/interface/robotbind/edithomeproduct";
	public static final String UNBIND_HOME_PRODUCT = "/api/v2/interface/robotbind/unbindHomeElectronics";
	// 是否存在遥控器 （非业务校验）
	public static final int UNKNOWN = -1;
	/**
	 * YES and STATE_OPEN are both 0, and NO and STATE_CLOSE are both 1, so an int holding 0 or 1
	 * compares equal to both constants of its pair.
	 */
	public static final int YES = 0x0;
	public static final int NO = 0x1;//不可以控制
	public static final int STATE_CLOSE = 0x1;
	//是否可以控制设备 （业务校验）
	public static final int STATE_OPEN = 0x0;
	//纱布
	public static final int STATE_FILTER_GAUZE_INEXISTENCE = 0x64;
    public static final int STATE_INEXISTENCE = 0x2;
    public static final int STATE_STOPPAGE =	0x3;
	public static final int STATE_FORCE_CLOSE =	0x65;
	
// 手机一键登录的接口
	public static final String NEW_LOGIN = "/api/v2/interface/account/fabboLogin";

	/**
	 * 登录的方法调用
	 */
	public static final String LOGIN = "/api/v2/interface/account/login";

	public static final String TAKE_OVER = "/api/v2/interface/emergencyalarm/takeOver";

	public static final String GET_Token = "/api/v2/interface/account/getToken";
	/**
	 * 图形验证码
	 */
	public static final String GET_PICHTURE_CODE = "/api/v1/interface/account/verificationCode";

	
	public static final String CHECK_VERSION = "/api/v2/interface/appVersion/getAppVersion";
	/**
	 * 短信验证码
	 */
	public static final String GET_PHONE_CODE = "/api/v2/interface/account/smsPassword";
	/**
	 * 添加新用户
	 */
	public static final String REGISTER = "/api/v2/interface/account/register";
	/**
	 * 修改昵称
	 */
	public static final String MODIFY = "/api/v2/interface/account/modifyNickName";
	/**
	 * 活动机器人
	 */
	public static final String ACTIVATION_ROBOT = "/api/v2/interface/use_robot/setUseRobot";
	public static final String loginOut = "/api/v2/interface/account/loginOut";
	public static final String GET_USE_INFO = "/api/v2/interface/account/getUseInfo";
	public static final String UNBIND_ROBOT = "/api/v2/interface/user_robot_bind/unBindRobot";

	/**
	 * EVENT_FILE, UPLOAD and ROBOTMAP hold the same path string, so changing one of them leaves
	 * the other two as they were.
	 */
	public static final String EVENT_FILE = "/api/v2/interface/file/uploadFile";
	public static final String UPLOAD = "/api/v2/interface/file/uploadFile";
	/**
	 * 修改机器人版本
	 */
	public static final String UPDATE_LOGSTATE = "/api/v2/interface/robotUpdate/updateLogState";
	public static final String SEND_BINF_REQUES = "/api/v2/interface/user_robot_bind/sendBindRequest";
	public static final String PUBLICKEYURL = "/api/v1/interface/pubkey/getPubkey";

	public static final String DEL_EVENT = "/api/v2/interface/robotevent/removeTaskNew/";

	/**
	 * 上传文件的路径
	 */
	public static final String ROBOTMAP = "/api/v2/interface/file/uploadFile";
	/**
	 * 网络升级提醒
	 */
	public static final String ROBOT_OTA_REMIND = "/api/v2/interface/tips/getRobotGradeTipsStatus";

	/**
	 * 校验是否灰度 id
	 */

	public static final String VALIDATION_GRAY_ROBOT_ID = "/api/v2/interface/appVersion/getUpgradeMode";
	// 远程控制命令。
	public static final String SET_REMOTECONTROLSTATE = "/api/v2/interface/account/setRemoteControlStatus";
	/**
	 * Unlike every other endpoint here, these two include scheme and host, one for each
	 * environment, so each is a full address on its own.
	 */
	public static final String UPLOAD_BUTELLOG_Testing_Environment ="http://net.robotlogs.vendor.example/v1/log/logUpload";
	public static final String UPLOAD_BUTELLOG_Production_Environment ="https://logs.backend.vendor.example/v1/log/logUpload";
}
