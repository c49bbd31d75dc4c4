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
import java.util.List;

public class ShowMapActivity extends BaseMapActvity implements SocketManager.TcpConnListener,BtSocketManager.BtConnListener {
    public static final int BATTERY_LEVEL_VALUE = 0;
    public static final int WHEEL_MOVE_FRONT = 1;       // 机器人前进
    public static final int WHEEL_MOVE_LEFT = 2;       // 机器人左转
    public static final int WHEEL_MOVE_RIGHT = 3;       // 机器人右转
    public static final int WHEEL_MOVE_BACK = 4;       // 机器人后退
    public static final int WHEEL_MOVE_STOP = 5;  	    // 机器人停止
    private static final int TIME_INTERVAL_SEND_BODY = 500;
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
    private boolean isTest = false ;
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
    private GlobalBean globalBean = new GlobalBean();

    public static String robotName;
    private boolean isBreakWhile = false;
    private Handler mHandler = null;
    private List<Location> listLocation;
    private List<EditMapBean> editMapList;
    public String movement = null;
    private String infoData = null;
    private String infoMapSave = null;
    private String  infoIsLoadEnd  = null;
    private int [] updateDate;
    public URL url;
    //充电桩地图状态
    public int ChargingPileStatus = 0 ;
    public String currentBuildMapType = null;
    private String locationSave;
    //保存的地图地址
    private String path;
    private String SaveType ;
    private String SaveMapFailReason = "地图保存失败，请重试";
    private boolean hasMap = false;
    public boolean isSaveMap = false;
    private boolean isBatteryLevel = false;
    private boolean isHasMapSendSuccess = false;
    private boolean isReportDate = false;
    //是否继续上报它的数据
    private boolean isContinueReport = false;
    //完成一次上报
    private boolean isReport= false;
    private boolean isReceiveLastBuildMapData = false;
    protected NetClient netClient;//发送的对象
    private OutputStream outputStream ;
    private String infoMapData;
    private String delDoorIndex;
    int pos = 0;
    int index = 0 ;
    byte [] buffer = new byte[2048];
    private int map_current_frame;
    private int map_frame_sum;
    private int last_map_current_frame;
    private int last_map_frame_sum;
    private boolean isVoiceClose = false;
    private boolean isRequestNet = false;
    private boolean isClickBuildMap = false;
    private boolean isInChargingPile = false;
    private int isDisplayDialog;
    private boolean isConnected = false;

    public ImageView bgView = null;
    public ImageView show;

    public ImageView dismiss;
    private View view = null;
    private boolean isNewMap = false;
    private boolean judgeMapType = false;
    private boolean isStopBuildMessage = false;
    private boolean buildMapStatus = false;
    private int delDoorStatus = -2;
    private String tagName;
    private String tagX;
    private String tagY;
    private String tagAngle;
    private String  instructionType;
    private boolean isTouchHome = false;
    private boolean isChargingPileStatusTimeout = false;
    private boolean isBuildMapCrossingLine = false;
    private boolean isFlow = false;

    // 动画对象
    public Animation operatingAnim;
    private boolean isEnterEditMap = false;
    private boolean isShowDialog = false;
    private boolean isNeedRequestMapData;
    private boolean isBuildMapPattern = false;
    private boolean startSend = false;
    private boolean isLoadFrameClose = false;
    private boolean slaveSendStatusTimeoutSetting = false;
    private boolean isSendSlave = false;
    private boolean isCancelSaveDialog = false;
    private int currentPercentage = 0;
    private boolean isBackUpSuccess = false;
    public ImageView frameView;
    private boolean isDelMapTimeOut = false;
    private String mData;
    private static long lastMapReceiverTime = 0;
    private boolean isContinue = true;
    private boolean sendingStatus = true;
    private boolean isExitContinueSaveSuccess = false;
    private int optimizationIndex = 0;
    public LinearLayout isShow;
    private CustomPromptDialog messageStartDialog = null;
    private CustomPromptDialog messageNewMapDialog = null;
    private CustomPromptDialog messageDialog = null;
    private CustomPromptDialog flowDialog = null;
    private CustomEditDialog editDialog = null;
    private CustomImageDialog markDoorDialog = null ;
    private CustomPromptDialog cDialog = null;
    private CustomPromptDialog sendSlaveMapMessageDialog = null;
    private CustomLoadDialog mapSaveDialog = null;

