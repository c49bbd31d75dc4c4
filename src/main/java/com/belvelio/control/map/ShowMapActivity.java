/*
 * Runs a robot mapping session. It reads stored connection settings, opens a TCP or Bluetooth link
 * to the robot, shows a splash animation over the map view, and relays commands between the map
 * view and the robot. A reader thread in parseResponse splits incoming bytes into frames: binary
 * frames become map cells and text frames become JSON handled by parseInputString. Those paths and
 * the map-view callbacks mostly set fields and post numeric codes to mHandler, whose handleMessage
 * shows dialogs, issues MapCommand calls and polls flags such as isConnected and isLoadFrameClose.
 * versionNumber, taken from the robot's handshake, chooses between protocol variants throughout.
 */
package com.belvelio.control.map;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.belvelio.control.map.Bean.EditMapBean;
import com.belvelio.control.map.Bean.GlobalBean;
import com.belvelio.control.map.Bean.Location;
import com.belvelio.control.map.Bean.UpdateMapBean;
import com.belvelio.control.map.Bluetooth.BtSocketManager;
import com.belvelio.control.map.base.BaseMapActvity;
import com.belvelio.control.map.utils.CustomEditDialog;
import com.belvelio.control.map.utils.CustomImageDialog;
import com.belvelio.control.map.utils.CustomLoadDialog;
import com.belvelio.control.map.utils.CustomPromptDialog;
import com.belvelio.control.map.utils.FileUtils;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.SocketManager;
import com.ren001.control.R;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.belvelio.control.ControlApplication;
import com.belvelio.control.map.constants.CommandConstants;
import com.belvelio.control.map.constants.VoiceMapEntries;
import com.belvelio.control.map.utils.CustomEditMapPromptDailog;
import com.belvelio.control.map.utils.MapUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.net.TextMessage;
import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.os.SystemClock;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.L;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.belvelio.control.utils.PreferencesUtils;
import com.squareup.okhttp.Request;
import com.belvelio.control.utils.NetUtil;