    private String deviceAddress;
    private int isbt;
    private BtSocketManager mBtSocketManager;
    private String Ip;//连接的ip地址
    private String robotNumber;
    private String robotNoumenonNumber;
    private int TCPPort;
    private String FurnStrinfo;
    private String errorStr;
    private int isBt;
    private long slaveMapVersionTime = 0;
    private int dialogType = 0;
    private String buildMapMode ;
    private int versionNumber = 0;
    private int agaConSum ;
    private boolean isExistData = false;
    private boolean isOptimizationTimeOut = false;
    private int isTimeFind = 0;
    private Context context;
    private boolean isSOSMapExit = false;
    private boolean isSynNewOptMap = false;
    private boolean isSOSMapExitBroadcast = false;
    private boolean isMapEffectiveCoordinate = false;
    private SharedPreferences mySharedPreferences;
    private boolean isStartWriteSlaveMap = false;
    private boolean isContinueSaveMap = false;
    private boolean isSendSlaveSuccess = false;
    private int isFactoryReset = 0;
    private boolean isTransferOldOpt = false;
    private boolean isAgaConnectMap = false;
    private long endSaveMapTime = 0;
    private int globalType = 0;
    private int buildMapStatusType ;//切换建图模式的状态
    private long startTime;
    private int batteryLevel = 0;
    boolean isStopTestIpSatu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = this.createPackageContext(this.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            buildMapMode  = FileUtils.getString(context,"buildMapMode","");
            deviceAddress = FileUtils.getString(context,"deviceAddress","");
            Ip = FileUtils.getString(context, "ip", "");
            robotNumber = FileUtils.getString(context, "number", "");
            TCPPort = FileUtils.getInt(context, "TCPPort", -1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        context = this;
        bgView = new ImageView(this);
        String bgName = "map_sp_bg";
        int splash_bg;
        splash_bg = getResources().getIdentifier(bgName, "mipmap", getPackageName());
         Log.d(TAG, "System Lan:" + bgName+"  splash_bg  "+splash_bg);
        bgView.setBackgroundResource(splash_bg);
        mUnityPlayer.addView(bgView);
        //获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;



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
        MapManager.setMapStatus(MapManager.mapBuildStatus.NEW.getId());
        connectMap();
        listLocation = new ArrayList<Location>();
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
        registerReceiver(mReceiver, intentFilter);
        mySharedPreferences = getSharedPreferences("mapSetting", Activity.MODE_PRIVATE);
        mHandler.sendEmptyMessage(8);//下发地图数据
        mHandler.sendEmptyMessageDelayed(104,CONNECT_TIMEOUT);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.belvelio.control.map.exit")) {
                isSOSMapExitBroadcast = true ;
                mHandler.sendEmptyMessage(52);
            } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("H3c", "wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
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
                if ("vivo X7Plus".equals(model)) {
                    moveTaskToBack(true);
                }
            }else if(actionTest.equals(intent.getAction())){
                isBreakWhile = true ;
            }
        }
    };

    private int[] editMapData = new int[441];

    private int editMapSendCurrentFrame;

    int toDealClondOptMapSum = 0 ;

    private final int MAP_CHECK_DATA_MIN = 0 ;
    private final int MAP_CHECK_DATA_MAX = 800 ;
    private static final long TIME_MAX_MAP_TIME_OUT = 20000;

    private String StrSplice = "";

    private String lastMapStrSplice = "";

}