public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener,BtSocketManager.BtConnListener {
    /**
     * Most codes from here to the end of the block have the same values as the literal numbers
     * that handleMessage switches on and that the rest of the class posts with sendEmptyMessage,
     * for example WHAT_TIME_OUT and case 101. The handler uses the literals, so changing a value
     * here does not change which case runs.
     */
    public static final int BATTERY_LEVEL_VALUE = 0;
    /**
     * Wheel direction codes 1 to 5 are the values onTouchInstruction passes to sendControlMessage.
     * Action.getWheelDirectionStr turns them into front, left, right, back and stop.
     */
    public static final int WHEEL_MOVE_FRONT = 1;       // 机器人前进
    public static final int WHEEL_MOVE_LEFT = 2;       // 机器人左转
    public static final int WHEEL_MOVE_RIGHT = 3;       // 机器人右转
    public static final int WHEEL_MOVE_BACK = 4;       // 机器人后退
    public static final int WHEEL_MOVE_STOP = 5;  	    // 机器人停止
    /**
     * Same 500 ms period that sendControlMessage uses, as a literal, to queue a repeat of the last
     * wheel command.
     */
    private static final int TIME_INTERVAL_SEND_BODY = 500;
    /**
     * Same value as the 20000 ms delay onCreate gives code 104. After that delay the session ends
     * with a resource-load timeout, unless hiddenAnim has removed the message first.
     */
    private static final int CONNECT_TIMEOUT = 20000;//连接超时时间
    private static final int AGE_CONNECT_TIMEOUT = 20000;//连接超时时间
    private static final String TAG = "ShowMapActivity";
    private static final int WHAT_RESEND_WHEEL = 3;     //重新发送方向命令
    private static final int WHAT_RESEND_DIR = 4;
    private static final int WHAT_LOCAL_START_REFRESH = 5;
    private static final int TAG_SAVE = 6;
    private static final int GLOBAL_POSTION = 7;     //上报全局定位信息
    private static final int UNDER_MAP = 8;     //下发地图数据
    private static final int INITIALIZE_DIALOG = 10;     //初始化对话框
    private static final int UNDER_MAP_REPEAT_TIME_SEND = 24;
    private static final int SUCCESS_TIPS = 26;
    private static final int TRANSFERRING_SUCCESS_TIPS = 25;
    private static final int MESSAGE_WRITE = 55;
    private static final int MESSAGE_TOAST = 56;
    private static final int WHAT_IS_FLOW = 53;
    private static final int ACCESS_LOCAL_MAP_DATE = 33;
    private static final int AGAIN_ENTER_APP = 47;
    private static final int BATTERY_LEVEL_LOW_CHARGING_PILE_NO_TOUCH = 22;
    private static final int BATTERY_LEVEL_LOW_CHARGING_PILE_TOUCH = 23;
    private static final int BUILD_MAP_CROSSING_LINE = 50;
    private static final int CHARGING_PILE_STATUS = 20;
    private static final int CONTINUE_SAVE_MAP_TIMEOUT = 78;
    private static final int CURRENT_BUILD_MAP_TYPE = 51;
    private static final int CURRENT_PERCENTAGE = 42;
    private static final int EDIT_MAP_DATA_LENGTH = 441;
    private static final int ERROR_EXIT = 46;
    private static final int IS_CONTINUE_REPORT = 29;
    private static final int IS_CONTINUE_SAVE_MAP = 79;
    private static final int IS_HASMAP_MESSAGE = 21;
    private static final int IS_SAVE_MAP = 18;
    private static final int IS_START_REPORT_DATE = 27;
    private static final int IS_START_SAVE_MAP = 17;
    private static final int MAP_BUILD_IS_TIME_FIND = 64;
    private static final int MAP_CONTINUE_SAVE_IS_SEND_SLAVE_SUCCESS = 77;
    private static final int MAP_COORECT_END_PROCESSING = 70;
    private static final int MAP_CURREMT_SALVE_ERREO_ = 65;
    private static final int MAP_DEL_IS_TIMEOUT = 66;
    private static final int MAP_DOWNLOAD_FIAL = 67;
    private static final int MAP_DOWNLOAD_NULL = 68;
    private static final int MAP_EDIT_SAVE_UI = 63;
    private static final int MAP_ENTER_SOS_CONTROL_PROMPT = 52;
    private static final int MAP_EXIT = 85;
    private static final int MAP_EXIT_TIME = 54;
    private static final int MAP_IS_CLOSE_LOADING = 71;
    private static final int MAP_IS_CONTINUE_SAVE = 72;
    private static final int MAP_IS_OPEN_GLOBALPOSITION = 82;
    private static final int MAP_IS_OPTIMIZATION_TIMEOUT = 74;
    private static final int MAP_IS_START_LAST_BUILD_DATA = 87;
    private static final int MAP_LAST_BUILD_DATA = 86;
    private static final int MAP_LAST_BUILD_DATA_TIME_OUT = 88;
    private static final int MAP_LAST_DATA = 90;
    private static final int MAP_LOAD_END = 89;
    private static final int MAP_NETWORKDELAY_TIMW = 84;
    private static final int MAP_NETWORK_ANOMALY = 83;
    private static final int MAP_NOT_EDIT_TOAST = 69;
    private static final int MAP_NO_SHUTTLE_SUCCES = 15;
    private static final int MAP_OPTIMIZATION_FIAL = 75;
    private static final int MAP_QUERY_IS_START_SHUTTLE_STATUS = 14;
    private static final int MAP_SHUTTLE_SUCCESS = 16;
    private static final int MAP_SOS_EXIT_LOCATION = 76;
    private static final int MAP_START_BT_SEND_SLAVE_MESSAGE = 58;
    private static final int MAP_START_NO_BT_SEND_SLAVE_MESSAGE = 57;
    private static final int MAP_START_NO_BT_SEND_SLAVE_MESSAGE_TIMEOUT = 59;
    private static final int NAVIGATION_STATUS = 32;
    private static final int NET_POST_ROBOT_MAP = 19;
    private static final int NO_CONTINUE_SAVE_MAP_PROCESSING = 80;
    private static final int OBTAIN_CHARGINGPILE_STATUS_TIMEOUT = 49;
    private static final int OPTIMIZATIONING_MAP_IS_TIEMTOU = 81;
    private static final int OPTIMIZE_MAP_END = 41;
    private static final int OUT_CHARGING_PILE = 35;
    private static final int OUT_CHARGING_PILE_FAIL = 34;
    private static final int OUT_CHARGING_PILE_VOICE = 48;
    private static final int QUERY_ROBOT_FURN_AND_LOCATION = 13;
    private static final int ROBOT_ACTUAL_LOCATION = 28;
    private static final int ROBOT_MAP_FAILURE = 31;
    private static final int ROBOT_MAP_SUCCESS = 30;
    private static final int SEND_BACK_OPTIMIZE_STATUS = 45;
    private static final int SEND_BUILD_STOP = 44;
    private static final int SEND_DEL_DOOR = 38;
    private static final int SEND_DEL_DOOR_STATUS = 39;
    private static final int SEND_HEARTBEAT_PACKETS = 36;
    private static final int SEND_MAP_EDIT_DATA = 60;
    private static final int SEND_MAP_LOCAL_DATA = 62;
    private static final int SEND_OPTIMIZE_MAP_STATUS = 43;
    private static final int SHOW_SAVE_EDIT_MAP_DIALOG = 61;
    /**
     * Same period as the literal 3000 ms between runs of heartbeat code 203.
     */
    private static final int TIME_MAP_CONNECTION_CHECK = 3000;
    public static final int WHAT_AGE_CONECT_TIME_OUT_UNITY = 105;
    public static final int WHAT_ERROR = 106;
    private static final int WHAT_MAP_CONNECTION_CHECK = 203;
    public static final int WHAT_SOCKET_CONN_FAIL = 103;
    public static final int WHAT_SOCKET_CONN_SUCCESS = 102;
    public static final int WHAT_TIME_OUT = 101;
    public static final int WHAT_TIME_OUT_UNITY = 104;
    public static final int WHAT_UPDATE_MAP = 107;
    private static final int WIFI_STATE_DISABLED_ = 40;
    private static final int WIFI_STATE_ENABLED_ = 73;
    /**
     * When true, testIpStatu starts its ping thread, and the hiddenAnim command also sends
     * buildMapMode to the map view.
     */
    private boolean isTest = false ;
    /**
     * Receiving a broadcast with this action sets isBreakWhile, which makes the reader loop in
     * parseResponse stop after its next completed read.
     */
    private final String actionTest = "com.belvelio.robot.action.TEST";
    /**
     * 摇杆命令类
     */
    private MapCommand mapCommand;
    /**
     * 机器人上一次移动的方向
     */
    private Action lastWheelAction = new Action();
    /**
     * 机器人地图数据界面更新Bean
     */
    private UpdateMapBean map = new UpdateMapBean();
    /**
     * Latest robot pose taken from global_postion messages. reportLocation and motionProcessing
     * read it when they build JSON for the map view.
     */
    private GlobalBean globalBean = new GlobalBean();

    /**
     * Filled from the handshake reply in parseResponse and spoken in the voice lines of code 6. It
     * is static, so the value outlives one activity instance.
     */
    public static String robotName;
    /**
     * Set by the test broadcast and cleared by the reader loop as it breaks out.
     */
    private boolean isBreakWhile = false;
    /**
     * Built in onCreate before connectMap runs, because connectDevice and connectRobot post
     * timeout 101 to it. The numbers sent to it match the cases of handleMessage.
     */
    private Handler mHandler = null;
    /**
     * Known marked locations. onCreate wraps the list as synchronized because the reader thread
     * (parsingMapDate), the save thread (SaveMapInsertLocation) and handler code all add to it.
     */
    private List<Location> listLocation;
    /**
     * Cells of an edited map parsed from savejson. Its size divided by 441 gives the number of
     * frames sent to the robot.
     */
    private List<EditMapBean> editMapList;
    /**
     * Last command string run by onTouchInstruction, copied from infoData.
     */
    public String movement = null;
    /**
     * Command text from the map view. ReceiveMsg stores it and onTouchInstruction reads it later
     * on the handler.
     */
    private String infoData = null;
    /**
     * Map payload from the map view that the save paths use. ReceiveMsgMapSave and
     * ReceiveMsgNewOptMapSave both overwrite it.
     */
    private String infoMapSave = null;
    /**
     * Stays empty until the map view reports that loading has finished. Code 21 only offers to
     * overwrite the old map once it is set.
     */
    private String  infoIsLoadEnd  = null;
    /**
     * Cell values of the current map frame. Binary frames size it to 441 on first use and JSON
     * frames to the length of their map_info array; map_update and map_optimize_update make it
     * larger when a longer array arrives.
     */
    private int [] updateDate;
    public URL url;
    //充电桩地图状态
    public int ChargingPileStatus = 0 ;
    /**
     * Reply to isSureBuildMap. An empty string means building may start, so code 51 queries the
     * battery; any other text is shown to the user as the reason.
     */
    public String currentBuildMapType = null;
    private String locationSave;
    //保存的地图地址
    private String path;
    /**
     * Action for a tag update handled by code 6: "1" adds an entry, "2" deletes one by name, "3"
     * renames the entry at the same x and y.
     */
    private String SaveType ;
    /**
     * Text of the failure dialog in codes 31 and 78. The upload callbacks overwrite it with a
     * server reason or a network reason before they post.
     */
    private String SaveMapFailReason = "地图保存失败，请重试";
    /**
     * Whether the robot reports a stored map. Several status replies set it, and the battery, sync
     * and parse logic read it.
     */
    private boolean hasMap = false;
    public boolean isSaveMap = false;
    /**
     * Set when the battery reply reports a level of 0 or less. It sends charging pile replies to
     * codes 22 or 23 and changes what the dialog buttons send to the view.
     */
    private boolean isBatteryLevel = false;
    /**
     * Set once any mapStatus reply arrives. While it is false, code 24 resends hasMap every 5 s.
     */
    private boolean isHasMapSendSuccess = false;
    /**
     * Set as soon as any map frame arrives. Code 27 then stops a build that was already running
     * when the session opened.
     */
    private boolean isReportDate = false;
    //是否继续上报它的数据
    private boolean isContinueReport = false;
    //完成一次上报
    private boolean isReport= false;
    private boolean isReceiveLastBuildMapData = false;
    /**
     * Taken from the application on first use in connectRobot and reused on reconnects.
     */
    protected NetClient netClient;//发送的对象
    /**
     * Stream of the current link, replaced on every successful connect. Wheel commands, heartbeats
     * and MapCommand (through setOutputStream) all share it.
     */
    private OutputStream outputStream ;
    /**
     * Combined save string built by toDealMapDataStorage and passed to saveRobotMapData.
     */
    private String infoMapData;
    /**
     * Door index from the map view, sent to the robot by code 38.
     */
    private String delDoorIndex;
    /**
     * pos, index and buffer hold a frame that is still arriving across reads when versionNumber is
     * 8 or less. The 2048-byte buffer is the largest such frame.
     */
    int pos = 0;
    int index = 0 ;
    byte [] buffer = new byte[2048];
    /**
     * Bytes after the last CR LF of a read, kept when versionNumber is above 8. parseResponse
     * resets it to empty at the start of each connection.
     */
    private byte[] pendingFrame = new byte[0];
    /**
     * Progress of sending an edited map: the frame last sent and the total frame count. Code 63
     * resets both to 0 after the last frame.
     */
    private int map_current_frame;
    private int map_frame_sum;
    /**
     * Paging state for the last-build map transfer: the frame just received and the total.
     * toDealLastMapData uses them to request the next frame.
     */
    private int last_map_current_frame;
    private int last_map_frame_sum;
    /**
     * Set once EnterOrExitMap("start") has been sent, so Start_Build does not send it again.
     */
    private boolean isVoiceClose = false;
    private boolean isRequestNet = false;
    /**
     * Set by Start_Build. outChargingPile replies are ignored until it is set.
     */
    private boolean isClickBuildMap = false;
    /**
     * One-shot flag from Start_Build. The next docked charging pile reply goes to code 35 and
     * clears it.
     */
    private boolean isInChargingPile = false;
    /**
     * Value of the isDisplayEditPrompt preference: 0 shows the edit-map prompt, 1 skips it.
     */
    private int isDisplayDialog;
    /**
     * True only after the handshake number matches robotNumber. Codes 8 and 71 keep polling until
     * it is set, and onMapBuildDisConnected does nothing while it is false.
     */
    private boolean isConnected = false;

    /**
     * Splash image added over the map view in onCreate and removed by code 71.
     */
    public ImageView bgView = null;
    public ImageView show;

    public ImageView dismiss;
    /**
     * Inflated animation layout, added and removed together with bgView.
     */
    private View view = null;
    /**
     * isNewMap comes from isNewMap(...) called with the first frame's cell count. judgeMapType
     * makes that call happen only once per session.
     */
    private boolean isNewMap = false;
    private boolean judgeMapType = false;
    /**
     * Set when map data arrives while buildMapStatus is true. Code 43 and againEnter then wait 500
     * ms once before asking for optimization status.
     */
    private boolean isStopBuildMessage = false;
    /**
     * Last build result from a buildMapStatus reply; true starts optimization.
     */
    private boolean buildMapStatus = false;
    /**
     * Result of a door delete: -2 before any reply, 0 for success, -1 for failure. Code 39 reacts
     * only to 0 and -1.
     */
    private int delDoorStatus = -2;
    /**
     * Tag name, coordinates and angle from ReceiveTagMsg, read later by code 6.
     */
    private String tagName;
    private String tagX;
    private String tagY;
    private String tagAngle;
    /**
     * Command from the previous onTouchInstruction call that got past its early returns. Dialog
     * buttons check that it is still End or Start when they are clicked.
     */
    private String  instructionType;
    /**
     * Set when the Home key closes the current dialog. onResume then posts code 47 to show that
     * dialog again.
     */
    private boolean isTouchHome = false;
    /**
     * Short-lived copy of statusType from comAbnormalType, cleared once code 49 is queued.
     */
    private boolean isChargingPileStatusTimeout = false;
    /**
     * Set when the robot first reports globalType 2. It makes the boundary prompt fire only once,
     * and it lets the prompt's button re-arm code 50 every 60 s.
     */
    private boolean isBuildMapCrossingLine = false;
    /**
     * Collision state from mapFlowStatus. Code 53 shows a dialog when it is true, and the dialog
     * button clears it.
     */
    private boolean isFlow = false;

    // 动画对象
    public Animation operatingAnim;
    /**
     * Set by eidtMapStart. saveMapThread then runs editMapEnding instead of a normal save, and
     * code 63 clears the flag after the last frame.
     */
    private boolean isEnterEditMap = false;
    /**
     * Tracks whether the do-not-show-again option in the edit prompt is ticked.
     */
    private boolean isShowDialog = false;
    /**
     * From mapRequestLastStatus. True makes the session fetch the last build's data from the robot
     * through code 90.
     */
    private boolean isNeedRequestMapData;
    /**
     * Set once any map frame arrives. It tells the save and edit paths that the session has live
     * build data.
     */
    private boolean isBuildMapPattern = false;
    /**
     * From mapStatus. Code 80 starts a sync only when it is true.
     */
    private boolean startSend = false;
    /**
     * Set by code 71 when the splash is removed. Codes 57, 58, 65, 67, 68, 72, 89 and 90 re-post
     * themselves until it is true, so their dialogs appear over the map view and not the splash.
     */
    private boolean isLoadFrameClose = false;
    private boolean slaveSendStatusTimeoutSetting = false;
    private boolean isSendSlave = false;
    /**
     * Set by cancelSaveDialog. Code 30 then keeps the session open and resets the map status to
     * NEW instead of exiting.
     */
    private boolean isCancelSaveDialog = false;
    /**
     * Percent shown in the progress dialog, computed from optimizationIndex or map_current_frame
     * over the frame total.
     */
    private int currentPercentage = 0;
    /**
     * Backup result from backUpSlaveMapEnd. Code 61 uses it once and then clears it.
     */
    private boolean isBackUpSuccess = false;
    public ImageView frameView;
    /**
     * From isDelMapFail in delMapStatus. True takes the branch of code 66 that clears the map;
     * false shows the retry dialog.
     */
    private boolean isDelMapTimeOut = false;
    /**
     * JSON built by motionProcessing and handed to the view by code 5.
     */
    private String mData;
    /**
     * Elapsed-realtime stamp of the last successful read. Code 203 treats more than 20 s without a
     * new stamp as a lost link.
     */
    private static long lastMapReceiverTime = 0;
    /**
     * Keeps the reader loop in parseResponse running; onDestroy sets it to false.
     */
    private boolean isContinue = true;
    /**
     * From sendSlaveMapStatus. False makes code 57 report a failed sync and clear the local files,
     * after which it is reset to true.
     */
    private boolean sendingStatus = true;
    /**
     * Set by sendRobotMap. Code 30 then exits through code 76 instead of code 54.
     */
    private boolean isExitContinueSaveSuccess = false;
    /**
     * Count of optimized frames reported by the map view. Code 42 turns it into a percentage, and
     * code 43 sends it to the robot.
     */
    private int optimizationIndex = 0;
    public LinearLayout isShow;
    /**
     * dialogType records which of these dialogs is current: 1 mapSaveDialog, 2 editDialog, 3
     * messageDialog, 4 messageStartDialog, 5 messageNewMapDialog, 6 markDoorDialog, 7 cDialog, 8
     * sendSlaveMapMessageDialog. The Home key and code 50 dismiss the dialog it names, and
     * againEnter shows that dialog again.
     */
    private CustomPromptDialog messageStartDialog = null;
    private CustomPromptDialog messageNewMapDialog = null;
    private CustomPromptDialog messageDialog = null;
    private CustomPromptDialog flowDialog = null;
    private CustomEditDialog editDialog = null;
    private CustomImageDialog markDoorDialog = null ;
    private CustomPromptDialog cDialog = null;
    private CustomPromptDialog sendSlaveMapMessageDialog = null;
    private CustomLoadDialog mapSaveDialog = null;

    /**
     * The Bluetooth address, IP, port and robot number come from stored settings in onCreate.
     * TCPPort is -1 when no port is stored.
     */
    private String deviceAddress;
    /**
     * isBt from a mapStatus reply. Code 80 starts a sync through code 58 when it is 1 and through
     * code 57 when it is 2.
     */
    private int isbt;
    private BtSocketManager mBtSocketManager;
    private String Ip;//连接的ip地址
    private String robotNumber;
    /**
     * Robot number reported in the handshake. It must equal robotNumber, or the session exits.
     */
    private String robotNoumenonNumber;
    private int TCPPort;
    private String FurnStrinfo;
    /**
     * Message text for code 68, set just before that code is posted.
     */
    private String errorStr;
    /**
     * isBt from sendSlaveMapStatus, kept apart from isbt. Code 57 picks its failure toast by this
     * value.
     */
    private int isBt;
    /**
     * Save timestamp the robot reports for its copy of the map. parsingMapDate compares it with
     * the suffix after <JHZ@VERSION> in the phone's copy.
     */
    private long slaveMapVersionTime = 0;
    /**
     * Which dialog is current, using the codes listed at messageStartDialog; 0 means none.
     */
    private int dialogType = 0;
    /**
     * Link type: wifi or hotspot connects over TCP, bluetooth uses BtSocketManager, and any other
     * value connects nothing.
     */
    private String buildMapMode ;
    /**
     * Protocol level from the handshake or a version reply; 0 until one arrives. Many branches
     * compare it against thresholds such as 5, 8 and 10.
     */
    private int versionNumber = 0;
    /**
     * Reconnect attempts in the current outage. Code 105 gives up once the count reaches 2.
     */
    private int agaConSum ;
    private boolean isExistData = false;
    private boolean isOptimizationTimeOut = false;
    /**
     * From mapBuildTimeFind: 1 shows the timed-task dialog, and any other value hides it.
     */
    private int isTimeFind = 0;
    private Context context;
    /**
     * The exit broadcast sets isSOSMapExitBroadcast. When the SOS text then arrives,
     * parseInputString replaces it with isSOSMapExit, which code 52 is polling for.
     */
    private boolean isSOSMapExit = false;
    /**
     * True while an optimized map is being synced. toDealEditMapData writes frames to
     * RobotSlaveMap.txt only during that time.
     */
    private boolean isSynNewOptMap = false;
    private boolean isSOSMapExitBroadcast = false;
    private boolean isMapEffectiveCoordinate = false;
    /**
     * Preferences file mapSetting, which holds isDisplayEditPrompt.
     */
    private SharedPreferences mySharedPreferences;
    /**
     * Controls writes to RobotSlaveMap.txt: the first write starts the file, and later writes are
     * prefixed with <JHZ> as a separator.
     */
    private boolean isStartWriteSlaveMap = false;
    /**
     * Set when an unsaved map is being resumed. parsingMapDate then skips the version comparison.
     */
    private boolean isContinueSaveMap = false;
    private boolean isSendSlaveSuccess = false;
    /**
     * Changed only when a mapStatus reply carries the key. When isbt is 2, code 80 requires it to
     * be 1 before syncing.
     */
    private int isFactoryReset = 0;
    /**
     * Set when the retry after three optimization failures falls back to code 43. Code 45 then
     * starts the older optimization in the view.
     */
    private boolean isTransferOldOpt = false;
    /**
     * True during a reconnect. It is sent in the handshake and checked by agaConSuccess.
     */
    private boolean isAgaConnectMap = false;
    private long endSaveMapTime = 0;
    /**
     * From global_postion. While it is 2, map frames are ignored and the boundary prompt (code 50)
     * is raised.
     */
    private int globalType = 0;
    /**
     * From mapStatus. 2 marks the session as BUILDING; 1 makes codes 86 and 90 mark the build as
     * ended and controls as unavailable.
     */
    private int buildMapStatusType ;//切换建图模式的状态
    /**
     * Start of a sync wait. Code 59 times out 60 s after it.
     */
    private long startTime;
    /**
     * Battery level from batteryLevelStatus; 0 or less counts as low.
     */
    private int batteryLevel = 0;
    /**
     * Loop flag of the testIpStatu thread. It is set after the handshake and cleared in onDestroy.
     */
    boolean isStopTestIpSatu = false;

    /**
     * Reads the connection settings, shows the splash, builds the command and handler objects,
     * starts the connection, registers the broadcast receiver, and schedules the first map request
     * and the 20 s load timeout. The handler must exist before connectMap, which posts timeouts to
     * it. mapCommand must exist before a link can succeed, because the connect callbacks give it
     * the stream.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Settings are read through a package context for this app. If creating that context
            // throws, the fields keep their defaults: null strings and a TCPPort of 0.
            Context context = this.createPackageContext(this.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            buildMapMode  = FileUtils.getString(context,"buildMapMode","");
            deviceAddress = FileUtils.getString(context,"deviceAddress","");
            Ip = FileUtils.getString(context, "ip", "");
            robotNumber = FileUtils.getString(context, "number", "");
            TCPPort = FileUtils.getInt(context, "TCPPort", -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The field is set after the try block, whose local context shadows it. loadAnimation
        // below reads the field.
        context = this;
        bgView = new ImageView(this);
        String bgName = "map_sp_bg";
        int splash_bg;
        // getIdentifier returns 0 when no mipmap with that name exists.
        splash_bg = getResources().getIdentifier(bgName, "mipmap", getPackageName());
         Log.d(TAG, "System Lan:" + bgName+"  splash_bg  "+splash_bg);
        bgView.setBackgroundResource(splash_bg);
        mUnityPlayer.addView(bgView);
        //获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;



        // Scales the spinner from a 1920 by 1080 design size; on a 1280 by 720 screen both factors
        // are about 0.667.
        float scaleX = screenWidth/1920.0f;
        float scaleY = screenHeight/1080.0f;

        Log.d(TAG, "Screen Width:" + screenWidth+";Screen Height:"+screenHeight);
        LayoutInflater flater = LayoutInflater.from(this);
        int layoutID = getResources().getIdentifier("startmapanimation_layout", "layout", getPackageName());
        view = flater.inflate(layoutID, null);
        int frame_id = view.getResources().getIdentifier("im_animal", "id", getPackageName());
        frameView = (ImageView) view.findViewById(frame_id);
        operatingAnim = AnimationUtils.loadAnimation(this.context,  R.anim.chat_image_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mUnityPlayer.addView(view);
        frameView.setScaleX(scaleX);
        frameView.setScaleY(scaleY);
        frameView.startAnimation(operatingAnim);
        mapCommand = new MapCommand(this);
        mHandler = new BaseMapActvity.BaseHandler(this);
        // The session starts in NEW, the state in which onMapBuildDisConnected exits instead of
        // reconnecting.
        MapManager.setMapStatus(MapManager.mapBuildStatus.NEW.getId());
        connectMap();
        listLocation = Collections.synchronizedList(new ArrayList<Location>());
        editMapList = new ArrayList<EditMapBean>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belvelio.control.map.exit");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // 用BroadcastReceiver来取得配对消息
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // 注册Home键广播
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(actionTest);
        // The same receiver is unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter);
        mySharedPreferences = getSharedPreferences("mapSetting", Activity.MODE_PRIVATE);
        // Code 8 polls every 500 ms until the handshake sets isConnected, then asks the robot
        // whether it has a map.
        mHandler.sendEmptyMessage(8);//下发地图数据
        // Load timeout: code 104 exits after 20 s unless hiddenAnim removes it first. Code 101
        // also removes it, so only one of the two exits runs.
        mHandler.sendEmptyMessageDelayed(104,CONNECT_TIMEOUT);
    }

    /**
     * Reacts to system and app broadcasts. The exit broadcast starts the SOS exit wait, and
     * network changes trigger a ping that exits when the network is down. The Home key hides the
     * current dialog, a bond in progress exits, and the test action breaks the reader loop.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only flags the broadcast and starts code 52, which checks every second until the
            // robot's SOS text sets isSOSMapExit.
            if (intent.getAction().equals("com.belvelio.control.map.exit")) {
                isSOSMapExitBroadcast = true ;
                mHandler.sendEmptyMessage(52);
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // An intent without the extra reads as 0, which matches neither case below.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("H3c", "wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Even with Wi-Fi on, a failed ping exits one second later through code
                        // 73.
                        pingNet(new OnpingNetCallback() {
                            @Override
                            public void onNetStatus(boolean isNormal) {
                                Log.e(TAG, "======== NetUtil " + isNormal);
                               if(!isNormal){
                                   mHandler.sendEmptyMessageDelayed(73,1000);
                               }
                            }
                        });
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        // A failed ping after Wi-Fi turns off exits through code 40. If another
                        // network still answers the ping, the session continues.
                        pingNet(new OnpingNetCallback() {
                            @Override
                            public void onNetStatus(boolean isNormal) {
                                Log.e(TAG, "======== NetUtil " + isNormal);
                                if(!isNormal)
                                    mHandler.sendEmptyMessageDelayed(40,1000);
                            }
                        });
                        break;

                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.e(TAG, "======== NetUtil =========");
                // Any connectivity change checks the network again in the same way.
                pingNet(new OnpingNetCallback() {
                    @Override
                    public void onNetStatus(boolean isNormal) {
                        Log.e(TAG, "======== NetUtil " + isNormal);
                        if(!isNormal)
                            mHandler.sendEmptyMessageDelayed(40,1000);
                    }
                });
            }else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){
                    Log.e("========>", "optimizationIndex == "+optimizationIndex);
                    // Dismisses the current dialog but keeps dialogType, so onResume can show the
                    // same dialog again through code 47 and againEnter.
                    switch (dialogType){
                        case 0:
                            break;
                        case 1:
                            mapSaveDialog.dismiss();
                            break;
                        case 2:
                            editDialog.dismiss();
                            break;
                        case 3:
                            messageDialog.dismiss();
                            break;
                        case 4:
                            messageStartDialog.dismiss();
                            break;
                        case 5:
                            messageNewMapDialog.dismiss();
                            break;
                        case 6:
                            markDoorDialog.dismiss();
                            break;
                        case 7:
                            cDialog.dismiss();
                            break;
                        case 8:
                            sendSlaveMapMessageDialog.dismiss();
                            break;
                    }
                    isTouchHome = true ;
                }else if(TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)){
                    // 表示长按home键,显示最近使用的程序列表
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String mName = device.getName();// 得到设备名
                Log.d(TAG, "device name: " + mName);

                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d(TAG, "BOND_BONDING 正在配对");
                        // A bond in progress is treated as unpaired and ends the session with that
                        // reason; bonded and none states only log.
                        errorExit("机器人端蓝牙未与当前设备配对，请配对");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "BOND_BONDED 配对成功");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "BOND_NONE 删除配对");
                        break;
                    default:
                        break;
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                String model = Build.MODEL;
                Log.e(TAG, " ACTION_SCREEN_OFF 锁屏 " + model);
                // For one device model only, the task is moved to the back when the screen turns
                // off.
                if ("vivo X7Plus".equals(model)) {
                    moveTaskToBack(true);
                }
            }else if(actionTest.equals(intent.getAction())){
                // The reader loop checks this flag only after a read returns, so it takes effect
                // on the next incoming data.
                isBreakWhile = true ;
            }
        }
    };

    /**
     * One frame of 441 edited cells, reused for every frame. toDealEditMapData receives this same
     * array.
     */
    private int[] editMapData = new int[441];

    /**
     * Frame number the robot reports in editMapStatus when versionNumber is above 8. Code 63
     * continues from it.
     */
    private int editMapSendCurrentFrame;

    /**
     * Count of failed optimized-map transfers. On the third failure the retry button switches to
     * the older optimization path and resets the count.
     */
    int toDealClondOptMapSum = 0 ;

    /**
     * Same bounds as the literals 0 and 800 in toDealCheckMapData.
     */
    private final int MAP_CHECK_DATA_MIN = 0 ;
    private final int MAP_CHECK_DATA_MAX = 800 ;
    /**
     * Same value as the 20 s silence limit written as 1000 * 20 in code 203.
     */
    private static final long TIME_MAX_MAP_TIME_OUT = 20000;

    /**
     * Collects <MAP-JHZ> chunks of an optimized map until the END chunk arrives.
     */
    private String StrSplice = "";

    /**
     * Collects <MAP-LAST-JHZ> chunks of the last build's data. It is emptied after each complete
     * part is handled.
     */
    private String lastMapStrSplice = "";



    /**
     * Starts a Bluetooth connection to the stored address and arms the 20 s timeout 101, which
     * onBtSuccess removes.
     */
    private void connectDevice(String SharedPreferencesId) {
        mBtSocketManager.connectbyBt(SharedPreferencesId, this);
        mHandler.sendEmptyMessageDelayed(101, 20000);
    }


    /**
     * 接收标记点数据
     *
     * @param info
     * @param tagX
     * @param tagY
     * @param tagAngle
     * @param type
     */
    public void ReceiveTagMsg(String info, String tagX, String tagY, String tagAngle, String type) {
        // The values are kept in fields because code 6 reads them later on the handler. Another
        // call before code 6 runs overwrites them.
        Log.i("ShowMapActivity", "info = " + info + " tagX =  " + tagX + " tagY = " + tagY);
        this.tagName = info;
        this.tagX = tagX;
        this.tagY = tagY;
        this.tagAngle = tagAngle;
        this.SaveType = type;
        mHandler.sendEmptyMessage(6);
    }

    /**
     * Stores the door index and posts code 38, which passes it to MapCommand.DelDoor.
     */
    public void ReceiveMsg(String info, String mIndex) {
        Log.e("ShowMapActivity", "msg info is " + info);
        infoData = info;
        delDoorIndex = mIndex;
        mHandler.sendEmptyMessage(38);
    }

    public void ReceiveIsLoadEndMsg(String info) {
        Log.e("ShowMapActivity", "msg info is " + info);
        // Only stores the value. Code 21 checks whether it is empty.
        infoIsLoadEnd = info;
    }

    public void ReceiveMsg(String info) {
        Log.e("ShowMapActivity", "msg info is " + info);
        // Posts code 4, so onTouchInstruction runs on the handler with this command.
        infoData = info;
        mHandler.sendEmptyMessage(4);
    }

    public void ReceiveMsgMapSave(String info) {
        Log.e("ShowMapActivity", "msg info is save map ");
        // Each call starts its own save thread.
        infoMapSave = info;
        saveMapThread saveMapThread = new saveMapThread();
        saveMapThread.start();
    }

    public void ReceiveMsgMapFurnSave(String info) {
        // Read by mapDataSave. It must be set, even to an empty string, before a save runs,
        // because it is compared with equals.
        FurnStrinfo = info;
        Log.e("ShowMapActivity", "msg info is " + info);
    }

    public void ReceiveMsgMapLocationSave(String info) {
        // Location JSON read by mapDataSave and SaveMapInsertLocation.
        locationSave = info;
        Log.e("ShowMapActivity", "msg info is " + info);
    }

    public void ReceiveMsgNewOptMapSave(String info) {
        // Unlike ReceiveMsgMapSave, this only stores the payload and starts no save.
        infoMapSave = info;
        Log.e("ShowMapActivity", "new opt map msg info is " + info);
    }


    /**
     * Runs one command from the map view. Wheel commands go out directly, dialogs are built fresh
     * unless the same one is already showing, and most other commands go to MapCommand.
     * instructionType is updated at the end, so a command that returns early because its dialog is
     * showing leaves the previous value in place.
     */
    public void onTouchInstruction() {
        movement = infoData;
        switch (movement) {
            case "Up":
                // Up, Down, Right and Left send wheel codes 1, 4, 3 and 2. Stop sends 5, which
                // also ends the repeat that the other four start.
                sendControlMessage(1, 1);
                break;
            case "Down":
                sendControlMessage(1, 4);
                break;
            case "Right":
                sendControlMessage(1, 3);
                break;
            case "Left":
                sendControlMessage(1, 2);
                break;
            case "Stop":
                sendControlMessage(1, 5);
                break;
            //开始建图
            case "Start":
                Log.i("ShowMapActivity", "start crate map " + hasMap);
                // Without a handshake version the battery is queried directly. Otherwise
                // isSureBuildMap is sent, and its BuildMapCondition reply leads to code 51.
                if (versionNumber == 0) {
                    mapCommand.BatteryLevel();
                } else {
                    mapCommand.isSureBuildMap();
                }
                Log.e("============", "versionNumber " + versionNumber);
                // Lets later map frames reach the view through code 107.
                isReport = true;
                break;
            case "End":
                Log.i("ShowMapActivity", "end crate map .....");
                mapCommand.voiceSay(VoiceMapEntries.MAP_END_VOICE());

                // Set before the early return, so a Home key press dismisses the End dialog that
                // is already up.
                dialogType = 3;
                if ((messageDialog != null) && (messageDialog.isShowing())) {
                    return;
                }
                messageDialog = new CustomPromptDialog(context, -1);
                messageDialog.setMessage(VoiceMapEntries.MAP_END_VOICE());

                messageDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialogType = 0;
                        //不保存地图
                        sendUnityMessage("ReceiveMsgIsSaveMap", "false");
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        // Acts only if no other command has replaced End since the dialog opened.
                        if (instructionType.equals("End")) {
                            MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDEND.getId());
                            //保存地图
                            sendUnityMessage("ReceiveMsgIsSaveMap", "true");
                            messageDialog.dismiss();
                            // Position reports stop now, and code 44 stops building 200 ms later.
                            mapCommand.globalPosition("stop");
                            mHandler.sendEmptyMessageDelayed(44, 200);
                            // The progress dialog is shown only for a new map.
                            if (isNewMap) {
                                if (mapSaveDialog == null) {
                                    mapSaveDialog = new CustomLoadDialog(context, -1);
                                }
                                mapSaveDialog.setRotating(0);
                                // Above version 8 the progress is indeterminate. Otherwise it
                                // starts at 0 %, and code 74 with obj 1 reports an optimization
                                // timeout after 20 s unless isOptimizationTimeOut has been cleared
                                // by then.
                                if (versionNumber > 8) {
                                    mapSaveDialog.setPercentage(-1);
                                } else {
                                    mapSaveDialog.setPercentage(0);
                                    isOptimizationTimeOut = true;
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(74, 1), 20000);
                                }
                                mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                                mapSaveDialog.setTitle("正在优化中...");
                                dialogType = 1;
                                mapSaveDialog.show();
                            }
                        }
                    }
                });

                messageDialog.show();
                break;
            case "DoorFalse":
                mapCommand.voiceSay(VoiceMapEntries.MAP_TAG_DOOR_VOICE());
                dialogType = 6;
                // A second DoorFalse while the dialog is up changes nothing.
                if ((markDoorDialog != null) && (markDoorDialog.isShowing())) {
                    return;
                }
                markDoorDialog = new CustomImageDialog(context, -1);

                markDoorDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomImageDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialogType = 0;
                        markDoorDialog.dismiss();
                    }
                });
                markDoorDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomImageDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        // MapCommand.markDoor is sent only on confirm. A later mark_door reply
                        // carries the door position to the view.
                        mapCommand.markDoor();
                        dialogType = 0;
                        markDoorDialog.dismiss();
                    }
                });
                markDoorDialog.show();

                break;
            case "DoorTrue":
                ShowToastUtil.getInstance().showToast(context, "该位置已标记为门，不能重复标记！");
                break;
            case "Back":
                Log.i("ShowMapActivity", "Back... .....");
                // From version 10 the robot is asked to exit, and the session closes when its
                // exitMap reply posts code 85. Older robots close the session at once.
                if (versionNumber >= 10) {
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(-1);
                    mapSaveDialog.setPoint(null);
                    mapSaveDialog.setTitle("正在退出，请稍等...");
                    dialogType = 1;
                    mapSaveDialog.show();
                    mapCommand.exitMap();
                } else {
                    finishMap();
                }
                break;
            case "CustomFalse":
                dialogType = 2;
                if ((editDialog != null) && (editDialog.isShowing())) {
                    return;
                }
                editDialog = new CustomEditDialog(context, -1);

                editDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomEditDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        //发送cancel取消标注
                        sendUnityMessage("ReceiveMsgCustom", "cancel");
                        dialogType = 0;
                        editDialog.dismiss();
                    }
                });
                editDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomEditDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        //发送校验之后的非cancel
                        String content = editDialog.getMessage();
                        // Checks run in this order: empty, name already in listLocation, then
                        // MapUtils.IsChinese. The first failure shows a toast and keeps the dialog
                        // open.
                        if (content == null || content.equals("")) {
                            ShowToastUtil.getInstance().showToast(context, "自定义名称不能为空");
                            return;
                        }
                        for (int i = 0; i < listLocation.size(); i++) {
                            if (content.equals(listLocation.get(i).getLocation_name())) {
                                ShowToastUtil.getInstance().showToast(context, "标记名称已存在！");
                                return;
                            }
                        }

                        if (!MapUtils.IsChinese(content)) {
                            ShowToastUtil.getInstance().showToast(context, "仅支持汉字和数字，请重新输入！");
                            return;
                        }

                        sendUnityMessage("ReceiveMsgCustom", content);
                        dialogType = 0;
                        editDialog.dismiss();
                    }
                });
                editDialog.show();
                break;
            case "CustomTrue":
                ShowToastUtil.getInstance().showToast(context, "该标记点已有标注，不能重复标记！");
                break;
            //开始穿梭
            case "StartShuttle":
                mapCommand.StartShuttle();
                break;
            //结束穿梭
            case "CancelShuttle":
                mapCommand.CancelShuttle();
                break;
            case "left_angle":
                // Turns are sent as a 90 degree step together with the direction name.
                mapCommand.executeAngle("left_angle", 90);
                break;
            case "right_angle":
                mapCommand.executeAngle("right_angle", 90);
                break;
            case "DelMark":
                //确定删除当前标注
                mapCommand.voiceSay("您确定删除当前的标注吗？");
                break;
            case "UpdateMark":
                //确定修改当前标注
                mapCommand.voiceSay("您确定修改当前的标注吗？");
                break;
            //退出地图页面
            case "exitApp":
                mapCommand.voiceSay(VoiceMapEntries.MAP_EXIT_VOICE());
                break;
            //前往自动充电回充点
            case "Start_Build":
                // Voice is turned off only once per session. Then the charging pile state is
                // queried, and because isInChargingPile is set, a docked reply goes to code 35.
                isClickBuildMap = true;
                if (!isVoiceClose) {
                    //关闭语音服务
                    mapCommand.EnterOrExitMap("start");
                    isVoiceClose = true;
                }
                isInChargingPile = true;
                mapCommand.ChargingPileState();
                break;
            //手动取消自动充电
            case "End_Build":
                mapCommand.DissOutChargingPile();
                break;
            case "hiddenAnim":
                if (isTest) {
                    sendUnityMessage("ReceiveMapBuildWayQMsg", buildMapMode);
                }
                // The map view has finished loading, so the 20 s load timeout is cancelled and
                // code 71 removes the splash once the link is connected.
                mHandler.removeMessages(104);
                mHandler.sendEmptyMessage(71);
                break;
            case "optimizationDoor":
                // One more frame has been optimized. Code 42 updates the percentage and either
                // asks for the next frame or finishes.
                optimizationIndex++;
                mHandler.sendEmptyMessage(42);
                break;
            //优化结束
            case "optNewMapEnd":
                //优化结束
                startNewOptMap(true, "地图数据同步中...");
                break;

            //重复保存
            case "repeatSave":
                // Assumes mapSaveDialog already exists from an earlier save. The save thread runs
                // again with the current infoMapSave.
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                mapSaveDialog.setTitle("正在保存中...");
                dialogType = 1;
                mapSaveDialog.show();
                new saveMapThread().start();
                break;
            //开始编辑地图
            case "eidtMapStart":
                isEnterEditMap = true;
                MapManager.setMapStatus(MapManager.mapBuildStatus.EDITING.getId());
                // 0 means the prompt has not been turned off.
                isDisplayDialog = mySharedPreferences.getInt("isDisplayEditPrompt", 0);
                if (isDisplayDialog == 0) {
                    isShowDialog = false;
                    CustomEditMapPromptDailog dialog = new CustomEditMapPromptDailog(context, -1);
                    dialog.setTitle("障碍物放置：点击地板方框可设置障碍物，变黑即放置成功，再次点击可取消放置障碍物，障碍物放置后，机器人将把该区域自动识别为障碍区。");
                    dialog.isDisplayDialog(isDisplayDialog);
                    dialog.setRadioPrompt(new CustomEditMapPromptDailog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            // Toggles the saved choice each time the option is tapped and commits
                            // it at once.
                            if (!isShowDialog) {
                                isDisplayDialog = 1;
                                dialog.isDisplayDialog(isDisplayDialog);
                                isShowDialog = true;
                            } else {
                                isDisplayDialog = 0;
                                dialog.isDisplayDialog(isDisplayDialog);
                                isShowDialog = false;
                            }
                            dialog.updateView();
                            // Editor对象保存信息
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putInt("isDisplayEditPrompt", isDisplayDialog);
                            editor.commit();
                        }
                    });
                    dialog.setCancleButton(context.getString(R.string.app_map_enter), new CustomEditMapPromptDailog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            mapCommand.editBuildMap(isSynNewOptMap);
                            // After 1.5 s, code 82 clears isContinueReport if map data has
                            // arrived, so position pushes to the view resume.
                            mHandler.sendEmptyMessageDelayed(82, 1500);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    mapCommand.editBuildMap(isSynNewOptMap);
                    mHandler.sendEmptyMessageDelayed(82, 1500);
                }

                break;
            case "eidtMapEnd":
                // Shows a progress dialog at 0 %. When a save later starts, saveMapThread runs
                // editMapEnding because isEnterEditMap is set.
                MapManager.setMapStatus(MapManager.mapBuildStatus.EDITEND.getId());
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(0);
                mapSaveDialog.setPoint(null);
                mapSaveDialog.setTitle("地图修正中...");
                dialogType = 1;
                mapSaveDialog.show();
                break;
            case "editing":
                ShowToastUtil.getInstance().showToast(context, "当前处于编辑模式，请先编辑完成后在操作");
                break;
            case "notProbe":
                mapCommand.voiceSay("当前处于未探测区域，不可建立标注点");
                ShowToastUtil.getInstance().showToast(context, "当前处于未探测区域，不可建立标注点");
                break;
            case "Obstacle":
                mapCommand.voiceSay("当前处于障碍区域，不可建立标注点");
                ShowToastUtil.getInstance().showToast(context, "当前处于障碍区域，不可建立标注点");
                break;
            case "cancelSaveDialog":
                // Code 30 then keeps the session open after a successful save.
                isCancelSaveDialog = true;
                break;
            case "exceptionQuit":
                // Map loading failed in the view, so the session exits with that reason.
                errorExit("地图加载失败，请重试");
                break;
        }
        instructionType = movement;
        Log.e("ShowMapActivity", "onTouchInstruction === " + movement);
    }

    /**
     * Through the communication link of transmitting binary data
     *
     * @param type  wheel:1
     * @param value 参数值 {wheel:forward:1 left:2 right:3 back:4 stop:5}
     */
    private void sendControlMessage(int type, int value) {
        // Stores the action so code 3 can resend it. Any value other than stop queues code 3 in
        // 500 ms, and code 3 calls back here, so a move repeats every 500 ms. After a stop, the
        // pending code 3 reads the stored stop action, sends it once more and queues nothing.
        lastWheelAction.init(type, value);
        TextMessage tm = lastWheelAction.fillMessage();
        if (5 != value) {
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
        sendContent(outputStream, tm);
    }

    /**
     * 建立通信链路
     */
    private void connectRobot() {
        // The application's NetClient is fetched once and reused on reconnects. The TCP connect
        // reports back through onSuccess or onFail, and code 101 ends the session if no success
        // arrives within 20 s.
        if (null == netClient) {
            netClient = ControlApplication.from(context).getNetClient();
        }
        netClient.getSocketManager().connectByTcp(Ip, TCPPort, this);
        mHandler.sendEmptyMessageDelayed(101, 20000);
    }


    /**
     * Saves the map text. Robots at version 4 or below get it inline in one message. Newer ones
     * get it through an upload of RobotMap.txt, after which the robot is told success or fail in a
     * saveMapType message.
     */
    public void saveRobotMapData(String value) {
        if (versionNumber <= 4) {
            sendTextMessage(outputStream, 11000020L, "robot_map_save", "robot_map_save", value);
        } else {
            String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "RobotMap.txt";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("robot_map_save", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the file cannot be written, nothing is uploaded and the robot is not told.
            boolean isSave = FileUtils.saveMap(context, "RobotMap", jsonObject.toString());
            if (isSave) {
                mapFileUpload(context, filePath, robotNumber, new OnNetResultCallback() {
                    @Override
                    public void sending(int bytesWritten, int totalSize) {

                    }
                    @Override
                    public void onSuccess(Object result) {
                        Log.e("==============>", "onSuccess  result " + result);
                        try {
                            JSONObject mJsonObject = new JSONObject((String) result);
                            String resultCode = mJsonObject.getString("resultCode");
                            // Only a resultCode of SUCCESS counts; any other code sets a
                            // save-failure reason.
                            if (resultCode.equals("SUCCESS")) {
                                /**
                                 * 上传云端成功
                                 */
                                sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "success");
                            } else {
                                /**
                                 * 服务器返回保存失败
                                 */
                                SaveMapFailReason = "地图保存失败，请重新保存！";
                                sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        Log.e("==============>", "onFail   errorCode " + errorCode + " errorMessage " + errorMessage);
                        /**
                         * 保存到服务器失败
                         */
                        SaveMapFailReason = "网络异常，请检查网络后重试";
                        sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "fail");
                    }
                });
            }

        }
    }


    /**
     * 整理最后的地图数据并交给 Handler 处理
     */
    private void motionProcessing() {
        // Builds the JSON the view draws from, using the stored bounds, pose and cells. Column and
        // row counts are inclusive spans: a left x of 100 and a right x of 120 give 21 columns,
        // and 21 by 21 matches the 441 cells of a frame.
        int map_left_top_x = map.getMap_left_top_x();
        int map_left_top_y = map.getMap_left_top_y();
        int map_right_bottom_x = map.getMap_right_bottom_x();
        int map_right_bottom_y = map.getMap_right_bottom_y();

        Log.e("ShowMapActivity", "toDealLastMapData:  map_left_top_x " + map_left_top_x + " map_right_bottom_x " + map_right_bottom_x
                + " map_left_top_y " + map_left_top_y + " map_right_bottom_y " + map_right_bottom_y);
        int columnsum = Math.abs(map_right_bottom_x - map_left_top_x) + 1;
        int linesum = Math.abs(map_left_top_y - map_right_bottom_y) + 1;


        JSONObject jsonMapUpdate = new JSONObject();
        JSONArray mapInfo = new JSONArray();
        try {
            jsonMapUpdate.put("map_left_top_x", map_left_top_x);
            jsonMapUpdate.put("map_left_top_y", map_left_top_y);
            jsonMapUpdate.put("linesum", linesum);
            jsonMapUpdate.put("columnsum", columnsum);
            jsonMapUpdate.put("locationangle", globalBean.getLocationAngle());
            jsonMapUpdate.put("locationx", globalBean.getLocationX());
            jsonMapUpdate.put("locationy", globalBean.getLocationY());
            // updateDate must already hold a frame; every cell is copied in order.
            for (int anUpdateDate : updateDate) {
                mapInfo.put(anUpdateDate);
            }
            jsonMapUpdate.put("updatedate", mapInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored in mData for code 5, which passes it to the view on the handler.
        mData = jsonMapUpdate.toString();
        if (mData == null && mData.equals("")) {
        } else {
            mHandler.sendEmptyMessage(5);
        }

        Log.i("ShowMapActivity", "toDealLastMapData mData = " + mData);
    }

    private void exitActivity() {
        // Asks the view to exit. Code 54 uses this on robots below version 10.
        sendUnityMessage("ReceiveExit", "exit");
    }


    /**
     * Called once the Bluetooth socket is open. It cancels the connect timeout, sends the
     * handshake line, gives the stream to MapCommand and starts the 3 s heartbeat. It then blocks
     * in parseResponse and does not return until the link ends.
     */
    @Override
    public void onBtSuccess(final BluetoothSocket btSocket, BluetoothDevice device) {

        try {
            if (mHandler.hasMessages(101)) {
                mHandler.removeMessages(101);
            }
            outputStream = btSocket.getOutputStream();
            InputStream inputStream = btSocket.getInputStream();

            TextMessage textMsg = new TextMessage();
            // The handshake carries the app version code and whether this is a reconnect. It ends
            // with CR LF, like every line on this link.
            textMsg.setRequestAction(10000007L, "video", "com.ren001.VIDEO", "data");
            textMsg.getBox().put("versionCode", MapUtils.getAppVersionCode(context));
            textMsg.getBox().put("isAgaConnectMap", isAgaConnectMap);
            outputStream.write(("" + textMsg.getContent() + "\r\n").getBytes());
            outputStream.flush();

            mapCommand.setOutputStream(outputStream);
            // A fresh timestamp, so the first heartbeat check does not see old silence.
            lastMapReceiverTime = SystemClock.elapsedRealtime();

            // Closes the reconnect dialog if this connect was a retry.
            agaConSuccess();

            // Only one heartbeat chain should be pending, so any earlier one is removed first.
            if (mHandler.hasMessages(203)) {
                mHandler.removeMessages(203);
            }
            mHandler.sendEmptyMessageDelayed(203, 3000);

            parseResponse(inputStream);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Exits 1.5 s later through code 56, with a Bluetooth failure reason.
     */
    @Override
    public void onBtFail(Exception e, int err) {
        Log.e("ShowMapActivity", " err  " + err);
        Message msg = Message.obtain();
        msg.what = 56;
        msg.obj = "蓝牙连接失败，请重新尝试";
        mHandler.sendMessageDelayed(msg, 1500);
    }

    /**
     * A TCP failure only logs; the session ends when timeout 101 fires.
     */
    @Override
    public void onFail(Exception e) {
        Log.i("ShowMapActivity", "onFail");
    }

    /**
     * TCP counterpart of onBtSuccess, with the same handshake, heartbeat and blocking read.
     */
    @Override
    public void onSuccess(final String dstName, final int dstPort, Socket mClient) {
        if (mHandler.hasMessages(101)) {
            mHandler.removeMessages(101);
        }
        try {
            outputStream = mClient.getOutputStream();
            InputStream inputStream = mClient.getInputStream();

            TextMessage textMsg = new TextMessage();
            textMsg.setRequestAction(10000007L, "video", "com.ren001.VIDEO", "data");
            textMsg.getBox().put("versionCode", MapUtils.getAppVersionCode(context));
            textMsg.getBox().put("isAgaConnectMap", isAgaConnectMap);
            outputStream.write(("" + textMsg.getContent() + "\r\n").getBytes());
            outputStream.flush();

            mapCommand.setOutputStream(outputStream);
            lastMapReceiverTime = SystemClock.elapsedRealtime();
            if (mHandler.hasMessages(203)) {
                mHandler.removeMessages(203);
            }
            mHandler.sendEmptyMessageDelayed(203, 3000);
            agaConSuccess();

            parseResponse(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the handshake reply and, if it is accepted and names the expected robot, keeps reading
     * data until the link ends. A nonzero response_code exits with the robot's response_message
     * after 1.5 s; a different robot number exits at once.
     */
    private void parseResponse(InputStream sockInputStream) {

        L.d("ShowMapActivity", "parseResponse");
        // Local buffer for raw reads, separate from the frame buffer field of the same name.
        byte[] buffer = new byte[2048];
        try {
            int response;
            // The handshake reply must arrive complete in this first read, because it is parsed as
            // one JSON object. A JSONException ends the method without entering the loop.
            if ((response = sockInputStream.read(buffer)) != -1) {
                String json = new String(buffer, 0, response);
                if (json != null && json.trim().length() != 0) {
                    L.d("ShowMapActivity", json + "...........");
                    JSONObject json_info = new JSONObject(json);
                    Log.i("ShowMapActivity", "response_code " + json_info.getInt("response_code"));
                    if (json_info.getInt("response_code") != 0) {
                        Message msg = Message.obtain();
                        msg.what = 106;
                        msg.obj = json_info.getString("response_message");
                        mHandler.sendMessageDelayed(msg, 1500);
                    } else {
                        RobotBean mRobotBean = new RobotBean();
                        mRobotBean.serialNum = json_info.optString("serilnum");
                        mRobotBean.name = json_info.optString("name");
                        mRobotBean.number = json_info.optString("number");
                        mRobotBean.battery = json_info.optInt("battery");
                        // Missing keys read as empty or 0 through optString and optInt.
                        versionNumber = json_info.optInt("versionNumber");

                        robotNoumenonNumber = mRobotBean.number;
                        robotName = mRobotBean.name;

                        // robotNumber must have been loaded from stored settings; a robot with
                        // another number is rejected.
                        if (robotNumber.equals(robotNoumenonNumber)) {
                            isConnected = true;
                            isStopTestIpSatu = true;
                            testIpStatu();
                            // Drops any partial frame kept from an earlier link.
                            pendingFrame = new byte[0];
                            // Each read refreshes the silence timer before parsing. A result of -1
                            // means the other side closed the stream.
                            while (isContinue) {
                                response = sockInputStream.read(buffer);
                                if (response != -1) {
                                    lastMapReceiverTime = SystemClock.elapsedRealtime();
                                    parsingData(buffer, response);
                                } else {
                                    break;
                                }

                                Log.i("ShowMapActivity", "connect lastTime " + lastMapReceiverTime + " count " + response);

                                if (isBreakWhile) {
                                    isBreakWhile = false;
                                    Log.e("ShowMapActivity", "parseResponse: 已中断 while ");
                                    break;
                                }
                            }
                            Log.i("ShowMapActivity", "connect lastTime " + lastMapReceiverTime + " count " + response);
                            Log.e("======>", "disconnect  while break");
                            // After any exit from the loop, a connected session either reconnects
                            // or exits, as onMapBuildDisConnected decides.
                            onMapBuildDisConnected(0);
                        } else {
                            if (context != null) {
                                String error = "蓝牙配对机器人与手机端默认激活的机器人不一致";
                                errorExit(error);
                            }


                        }


                    }
                }
            }
        } catch (IOException e) {
            /**
             * 通讯断开
             */
            Log.e("======>", "disconnect " + "-----------");
            e.printStackTrace();
            // A read error is handled the same way as a closed stream.
            onMapBuildDisConnected(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a read into frames that end with \r\n. A frame whose first byte is 35 ('#') is binary
     * map data; any other frame is text. When versionNumber is above 8, bytes after the last \r\n
     * are kept in pendingFrame and joined to the next read. Otherwise pos, index and buffer are fields, so a
     * frame left unfinished by one read continues into the next call.
     */
    private synchronized void parsingData(byte[] data, int response) {
        // Example above version 8: a read of A B CR LF C emits the text frame AB, then copies C
        // and keeps it in pendingFrame, and the next read is appended after C. A read that ends
        // exactly with CR LF returns early and leaves pendingFrame empty.
        if (versionNumber > 8) {
            if (pendingFrame.length > 0) {
                // Joins the carried bytes with this read, so a frame split between two reads is
                // parsed as one.
                byte[] joined = new byte[pendingFrame.length + response];
                System.arraycopy(pendingFrame, 0, joined, 0, pendingFrame.length);
                System.arraycopy(data, 0, joined, pendingFrame.length, response);
                data = joined;
                response = joined.length;
                pendingFrame = new byte[0];
            }
            int pos = 0;
            int index = 0;
            // Sized to the carried bytes plus this read, so a frame split across reads fits.
            byte[] buffer = new byte[response];
            for (int i = pos; i < response; i++) {
                if (isEnd(data, i, response)) {
                    // The first byte of the collected frame decides its type: 35 is binary map
                    // data, and anything else is text.
                    if (buffer[0] == 35) {
                        setByte(buffer, index, true);
                    } else {
                        setByte(buffer, index, false);
                    }
                    index = 0;
                    // When the terminator is the last two bytes, nothing is left to carry.
                    if (i + 1 == response) {
                        return;
                    } else if (i + 2 == response) {
                        return;
                    }
                    // Skips past CR LF. The byte after it is stored as the start of the next frame
                    // by the lines below.
                    i = i + 2;
                }
                buffer[index] = data[i];
                index++;
            }
            // Whatever follows the last terminator waits for the next read.
            pendingFrame = new byte[index];
            System.arraycopy(buffer, 0, pendingFrame, 0, index);
        } else {
            // Up to version 8, the 2048-byte field buffer and the field index keep a partial frame
            // between calls. Bytes beyond 2048 in one frame are dropped.
            for (int i = pos; i < response; i++) {
                if (isEnd(data, i, response)) {
                    if (buffer[0] == 35) {
                        setByte(buffer, index, true);
                    } else {
                        setByte(buffer, index, false);
                    }
                    index = 0;
                    if (i + 1 == response) {
                        pos = 1;
                        return;
                    } else if (i + 2 == response) {
                        pos = 0;
                        return;
                    }
                    i = i + 2;
                }
                if (index < buffer.length) {
                    buffer[index] = data[i];
                    index++;
                }
            }
        }


    }

    /**
     * True when the bytes at pos and pos + 1 are CR LF. A CR as the last byte of one call returns
     * false; above version 8 that CR is carried in pendingFrame, so the terminator is found after
     * joining.
     */
    private boolean isEnd(byte[] value, int pos, int length) {
        if (pos + 1 >= length) {
            return false;
        }
        if (value[pos] == '\r' && value[pos + 1] == '\n') {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Routes a finished frame: binary frames of index bytes go to parsingLocalMessage, and text
     * frames are decoded with the platform charset and go to parseInputString.
     */
    private void setByte(byte[] dataMap, int index, boolean isMap) {
        if (isMap) {
            Log.e("---", "map " + "局部信息 " + index);
            parsingLocalMessage(dataMap, index);
        } else {
            String data = new String(dataMap, 0, index);
            parseInputString(data);
            Log.e("---", "map " + "其他信息" + data);
        }
        /**
         * dataMap = 数据（字节类型）
         *
         * index：数据（字节类型）长度
         *
         * isMap：是否是地图信息
         */
    }

    /**
     * Decodes a binary map frame. Bytes 5 to 20 hold left-top x, left-top y, right-bottom x and
     * right-bottom y as big-endian 32-bit ints. The cells run from byte 21 up to four bytes before
     * the end, so a 466-byte frame gives bytes 21 to 461, exactly 441 cells.
     */
    private void parsingLocalMessage(byte[] dataMap, int index) {

        // Any frame marks the session as having build data. Once buildMapStatus is true, a frame
        // also delays the next optimization request.
        isBuildMapPattern = true;
        isReportDate = true;
        if (buildMapStatus) {
            isStopBuildMessage = true;
        }
        // Frames are skipped while the robot is out of bounds (globalType 2) or when they are too
        // short to hold the four coordinates.
        if (globalType != 2 && index > 20 && index <= dataMap.length) {
            // Big-endian assembly: the bytes 0, 0, 1, 44 give 256 + 44 = 300.
            int map_left_top_x = (dataMap[5] & 0xff) << 24 | (dataMap[6] & 0xff) << 16 | (dataMap[7] & 0xff) << 8 | (dataMap[8] & 0xff);
            int map_left_top_y = (dataMap[9] & 0xff) << 24 | (dataMap[10] & 0xff) << 16 | (dataMap[11] & 0xff) << 8 | (dataMap[12] & 0xff);
            int map_right_bottom_x = (dataMap[13] & 0xff) << 24 | (dataMap[14] & 0xff) << 16 | (dataMap[15] & 0xff) << 8 | (dataMap[16] & 0xff);
            int map_right_bottom_y = (dataMap[17] & 0xff) << 24 | (dataMap[18] & 0xff) << 16 | (dataMap[19] & 0xff) << 8 | (dataMap[20] & 0xff);
            if (!judgeMapType) {
                // The first frame fixes isNewMap and sizes updateDate to 441.
                isNewMap = isNewMap(441);
                updateDate = new int[441];
                judgeMapType = true;
            }

            int arrayIndex = 0;
            for (int i = 21; i < index - 4; i++) {
                // Cells beyond 441 are ignored, and each byte is read as unsigned, 0 to 255.
                if (arrayIndex < 441) {
                    int data1 = (dataMap[i] & 0xff);
                    updateDate[arrayIndex] = data1;
                    arrayIndex++;
                }
            }

            // Bounds are stored and cells forwarded only if all four coordinates are in range.
            // Otherwise updateDate still holds the new cells, but nothing is sent.
            boolean isPass = toDealCheckMapData(map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y);
            if (isPass) {
                map.setMapInfo(updateDate);
                // Code 107 turns the frame into JSON for the view if isReport is set.
                mHandler.sendEmptyMessage(107);
                L.d("ShowMapActivity", "mapInfoInt  map_left_top_x : " + map_left_top_x + ",  map_left_top_y: " + map_left_top_y +
                        ",  map_right_bottom_x: " + map_right_bottom_x + ",  map_right_bottom_y: " + map_right_bottom_y + " updateDate " + updateDate.length);
            }

        }
    }

    /**
     * 检测地图数据拼接传过来的是否正常
     */
    private boolean toDealCheckMapData(int
                                               map_left_top_x, int map_left_top_y, int map_right_bottom_x,
                                       int map_right_bottom_y) {

        // Each coordinate must lie between 0 and 800 inclusive, so 800 passes and 801 fails. The
        // first failing coordinate is logged and nothing is stored. On success all four go into
        // map and the method returns true.
        boolean isToDeal = false;
        if (map_left_top_x < 0 || map_left_top_x > 800) {
            Log.e("ShowMapActivity", "mapLeftTopIntX 地图数据异常");
        } else if (map_left_top_y < 0 || map_left_top_y > 800) {
            Log.e("ShowMapActivity", "mapLeftTopIntY 地图数据异常");
        } else if (map_right_bottom_x < 0 || map_right_bottom_x > 800) {
            Log.e("ShowMapActivity", "mapRightBottomIntX 地图数据异常");
        } else if (map_right_bottom_y < 0 || map_right_bottom_y > 800) {
            Log.e("ShowMapActivity", "mapRightBottomIntY 地图数据异常");
        } else {
            isToDeal = true;
            map.setMap_left_top_x(map_left_top_x);
            map.setMap_left_top_y(map_left_top_y);
            map.setMap_right_bottom_x(map_right_bottom_x);
            map.setMap_right_bottom_y(map_right_bottom_y);
        }
        return isToDeal;
    }

    /**
     * 优化地图遇到异常
     */
    private void toDealOptMapOnFial() {
        // Posted to the handler because it is reached from the reader thread and builds dialogs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assumes the progress dialog exists from the save that was running.
                mapSaveDialog.dismiss();
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage("优化失败,请重试");
                cDialog.setCancleButton(context.getString(R.string.app_map_exit),
                        new CustomPromptDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                cDialog.dismiss();
                                finishMap();
                            }
                        });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry),
                        new CustomPromptDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                cDialog.dismiss();
                                if (mapSaveDialog == null) {
                                    mapSaveDialog = new CustomLoadDialog(context, -1);
                                }

                                mapSaveDialog.setRotating(0);//不正在转动
                                // On the third failure the retry falls back to the older
                                // optimization through code 43 and resets the count. Before that,
                                // it retries the effective-coordinate step.
                                if (toDealClondOptMapSum == 3) {
                                    mapSaveDialog.setPercentage(0);
                                    isTransferOldOpt = true;
                                    mHandler.sendEmptyMessage(43);
                                    toDealClondOptMapSum = 0;
                                } else {
                                    toDealMapEffectiveCoordinate();
                                    mapSaveDialog.setPercentage(-1);
                                }
                                mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                                mapSaveDialog.setTitle("正在优化中...");
                                dialogType = 1;
                                mapSaveDialog.show();


                            }
                        });
                cDialog.show();
                // Set after show, so the Home key and againEnter act on this dialog.
                dialogType = 7;
            }
        });
    }


    /**
     * Handles one complete part of the last build's data: a map frame, the location list or the
     * furniture data. After each part the robot is told to go on, either with the next frame
     * number or with status 0, 1 or 2 once frames, locations and furniture are done.
     */
    private void toDealLastMapData(String mapStr) {
        Log.e("ShowMapActivity", " mapStr :::: " + mapStr);

        if (mapStr.contains("mapLastBuildData")) {
            try {
                JSONObject jsonObject = new JSONObject(mapStr);

                // mapLastBuildData holds another JSON document as a string.
                String mapStr1 = (String) jsonObject.opt("mapLastBuildData");

                JSONObject mapObject = new JSONObject(mapStr1);

                last_map_current_frame = mapObject.getInt("map_current_frame");
                last_map_frame_sum = mapObject.getInt("map_frame_sum");

                int mapRightBottomIntY = mapObject.getInt("right_bottom_y");
                int mapRightBottomIntX = mapObject.getInt("right_bottom_x");

                int mapLeftTopIntY = mapObject.getInt("left_top_y");
                int mapLeftTopIntX = mapObject.getInt("left_top_x");

                JSONArray jsonArray = mapObject.getJSONArray("map_info");

                Log.e("ShowMapActivity", "toDealLastMapData: last_map_current_frame " + last_map_current_frame + " last_map_frame_sum : " + last_map_frame_sum);

                //根据地图的最后一帧传递过来的数据 判断地图的类型

                if (!judgeMapType) {
                    // If no frame came earlier, this frame's cell count decides isNewMap and the
                    // array size.
                    isNewMap = isNewMap(jsonArray.length());
                    updateDate = new int[jsonArray.length()];
                    judgeMapType = true;
                }

                int x = 0;
                int y = 0;

                int value = jsonArray.length();
                // The cell count must be a whole number of 21-cell rows and fit in updateDate.
                // Otherwise the frame is dropped without asking for the next one.
                if (value > updateDate.length || value % 21 != 0) {
                    Log.e("ShowMapActivity", "toDealLastMapData: map_info length " + value + " does not fit map size " + updateDate.length);
                    return;
                }
                // 每 21 个数据为一行，按行倒序写入
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Rows are written bottom-up. With 441 cells, input 0 to 20 lands at 420 to
                    // 440, input 21 to 41 lands at 399 to 419, and the last row lands at 0 to 20.
                    if (i % 21 == 0) {
                        x++;
                        y = 0;
                        updateDate[value - 21 * x] = jsonArray.getInt(i);
                    } else {
                        y++;
                        updateDate[(value - 21 * x) + y] = jsonArray.getInt(i);
                    }
                }

                // Y 轴在手机坐标系下是相反的
                boolean isTurnMapXY = toDealCheckMapData(mapLeftTopIntX, mapRightBottomIntY, mapRightBottomIntX, mapLeftTopIntY);

                // The check just above swapped the two y values, so the stored top y is the
                // robot's bottom y. The cells and bounds are used only if all four values pass.
                if (isTurnMapXY) {

                    map.setMapInfo(updateDate);

                    mHandler.sendEmptyMessage(107);

                    // Asks for the next frame 500 ms later. With 5 frames, frame 3 leads to a
                    // request for frame 4, and frame 4, the last, sends status 0.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (last_map_current_frame == (last_map_frame_sum - 1)) {
                                mapCommand.sendLastMapDataStatus("0");
                            } else {
                                last_map_current_frame++;
                                Log.e("ShowMapActivity", "toDealLastMapData: " + last_map_current_frame);
                                mapCommand.sendLastMapData(last_map_current_frame + "", "1");
                            }

                            // Chunks of the next part start from empty.
                            lastMapStrSplice = "";
                        }
                    }, 500);

                    L.d("ShowMapActivity", "mapInfoInt  " + "map_left_top_x : " + mapLeftTopIntX + ",  " + "map_left_top_y: " + mapLeftTopIntY + ",  " + "map_right_bottom_x: " + mapRightBottomIntX + ",  " + "map_right_bottom_y: " + mapRightBottomIntY);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mapStr.contains("locationJson")) {

            try {
                JSONObject jsonObject = new JSONObject(mapStr);
                JSONArray jsonArray = jsonObject.getJSONArray("locationJson");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String location_name = object.getString("location_name");
                    String location_type = object.getString("location_type");
                    String location_x = object.getString("location_x");

                    String location_y = object.getString("location_y");
                    String location_angle = object.getString("location_angle");

                    final Location location = new Location(location_name, location_type, location_x, location_y, location_angle);
                    // Added on the handler, so the list changes on the same thread as in code 6.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listLocation.add(location);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendUnityMessage("ReceiveMapLocationMsg", mapStr);

            lastMapStrSplice = "";
            // Status 1 moves the robot on after the locations; the furniture branch below sends 2.
            mapCommand.sendLastMapDataStatus("1");
        } else if (mapStr.contains("furnJson")) {
            sendUnityMessage("ReceiveMapFurnMsg", mapStr);
            lastMapStrSplice = "";
            mapCommand.sendLastMapDataStatus("2");
        }

    }

    private void toDealNewOptMap(String mapStr) {
        Log.e("ShowMapActivity", " mapStr :::: " + mapStr);

        // Sends the strNewMap value of a joined optimized map to the view; any other text is
        // ignored.
        if (mapStr.contains("strNewMap")) {
            try {
                JSONObject jsonObject = new JSONObject(mapStr);
                String newOptMapStr = jsonObject.getString("strNewMap");
                sendUnityMessage("ReceiveNewOptMapMsg", newOptMapStr);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //处理彻底有效坐标系
    private void toDealMapEffectiveCoordinate() {
        // Marks the effective-coordinate step, sends it to the robot and starts optimization in
        // the view through code 45.
        isMapEffectiveCoordinate = true;
        mapCommand.sendMapEffectiveCoordinate();
        mHandler.sendEmptyMessage(45);
    }

    //处理编辑过的地图 传递给单片机 、 (slaveMap)=新路径
    private void toDealEditMapData(int map_current_frame, int map_frame_sum, int leftTopX, int leftTopY, int rightBottomX, int rightBottomY, int... intDatas) {
        // Sends one edited frame to the robot. During an optimized-map sync the same content also
        // goes to RobotSlaveMap.txt: the first frame cleans the file, and later frames are
        // prefixed with <JHZ>.
        String content = mapCommand.sendEditMapData(map_current_frame, map_frame_sum, leftTopX, leftTopY, rightBottomX, rightBottomY, intDatas);

        if (isSynNewOptMap) {

            if (!isStartWriteSlaveMap) {
                FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                FileUtils.saveSlaveMap(context, "RobotSlaveMap", content);
                isStartWriteSlaveMap = true;
            } else {
                FileUtils.saveSlaveMap(context, "RobotSlaveMap", "<JHZ>" + content);
            }
        }
    }

    /**
     * 自定义退出方法
     *
     * @param code 退出地图的错误原因
     */
    public void errorExit(String code) {
        // Stores the reason with FileUtils.putMapAbnormalStatus before closing the activity.
        FileUtils.putMapAbnormalStatus(context, code);
        finishMap();
    }

    /**
     * Every exit path here ends in finish; onDestroy then closes the link and ends the process.
     */
    private void finishMap() {
        this.finish();
    }


    /**
     * Handles one text frame by searching it for known keys. Keys are checked with contains, so
     * one frame can trigger several branches. buildMapDisConnected, a finished MAP-LAST or MAP-JHZ
     * part, exitMap and some error cases return early or branch away from the rest.
     */
    public void parseInputString(String mInput) {
        if( TextUtils.isEmpty(mInput) ) {
            return;
        }

        // Handled on its own; a true status treats the link as broken.
        if(mInput.contains("buildMapDisConnected")) {
            try {
                JSONObject jsonObject = new JSONObject(mInput).getJSONObject("buildMapDisConnected");
                boolean status = jsonObject.getBoolean("status");
                Log.e("ShowMapActivity", "parseInputString: status "+status);
                if(status){
                    onMapBuildDisConnected(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        if( mInput.contains("loadLastMapDataStatus") ) {
            try {
                JSONObject jsonObject = new JSONObject(mInput).getJSONObject("loadLastMapDataStatus");
                boolean isLoadLastMapDataFinish = jsonObject.getBoolean("isLoadLastMapDataFinish");
                Log.d("ShowMapActivity", "isLoadLastMapDataFinish : " + isLoadLastMapDataFinish);
                if (isLoadLastMapDataFinish) {
                    // Loading has finished, so the 120 s timeout 88 is cancelled and code 86 runs
                    // 500 ms later.
                    mHandler.removeMessages(88);
                    mHandler.sendEmptyMessageDelayed(86, 500L);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The last build arrives as chunks tagged <MAP-LAST-JHZ>. The tag is removed and the text
        // appended until a chunk with <MAP-LAST-JHZ-END> arrives, so a chunk abc followed by def
        // with the END tag joins to abcdef. An END chunk that is only -1 reports a robot-side
        // error and is dropped.
        if (mInput.contains("MAP-LAST-JHZ")) {

            Log.e("ShowMapActivity", "onSuccess mapStr ============ " + mInput);
                /*
                 * 收到<MAP-LAST-JHZ-END>代表到达最后一帧，拼接成一个完整字符串后处理
                 */
            if (mInput.contains("<MAP-LAST-JHZ-END>")) {

                String str = mInput.replace("<MAP-LAST-JHZ-END>", "");

                if (str.equals("-1")) {
                    Log.d("ShowMapActivity", "parseInputString: 获取机器人端数据异常");
                    return;
                }
                lastMapStrSplice += str;
                toDealLastMapData(lastMapStrSplice);
                return;
            } else {
                String str = mInput.replace("<MAP-LAST-JHZ>", "");
                lastMapStrSplice += str;
            }
        }

        if (mInput.contains("mapRequestLastStatus")) {
            try {
                JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapRequestLastStatus");
                isNeedRequestMapData = jsonObject.getBoolean("isNeedRequestMapData");
                Log.d("ShowMapActivity", "parseInputString isNeedRequestMapData : "+isNeedRequestMapData +" isLoadFrameClose : "+isLoadFrameClose);
                if (isNeedRequestMapData) {
                    // The robot holds unfinished build data, so code 90 starts fetching it.
                    mHandler.sendEmptyMessage(90);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // exitMap closes the session through code 85, and no other key in the frame is checked.
        if( mInput.contains("exitMap") ) {//退出地图
            mHandler.sendEmptyMessage(85);
        } else {
            // Optimized-map chunks follow the same tag scheme into StrSplice. An END chunk of -1
            // counts a failure and opens the retry dialog.
            if (mInput.contains("MAP-JHZ")) {

                Log.e("ShowMapActivity", "onSuccess mapStr ============ " + mInput);
                /*
                 * 收到<MAP-JHZ-END>代表到达最后一帧，拼接成一个完整字符串后处理
                 */
                if (mInput.contains("<MAP-JHZ-END>")) {

                    String str = mInput.replace("<MAP-JHZ-END>", "");

                    if (str.equals("-1")) {
                        toDealClondOptMapSum++;
                        toDealOptMapOnFial();
                        return;
                    }
                    StrSplice += str;
                    toDealNewOptMap(StrSplice);
                    return;
                } else {
                    String str = mInput.replace("<MAP-JHZ>", "");
                    StrSplice += str;
                }
            }

            if( mInput.contains("sendSlaveMapState") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendSlaveMapState");
                    isSendSlaveSuccess = jsonObject.optBoolean("isSendSlaveSuccess");
                    mHandler.sendEmptyMessage(77);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("SOSMapExit") ) {//由于sos紧急情况，机器人已被其他设备接管，地图建立失败
                // If this device sent the exit broadcast, the flag lets code 52 finish quietly.
                // Otherwise the session exits with the SOS reason after 1.5 s.
                if( isSOSMapExitBroadcast ) {
                    isSOSMapExit = true;
                    isSOSMapExitBroadcast = false;
                    return;
                }

                Message msg = Message.obtain();
                msg.what = 56;
                msg.obj = "由于sos紧急情况，机器人已被其他设备接管，地图建立失败";
                mHandler.sendMessageDelayed(msg, 1500L);
            }

            if( mInput.contains("delMapStatus") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("delMapStatus");
                    hasMap = jsonObject.optBoolean("isMap");
                    isDelMapTimeOut = jsonObject.optBoolean("isDelMapFail");
                    mHandler.sendEmptyMessage(66);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("backUpSlaveMapEnd") ) {//备份副图
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("backUpSlaveMapEnd");
                    isBackUpSuccess = jsonObject.optBoolean("status");
                    Log.e("ShowMapActivity", "parseInputString getMapStatus : " + MapManager.getMapStatus());
                    // Backup results only matter after editing or building has ended.
                    if (MapManager.getMapStatus() == MapManager.mapBuildStatus.EDITEND.getId()
                            || MapManager.getMapStatus() == MapManager.mapBuildStatus.BUILDEND.getId()) {
                        mHandler.sendEmptyMessage(61);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("mapBuildTimeFind") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapBuildTimeFind");
                    isTimeFind = jsonObject.optInt("isTimeFind");
                    mHandler.sendEmptyMessage(64);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("editMapStatus") ) {//优化地图进度
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("editMapStatus");
                    int editMapSendStatus = jsonObject.getInt("editMapSendStatus");
                    if(versionNumber > 8){
                        editMapSendCurrentFrame = jsonObject.getInt("editMapSendCurrentFrame");
                    }
                    // 1 means the robot took the frame, so code 63 sends the next one. -1 shows a
                    // sync timeout at once through code 74 with obj 2.
                    if(editMapSendStatus == 1){
                        mHandler.sendEmptyMessage(63);
                    } else if(editMapSendStatus == -1){
                        isOptimizationTimeOut = true;
                        mHandler.sendMessage(mHandler.obtainMessage(74, Integer.valueOf(2)));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("sendSlaveMapStatus") ) {
                try {
                    Log.e("ShowMapActivity", "sendSlaveMapStatus "+mInput);
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendSlaveMapStatus");
                    sendingStatus = jsonObject.optBoolean("sendingStatus");
                    isBt = jsonObject.optInt("isBt");
                    mHandler.sendEmptyMessage(57);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("sendSlaveStatus") ) {
                try {
                    Log.e("ShowMapActivity", " sendSlaveStatus "+mInput);
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendSlaveStatus");
                    isSendSlave = jsonObject.optBoolean("isSendSlave");
                    hasMap = jsonObject.optBoolean("isHasMap");
                    slaveMapVersionTime = jsonObject.optLong("slaveMapVersionTime");
                    int isbt = jsonObject.optInt("isBt");
                    // With a map on the robot, sync is reported through code 58 or 57 according to
                    // isBt, and code 33 downloads the phone's copy.
                    if (hasMap) {
                        Log.e("=========", "hasMap>>>>>Start>>>>>" + hasMap);
                        if( isbt == 1 ) {
                            mHandler.sendEmptyMessage(58);
                        } else if ( isbt == 2 ) {
                            mHandler.sendEmptyMessage(57);
                        }
                        mHandler.sendEmptyMessage(33);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("mapFlowStatus") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapFlowStatus");
                    isFlow = jsonObject.optBoolean("isFlow");
                    mHandler.sendEmptyMessage(53);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("sendMapData") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("sendMapData");
                    String mapData = jsonObject.optString("mapData");
                    parsingMapDate(mapData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The version object can update versionNumber after the handshake.
            if( mInput.contains("version") ) {//地图版本获取
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("version");
                    versionNumber = jsonObject.optInt("versionNumber");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if( mInput.contains("BuildMapCondition") ) {
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("BuildMapCondition");
                    currentBuildMapType = jsonObject.optString("currentBuildMapType");
                    mHandler.sendEmptyMessage(51);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // A mapStatus reply itself carries a buildMapStatus field. Keeping the buildMapStatus
            // handler in the else branch stops it from firing on that reply.
            if( mInput.contains("mapStatus") ) {//获取机器人端是否保存地图
                try {
                    JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapStatus");
                    isHasMapSendSuccess = true;
                    // Above version 5 the full status is read, and code 79 chooses between
                    // downloading, resuming a save and syncing. Older robots only download when a
                    // map exists. In both cases code 28 restarts position reports.
                    if(versionNumber > 5) {
                        hasMap = jsonObject.optBoolean("isMap");
                        startSend = jsonObject.optBoolean("startSend");
                        buildMapStatusType = jsonObject.optInt("buildMapStatus");
                        if( buildMapStatusType == 2 ){
                            MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDING.getId());
                        }
                        isbt = jsonObject.optInt("isBt");
                        slaveMapVersionTime = jsonObject.optLong("slaveMapVersionTime");
                        // Only a reply that carries the key changes isFactoryReset; otherwise the
                        // earlier value stays.
                        if (jsonObject.toString().contains("isFactoryReset")) {
                            isFactoryReset = jsonObject.optInt("isFactoryReset");
                        }
                        Log.e("=========", "hasMap>>>>>Start>>>>>" + hasMap);
                        mHandler.sendEmptyMessage(79);
                    } else {
                        hasMap = jsonObject.optBoolean("isMap");
                        if (hasMap) {
                            Log.e("=========", "hasMap>>>>>Start>>>>>" + hasMap);
                            mHandler.sendEmptyMessage(33);
                        }
                    }
                    mHandler.sendEmptyMessage(28);

                    Log.i("ShowMapActivity", "  hasMap start " + hasMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if( mInput.contains("buildMapStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("buildMapStatus");
                        buildMapStatus = jsonObject.optBoolean("status");
                        // A successful build starts optimization: the effective-coordinate step
                        // above version 8, code 43 otherwise. A failed build shows the exit dialog
                        // of code 75.
                        if(buildMapStatus) {
                            isOptimizationTimeOut = false;
                            if(versionNumber > 8) {
                                toDealMapEffectiveCoordinate();
                            } else {
                                mHandler.sendEmptyMessage(43);
                            }
                        } else {
                            mHandler.sendEmptyMessage(75);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("comAbnormalType") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("comAbnormalType");
                        isChargingPileStatusTimeout = jsonObject.optBoolean("statusType");
                        // The flag only carries the value here; it is cleared once code 49 is
                        // queued.
                        if( isChargingPileStatusTimeout ){
                            mHandler.sendEmptyMessage(49);
                            isChargingPileStatusTimeout = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("delDoor") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("delDoor");
                        delDoorStatus = jsonObject.optInt("delDoorStatus");
                        mHandler.sendEmptyMessage(39);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("outChargingPile") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("outChargingPile");
                        boolean outCpStatus = jsonObject.optBoolean("outCpStatus");
                        Log.e("ShowMapActivity", " outCpStatus "+outCpStatus + " " + isClickBuildMap);
                        // Replies are ignored unless Start_Build was pressed. On success the
                        // status becomes BUILDING, code 7 starts the build and code 16 updates the
                        // button.
                        if( isClickBuildMap ){
                            if( outCpStatus ){
                                Log.e("ShowMapActivity", " outCpStatus start");
                                MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDING.getId());
                                mHandler.sendEmptyMessage(7);
                                mHandler.sendEmptyMessage(16);
                                Log.e("ShowMapActivity", " outCpStatus end");
                            } else {
                                Log.e("ShowMapActivity", " outCpStatus fail");
                                mHandler.sendEmptyMessage(34);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("batteryLevelStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("batteryLevelStatus");
                        batteryLevel = jsonObject.optInt("batteryLevel");
                        // A battery level above 0 leads to the overwrite prompt (code 21) when a
                        // map exists, or to a pile query (code 20) when none does. A level of 0 or
                        // less sets isBatteryLevel and still queries the pile.
                        if (batteryLevel > 0) {
                            if (hasMap) {
                                mHandler.sendEmptyMessage(21);
                            } else {
                                mHandler.sendEmptyMessage(20);
                            }
                        } else {
                            isBatteryLevel = true;
                            mHandler.sendEmptyMessage(20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("ChargingPileStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("ChargingPileStatus");
                        ChargingPileStatus = jsonObject.optInt("status");
                        // Routing: status 0 goes to code 22 if the battery is low and to code 15
                        // otherwise. Any other status goes to 23 if the battery is low, to 35 if
                        // Start_Build is waiting, and to 26 otherwise. Example: battery 0 and
                        // status 1 give code 23.
                        if (ChargingPileStatus == 0) {
                            if (isBatteryLevel) {
                                mHandler.sendEmptyMessage(22);
                            } else {
                                mHandler.sendEmptyMessage(15);
                            }
                        } else {
                            if (isBatteryLevel) {
                                mHandler.sendEmptyMessage(23);
                            } else if (isInChargingPile) {
                                mHandler.sendEmptyMessage(35);
                                isInChargingPile = false;
                            } else {
                                mHandler.sendEmptyMessage(26);
                            }
                        }
                        Log.i("ShowMapActivity", "ChargingPileStatus " + ChargingPileStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("saveStatus") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("saveStatus");
                        isSaveMap = jsonObject.optBoolean("isSaveMap");
                        // True closes the session through code 30; false opens the retry dialog of
                        // code 31.
                        if (isSaveMap) {
                            mHandler.sendEmptyMessage(30);
                        } else {
                            mHandler.sendEmptyMessage(31);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                if ( mInput.contains("mapShuttleStatus") ) {
                    try {
                        Log.e("ShowMapActivity", "mapShuttleStatus  " + mInput);
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapShuttleStatus");
                        String shuttleStatus = jsonObject.optString("touchStatus");
                        Log.e("ShowMapActivity", "shuttleStatus  " + shuttleStatus);
                        // A docking success while the battery is low goes straight to the button
                        // and clears the flag. A normal docking success shows the dialog of code
                        // 25.
                        if (shuttleStatus.equals("success")) {
                            if (isBatteryLevel) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            } else {
                                mHandler.sendEmptyMessage(25);
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", shuttleStatus);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if ( mInput.contains("mapOutChargingPile") ) {
                    Log.e("ShowMapActivity", "mapOutChargingPile  " + mInput);
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mapOutChargingPile");
                        String outChargingPileStatus = jsonObject.optString("outChargingPileStatus");
                        // start shows the button state and speaks 3 s later through code 48. Any
                        // other value cancels that and resets the button.
                        if (outChargingPileStatus.equals("start")) {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "outCP");
                            mHandler.sendEmptyMessageDelayed(48, 3 * 1000L);
                            Log.e("ShowMapActivity", "OutChargingPile start");
                        } else {
                            mHandler.removeMessages(48);
                            sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                            Log.e("ShowMapActivity", "OutChargingPile stop " + outChargingPileStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("global_postion") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("global_postion");
                        // globalType stays as it is until a later report changes it. While it is
                        // 2, the boundary prompt is raised once and the pose is not updated.
                        if(mInput.contains("globalType")){
                            globalType = jsonObject.getInt("globalType");
                            if( globalType == 2 ){
                                if( !isBuildMapCrossingLine ){
                                    isBuildMapCrossingLine = true;
                                    mHandler.sendEmptyMessage(50);
                                }
                                return;
                            }
                        }

                        int locationX = jsonObject.getInt("locationX");
                        int locationY = jsonObject.getInt("locationY");
                        int locationAngle = jsonObject.getInt("locationAngle");
                        globalBean.setLocationAngle(locationAngle);
                        globalBean.setLocationX(locationX);
                        globalBean.setLocationY(locationY);
                        // Each pose is pushed to the view through code 29 unless continuous
                        // reports are paused by isContinueReport.
                        if( !isContinueReport )
                            mHandler.sendEmptyMessage(29);
                        L.d("ShowMapActivity", "locationX = " + locationX + "locationY = " + locationY + "locationAngle =  " + locationAngle);



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("mark_door") ) {
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("mark_door");
                        double doorLocationX = jsonObject.getDouble("locationX");
                        double doorLocationY = jsonObject.getDouble("locationY");
                        double locationAngle = jsonObject.getDouble("locationAngle");
                        // The index is -1 when absent. The view receives x,y,angle,index, for
                        // example 1.5,2.0,90.0,-1.
                        int locationIndex = -1;
                        if( mInput.contains("locationIndex") )
                            locationIndex = jsonObject.optInt("locationIndex");
                        L.d("ShowMapActivity", "doorLocationX = " + doorLocationX + "doorLocationY = " + doorLocationY + "locationAngle =  " + locationAngle + " locationIndex = " + locationIndex);

                        String doorInfo = doorLocationX + "," + doorLocationY + "," + locationAngle + "," + locationIndex;
                        sendUnityMessage("ReceiveMsgDoor", doorInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("map_optimize_update") ) {
                    // A frame has arrived, so the 20 s optimization timeout is cancelled; the next
                    // code 43 arms it again.
                    if( mHandler.hasMessages(81)){
                        mHandler.removeMessages(81);
                    }

                    // Every frame is also kept in RobotSlaveMap.txt, separated by <JHZ> after the
                    // first one.
                    if(!isStartWriteSlaveMap) {
                        FileUtils.saveSlaveMap(context, "RobotSlaveMap", mInput);
                        isStartWriteSlaveMap = true;
                    } else {
                        FileUtils.saveSlaveMap(context, "RobotSlaveMap", "<JHZ>"+mInput);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("map_optimize_update");
                        int map_current_frame = jsonObject.getInt("map_current_frame");
                        int map_frame_sum = jsonObject.getInt("map_frame_sum");
                        int map_right_bottom_y = jsonObject.getInt("map_right_bottom_y");
                        int map_right_bottom_x = jsonObject.getInt("map_right_bottom_x");
                        int map_left_top_y = jsonObject.getInt("map_left_top_y");
                        int map_left_top_x = jsonObject.getInt("map_left_top_x");
                        JSONArray mapInfo = jsonObject.getJSONArray("map_info");
                        // The array only ever grows, so cells beyond this frame's length keep
                        // their older values.
                        if( updateDate == null || updateDate.length < mapInfo.length() ) {
                            updateDate = new int[mapInfo.length()];
                        }
                        for (int i = 0; i < mapInfo.length(); i++) {
                            updateDate[i] = mapInfo.getInt(i);
                        }
                        map.setCurrent_frame(map_current_frame);
                        map.setFrame_sum(map_frame_sum);
                        // Bounds are stored only when they are valid, but the cells are applied
                        // either way.
                        toDealCheckMapData(map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y);
                        map.setMapInfo(updateDate);
                        // When the robot's frame number equals the count the view has optimized,
                        // code 45 starts the next view step and code 107 draws. Otherwise code 42
                        // recomputes the progress and asks again.
                        if(map_current_frame == optimizationIndex){
                            mHandler.sendEmptyMessage(45);
                            mHandler.sendEmptyMessage(107);
                        }else{
                            mHandler.sendEmptyMessage(42);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if( mInput.contains("map_update") ) {
                    try {
                        // Sets the same session flags as binary frames do; frames are dropped
                        // while globalType is 2.
                        isBuildMapPattern = true;
                        isReportDate = true;
                        if(buildMapStatus)
                            isStopBuildMessage = true;
                        if( globalType == 2 )
                            return;
                        JSONObject jsonObject = new JSONObject(mInput).getJSONObject("map_update");
                        int map_right_bottom_y = jsonObject.getInt("map_right_bottom_y");
                        int map_right_bottom_x = jsonObject.getInt("map_right_bottom_x");
                        int map_left_top_y = jsonObject.getInt("map_left_top_y");
                        int map_left_top_x = jsonObject.getInt("map_left_top_x");
                        JSONArray mapInfo = jsonObject.getJSONArray("map_info");
                        if( !judgeMapType ) {
                            isNewMap = isNewMap(mapInfo.length());
                            updateDate = new int[mapInfo.length()];
                            judgeMapType = true;
                        }
                        if( updateDate == null || updateDate.length < mapInfo.length() ) {
                            updateDate = new int[mapInfo.length()];
                        }
                        for (int i = 0; i < mapInfo.length(); i++) {
                            // Cells are masked to 0 to 255, as in binary frames.
                            updateDate[i] = mapInfo.getInt(i) & 0xff;
                        }
                        // A frame whose bounds are out of range is dropped.
                        if( !toDealCheckMapData(map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y) )
                            return;
                        map.setMapInfo(updateDate);
                        mHandler.sendEmptyMessage(107);
                        L.d("ShowMapActivity", "mapInfoInt " + " map_left_top_x : " + map_left_top_x
                                + ",  map_left_top_y: " + map_left_top_y + ",  map_right_bottom_x: " + map_right_bottom_x
                                + ",  map_right_bottom_y: " + map_right_bottom_y);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                L.d("ShowMapActivity", "mInput: " + mInput);
    
            }
        }
    }

    // Drives the map building, editing, saving and syncing flow.
    public void handleMessage(Message msg) {
        // Each case handles one code. Several cases poll a flag by re-posting themselves with a
        // delay, and they remove any queued copy first so that only one copy stays pending.
        switch (msg.what) {
            case 3:
                // Resends the last wheel command; sendControlMessage explains how the repeat ends.
                sendControlMessage(lastWheelAction.movePart, lastWheelAction.direction);
                break;
            case 4:
                onTouchInstruction();
                break;
            case 5:
                sendUnityMessage("ReceiveMsg", mData);
                break;
            case 6:
                // Applies the tag change from ReceiveTagMsg and then resends the full list to the
                // robot.
                switch (SaveType) {
                    case "1":
                        listLocation.add(new Location(tagName, SaveType, tagX, tagY, tagAngle));
                        mapCommand.voiceSay("以后" + robotName + "就记住" + tagName + "是这里了哦");
                        break;
                    case "2":
                        // Deletes only the first entry with that name.
                        for (int i = 0; i < listLocation.size(); i++) {
                            if (tagName.equals(listLocation.get(i).getLocation_name())) {
                                listLocation.remove(i);
                                mapCommand.voiceSay(tagName + "标注删除成功");
                                break;
                            }
                        }
                        break;
                    case "3":
                        for (int i = 0; i < listLocation.size(); i++) {
                            // Matches by the x and y strings exactly, so 1.0 and 1 count as
                            // different points.
                            if (tagX.equals(listLocation.get(i).getLocation_x()) && tagY.equals(listLocation.get(i).getLocation_y())) {
                                listLocation.get(i).setLocation_name(tagName);
                                mapCommand.voiceSay("以后" + robotName + "就记住" + tagName + "是这里了哦");
                                break;
                            }
                        }
                        break;
                }

                // An empty list calls sendMarkArea with no arguments. Otherwise each entry is
                // sent, with isFirst set to 1 only for index 0.
                if (listLocation.size() == 0) {
                    mapCommand.sendMarkArea();
                } else {
                    for (int i = 0; i < listLocation.size(); i++) {
                        String isFirst;
                        if (i == 0) {
                            isFirst = "1";
                        } else {
                            isFirst = "0";
                        }
                        mapCommand.sendMarkArea(listLocation.get(i).getLocation_name(), listLocation.get(i).getLocation_type(), listLocation.get(i).getLocation_x(), listLocation.get(i).getLocation_y(), listLocation.get(i).getLocation_angle(), isFirst);
                    }
                }
                break;
            case 7:
                // Starts a build: clears locations, starts position reports and the build, and
                // above version 8 sends the URL nav start. A voice line follows 2 s later.
                mapCommand.delMapLocation();
                mapCommand.globalPosition("start");
                mapCommand.startBuildMap();
                if (versionNumber > 8) {
                    mapCommand.sendUrlNavCommand("start");
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapCommand.voiceSay(VoiceMapEntries.MAP_START_BUILD_VOICE());
                    }
                }, 2000);
                // An empty RobotMap file is written and uploaded under this robot's number. The
                // local file is deleted on success, and a failure is ignored.
                if (FileUtils.saveMap(context, "RobotMap", "")) {
                    String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/RobotMap.txt";
                    mapFileUpload(context, filePath, robotNumber, new OnNetResultCallback() {
                        @Override
                        public void sending(int totalLength, int currentLength) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            FileUtils.cleanFiles(context, "RobotMap.txt");
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {

                        }
                    });
                }
                break;
            case 8:
                // Waits for the handshake, checking every 500 ms. Then it asks for the map status
                // and posts code 27 after 2 s.
                if (isConnected) {
                    Log.e("=========", "hasMap>>>>>Start");
                    mapCommand.hasMap();
                    mHandler.sendEmptyMessageDelayed(27, 2000);
                } else {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
                break;
            case 10:
                Log.i("---------------", "startMapAnimationDialog");
                break;
            case 13:
                mapCommand.queryRobotMark();
                break;
            case 14:
                mapCommand.RobotTouchStatus();
                break;
            case 15:
                mapCommand.voiceSay("机器人位置没有与充电桩重合，地图不能建立，请移动机器人到充电桩一米附近，点击启动接驳按钮！");
                dialogType = 4;
                // If this dialog is already up, only dialogType changes.
                if (messageStartDialog != null && messageStartDialog.isShowing())
                    return;

                messageStartDialog = new CustomPromptDialog(context, -1);
                messageStartDialog.setMessage("机器人位置没有与充电桩重合，地图不能建立，请移动机器人到充电桩一米附近，点击启动接驳按钮！");
                messageStartDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        // The button tells the view whether building may go on: true_succes only
                        // when the battery is low but the robot is docked, and false otherwise.
                        if (isBatteryLevel) {
                            if (ChargingPileStatus == 0) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                            } else {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                        }
                        dialogType = 0;
                        messageStartDialog.dismiss();
                    }
                });
                messageStartDialog.show();

                break;
            case 16:
                sendUnityMessage("ReceiveUpdateButtonMsg", "succes");
                break;
            case 19:
                Log.e("=========", "hasMap>>>>>Start>>>>>Net");
                if (robotNumber != null) {
                    mapDownloadFile();
                }
                break;
            case 20:
                mapCommand.ChargingPileState();
                break;
            case 21:
                // The overwrite prompt waits until the view has reported that loading has
                // finished.
                if (TextUtils.isEmpty(infoIsLoadEnd)) {
                    ShowToastUtil.getInstance().showToast(context, "地图加载中...");
                } else {
                    mapCommand.voiceSay("您确定要覆盖上次建的地图吗?");
                    dialogType = 3;
                    if (messageDialog != null && messageDialog.isShowing()) {
                        return;
                    }

                    messageDialog = new CustomPromptDialog(context, -1);
                    messageDialog.setMessage("您确定要覆盖上次建的地图吗?");
                    messageDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (instructionType.equals("Start")) {
                                sendUnityMessage("ReceiveMapClearMsg", "noClear");
                            }
                            dialogType = 0;
                            messageDialog.dismiss();
                        }
                    });
                    messageDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (instructionType.equals("Start")) {
                                messageDialog.dismiss();
                                // Above version 5 the delete is confirmed by a delMapStatus reply
                                // (code 66). For older robots the view and the list are cleared
                                // and the pile is queried at once.
                                if (versionNumber > 5) {
                                    dialogType = 0;
                                    if (mapSaveDialog == null) {
                                        mapSaveDialog = new CustomLoadDialog(context, -1);
                                    }
                                    mapSaveDialog.setRotating(0);
                                    mapSaveDialog.setPercentage(-1);
                                    mapSaveDialog.setPoint(null);
                                    mapSaveDialog.setTitle("正在删除地图...");
                                    mapSaveDialog.show();
                                    dialogType = 1;
                                    mapCommand.DelMap();
                                } else {
                                    sendUnityMessage("ReceiveMapClearMsg", "clear");
                                    mapCommand.DelMap();
                                    listLocation.clear();
                                    mapCommand.ChargingPileState();
                                }
                            }
                        }
                    });
                    messageDialog.show();
                }
                break;
            case 22:
                mapCommand.voiceSay(VoiceMapEntries.MAP_ELECTRICITY_LOW_VOICE());
                dialogType = 4;
                if (messageStartDialog != null && messageStartDialog.isShowing())
                    return;

                messageStartDialog = new CustomPromptDialog(context, -1);
                messageStartDialog.setMessage(VoiceMapEntries.MAP_ELECTRICITY_LOW_VOICE());
                messageStartDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBatteryLevel) {
                            if (ChargingPileStatus == 0) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                            } else {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                        }
                        dialogType = 0;
                        messageStartDialog.dismiss();
                    }
                });
                messageStartDialog.show();

                break;
            case 23:
                mapCommand.voiceSay(VoiceMapEntries.MAP_ELECTRICITY_LOW_A_VOICE());
                dialogType = 4;
                if (messageStartDialog != null && messageStartDialog.isShowing())
                    return;

                messageStartDialog = new CustomPromptDialog(context, -1);
                messageStartDialog.setMessage(VoiceMapEntries.MAP_ELECTRICITY_LOW_A_VOICE());
                messageStartDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBatteryLevel) {
                            if (ChargingPileStatus == 0) {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                            } else {
                                sendUnityMessage("ReceiveUpdateButtonMsg", "true_succes");
                                isBatteryLevel = false;
                            }
                        } else {
                            sendUnityMessage("ReceiveUpdateButtonMsg", "false");
                        }
                        dialogType = 0;
                        messageStartDialog.dismiss();
                    }
                });
                messageStartDialog.show();

                break;
            case 24:
                Log.d("=======>", "isHasMapSendSuccess :" + isHasMapSendSuccess);
                // Repeats hasMap every 5 s until a mapStatus reply sets the flag.
                if (!isHasMapSendSuccess) {
                    mapCommand.hasMap();
                    mHandler.sendEmptyMessageDelayed(24, 5000);
                    isHasMapSendSuccess = false;
                }
                break;
            case 25:
                // Docking is done: position reports stop, a confirmation is shown and spoken, and
                // isContinueReport pauses further pushes to the view.
                mapCommand.globalPosition("stop");
                sendUnityMessage("ReceiveMsgMapReportLocationStop", "Stop");
                dialogType = 5;
                if (messageNewMapDialog != null && messageNewMapDialog.isShowing()) {
                    messageNewMapDialog.dismiss();
                }
                messageNewMapDialog = new CustomPromptDialog(context, -1);
                messageNewMapDialog.setMessage("接驳充电桩成功,您可以点击开始构建按钮构建地图了");
                messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        dialogType = 0;
                        messageNewMapDialog.dismiss();
                    }
                });
                messageNewMapDialog.show();

                mapCommand.voiceSay("接驳充电桩成功,您可以点击开始构建按钮构建地图了");
                sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                isContinueReport = true;
                break;
            case 26:
                // The robot is already on the pile: reports stop in the same way, then a prompt
                // appears whose button re-arms the boundary check when needed.
                mapCommand.globalPosition("stop");
                sendUnityMessage("ReceiveMsgMapReportLocationStop", "Stop");
                sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                dialogType = 5;
                if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                    return;

                messageNewMapDialog = new CustomPromptDialog(context, -1);
                messageNewMapDialog.setMessage(VoiceMapEntries.MAP_ON_CHARGING_PILE_VOICE());
                messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBuildMapCrossingLine) {
                            mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                        }
                        dialogType = 0;
                        messageNewMapDialog.dismiss();
                    }
                });
                messageNewMapDialog.show();

                mapCommand.voiceSay(VoiceMapEntries.MAP_ON_CHARGING_PILE_VOICE());
                break;
            case 27:
                // Only a session that is already receiving map data is stopped.
                if (isReportDate) {
                    mapCommand.sendUrlNavCommand("end");
                    mapCommand.stopBuildMap();
                }
                break;
            case 28:
                mapCommand.globalPosition("start");
                break;
            case 29:
                if (!isContinueReport) {
                    reportLocation();
                }
                break;
            case 30:
                dialogType = 0;
                // The save succeeded. After sendRobotMap, the local files are cleared and the
                // session exits through code 76 after 1.5 s. Otherwise it exits through code 54
                // after 1 s, unless the user cancelled the dialog; then the session stays open and
                // returns to NEW.
                mapSaveDialog.dismiss();
                FileUtils.putUpdateMapStatus(context, true);
                Log.e("ShowMapActivity", "handleMessage isExitContinueSaveSuccess " + isExitContinueSaveSuccess + " isCancelSaveDialog : " + isCancelSaveDialog);
                if (isExitContinueSaveSuccess) {
                    FileUtils.cleanFiles(context, "RobotMap.txt");
                    FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                    FileUtils.putMapAbnormalStatus(context, "地图保存成功！");
                    mHandler.sendEmptyMessageDelayed(76, 1500);
                } else {
                    if (!isCancelSaveDialog) {
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                        FileUtils.putMapAbnormalStatus(context, "地图保存成功！");
                        mHandler.sendEmptyMessageDelayed(54, 1000);
                    } else {
                        MapManager.setMapStatus(MapManager.mapBuildStatus.NEW.getId());
                        isCancelSaveDialog = false;
                    }
                }
                break;
            case 31:
                // Save failure dialog: retry reruns saveMapThread with the same data, and exit
                // closes the session.
                mapCommand.delMapLocationByType();
                dialogType = 0;
                mapSaveDialog.dismiss();
                sendUnityMessage("ReceiveMsgSaveMapFail", "fail");
                cDialog = new CustomPromptDialog(context, -1);
                cDialog.setMessage(SaveMapFailReason);
                cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        finishMap();
                        cDialog.dismiss();
                    }
                });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        mapSaveDialog.setRotating(0);
                        mapSaveDialog.setPercentage(-1);
                        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                        mapSaveDialog.setTitle("正在保存中...");
                        dialogType = 1;
                        mapSaveDialog.show();
                        new saveMapThread().start();
                        cDialog.dismiss();
                    }
                });
                cDialog.show();

                dialogType = 7;
                ShowToastUtil.getInstance().showToast(context, SaveMapFailReason);
                mapCommand.voiceSay(SaveMapFailReason);
                break;
            case 33:
                mHandler.sendEmptyMessage(19);
                break;
            case 34:
                sendUnityMessage("ReceiveUpdateButtonMsg", "navigation_succes");
                ShowToastUtil.getInstance().showToast(context, "出充电桩失败！");
                mapCommand.voiceSay("出充电桩失败！");
                break;
            case 35:
                // Below version 2 the button and voice are driven from here; newer robots report
                // through mapOutChargingPile.
                mapCommand.outChargingPile();
                if (versionNumber < 2) {
                    sendUnityMessage("ReceiveUpdateButtonMsg", "outCP");
                    mHandler.sendEmptyMessageDelayed(48, 3000);
                }
                break;
            case 38:
                mapCommand.DelDoor(delDoorIndex);
                break;
            case 39:
                // 0 tells the view to remove the door, and -1 shows and speaks a failure; other
                // values do nothing.
                if (delDoorStatus == 0) {
                    sendUnityMessage("ReceiveDelDoor", "delDoor");
                } else if (delDoorStatus == -1) {
                    ShowToastUtil.getInstance().showToast(context, "删除门失败！");
                    mapCommand.voiceSay("删除门失败！");
                }

                break;
            case 40:
                errorExit("很抱歉，当前网络已断开，构建地图失败，请检查您的网络");
                break;
            case 41:
                sendUnityMessage("ReceiveOptimizeMapMsg", "OptimizeMapEnd");
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                mapSaveDialog.setTitle("正在保存中...");
                mapSaveDialog.show();
                break;
            case 42:
                // Progress is optimizationIndex over the frame total, so 3 of 12 frames gives 25.
                currentPercentage = (int) ((float) optimizationIndex / (float) map.getFrame_sum() * 100);
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(currentPercentage);
                mapSaveDialog.show();
                // After the last frame, code 41 finishes 500 ms later; otherwise code 43 asks for
                // the next frame.
                if (map.getFrame_sum() == optimizationIndex) {
                    mHandler.sendEmptyMessageDelayed(41, 500);
                } else {
                    mHandler.sendEmptyMessage(43);
                }
                Log.i("ShowMapActivity", "optimizationIndex " + optimizationIndex + " Frame_sum " + map.getFrame_sum() + " buildMapStatus " + buildMapStatus);
                break;
            case 43:
                // Fresh map data has just arrived, so the request waits 500 ms once and the flag
                // is cleared.
                if (isStopBuildMessage) {
                    isStopBuildMessage = false;
                    mHandler.sendEmptyMessageDelayed(43, 500);
                } else {
                    if (versionNumber > 7) {
                        // Above version 7 a 20 s timeout 81 is armed; a map_optimize_update frame
                        // cancels it.
                        mHandler.sendEmptyMessageDelayed(81, 20 * 1000);
                    }
                    mapCommand.sendOptimizeMapStatus(String.valueOf(optimizationIndex));
                }
                break;
            case 44:
                if (versionNumber > 8) {
                    mapCommand.sendUrlNavCommand("end");
                }
                mapCommand.stopBuildMap();
                break;
            case 45:
                // Above version 8 the view runs the newer optimization, unless the old path was
                // chosen after repeated failures.
                if (versionNumber > 8 && !isTransferOldOpt) {
                    sendUnityMessage("ReceiveMsgStartNewOptimization", "StartOptimization");
                } else {
                    sendUnityMessage("ReceiveMsgStartOptimization", "StartOptimization");
                }
                break;
            case 46:
                errorExit("机器人端通讯异常断开，请重新连接");
                break;
            case 47:
                againEnter();
                break;
            case 48:
                mapCommand.voiceSay(VoiceMapEntries.MAP_START_OUT_CHARGING_PILE_VOICE());
                break;
            case 49:
                dialogType = 5;
                if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                    return;

                messageNewMapDialog = new CustomPromptDialog(context, -1);
                messageNewMapDialog.setMessage("请保证充电桩已打开且已绑定，请重试！");
                messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        if (isBuildMapCrossingLine) {
                            mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                        }
                        dialogType = 0;
                        messageNewMapDialog.dismiss();
                    }
                });
                messageNewMapDialog.show();

                break;
            case 50:
                Log.e("===============", "越界了....");
                // While still out of bounds, the current dialog is closed and the boundary prompt
                // is shown, and its button checks again every 60 s. Once back in bounds, the flag
                // is cleared so that the next crossing prompts again.
                if (globalType == 2) {
                    switch (dialogType) {
                        case 1:
                            mapSaveDialog.dismiss();
                            break;
                        case 2:
                            editDialog.dismiss();
                            break;
                        case 3:
                            messageDialog.dismiss();
                            break;
                        case 4:
                            messageStartDialog.dismiss();
                            break;
                        case 5:
                            messageNewMapDialog.dismiss();
                            break;
                        case 6:
                            markDoorDialog.dismiss();
                            break;
                    }
                    mapCommand.voiceSay("很抱歉，机器人已超出地图边界，边界外区域机器人无法建立地图。");
                    dialogType = 5;

                    if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                        return;
                    messageNewMapDialog = new CustomPromptDialog(context, -1);
                    messageNewMapDialog.setMessage("很抱歉，机器人已超出地图边界，边界外区域机器人无法建立地图。");
                    messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (isBuildMapCrossingLine) {
                                mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                            }
                            dialogType = 0;
                            messageNewMapDialog.dismiss();
                        }
                    });
                    messageNewMapDialog.show();
                } else {
                    isBuildMapCrossingLine = false;
                }
                break;
            case 51:
                // An empty string means building may start, so the battery is checked next;
                // otherwise the text is shown.
                if (currentBuildMapType.equals("")) {
                    mapCommand.BatteryLevel();
                } else {
                    dialogType = 5;
                    if (messageNewMapDialog != null && messageNewMapDialog.isShowing())
                        return;

                    messageNewMapDialog = new CustomPromptDialog(context, -1);
                    messageNewMapDialog.setMessage(currentBuildMapType);
                    messageNewMapDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            if (isBuildMapCrossingLine) {
                                mHandler.sendEmptyMessageDelayed(50, 60 * 1000);
                            }
                            dialogType = 0;
                            messageNewMapDialog.dismiss();
                        }
                    });
                    messageNewMapDialog.show();

                }
                break;
            case 52:
                // Checks every second until the SOS text arrives, then exits 1 s later through
                // code 76.
                if (isSOSMapExit) {
                    Log.e("ShowMapActivity", "isSOSMapExit ");
                    isSOSMapExit = false;
                    ShowToastUtil.getInstance().showToast(context.getApplicationContext(), "进入SOS远程遥控，地图退出");
                    mHandler.sendEmptyMessageDelayed(76, 1000);
                } else {
                    if (mHandler.hasMessages(52)) {
                        mHandler.removeMessages(52);
                    }
                    mHandler.sendEmptyMessageDelayed(52, 1000);
                }
                break;
            case 53:
                if (isFlow) {
                    // A new dialog is made only if none is showing. Its button sends a command
                    // that clears the wheel state.
                    if (flowDialog == null || !flowDialog.isShowing()) {
                        flowDialog = new CustomPromptDialog(context, -1);
                        flowDialog.setMessage("很抱歉，机器人当前撞到物体，所以无法运动，请将机器人遥控出当前区域");
                        flowDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                sendTextMessage(outputStream, 11000044L, "clearWheelElectricityState");
                                isFlow = false;
                                flowDialog.dismiss();
                            }
                        });
                        flowDialog.show();
                    }
                }
                break;
            case 54:
                // From version 10 the robot is asked to exit first; for older robots the view is
                // told to exit.
                if (versionNumber >= 10) {
                    mapCommand.exitMap();
                } else {
                    exitActivity();
                }
                break;
            case 55:
                Log.e("ShowMapActivity", " -----------1234----------------");
                // Exits when the handshake named a different robot.
                if (!robotNumber.equals(robotNoumenonNumber)) {//蓝牙配对机器人与手机端默认绑定的机器人不一致
                    if (context != null) {
                        errorExit("蓝牙配对机器人与手机端默认绑定的机器人不一致");
                    }
                }
                break;
            case 56:
                Log.e("ShowMapActivity", "======abc======");
                errorExit((String) msg.obj);
                break;
            case 57:
                // Starts the 60 s sync timeout check at the same time.
                mHandler.sendEmptyMessage(59);
                // A map on the robot means the sync has finished, so the progress dialog closes
                // and a success prompt replaces it.
                if (hasMap) {
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                        dialogType = 0;
                    }
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("机器人端同步地图成功！");
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });
                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                    mHandler.removeMessages(59);
                } else if (isLoadFrameClose) {
                    // While sending, a spinning dialog stays up. A failed send closes it, picks
                    // the toast by isBt, clears the view and the local files, and resets
                    // sendingStatus.
                    if (sendingStatus) {
                        if (mapSaveDialog != null && mapSaveDialog.isShowing()) {
                            mapSaveDialog.setRotating(-1);
                            mapSaveDialog.setTitle("机器人端地图异常，正在开始同步机器人端地图，请稍等...");
                            mapSaveDialog.show();
                        } else {
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(-1);
                            mapSaveDialog.setTitle("机器人端地图异常，正在尝试同步机器人端地图，请稍等...");
                            mapSaveDialog.show();
                            dialogType = 1;
                        }
                    } else {
                        if (mapSaveDialog != null) {
                            mapSaveDialog.dismiss();
                            dialogType = 0;
                        }
                        if (isBt == 1) {
                            ShowToastUtil.getInstance().showToast(context, "同步失败，请尝试用WIFI或热点同步！");
                        } else {
                            ShowToastUtil.getInstance().showToast(context, "地图不存在，无法同步，请重新构建！");
                        }
                        sendUnityMessage("ReceiveMapClearMsg", "clear");
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                        sendingStatus = true;
                        mHandler.removeMessages(59);
                    }
                } else {
                    if (mHandler.hasMessages(57)) {
                        mHandler.removeMessages(57);
                    }
                    mHandler.sendEmptyMessageDelayed(57, 500);
                }
                break;
            case 58:
                mHandler.sendEmptyMessage(59);
                // Same as code 57 but with a 2 s retry and no failure branch. It assumes
                // mapSaveDialog exists when hasMap is true.
                if (hasMap) {
                    mapSaveDialog.dismiss();
                    dialogType = 0;
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("机器人端同步地图成功！");
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });
                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                    mHandler.removeMessages(59);
                } else if (isLoadFrameClose) {
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(-1);
                    mapSaveDialog.setTitle("机器人端地图异常，正在开始同步机器人端地图，请稍等...");
                    mapSaveDialog.show();
                    dialogType = 1;
                    Log.e("ShowMapActivity", "sendSlaveMapMessageDialog ");
                } else {
                    if (mHandler.hasMessages(58)) {
                        mHandler.removeMessages(58);
                    }
                    mHandler.sendEmptyMessageDelayed(58, 2000);
                }
                break;
            case 59:
                Log.e("ShowMapActivity", "tt ======= " + (System.currentTimeMillis() - startTime));
                // Once 60 s have passed since startTime, codes 57, 58 and 59 are removed and a
                // timeout prompt offers to send hasMap again. Before that, it checks again every 2
                // s.
                if ((System.currentTimeMillis() - startTime) > 60 * 1000) {

                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }

                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }

                    sendSlaveMapMessageDialog.setMessage("机器人端同步地图超时，请重试或重新构建地图！");
                    sendSlaveMapMessageDialog.setCancleButton(context.getString(R.string.app_map_try_again), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            mapCommand.hasMap();
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            dialogType = 0;
                        }
                    });


                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                    mHandler.removeMessages(59);
                    mHandler.removeMessages(57);
                    mHandler.removeMessages(58);
                } else {
                    if (mHandler.hasMessages(59)) {
                        mHandler.removeMessages(59);
                    }
                    mHandler.sendEmptyMessageDelayed(59, 2000);
                }
                break;
            case 60:
                mapCommand.stopBuildMap();
                // The environment is requested again after 300 ms only when map data has arrived.
                if (isBuildMapPattern) {
                    mHandler.sendEmptyMessageDelayed(62, 300);
                } else {
                    ShowToastUtil.getInstance().showToast(context, "地图未编辑");
                }
                break;
            case 61:
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                // If the backup already succeeded, the view is told to continue the save.
                // Otherwise a backup is requested, and the dialog title says so.
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                Log.e("ShowMapActivity", "isBackUpSuccess " + isBackUpSuccess);
                if (isBackUpSuccess) {
                    sendUnityMessage("ReceiveBuildMapStatusMsg", "true");
                    mapSaveDialog.setTitle("正在保存中...");
                    isBackUpSuccess = false;
                } else {
                    mapCommand.sendBackUpSlaveMapOptimizeStatus("0");
                    mapSaveDialog.setTitle("正在备份地图...");
                }
                dialogType = 1;
                mapSaveDialog.show();
                break;
            case 62:
                // Pauses position pushes and asks the robot for environment info.
                isContinueReport = true;
                sendTextMessage(outputStream, CommandConstants.SEND_MODEL_COMMAND, "map_build", "map_build", "direction", "request_environment_info");
                break;
            case 63:
                // Sends the next edited frame after the robot has accepted one. With 3 frames, the
                // reply to frame 0 makes the count 1 and sends cells 441 to 881 at 33 %; when the
                // count reaches 3 the edit ends.
                if (map_frame_sum != 0 && editMapList.size() != 0) {
                    Log.e("ShowMapActivity", "sendEditMapData  editMapSendCurrentFrame :: " + editMapSendCurrentFrame + "  map_current_frame :: " + map_current_frame);
                    if (versionNumber > 8) {
                        // Above version 8 the robot's reported frame replaces the local count
                        // before it is advanced.
                        map_current_frame = editMapSendCurrentFrame;
                    }
                    map_current_frame++;
                    currentPercentage = (int) ((float) map_current_frame / (float) map_frame_sum * 100);
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(currentPercentage);
                    mapSaveDialog.show();
                    Log.e("ShowMapActivity", "currentPercentage " + currentPercentage);

                    if (map_current_frame == map_frame_sum) {
                        map_current_frame = 0;
                        map_frame_sum = 0;
                        isEnterEditMap = false;
                        currentPercentage = 0;
                        editMapList.clear();
                        // An optimized-map sync finishes through code 41, a plain edit through
                        // code 70.
                        if (isSynNewOptMap) {
                            mapCommand.stopBuildMap();
                            isSynNewOptMap = false;
                            mHandler.sendEmptyMessageDelayed(41, 500);
                        } else {
                            mHandler.sendEmptyMessageDelayed(70, 500);
                        }
                        return;
                    }
                    // each frame carries 441 cells
                    int index = 0;
                    for (int i = map_current_frame * 441; i < (map_current_frame + 1) * 441; i++) {
                        editMapData[index] = editMapList.get(i).getValue();
                        index++;
                    }
                    // A frame's bounds are the coordinates of its first and last cell.
                    int map_left_top_x = editMapList.get(map_current_frame * 441).locationX;
                    int map_left_top_y = editMapList.get(map_current_frame * 441).locationY;
                    int map_right_bottom_x = editMapList.get((map_current_frame + 1) * 441 - 1).locationX;
                    int map_right_bottom_y = editMapList.get((map_current_frame + 1) * 441 - 1).locationY;
                    Log.e("ShowMapActivity", "sendEditMapData " + map_current_frame);
                    toDealEditMapData(map_current_frame, map_frame_sum, map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y, editMapData);
                }
                break;
            case 64:
                // 1 shows a dialog whose button stops the timed task; any other value closes it.
                if (isTimeFind == 1) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("机器人正在执行定时找你，如想退出，请点击退出按钮或拍头退出");
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_exit_time_find_you), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            mapCommand.sendStopTiming();
                        }
                    });
                    sendSlaveMapMessageDialog.show();

                    dialogType = 8;
                } else {
                    dialogType = 0;
                    if (sendSlaveMapMessageDialog != null) {
                        sendSlaveMapMessageDialog.dismiss();
                    }
                }
                break;
            case 65:
                // The version-mismatch prompt waits for the splash to go, trying again each
                // second. Its button deletes the robot's map.
                if (isLoadFrameClose) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("手机端和机器人端地图版本不一致，为了避免使用过程中出现问题，请删除地图重新构建！");
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_del_map), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                        }
                    });

                    sendSlaveMapMessageDialog.show();
                    dialogType = 8;
                } else {
                    if (mHandler.hasMessages(65)) {
                        mHandler.removeMessages(65);
                    }
                    mHandler.sendEmptyMessageDelayed(65, 1000);
                }
                break;
            case 66:
                // True clears the map in the view and in the list, and after Start it queries the
                // pile. False shows a retry dialog that offers another delete.
                if (isDelMapTimeOut) {
                    sendUnityMessage("ReceiveMapClearMsg", "clear");
                    listLocation.clear();
                    if (isReport) {
                        mapCommand.ChargingPileState();
                    }
                    dialogType = 0;
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }
                } else {
                    dialogType = 0;
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }
                    if (sendSlaveMapMessageDialog != null) {
                        sendSlaveMapMessageDialog.dismiss();
                        dialogType = 0;
                    }
                    if (cDialog == null) {
                        cDialog = new CustomPromptDialog(context, -1);
                    }
                    cDialog.setMessage("删除地图超时,请重试");
                    cDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                        }
                    });
                    cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                        }
                    });
                    cDialog.show();

                    dialogType = 7;
                }
                break;
            case 67:
                // The download-failure prompt waits for the splash to go. Its choices are to exit
                // or to delete and rebuild.
                if (isLoadFrameClose) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage("地图下载失败，请退出重新尝试或者重新构建!");
                    sendSlaveMapMessageDialog.setCancleButton(context.getString(R.string.app_map_exit_retry), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            sendSlaveMapMessageDialog.dismiss();
                            finishMap();
                        }
                    });
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_rebuild), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialogType = 0;
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                            sendSlaveMapMessageDialog.dismiss();
                        }
                    });
                    sendSlaveMapMessageDialog.show();

                    dialogType = 8;
                } else {
                    if (mHandler.hasMessages(67)) {
                        mHandler.removeMessages(67);
                    }
                    mHandler.sendEmptyMessageDelayed(67, 1000);
                }
                break;
            case 68:
                // Shows errorStr once the splash is gone; the button deletes the robot's map.
                if (isLoadFrameClose) {
                    if (sendSlaveMapMessageDialog == null) {
                        sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                    }
                    sendSlaveMapMessageDialog.setMessage(errorStr);
                    sendSlaveMapMessageDialog.setCancleButton("", null);
                    sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_know), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialogType = 0;
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(0);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint(null);
                            mapSaveDialog.setTitle("正在删除地图...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.DelMap();
                            sendSlaveMapMessageDialog.dismiss();
                        }
                    });
                    sendSlaveMapMessageDialog.show();

                    dialogType = 8;
                } else {
                    if (mHandler.hasMessages(68)) {
                        mHandler.removeMessages(68);
                    }
                    mHandler.sendEmptyMessageDelayed(68, 1000);
                }
                break;
            case 69:
                ShowToastUtil.getInstance().showToast(context, "未编辑地图，不可修改！");
                break;
            case 70:
                // After editing during a build, building resumes in 300 ms. Without build data,
                // the backup step of code 61 follows.
                if (isBuildMapPattern) {
                    mapCommand.stopBuildMap();
                    mHandler.sendEmptyMessageDelayed(62, 300);
                    dialogType = 0;
                    mapSaveDialog.dismiss();
                    ShowToastUtil.getInstance().showToast(context, "修正地图成功！");
                } else {
                    mapCommand.stopBuildMap();
                    mHandler.sendEmptyMessage(61);
                }
                break;
            case 71:
                // Once connected, the splash is removed, the view gets the map mode, and
                // isLoadFrameClose is set; below version 9 voice is turned off here. Before the
                // link is connected, it tries again every 200 ms with timeout 101 armed.
                if (isConnected) {
                    if (versionNumber > 5) {
                        sendUnityMessage("ReceiveVersionNumberMsg", String.valueOf(true));
                    }
                    Log.i("ShowMapActivity", "hiddenAnim :" + movement);
                    sendUnityMessage("ReceiveMapStatusMsg", "buildMap");

                    frameView.clearAnimation();
                    mUnityPlayer.removeView(bgView);
                    mUnityPlayer.removeView(view);
                    if (versionNumber > 8) {
                        Log.i("ShowMapActivity", "版本大于:" + versionNumber);
                    } else {
                        mapCommand.EnterOrExitMap("start");
                    }
                    isVoiceClose = true;
                    mapCommand.voiceSay(VoiceMapEntries.MAP_ENTER_VOICE());
                    Log.e("ShowMapActivity", "handleMessage  : " + isNeedRequestMapData);
                    isLoadFrameClose = true;
                } else {
                    if (!mHandler.hasMessages(101)) {
                        mHandler.sendEmptyMessageDelayed(101, 20000);
                    }
                    if (mHandler.hasMessages(71)) {
                        mHandler.removeMessages(71);
                    }
                    mHandler.sendEmptyMessageDelayed(71, 200);
                }
                break;
            case 72:
                if (isLoadFrameClose) {
                    // Runs only when no last-build fetch is pending. The local map is loaded into
                    // the view, and the user is asked whether to finish saving it. Yes sends the
                    // slave map to the robot again; no clears the files and goes to code 80.
                    if (!isNeedRequestMapData) {
                        sendUnityMessage("ReceiveMapClearMsg", "maybe");
                        String line = FileUtils.readFileData(context, "RobotMap.txt");
                        if (!TextUtils.isEmpty(line)) {
                            parsingMapDate(line);
                            if (sendSlaveMapMessageDialog == null) {
                                sendSlaveMapMessageDialog = new CustomPromptDialog(context, -1);
                            }

                            sendSlaveMapMessageDialog.setMessage("由于上次异常退出地图未保存成功，是否继续保存上次地图？");
                            sendSlaveMapMessageDialog.setCancleButton(context.getString(R.string.app_map_dis), new CustomPromptDialog.IButtonOnClickLister() {
                                @Override
                                public void onClickLister() {
                                    sendSlaveMapMessageDialog.dismiss();
                                    if (FileUtils.isExistFile(context.getFilesDir())) {
                                        sendUnityMessage("ReceiveMapClearMsg", "clear");
                                        FileUtils.cleanFiles(context, "RobotMap.txt");
                                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                                    }
                                    mHandler.sendEmptyMessage(80);
                                }
                            });
                            sendSlaveMapMessageDialog.setSubmitButton(context.getString(R.string.app_map_ok), new CustomPromptDialog.IButtonOnClickLister() {
                                @Override
                                public void onClickLister() {
                                    sendSlaveMapMessageDialog.dismiss();
                                    if (mapSaveDialog == null) {
                                        mapSaveDialog = new CustomLoadDialog(context, -1);
                                    }
                                    mapSaveDialog.setRotating(-1);
                                    mapSaveDialog.setPercentage(-1);
                                    mapSaveDialog.setPoint("");
                                    mapSaveDialog.setTitle("正在同步下发数据到机器人，请稍等...");
                                    mapSaveDialog.show();
                                    dialogType = 1;
                                    mapCommand.sendSlaveMap(FileUtils.readFileData(context, "RobotSlaveMap.txt"));
                                }
                            });
                            sendSlaveMapMessageDialog.show();

                            dialogType = 8;
                        }
                    }
                } else {
                    if (mHandler.hasMessages(72)) {
                        mHandler.removeMessages(72);
                    }
                    mHandler.sendEmptyMessageDelayed(72, 1000);
                }
                break;
            case 73:
                errorExit("很抱歉，当前网络不可用，请检查您的网络");
                break;
            case 74:
                // A timeout fires only if the flag was not cleared in the meantime. obj 1 means
                // optimization and obj 2 means sync.
                if (isOptimizationTimeOut) {
                    if (msg.obj instanceof Integer) {
                        int type = (int) msg.obj;
                        if (type == 1) {
                            toDealOptMapTimeOut("优化地图超时,请重试", "正在优化中...", 1);
                        } else if (type == 2) {
                            isOptimizationTimeOut = false;
                            toDealOptMapTimeOut("地图数据同步超时,请重试", "地图数据同步中...", 2);
                        }
                    }
                } else {
                    mHandler.removeMessages(74);
                }
                break;
            case 75:
                // The build failed, and the only choice closes the session.
                mapSaveDialog.dismiss();
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage("本次构建地图失败，请退出重新构建");
                cDialog.setCancleButton("", null);
                cDialog.setSubmitButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        finishMap();
                    }
                });
                cDialog.show();
                break;
            case 76:
                // Like code 54, except that older robots close the session at once.
                if (versionNumber >= 10) {
                    mapCommand.exitMap();
                } else {
                    finishMap();
                }
                break;
            case 77:
                // The robot accepted the slave map. RobotSlaveMap.txt is uploaded, then
                // sendRobotMap uploads RobotMap.txt, and any failure goes to code 78.
                if (isSendSlaveSuccess) {
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(-1);
                    mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                    mapSaveDialog.setTitle("正在保存中...");
                    mapSaveDialog.show();

                    String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/RobotSlaveMap.txt";
                    String line = FileUtils.readFileData(context, "RobotSlaveMap.txt");
                    Log.e("ShowMapActivity", "line =====  " + line);
                    mapFileUpload(context, filePath, robotNumber, new OnNetResultCallback() {
                        @Override
                        public void sending(int totalLength, int currentLength) {

                        }

                        @Override
                        public void onSuccess(Object object) {
                            Log.e("==============>", "onSuccess  result " + object);
                            try {
                                JSONObject mJSONObject = new JSONObject((String) object);
                                String resultCode = mJSONObject.getString("resultCode");
                                if (resultCode.equals("SUCCESS")) {
                                    sendRobotMap();
                                } else {
                                    SaveMapFailReason = "地图保存失败，请重新保存！";
                                    mHandler.sendEmptyMessage(78);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {
                            Log.e("==============>", "onFail   errorCode " + errorCode + " errorMessage " + errorMessage);
                            SaveMapFailReason = "网络异常，请检查网络后重试";
                            mHandler.sendEmptyMessage(78);
                        }
                    });
                    sendSlaveMapMessageDialog.dismiss();
                } else {
                    // The sync was refused; retry sends the slave map file again.
                    if (mapSaveDialog != null) {
                        mapSaveDialog.dismiss();
                    }
                    if (cDialog == null) {
                        cDialog = new CustomPromptDialog(context, -1);
                    }
                    cDialog.setMessage("同步下发数据失败，请重试");
                    cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                            finishMap();
                        }
                    });
                    cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            cDialog.dismiss();
                            if (mapSaveDialog == null) {
                                mapSaveDialog = new CustomLoadDialog(context, -1);
                            }
                            mapSaveDialog.setRotating(-1);
                            mapSaveDialog.setPercentage(-1);
                            mapSaveDialog.setPoint("");
                            mapSaveDialog.setTitle("正在同步下发数据到机器人，请稍等...");
                            mapSaveDialog.show();
                            dialogType = 1;
                            mapCommand.sendSlaveMap(FileUtils.readFileData(context, "RobotSlaveMap.txt"));
                        }
                    });
                    cDialog.show();

                    dialogType = 7;
                }
                break;
            case 78:
                // Upload failure dialog using SaveMapFailReason; retry goes back to code 77.
                if (mapSaveDialog != null) {
                    mapSaveDialog.dismiss();
                }
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage(SaveMapFailReason);
                cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        finishMap();
                    }
                });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        if (mapSaveDialog == null) {
                            mapSaveDialog = new CustomLoadDialog(context, -1);
                        }
                        mapSaveDialog.setRotating(0);
                        mapSaveDialog.setPercentage(-1);
                        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                        mapSaveDialog.setTitle("正在保存中...");
                        mapSaveDialog.show();
                        dialogType = 1;
                        mHandler.sendEmptyMessage(77);
                    }
                });
                cDialog.show();

                dialogType = 7;
                break;
            case 79:
                // The robot has a map, so the local files are discarded and the map is downloaded
                // through codes 33 and 19.
                if (hasMap) {
                    FileUtils.cleanFiles(context, "RobotMap.txt");
                    FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                    mHandler.sendEmptyMessage(33);
                } else {
                    // Without a map, from version 7 and unless buildMapStatus was 2: leftover
                    // local files from the same robot lead to the resume prompt (code 72). Files
                    // from another robot, or no stored number, are discarded and code 80 follows.
                    if (versionNumber > 6) {
                        Log.e("ShowMapActivity", "========= isExistFile =====" + FileUtils.isExistFile(context.getFilesDir()));
                        if (buildMapStatusType != 2) {
                            if (FileUtils.isExistFile(context.getFilesDir())) {
                                String robotNumber1 = PreferencesUtils.getString(context, "robotNumber", "");
                                Log.e("ShowMapActivity", " robotNumber1 " + robotNumber1 + " robotNumber " + robotNumber);
                                if (!TextUtils.isEmpty(robotNumber1)) {
                                    if (robotNumber1.equals(robotNumber)) {
                                        isContinueSaveMap = true;
                                        mHandler.sendEmptyMessage(72);
                                    } else {
                                        FileUtils.cleanFiles(context, "RobotMap.txt");
                                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                                        mHandler.sendEmptyMessage(80);
                                    }
                                } else {
                                    FileUtils.cleanFiles(context, "RobotMap.txt");
                                    FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                                    mHandler.sendEmptyMessage(80);
                                }
                            } else {
                                mHandler.sendEmptyMessage(80);
                            }
                        }
                    } else {
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                        FileUtils.cleanFiles(context, "RobotSlaveMap.txt");
                        mHandler.sendEmptyMessage(80);
                    }
                }
                break;
            case 80:
                // isbt 2 syncs through code 57 only when startSend and factory reset are both set.
                // isbt 1 syncs through code 58 when startSend is set. Both restart the 60 s clock.
                if (isbt == 2) {
                    if (startSend) {
                        if (isFactoryReset == 1) {
                            startTime = System.currentTimeMillis();
                            mHandler.sendEmptyMessage(57);
                        }
                    }
                } else if (isbt == 1) {
                    if (startSend) {
                        startTime = System.currentTimeMillis();
                        Log.e("=========", "hasMap>>>>>Start>>>>>BT");
                        mHandler.sendEmptyMessage(58);
                    }
                }
                break;
            case 81:
                // Optimization timeout: retry sends the status request again and re-arms code 81
                // for another 20 s.
                mapSaveDialog.dismiss();
                if (cDialog == null) {
                    cDialog = new CustomPromptDialog(context, -1);
                }
                cDialog.setMessage("优化地图超时,请重试");
                cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        finishMap();
                    }
                });
                cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        cDialog.dismiss();
                        mHandler.sendEmptyMessageDelayed(81, 20 * 1000);
                        mapCommand.sendOptimizeMapStatus(String.valueOf(optimizationIndex));
                        if (mapSaveDialog == null) {
                            mapSaveDialog = new CustomLoadDialog(context, -1);
                        }
                        mapSaveDialog.setRotating(0);
                        mapSaveDialog.setPercentage(currentPercentage);
                        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                        mapSaveDialog.setTitle("正在优化中...");
                        dialogType = 1;
                        mapSaveDialog.show();
                    }
                });
                cDialog.show();

                dialogType = 7;
                break;
            case 82:
                // Resumes position pushes only when build data exists.
                if (isBuildMapPattern) {
                    isContinueReport = false;
                }
                break;
            case 83:
                ShowToastUtil.getInstance().showToast(context, "网络异常");
                break;
            case 84:
                Log.e("ShowMapActivity", "netDelayTime msg.obj " + msg.obj);
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {
                        String string = (String) msg.obj;
                        // Keeps the text after the first =, so delay=12 becomes 12. With no = the
                        // whole text is kept, because indexOf returns -1.
                        String netDelayTime = string.toString().substring(string.toString().indexOf("=") + 1, string.length());
                        sendUnityMessage("ReceiveWIFIStatuMsg", netDelayTime);
                        Log.e("ShowMapActivity", " netDelayTime ::: " + netDelayTime);
                    }
                }
                break;
            case 85:
                if (mapSaveDialog != null && mapSaveDialog.isShowing()) {
                    mapSaveDialog.dismiss();
                }
                finishMap();

                break;
            case 86:
                sendUnityMessage("ReceiveUpdateButtonMsg", "succes");
                // Last-build data has loaded. The buttons update, and a session whose
                // buildMapStatus was 1 disables the controls.
                if (buildMapStatusType == 1) {
                    sendUnityMessage("ReceiveControlStatusMsg", "notavailable");
                }

                if (mapSaveDialog != null && mapSaveDialog.isShowing()) {
                    mapSaveDialog.dismiss();
                }
                break;
            case 87:
                // Shows sync progress, asks for frame 0 and arms the 120 s failure timeout 88.
                if (mapSaveDialog == null) {
                    mapSaveDialog = new CustomLoadDialog(context, -1);
                }
                if (mapSaveDialog.isShowing()) {
                    mapSaveDialog.dismiss();
                }
                mapSaveDialog.setRotating(0);
                mapSaveDialog.setPercentage(-1);
                mapSaveDialog.setPoint(null);
                mapSaveDialog.setTitle("地图数据同步中...");
                dialogType = 1;
                mapSaveDialog.show();
                mapCommand.sendLastMapData("0", "0");
                mHandler.sendEmptyMessageDelayed(88, 120 * 1000);
                break;
            case 88:
                errorExit("获取上次构建地图失败，请重试");
                break;
            case 89:
                // Parses a downloaded map file. Without one, it fetches last-build data when
                // needed or shows the failure tip.
                if (isLoadFrameClose) {
                    String mapStr = FileUtils.readFileData(context, "RobotMap.txt");
                    Log.e("ShowMapActivity", " mapStr === " + mapStr);
                    if (!TextUtils.isEmpty(mapStr)) {
                        parsingMapDate(mapStr);
                        FileUtils.cleanFiles(context, "RobotMap.txt");
                    } else {
                        if (isNeedRequestMapData) {
                            mHandler.sendEmptyMessage(90);
                        } else {
                            buildFailTip();
                        }
                    }
                } else {
                    mHandler.removeMessages(89);
                    mHandler.sendEmptyMessageDelayed(89, 200);
                }
                break;
            case 90:
                if (isLoadFrameClose) {
                    // Waits for the splash to go, then tells the view that last-build data is
                    // coming and starts code 87 after 1 s.
                    if (buildMapStatusType == 1) {
                        MapManager.setMapStatus(MapManager.mapBuildStatus.BUILDEND.getId());
                    }
                    isReport = true;
                    sendUnityMessage("ReceiveLastBuildMapDataStateMsg", "lastBuildMapData");
                    mHandler.removeMessages(87);
                    mHandler.sendEmptyMessageDelayed(87, 1 * 1000);
                } else {
                    mHandler.removeMessages(90);
                    mHandler.sendEmptyMessageDelayed(90, 500);
                }
                break;
            case 101://连接机器人超时
                // A connection timeout also cancels the load timeout, so only one exit runs.
                mHandler.removeMessages(104);
                errorExit("连接机器人超时");
                break;
            case 103:
                errorExit("连接机器人失败");
                break;
            case 104:
                mHandler.removeMessages(101);
                errorExit("加载地图资源超时");
                break;
            case 105:
                // Reconnect timeout: after two retries the session exits, and before that another
                // attempt starts. againConnectMap keeps the count.
                if (agaConSum >= 2) {
                    agaConSum = 0;
                    isAgaConnectMap = false;
                    mHandler.removeMessages(105);
                    errorExit("连接机器人超时");
                } else {
                    onMapBuildDisConnected(1);
                }
                break;
            case 106:
                errorExit((String) msg.obj);
                break;
            case 107:
                // Frames reach the view only once reporting has begun through Start or code 90.
                if (isReport) {
                    motionProcessing();
                }
                break;
            case 203://心跳包
                Log.i("ShowMapActivity", "onSuccess 444444444" + versionNumber);
                long l1 = SystemClock.elapsedRealtime();
                Log.e("ShowMapActivity", "l - lastMapReceiverTime " + (l1 - lastMapReceiverTime));
                // More than 20 s without data counts as a disconnect. Otherwise a heartbeat JSON
                // line is written on a new thread, and the next check is queued from that thread 3
                // s later, so a failed write stops the chain.
                if ((l1 - lastMapReceiverTime) > (1000 * 20)) {
                    onMapBuildDisConnected(0);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject mJSONObject = new JSONObject();
                                mJSONObject.put("map", "heart");
                                mJSONObject.put("sendTime", System.currentTimeMillis());
                                outputStream.write((mJSONObject.toString() + "\r\n").getBytes());
                                outputStream.flush();
                                Log.e("ShowMapActivity", "heartPage " + mJSONObject.toString());
                                mHandler.sendEmptyMessageDelayed(203, 3000);
                            } catch (IOException e) {
                                onMapBuildDisConnected(0);
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Runs a save off the handler. In edit mode editMapEnding sends edited frames; otherwise
     * mapDataSave stores the map. In a build session a normal save needs a non-empty infoMapSave,
     * and it first drops any pending code 5.
     */
    public class saveMapThread extends Thread {
        @Override
        public void run() {
            if (isBuildMapPattern) {
                if (isEnterEditMap) {
                    editMapEnding();
                } else {
                    if (!TextUtils.isEmpty(infoMapSave)) {
                        mHandler.removeMessages(5);
                        mapDataSave();
                    }
                }
            } else {
                if (isEnterEditMap) {
                    editMapEnding();
                } else {
                    mapDataSave();
                }
            }
        }
    }

    /**
     * 地图连接断开后的处理：新版本机器人在非新建状态下尝试重连
     *
     * @param flag 0为首次重连
     */
    private void onMapBuildDisConnected(int flag) {
        // Acts only on a live session. From version 10 and outside NEW, every queued message and
        // callback is dropped, the save dialog closes if building had ended, and a reconnect
        // starts with flag as the attempt marker. Otherwise the heartbeat stops and code 46 exits.
        Log.e("ShowMapActivity", "isConnected = " + isConnected);
        if (isConnected) {
            if(versionNumber>=10) {
                // This also removes the heartbeat and any pending timeouts; the reconnect arms
                // them again.
                mHandler.removeCallbacksAndMessages(null);
                if(MapManager.getMapStatus()!=MapManager.mapBuildStatus.NEW.getId()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MapManager.getMapStatus() == MapManager.mapBuildStatus.BUILDEND.getId() && mapSaveDialog != null && mapSaveDialog.isShowing()) {
                                mapSaveDialog.dismiss();
                            }
                            againConnectMap(flag);
                        }
                    });
                }else{
                    if (mHandler.hasMessages(203)) {
                        mHandler.removeMessages(203);
                    }
                    mHandler.sendEmptyMessage(46);
                    isConnected = false;
                }
            }else{
                if (mHandler.hasMessages(203)) {
                    mHandler.removeMessages(203);
                }
                mHandler.sendEmptyMessage(46);
                isConnected = false;
            }

        }
    }

    /**
     * Arms the 20 s reconnect timeout 105, shows a dialog, counts the attempt and connects again
     * after 5 s. Trace: a first loss sets the count to 0. Each 105 timeout with the count below 2
     * calls back with 1 and adds one, so the third timeout, about 60 s in, exits.
     */
    private void againConnectMap(int cnt) {
        mHandler.sendEmptyMessageDelayed(105, 20000);
        if (mapSaveDialog == null) {
            mapSaveDialog = new CustomLoadDialog(context, -1);
        }
        mapSaveDialog.setRotating(0);
        mapSaveDialog.setPercentage(-1);
        mapSaveDialog.setPoint(null);
        mapSaveDialog.setTitle("地图重连中...");
        dialogType = 1;
        mapSaveDialog.show();
        if (cnt == 0) {
            agaConSum = 0;
        } else {
            agaConSum++;
        }
        isAgaConnectMap = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectMap();
            }
        }, 5000);
    }

    /**
     * Posted so the dialog work runs on the handler. It closes the dialog only if a reconnect was
     * in progress and the dialog is still showing.
     */
    private void agaConSuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAgaConnectMap && mapSaveDialog != null && mapSaveDialog.isShowing()) {
                    mHandler.removeMessages(105);
                    mapSaveDialog.dismiss();
                    agaConSum = 0;
                    isAgaConnectMap = false;
                    ShowToastUtil.getInstance().showToast(context, "重连成功");
                }
            }
        });
    }

    /**
     * 连接地图
     */
    private void connectMap() {
        // Uses the mode names stored in settings. For bluetooth, the manager is fetched here, so
        // onDestroy can unregister it.
        if (buildMapMode.equals("wifi")||buildMapMode.equals("hotspot")) {
            connectRobot();
        } else if (buildMapMode.equals("bluetooth")) {
            mBtSocketManager = BtSocketManager.getInstance(this);
            connectDevice(deviceAddress);
        }
    }
    /**
     * Sends the last pose from globalBean to the view as JSON.
     */
    public void reportLocation() {
                JSONObject jsonMapUpdate = new JSONObject();
                try {
                    jsonMapUpdate.put("locationx", globalBean.getLocationX());
                    jsonMapUpdate.put("locationy", globalBean.getLocationY());
                    jsonMapUpdate.put("locationangle", globalBean.getLocationAngle());
                    sendUnityMessage("ReceiveMsgMapReportLocation", jsonMapUpdate.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

    }
    /**
     * Runs on saveMapThread. A ping runs alongside and, if it fails, closes the dialog and shows a
     * toast. robotNumber is stored so that a later session can tell whether leftover files belong
     * to this robot. The four cases decide how furniture and locations join the save; above
     * version 5 the current time in ms becomes the version suffix.
     */
    private void mapDataSave() {
        long startSaveMapTime = System.currentTimeMillis();
        Log.e("ShowMapActivity", "startSaveMapTime" + startSaveMapTime);
        pingNet(new BaseMapActvity.OnpingNetCallback() {
            @Override
            public void onNetStatus(boolean b) {
                Log.e("ShowMapActivity", "======== NetUtil " + b);
                if (!b) {
                    dialogType = 0;
                    mapSaveDialog.dismiss();
                    mHandler.sendEmptyMessage(83);
                }
            }
        });
        PreferencesUtils.putString(context, "robotNumber", robotNumber);
        if (versionNumber > 5) {
            Long saveMapTime = System.currentTimeMillis();
            SaveMapInsertLocation(locationSave);
            // FurnStrinfo and locationSave must already be set, because equals is called on them.
            if (!FurnStrinfo.equals("") && !locationSave.equals("")) {//1、家具标识与坐标点都存在

                toDealMapDataStorage(0, 1, saveMapTime.toString());
            } else if (TextUtils.isEmpty(locationSave) && !FurnStrinfo.equals("")) {//2、坐标点不存在，家具标识存在
                toDealMapDataStorage(0, 2, saveMapTime.toString());
            } else if (!TextUtils.isEmpty(locationSave) && FurnStrinfo.equals("")) {//3、坐标点存在，家具标识不存在
                toDealMapDataStorage(0, 3, saveMapTime.toString());
            } else {//4、坐标点不存在，家具标识不存在
                toDealMapDataStorage(0, 4, saveMapTime.toString());
            }
        } else {
            SaveMapInsertLocation(locationSave);
            if (!FurnStrinfo.equals("") && !locationSave.equals("")) {//1、家具标识与坐标点都存在

                toDealMapDataStorage(1, 1, "");
            } else if (TextUtils.isEmpty(locationSave) && !FurnStrinfo.equals("")) {//2、坐标点不存在，家具标识存在
                toDealMapDataStorage(1, 2, "");
            } else if (!TextUtils.isEmpty(locationSave) && FurnStrinfo.equals("")) {//3、坐标点存在，家具标识不存在
                toDealMapDataStorage(1, 3, "");
            } else {//4、坐标点不存在，家具标识不存在
                // Below version 6, with neither part present, the raw payload is saved as it is.
                saveRobotMapData(infoMapSave);
            }
        }
        endSaveMapTime = System.currentTimeMillis();
        Log.e("ShowMapActivity", "tt = " + (endSaveMapTime - startSaveMapTime));
    }
     // 分类处理地图存储内容
    private void toDealMapDataStorage(int type, int mode, String saveMapTime) {
        // Type 0 builds the versioned format: the main string is
        // infoMapSave<JHZ>furniture<JHZ>locations<JHZ@VERSION>T, with absent parts and their
        // separators left out. RobotSlaveMap gets <JHZ@DOOR>furniture<JHZ@VERSION>T, or only
        // <JHZ@VERSION>T. Type 1 builds the same main string without a version.
        if (type == 0) {
            StringBuffer sbSaveMap = new StringBuffer();
            StringBuffer sbMap = new StringBuffer();
            switch (mode) {
                case 1://1、家具标识与坐标点都存在
                    sbSaveMap.append("<JHZ@DOOR>");
                    sbSaveMap.append(FurnStrinfo);
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                case 2://2、坐标点不存在，家具标识存在
                    sbSaveMap.append("<JHZ@DOOR>");
                    sbSaveMap.append(FurnStrinfo);
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                case 3://3、坐标点存在，家具标识不存在
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                case 4://4、坐标点不存在，家具标识不存在
                    sbSaveMap.append("<JHZ@VERSION>");
                    sbSaveMap.append(saveMapTime);
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ@VERSION>");
                    sbMap.append(saveMapTime);
                    infoMapData = sbMap.toString();
                    break;
                default:
                    break;
            }
            //家具标识与版本存储到RobotSlaveMap中
            FileUtils.saveSlaveMap(context, "RobotSlaveMap", sbSaveMap.toString());
            // The slave string was just written to RobotSlaveMap and now also goes to the robot
            // through saveDoorData, before the main save.
            mapCommand.saveDoorData(sbSaveMap.toString());
            saveRobotMapData(infoMapData);
        } else if (type == 1) {
            StringBuffer sbMap = new StringBuffer();
            switch (mode) {
                case 1://1、家具标识与坐标点都存在
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    infoMapData = sbMap.toString();
                    break;
                case 2://2、坐标点不存在，家具标识存在
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(FurnStrinfo);
                    infoMapData = sbMap.toString();
                    infoMapData = infoMapSave + "<JHZ>" + FurnStrinfo;
                    break;
                case 3://3、坐标点存在，家具标识不存在
                    sbMap.append(infoMapSave);
                    sbMap.append("<JHZ>");
                    sbMap.append(locationSave);
                    infoMapData = sbMap.toString();
                    break;
                default:
                    break;
            }
            saveRobotMapData(infoMapData);
        }

    }

    /**
     * 下载地图文件
     */
    private void mapDownloadFile() {
        path = "http://map-storage.example/" + robotNumber + "/RobotMap.txt";
        String mapFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
        NetClient.getInstance(context).downloadFile(path, mapFilePath, new NetClient.DownloadListener() {

            @Override
            public void onSuccess(String filePath) {
                // Above version 9 the file is parsed on the handler by code 89 once the splash is
                // gone. For older robots it is parsed here on the callback thread and then
                // deleted.
                if (versionNumber > 9) {
                    mHandler.sendEmptyMessage(89);
                } else {
                    String mapStr = FileUtils.readFileData(context, "RobotMap.txt");
                    Log.e("ShowMapActivity", " mapStr === " + mapStr);
                    parsingMapDate(mapStr);
                    FileUtils.cleanFiles(context, "RobotMap.txt");
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A download failure is reported only above version 5.
                if (versionNumber > 5) {
                    mHandler.sendEmptyMessageDelayed(67, 500);
                }

            }
        });
    }

    /**
     * 地图构建失败提示
     */
    private void buildFailTip() {
        // Only from version 6 on: sets the text for code 68 and queues one copy of it, 1 s later.
        if (versionNumber > 5) {
            Log.e("ShowMapActivity", "parsingMapDate 其他信息 : ");
            if (mHandler.hasMessages(68)) {
                mHandler.removeMessages(68);
            }
            errorStr = "由于上次构建地图未成功且机器人端清除地图失败！";
            mHandler.sendEmptyMessageDelayed(68, 1000);
        }

    }

    /**
     * 解析地图数据
     */
    public void parsingMapDate(String line) {
        // Parses a saved map file, a JSON object whose robot_map_save holds the map string. An
        // empty string while the robot has a map is reported as a phone-side error. Otherwise the
        // version suffix is checked and removed, and the string is split on <JHZ> into map,
        // furniture and locations for the view.
        if (TextUtils.isEmpty(line)) {
            buildFailTip();
        } else {
            if (line.contains("robot_map_save")) {
                try {
                    JSONObject jsonObject = new JSONObject(line);
                    String mapInfo = jsonObject.getString("robot_map_save");
                    if (TextUtils.isEmpty(mapInfo) && hasMap) {
                        if (versionNumber > 5) {
                            if (mHandler.hasMessages(68)) {
                                mHandler.removeMessages(68);
                            }
                            errorStr = "由于手机端地图出现异常，请删除机器人端地图，重新构建！";
                            mHandler.sendEmptyMessageDelayed(68, 1000);
                        } else {
                            mapCommand.DelMap();
                        }
                    } else {
                        String mapStr = mapInfo;
                        if (versionNumber > 5 && mapStr.contains("<JHZ@VERSION>")) {
                            // Takes the text after the first <JHZ@VERSION> as ms. A mismatch with
                            // the robot's version shows code 65, unless a save is being resumed.
                            String str4 = mapStr.split("<JHZ@VERSION>")[1];
                            long mapVersionTime = Long.parseLong(str4);
                            Log.e("ShowMapActivity", "mapVersionTime " + mapVersionTime + " slaveMapVersionTime " + slaveMapVersionTime);
                            if (!isContinueSaveMap && mapVersionTime != slaveMapVersionTime) {
                                if (mHandler.hasMessages(65)) {
                                    mHandler.removeMessages(65);
                                }
                                mHandler.sendEmptyMessage(65);
                                return;
                            }
                            Log.e("ShowMapActivity", " strMap11 " + mapStr);
                            // Cuts from the last < to the end, which drops the version tag:
                            // M<JHZ>F<JHZ>L<JHZ@VERSION>T becomes M<JHZ>F<JHZ>L.
                            mapStr = mapStr.replace(mapStr.substring(mapStr.lastIndexOf("<"), mapStr.length()), "");
                            Log.e("ShowMapActivity", " strMap22 " + mapStr);

                        }
                        if (mapStr.contains("<JHZ>")) {
                            String[] strMap = mapStr.split("<JHZ>");
                            // Three parts are map, furniture and locations. Two parts are the map
                            // plus one part, recognized as locations by the locationJson key. Any
                            // other count sends only the map.
                            if (strMap.length == 3) {
                                sendUnityMessage("ReceiveMsgMapSaveData", strMap[0]);
                                sendUnityMessage("ReceiveMapFurnMsg", strMap[1]);
                                mapCommand.delMapLocationByType();
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONObject(strMap[2]).getJSONArray("locationJson");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        String location_name = jsonObject2.getString("location_name");
                                        String location_type = jsonObject2.getString("location_type");
                                        String location_x = jsonObject2.getString("location_x");
                                        String location_y = jsonObject2.getString("location_y");
                                        String location_angle = jsonObject2.getString("location_angle");
                                        listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                                        mapCommand.insertMarkArea(location_name, location_type, location_x, location_y, location_angle);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendUnityMessage("ReceiveMapLocationMsg", strMap[2]);
                            } else if (strMap.length == 2) {
                                sendUnityMessage("ReceiveMsgMapSaveData", strMap[0]);
                                if (strMap[1].contains("locationJson")) {
                                    mapCommand.delMapLocationByType();
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = new JSONObject(strMap[1]).getJSONArray("locationJson");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            String location_name = jsonObject2.getString("location_name");
                                            String location_type = jsonObject2.getString("location_type");
                                            String location_x = jsonObject2.getString("location_x");
                                            String location_y = jsonObject2.getString("location_y");
                                            String location_angle = jsonObject2.getString("location_angle");
                                            listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                                            mapCommand.insertMarkArea(location_name, location_type, location_x, location_y, location_angle);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    sendUnityMessage("ReceiveMapLocationMsg", strMap[1]);
                                } else {
                                    sendUnityMessage("ReceiveMapFurnMsg", strMap[1]);
                                }
                            } else {
                                sendUnityMessage("ReceiveMsgMapSaveData", strMap[0]);
                            }

                        } else {
                            sendUnityMessage("ReceiveMsgMapSaveData", mapStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Calls delMapLocationByType, then adds each entry in the location JSON to listLocation and to
     * the robot with insertMarkArea. Empty input only does the first step.
     */
    public void SaveMapInsertLocation(String location) {
        mapCommand.delMapLocationByType();
        if (!TextUtils.isEmpty(location)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONObject(location).getJSONArray("locationJson");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String location_name = jsonObject2.getString("location_name");
                    String location_type = jsonObject2.getString("location_type");
                    String location_x = jsonObject2.getString("location_x");
                    String location_y = jsonObject2.getString("location_y");
                    String location_angle = jsonObject2.getString("location_angle");
                    listLocation.add(new Location(location_name, location_type, location_x, location_y, location_angle));
                    mapCommand.insertMarkArea(location_name, location_type, location_x, location_y, location_angle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据当前对话框类型重新显示对话框
     */
    public void againEnter() {

        // Shows the dialog that was current when the Home key was pressed. For the progress dialog
        // it first resumes optimization: a percent still at 0 resends code 43 if building
        // succeeded, a matching nonzero percent continues or finishes, and a changed percent only
        // updates the display.
        switch (dialogType) {
            case 1:
                // With 4 of 16 frames this gives 25.
                if ((int) (((float) optimizationIndex / map.getFrame_sum()) * 100) == currentPercentage) {
                    if ((int) (((float) optimizationIndex / map.getFrame_sum()) * 100) == 0) {
                        if (buildMapStatus) {
                            if (!isStopBuildMessage) {
                                Log.i("=========", "send....");
                                mHandler.sendEmptyMessage(43);
                            } else {
                                isStopBuildMessage = false;
                                Log.i("=========", "send... 500.");
                                mHandler.sendEmptyMessageDelayed(43, 500);
                            }
                        }

                    } else {
                        if (map.getFrame_sum() == optimizationIndex) {
                            mHandler.sendEmptyMessageDelayed(41, 500);
                        } else {
                            mHandler.sendEmptyMessage(43);
                        }
                    }
                } else {
                    currentPercentage = (int) (((float) optimizationIndex / map.getFrame_sum()) * 100);
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(currentPercentage);//设置进度百分比
                    mapSaveDialog.show();

                }
                mapSaveDialog.show();
                break;
            case 2:
                editDialog.show();
                break;
            case 3:
                messageDialog.show();
                break;
            case 4:
                messageStartDialog.show();
                break;
            case 5:
                messageNewMapDialog.show();
                break;
            case 6:
                markDoorDialog.show();
                break;
            case 7:
                cDialog.show();
                break;
            case 8:
                sendSlaveMapMessageDialog.show();
                break;
        }

    }

    /**
     * After a Home key press, the dismissed dialog is shown again 500 ms after resuming.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isTouchHome) {
            Log.e("========>", "optimizationIndex == " + optimizationIndex);
            mHandler.sendEmptyMessageDelayed(47, 500);
            isTouchHome = false;
        }
        Log.e("========>", "onResume ");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends a wheel stop whenever the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        sendControlMessage(1, 5);
    }


    /**
     * Waits 200 ms, stops the reader loop, closes the stream and the Bluetooth link, and
     * unregisters the receiver. It then closes the dialogs, sends a final stop, clears the handler
     * and ends the whole process.
     */
    @Override
    protected void onDestroy() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e("ShowMapActivity", "onDestroy");
        isContinue = false;
        isStopTestIpSatu = false;
        if(outputStream!=null){
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("ShowMapActivity", "mBtSocketManager" + mBtSocketManager);
        if (mBtSocketManager != null) {
            Log.e("ShowMapActivity", "closeBtConnect");
            mBtSocketManager.unRegisterConnectbyBt();
        }
        unregisterReceiver(mReceiver);
        if (messageStartDialog != null) {
            messageStartDialog.dismiss();
        }
        if (messageNewMapDialog != null) {
            messageNewMapDialog.dismiss();
        }
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        if (flowDialog != null) {
            flowDialog.dismiss();
        }
        if (editDialog != null) {
            editDialog.dismiss();
        }
        if (markDoorDialog != null) {
            markDoorDialog.dismiss();
        }
        if (mapSaveDialog != null) {
            mapSaveDialog.dismiss();
        }
        sendControlMessage(1, 5);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Ends the whole app process, together with every thread it runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * 发送地图到机器人
     * Send a map to the robot
     */
    public void sendRobotMap() {
        // Sets isExitContinueSaveSuccess before uploading, so the later save result exits through
        // code 76. On success the robot is told with saveMapType; failures go to code 78.
        final String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/RobotMap.txt";
        isExitContinueSaveSuccess = true;

        mapFileUpload(context,filePath, robotNumber, new BaseMapActvity.OnNetResultCallback() {
            @Override
            public void onSuccess(Object pathData) {
                Log.e("==============>", "onSuccess  result " + pathData);
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(((String) pathData));

                    String   resultCode = jsonObject.getString("resultCode");
                    if(resultCode.equals("SUCCESS")){
                        sendTextMessage(outputStream, 11000046L, "saveMapType", "saveMapType", "isSuccess", "success");
                    }else {
                        SaveMapFailReason = "地图保存失败，请重新保存！";
                        mHandler.sendEmptyMessage(78);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void sending(int total, int current) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                Log.e("==============>", "onFail   errorCode " + errorCode + " errorMessage " + errorMessage);
                SaveMapFailReason = "网络异常，请检查网络后重试";
                mHandler.sendEmptyMessage(78);
            }
        });
    }

    /**
     * Sends one frame of an edited map. At frame 0 the list is rebuilt from savejson in
     * infoMapSave, and code 63 sends the later frames. Each frame is 441 cells, so 1000 cells make
     * 2 frames and the last 118 cells are not sent. An empty list skips sending and goes to code
     * 60 or 61.
     */
    private void editMapEnding() {
        /*
         * 先判断当前是不是还在第一帧，只有在第一帧的时候才去配置文件中获取对比数据
         */
        if (map_current_frame == 0) {// 第一帧时重新读取新的地图数据保存到editMapList中
            editMapList.clear();
            // A payload without savejson leaves the list empty.
            if (infoMapSave.contains("savejson")) {
                try {
                    JSONObject jsonObject = new JSONObject(infoMapSave);
                    JSONArray jArray = jsonObject.getJSONArray("savejson");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        int locationX = jObject.getInt("locationx");
                        int locationY = jObject.getInt("locationy");
                        int value = jObject.getInt("value");
                        editMapList.add(new EditMapBean(locationX, locationY, value));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.e("ShowMapActivity", "e " + e);
                }
            }
        }
        if (editMapList == null || editMapList.size() == 0) {
            if (isBuildMapPattern) {

                dialogType = 0;
                mapSaveDialog.dismiss();
                isEnterEditMap = false;
                mHandler.sendEmptyMessage(60);
            } else {
                isEnterEditMap = false;
                mHandler.sendEmptyMessage(61);
            }
        } else {
            int index = 0;
            // 每帧441个点
            map_frame_sum = editMapList.size() / 441;
            Log.e("ShowMapActivity", "map_frame_sum " + map_frame_sum + " map_current_frame " + map_current_frame);
            for (int i = map_current_frame * 441; i < (map_current_frame + 1)
                    * 441; i++) {
                editMapData[index] = editMapList.get(i).getValue();
                index++;
            }
            final int map_left_top_x = editMapList.get(map_current_frame * 441).locationX;
            final int map_left_top_y = editMapList.get(map_current_frame * 441).locationY;
            final int map_right_bottom_x = editMapList.get((map_current_frame + 1) * 441 - 1).locationX;
            final int map_right_bottom_y = editMapList.get((map_current_frame + 1) * 441 - 1).locationY;
            Log.e("ShowMapActivity", "sendEditMapData");
            toDealEditMapData(map_current_frame, map_frame_sum, map_left_top_x, map_left_top_y, map_right_bottom_x, map_right_bottom_y, editMapData);
        }
    }

    /**
     * Marks the optimized-map sync, so frames are also written to RobotSlaveMap.txt, and
     * optionally tells the robot. It shows progress from 0 % and starts sending frames 500 ms
     * later on the handler. mapSaveDialog must already exist.
     */
    private void startNewOptMap(boolean sendMapCommand, String title) {
        isSynNewOptMap = true;
        if (sendMapCommand) {
            mapCommand.editBuildMap(isSynNewOptMap);
        }
        mapSaveDialog.setRotating(0);
        mapSaveDialog.setPercentage(0);
        mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
        mapSaveDialog.setTitle(title);
        dialogType = 1;
        mapSaveDialog.show();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editMapEnding();
            }
        }, 500);
    }

    /**
     * Replaces the progress dialog with a timeout prompt. For status 1, retry asks hasMap again
     * and re-arms the 20 s optimization timeout. For status 2, it restarts the sync without
     * sending editBuildMap again.
     */
    private void toDealOptMapTimeOut(String msg, String title, int status) {

        mapSaveDialog.dismiss();

        if (cDialog == null) {
            cDialog = new CustomPromptDialog(context, -1);
        }
        cDialog.setMessage(msg);
        cDialog.setCancleButton(context.getString(R.string.app_map_exit), new CustomPromptDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                cDialog.dismiss();

                finishMap();

            }
        });
        cDialog.setSubmitButton(context.getString(R.string.app_map_retry), new CustomPromptDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                // 重试
                cDialog.dismiss();
                if (status == 1) {
                    mapCommand.reHasMap();
                    if (mapSaveDialog == null) {
                        mapSaveDialog = new CustomLoadDialog(context, -1);
                    }
                    mapSaveDialog.setRotating(0);
                    mapSaveDialog.setPercentage(0);
                    mapSaveDialog.setPoint("提示：地图保存中,需要优化并上传云端,大概需要3到6分钟，请耐心等待");
                    mapSaveDialog.setTitle(title);
                    isOptimizationTimeOut = true;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(74, 1), 20000L);
                    dialogType = 1;
                    mapSaveDialog.show();
                } else {
                    startNewOptMap(false, title);
                }

            }
        });
        cDialog.show();
        dialogType = 7;

    }

    /**
     * Only when isTest is true: a thread pings once a second and posts each result as code 84,
     * until onDestroy clears isStopTestIpSatu.
     */
    public void testIpStatu() {
        if (isTest) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    while (isStopTestIpSatu) {

                        // 获得ping的网络延迟时间
                        String delayTime = NetUtil.pingIpAddressTest(context);

                        if (mHandler != null) {
                            mHandler.sendMessage(mHandler.obtainMessage(84, delayTime));

                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).start(); // 启动线程

        }
    }

    /**
     * The last wheel command and how it is encoded. Only wheel moves (movePart 1) are used.
     */
    private static class Action {
        public int direction;
        public int speed;
        /**
         * @see #MOVE_PART_WHEEL
         */
        private int movePart;

        /**
         * -1 marks a command that has never been set.
         */
        public Action() {
            direction = -1;
            speed = -1;
            movePart = -1;
        }

        public static final int MOVE_PART_WHEEL = 0x1;// 运动部位--轮子
        private static final int SPEED_START_TRANSVERSE = 100;
        private static final int SPEED_START_VERTICAL = 200;

        /**
         * Speed is 100 for left and right and 200 for front and back. Stop and other directions
         * keep the previous speed, so front followed by stop sends stop with speed 200.
         */
        public void init(int movePart, int direction) {
            this.movePart = movePart;
            this.direction = direction;
            switch (movePart) {
                case MOVE_PART_WHEEL:
                    if (direction == 2 || direction == 3) {
                        speed = SPEED_START_TRANSVERSE;
                    } else if (direction == 1 || direction == 4) {
                        speed = SPEED_START_VERTICAL;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a move command with a wheel object holding the direction name and the speed, for
         * example direction right with speed 100.
         */
        public TextMessage fillMessage() {
            TextMessage message = new TextMessage(
                    CommandConstants.SEND_MOVE_COMMAND,
                    "control",
                    "com.belvelio.robot.CONTROL",
                    "robotControl");
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            try {
                String direction = getWheelDirectionStr(this.direction);
                jsonObject.put("direction", direction);
                jsonObject.put("speed", speed);
                Log.e("Unity", "direction  === " + direction + "  speed == " + speed);
                message.append("wheel", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        /**
         * 通过directionCode获取轮子方向的名称
         */
        public String getWheelDirectionStr(int directionCode) {
            // Codes other than 1 to 5 give null.
            String direction = null;
            switch (directionCode) {
                case 1:
                    direction = "front";
                    break;
                case 2:
                    direction = "left";
                    break;
                case 3:
                    direction = "right";
                    break;
                case 4:
                    direction = "back";
                    break;
                case 5:
                    direction = "stop";
                    break;
            }
            return direction;
        }
    }

}
