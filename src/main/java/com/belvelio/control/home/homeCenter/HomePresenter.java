/*
 * Drives the home screen of a robot controller app. It builds three info pages for a pager and a
 * six-entry feature grid, and keeps the default robot's cloud info refreshing through delayed
 * handler messages that each refresh reschedules. It relays MQTT connection status to every page,
 * runs map-building setup by WiFi, hotspot or Bluetooth with 100 ms polling and a 7-second limit,
 * and gates entry to remote video control. onCreate must run first, because it creates the
 * handler, model, pages, receiver and WiFi manager that every other method uses. onDestroy removes
 * the listeners and receiver that onCreate registered.
 */
package com.belvelio.control.home.homeCenter;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.easemob.util.NetUtils;
import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.alarm.AlarmAddActivity;
import com.belvelio.control.alarm.TimingMainView;
import com.belvelio.control.appsetting.AppSettingView;
import com.belvelio.control.bind.RobotPresenter;
import com.belvelio.control.file.filealarm.FileActivity;
import com.belvelio.control.home.homeCenter.info.HomeItemBean;
import com.belvelio.control.home.homeCenter.info.HouseHoldInfoView;
import com.belvelio.control.home.homeCenter.info.HouseInfoView;
import com.belvelio.control.home.homeCenter.info.ParentLinearLayout;
import com.belvelio.control.home.homeCenter.info.PhotoShowAdapter;
import com.belvelio.control.home.homeCenter.info.RobotInfoView;
import com.belvelio.control.household.HouseHoldActivity;
import com.belvelio.control.jpush.ConnectionListenerImpl;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.map.Bluetooth.DeviceListView;
import com.belvelio.control.map.ShowMapActivity;
import com.belvelio.control.map.setting.WifiHostBiz;
import com.belvelio.control.map.utils.CustomBuildMapModeDialog;
import com.belvelio.control.notification.NotificationView;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.robot.IRobotModel;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.speechplayer.SpeechPlayerActivity;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.AppManager;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PermissionUtils;
import com.belvelio.control.utils.PermissionsChecker;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RunningUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.video.VideoActivity;
import com.belvelio.control.video.hightlightview.HightLightActivity;
import com.belvelio.library.mqtt.ConncetionManager;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the robot model for list and database changes, to the shared MQTT listener for
 * connection status, and to the feature grid for item clicks.
 */
public class HomePresenter extends RobotPresenter<IHomeView>
		implements IRobotModel.DataChangeCallBack<RobotBean>,IRobotModel.onDbDataChangListen,ConnectionListenerImpl.OnMqttConnectStatusListener, AdapterView.OnItemClickListener {
	/**
	 * Public flag written by RobotStatus and by the Bluetooth branch of the receiver when no robot
	 * is selected.
	 */
	public boolean robotCheckFailed = false;
	/**
	 * Cached default robot. goRefuse reschedules refreshes only while this is non-null, so
	 * clearing it in onDestroy stops the refresh loop.
	 */
	private RobotBean selectRobot;
	private WifiManager wifiManager;
	private RobotModelImp mModel;
	private static final String PREFERENCES_NAME = "robotMap";
	/**
	 * Multiplier for the refresh interval after a successful refresh: 3 * 10 * 1000 gives 30000 ms
	 * between refreshes.
	 */
	private int refuse_time = 3;
	/**
	 * The three pager pages are inflated in onCreate, and handleMessage calls them without null
	 * checks, so no handler message may be processed before onCreate.
	 */
	private RobotInfoView mRobotInfoView;
	private HouseHoldInfoView mHouseHoldInfoView;
	private HouseInfoView houseInfoView;
	// 要申请的权限
	static final String[] PERMISSIONS = new String[]{
		Manifest.permission.READ_EXTERNAL_STORAGE
	};
	/**
	 * Used only by grid position 2 to check storage read permission before opening the file
	 * screen.
	 */
	private PermissionsChecker mPermissionsChecker;
	private HousekeeperAdapter housekeeperAdapter;
	private ConncetionManager conncetionManager;
	/**
	 * Last known MQTT state. It is set by isMqttConnect or copied from the application flag in
	 * onResume, then pushed to all views when MQTT_TIMEOUT is handled.
	 */
	private boolean mqttConnected = false;
	private NotificationIMP mNotifiIMP;
	private BluetoothAddressReceiver mReceiver;

	/**
	 * Handler message codes. These three and the two map-setting codes (3 and 4) share one handler
	 * switch, so every value must stay distinct.
	 */
	private static final int ROBOT_MESSAGE = 0;    //机器人消息
	private static final int TIMING_REFUSE = 1;    //机器人信息刷新
	private static final int MQTT_TIMEOUT = 2;    //trite连接状态

	/**
	 * Request codes for Bluetooth activities. The receiver matches them against the requestCode
	 * extra, so they live apart from the handler codes even though the value 3 appears in both
	 * sets.
	 */
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1; //蓝牙请求码
	private static final int REQUEST_ENABLE_BT = 3; //开启蓝牙请求码

	/**
	 * Grid entries in a fixed order. onItemClick switches on the position, and initAdapter
	 * replaces index 3 with the notification entry, so reordering breaks both.
	 */
	private ArrayList<HomeBean> list;
	/**
	 * Lets refresh error toasts appear at most once. The shown code sets it to false and never
	 * back to true.
	 */
	private boolean isTip = true;
	private BluetoothAdapter mBluetoothAdapter = null;
	private SharedPreferences mySharedPreferences;
	/**
	 * Saved map-building mode read from "settingId": 0 or -1 means WiFi, 1 Bluetooth and 2
	 * hotspot. The polling code writes -1 when opening WiFi or the hotspot fails.
	 */
	private int mapSettingId;
	/**
	 * Mirrors the "isDisplay" preference. 0 shows the mode dialog from grid position 4, and 1
	 * skips it and uses the saved mode.
	 */
	private int isDisplayDialog;
	private boolean isShowDialog;
	private String typeName;

	private static final int MAP_SETTING_IS_OPEN_WIFI = 3;    //是否打开WIFI
	private static final int MAP_SETTING_IS_OPEN_HOTSPOT = 4;    //是否打开热点

	/**
	 * Times at which WiFi and the hotspot were asked to turn on. The polling handler compares them
	 * with the current time to enforce its 7-second limit.
	 */
	private long openWifiTime = 0;
	private long openHotspotTime = 0;
	/**
	 * True while a WiFi or hotspot opening is being polled. The dialog's WiFi and hotspot buttons
	 * refuse to start another opening until the poll ends.
	 */
	private boolean isOpening = false;
	/**
	 * Writes five settings into the "robotMap" preferences in one commit. Each key argument is
	 * followed by its value, and the result is the commit result. RobotStatus and the Bluetooth
	 * receiver call it just before starting ShowMapActivity.
	 */
	public static boolean putString(Context context, String ip,
									 String addrIP, String port, int addrPort, String number,
									 String robotnumber, String deviceAddress,
									 String addrAddress, String buildMapMode, String mapMode) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(ip, addrIP);
		editor.putInt(port, addrPort);
		editor.putString(number, robotnumber);
		editor.putString(deviceAddress, addrAddress);
		editor.putString(buildMapMode, mapMode);
		return editor.commit();
	}

	/**
	 * Despite the parameter name, ip is just the key to read. onResume passes "updateMapStatus",
	 * which matches the fixed key written by putUpdateMapStatus.
	 */
	public static boolean getUpdateMapStatus(Context context, String ip, boolean updateStatus) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getBoolean(ip, updateStatus);
	}

	public static boolean putUpdateMapStatus(Context context, boolean updateStatus) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("updateMapStatus", updateStatus);
		return editor.commit();
	}

	/**
	 * Reads a string under the given key with the given default. onResume passes "abnormalStatus"
	 * with default "", so an empty result means no pending map error.
	 */
	public static String getMapAbnormalStatus(Context context, String ip, String Abnormal) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		return settings.getString(ip, Abnormal);
	}

	/**
	 * onResume calls this with "" after showing the stored message, so each map error is shown
	 * only once.
	 */
	public static boolean putMapAbnormalStatus(Context context, String Abnormal) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("abnormalStatus", Abnormal);
		return editor.commit();
	}

	public HomePresenter(IHomeView view) {
		super(view);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what){
			// The robot list placed in the message by onCreate is not read. All three pages just
			// reload themselves.
			case ROBOT_MESSAGE:	//机器人消息
				houseInfoView.refresh();
				mRobotInfoView.refresh();
				mHouseHoldInfoView.refresh();
				break;
			case TIMING_REFUSE: //机器人信息刷新
				// Closes the refresh loop: RefreshRobotInfo ends in goRefuse, which posts
				// TIMING_REFUSE again after 30 s on success or 5 s on failure.
				RefreshRobotInfo();
				break;
			case MQTT_TIMEOUT:  //trite连接状态
				houseInfoView.updataUi(mqttConnected);
				mRobotInfoView.updataUi(mqttConnected);
				mHouseHoldInfoView.updataUi(mqttConnected);
				mView.changMqttConnect(mqttConnected);
				break;
			case MAP_SETTING_IS_OPEN_WIFI:		//开启WIFI
				// Polls every 100 ms until WiFi reports enabled. For example, with WiFi requested
				// at t=0 and enabled at 1.5 s, the poll at about 1500 ms writes settingId 0 and
				// stops. With no success, the first poll after 7000 ms writes -1.
				if (wifiManager.isWifiEnabled()) {
					isOpening = false;
					showToast("WIFI已开启");
					PreferencesUtils.putInt(getContext(), "settingId", 0);
					if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_WIFI)) {
						getHandler().removeMessages(MAP_SETTING_IS_OPEN_WIFI);
					}
					return;
				} else {
					// openWifiTime is set only when ImageSettingStatus actually had to enable
					// WiFi. If WiFi was already on, the first poll takes the success branch and
					// never reaches this check.
					if (System.currentTimeMillis() - openWifiTime > 7 * 1000) {
						isOpening = false;
						showToast("WIFI开启失败");
						PreferencesUtils.putInt(getContext(), "settingId", -1);
						return;
					} else {
						// Removing any pending poll before posting the next keeps at most one WiFi
						// poll queued, even if the polling was started twice.
						if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_WIFI)) {
							getHandler().removeMessages(MAP_SETTING_IS_OPEN_WIFI);
						}
						getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_WIFI, 100);
					}
				}
				break;
			case MAP_SETTING_IS_OPEN_HOTSPOT:	//开启热点
				// Same polling pattern for the hotspot, except that success stores settingId 2.
				if (WifiHostBiz.isWifiApEnabled()) {
					isOpening = false;
					showToast("热点已开启");
					PreferencesUtils.putInt(getContext(), "settingId", 2);
					if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_HOTSPOT)) {
						getHandler().removeMessages(MAP_SETTING_IS_OPEN_HOTSPOT);
					}
				} else {
					// After 7000 ms without the hotspot coming up, the mode is marked failed with
					// -1 and polling stops.
					if (System.currentTimeMillis() - openHotspotTime > 7 * 1000) {
						isOpening = false;
						showToast("热点开启失败");
						PreferencesUtils.putInt(getContext(), "settingId", -1);
						return;
					} else {
						if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_HOTSPOT)) {
							getHandler().removeMessages(MAP_SETTING_IS_OPEN_HOTSPOT);
						}
						getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_HOTSPOT, 100);
					}
				}
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPermissionsChecker = new PermissionsChecker(getContext());
		initHandler();
		// The model comes from the application's shared data controller, so other screens see the
		// same robot data and callbacks.
		mModel = ControlApplication.from(getContext()).getDataController().mRobotImp;
		selectRobot = mModel.getDefaultInDB();
		// This local list holds the pager pages and is separate from the grid list field of the
		// same name.
		ArrayList<HomeItemBean> list = new ArrayList<>();
		houseInfoView = (HouseInfoView) View.inflate(getContext(), R.layout.house_info_layout, null);
		mRobotInfoView = (RobotInfoView)View.inflate(getContext(), R.layout.robot_info_layout, null);
		mHouseHoldInfoView = (HouseHoldInfoView)View.inflate(getContext(), R.layout.household_info_layout, null);

		// In each page callback, onRefreshView refreshes a sibling page and onRefreshRobotInfo
		// starts a network refresh. The house page refreshes the household page, and the household
		// page refreshes the house page.
		houseInfoView.setOperationCallback(new ParentLinearLayout.OnOperationCallback() {
			@Override
			public void onRefreshView() {
				if(mHouseHoldInfoView!=null){
					mHouseHoldInfoView.refresh();
				}
			}

			@Override
			public void onRefreshRobotInfo() {
				// The toast only informs the user. RefreshRobotInfo still runs and, with no
				// network, schedules the next attempt 5 seconds later.
				if(!NetUtil.checkNet(getContext())){
					showToast("网络异常，刷新失败");
				}
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_REFRESH_COUNT, "主页刷新按钮的使用次数");
				RefreshRobotInfo();
			}

			@Override
			public void onClick(View v) {

			}

		});
		// The pages are added in pager order: indoor info, robot status, then the common page.
		list.add(new HomeItemBean("室内当前信息",houseInfoView));

		// The robot status page leaves onRefreshView empty, so its refreshes do not touch sibling
		// pages.
		mRobotInfoView.setOperationCallback(new ParentLinearLayout.OnOperationCallback() {
			@Override
			public void onRefreshView() {

			}

			@Override
			public void onRefreshRobotInfo() {
				if(!NetUtil.checkNet(getContext())){
					showToast("网络异常，刷新失败");
				}
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_REFRESH_COUNT, "主页刷新按钮的使用次数");
				RefreshRobotInfo();
			}

			@Override
			public void onClick(View v) {

			}

		});
		list.add(new HomeItemBean("机器人状态",mRobotInfoView));

		mHouseHoldInfoView.setOperationCallback(new ParentLinearLayout.OnOperationCallback() {
			@Override
			public void onRefreshView() {
				if(houseInfoView!=null){
					houseInfoView.refresh();
				}
			}

			@Override
			public void onRefreshRobotInfo() {
				if(!NetUtil.checkNet(getContext())){
					showToast("网络异常，刷新失败");
				}
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_REFRESH_COUNT, "主页刷新按钮的使用次数");
				RefreshRobotInfo();
			}

			@Override
			public void onClick(View v) {

			}

		});
		list.add(new HomeItemBean("常用",mHouseHoldInfoView));

		PhotoShowAdapter adapter = new PhotoShowAdapter(getContext(),list);
		mView.setPageAdapter(adapter);


		// Both registrations are undone in onDestroy. Without that, the model would keep calling
		// this presenter after the screen is gone.
		mModel.setOnDbDataChanger(this);
		mModel.setDataChangeCallBack(this);
		mNotifiIMP = ControlApplication.from(getContext()).getNotificationIMP();
		// Registered under the class name, which is the same key onDestroy uses to unregister.
		mNotifiIMP.registerNotificationDataChanger(getClass().getName(), new NotificationIMP.OnDateChange() {
			@Override
			public void onDataChange() {
				L.e("收到新消息监听","更改成功");
				setShowMessageCount();
			}
		});
		// The initial page fill goes through the handler, like every later model change.
		getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE,mModel.getRobotListInMemory()));
		// Besides showing the unread count, this builds the grid for the first time, because it
		// calls initAdapter.
		setShowMessageCount();
		// The receiver carries Bluetooth activity results and network-change notices. The action
		// strings must match the senders exactly. On API 33 and later, RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		mReceiver = new BluetoothAddressReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.belvelio.contro.Bluetooth");
		mFilter.addAction("com.belvelio.control.NetChange");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mReceiver, mFilter);
		}
		// The MQTT listener object lives in the application and is created lazily here or in
		// onResume. It holds one status listener, which this presenter claims.
		if(ControlApplication.from(getContext()).connectionListenerImpl == null) {
			ControlApplication.from(getContext()).connectionListenerImpl = new ConnectionListenerImpl(getContext());
		}
		ControlApplication.from(getContext()).connectionListenerImpl.setOnMqttConnectStatusListening(this);
		wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		// The instance is not kept. Later code only calls static methods of WifiHostBiz.
		new WifiHostBiz(getContext());
		// getDefaultAdapter returns null on devices without Bluetooth, so later Bluetooth paths
		// check for null before use.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mySharedPreferences = getContext().getSharedPreferences("mapSetting", Activity.MODE_PRIVATE);
	}

	/**
	 * Creates the grid adapter once. On first use it builds six entries (alarm, household, files,
	 * notifications, map, speech player). Later calls only replace index 3 so the notification
	 * badge shows the current unread count, for example 0 at first and 2 after two new messages,
	 * then resubmit the list.
	 */
	public void initAdapter() {
		if (housekeeperAdapter == null) {
			housekeeperAdapter = new HousekeeperAdapter(getContext());
			mView.setGridAdapter(housekeeperAdapter);
		}
		// Despite its name, id holds the unread notification count used as the badge number of the
		// notification entry.
		int id = mNotifiIMP.getUnReadNotificationCount();
		if (list == null) {
			list = new ArrayList<>();
			list.add(new HomeBean(getContext().getString(R.string.alarm_home_title),AlarmAddActivity.class,R.drawable.home_icon_9,0));
			list.add(new HomeBean(getContext().getString(R.string.s_HouseHold),HouseHoldActivity.class,R.drawable.home_znjj,0));
			list.add(new HomeBean(getContext().getString(R.string.category_title), FileActivity.class, R.drawable.home_icon_11, 0));
			list.add(new HomeBean(getContext().getString(R.string.app_notify_title), NotificationView.class,R.drawable.home_icon_13, id));
			list.add(new HomeBean(getContext().getString(R.string.app_map_title), ShowMapActivity.class, R.drawable.home_icon_14, 0));
			list.add(new HomeBean(getContext().getString(R.string.app_speechPlayer_title), SpeechPlayerActivity.class, R.drawable.home_icon_speech, 0));
		} else {
			list.set(3, new HomeBean(getContext().getString(R.string.app_notify_title), NotificationView.class, R.drawable.home_icon_13, id));
		}
		housekeeperAdapter.setDataResource(list);
	}


	/**
	 * Calls showRight only while isShowRight reports true. It is bound to the tab background
	 * click.
	 */
	public void hindRight() {
		if (mView.getFragmentActivity().isShowRight())
			mView.getFragmentActivity().showRight();
	}

	/**
	 * Refreshes the default robot's info from the cloud. With no default robot nothing is
	 * scheduled, so the timer loop pauses until onResume or a network-change broadcast restarts
	 * it. With no network it only schedules a retry 5 seconds later.
	 */
	public void RefreshRobotInfo(){
		RobotBean bean = mModel.getDefaultInDB();
		if(bean!=null){
			//网络异常，不在holde住
			if(!NetUtil.checkNet(getContext())){
				goRefuse(false);
			}else {
				L.e(TAG,"进行机器人信息的刷新");
				sendCloudGetRobotInfo(getContext(), bean, new ControlPresenter.OnNetResultCallback() {
					@Override
					public void onSuccess(Object result) {
						// Even a null result counts as success for scheduling, so the next refresh
						// comes after the long 30-second interval.
						if(result!=null){
							RobotBean bean = (RobotBean)result;
							// isDefault is recomputed by comparing numbers with the database
							// default, so storing the cloud copy cannot move the default flag. If
							// the default has an empty number, the flag keeps the value the server
							// returned.
							RobotBean defaultRobot = mModel.getDefaultInDB();
							if(defaultRobot != null && !TextUtils.isEmpty(defaultRobot.number)){
								bean.isDefault = defaultRobot.number.equals(bean.number);
							}
							// The version is cut by position: characters 0–2 are the name and 9–11
							// are the code. For example, "ABCDEFGHIJKL" gives the name "ABC" and the
							// code "JKL". A shorter version leaves the stored name and code as they are.
							if (bean.version.length() >= 12) {
								String versionName = bean.version.substring(0,3);
								String versionCode = bean.version.substring(9,12);
								ControlApplication.from(getContext()).setRobotVersionCode(versionCode);
								ControlApplication.from(getContext()).setRobotVersionName(versionName);
								Log.e(TAG, "onSuccess versionCode " + versionCode + " versionName " + versionName);
							}
							// The robot is stored before the electricity check, so the pages see
							// new data even when a timeout toast follows.
							mModel.updateRobotInDB(bean);
							// Empty electricity is treated as the robot not answering. The toast
							// appears only once and only while the menu activity is running.
							if(TextUtils.isEmpty(bean.electricity) && isTip && RunningUtils.activityIsRunning(getContext(), "com.ren001.control", "com.belvelio.control.home.menu.MenuView")){
								showToast("连接机器人超时");
								isTip = false;
							}
						}
						goRefuse(true);
					}

					@Override
					public void onFail(int code, String errorMessage) {
						// A failed request retries after 5 seconds instead of 30.
						goRefuse(false);
						if(isTip && RunningUtils.activityIsRunning(getContext(), "com.ren001.control", "com.belvelio.control.home.menu.MenuView")){
							showToast("服务器通讯异常");
							isTip = false;
						}
					}

					@Override
					public void sending(int total, int seq) {

					}
				});

			}
		}
	}

	/**
	 * Keeps at most one pending refresh by removing the old message before posting. Delays are 3 *
	 * 10 * 1000 = 30000 ms after success and 5000 ms after failure. Nothing is posted once
	 * onDestroy has cleared selectRobot.
	 */
	private void goRefuse(boolean isSuccess){
		if(getHandler() != null) {
			if(selectRobot != null) {
				getHandler().removeMessages(TIMING_REFUSE);
				getHandler().sendEmptyMessageDelayed(TIMING_REFUSE, isSuccess ? (refuse_time * 10 * 1000) : (5 * 1000));
			}
		}

	}

	/**
	 * Updates the badge count on the view and then the grid entry, so both show the same unread
	 * number.
	 */
	private void setShowMessageCount() {
		int count = mNotifiIMP.getUnReadNotificationCount();
		mView.setMessageCount(count);
		initAdapter();
	}

	@Override
	public void onDestroy() {
		// Glide's pauseRequests is called only when this runs on the main thread.
		if(Util.isOnMainThread()) {
			Glide.with(getContext().getApplicationContext()).pauseRequests();
		}
		// Listeners are removed before selectRobot is cleared and the receiver unregistered, so no
		// model or notification callback reaches a half-torn-down presenter.
		mNotifiIMP.unRegisterNotificationDataChanger(getClass().getName());
		mModel.removeDbDataChanger(this);
		mModel.removeDataChangeCallBack(this);
		getHandler().removeMessages(TIMING_REFUSE);
		getHandler().removeMessages(ROBOT_MESSAGE);
		// Late callbacks from a refresh still in flight then call goRefuse with a null selectRobot
		// and schedule nothing more.
		selectRobot = null;
		// Cleared only while this presenter is still the registered one: a newer home screen or the
		// bind screen may have registered since.
		if (ControlApplication.from(getContext()).connectionListenerImpl != null
				&& ControlApplication.from(getContext()).connectionListenerImpl.mmOnMqttConnectStatusListener == this) {
			ControlApplication.from(getContext()).connectionListenerImpl.setOnMqttConnectStatusListening(null);
		}
		// Pairs with the registration in onCreate. onCreate must have run, or there is no receiver
		// to unregister.
		getContext().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_backGround:
				hindRight();
				break;
			case R.id.tv_previous:
				mView.viewpagerPrevious();
				break;
			case R.id.tv_next:
				mView.viewpagerNext();
				break;
			case R.id.housekeeper_close_btn:
				mView.changMenuView(true);
				break;
			// Remote control requires camera and microphone permission, checked in that order,
			// then a default robot. Each failure shows a toast and stops.
			case R.id.tv_control:

				Log.d(TAG, "permission : " + PermissionUtils.hasPermissions(getContext(), Manifest.permission.CAMERA));
				if (!PermissionUtils.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
					ShowToastUtil.getInstance().showToast(getContext(), "请您在设置中开启Fabo的摄像头权限");
					return;
				}
				Log.d(TAG, "permission : " + PermissionUtils.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO));
				if (!PermissionUtils.hasPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
					ShowToastUtil.getInstance().showToast(getContext(), "请您在设置中开启Fabo的录音权限");
					return;
				}

				selectRobot= mModel.getDefaultInDB();
				if(selectRobot == null){
					showToast("您还没有设置默认的机器人呢");
					return;
				}

				// While the video service is not initialized, the tap only starts initialization
				// and returns, so the user has to tap again. If GenerateTestUserSig.isCanUse
				// reports false, a user login runs first and the service is started or initialized
				// only after it succeeds.
				if (!VideoService.isHasInit()) {
					ShowToastUtil.getInstance().showToast(getContext(), "通讯服务正在初始化中,请您耐心等待");
					if (!GenerateTestUserSig.isCanUse()) {
						userLogin(getSidKey(), new ControlPresenter.OnNetResultCallback() {
							@Override
							public void onSuccess(Object result) {
								showTip("获取用户信息成功:" + !AppManager.serviceIsWorked(getContext(), VideoService.class.getName()));
								if (GenerateTestUserSig.isCanUse()) {
									Log.d(TAG, "onSuccess: ");
									boolean isEnable = AppManager.serviceIsWorked(getContext(), VideoService.class.getName());
									if (isEnable == false) {
										startService(VideoService.class);
									} else {
										VideoService.init();
									}
								}
							}

							@Override
							public void onFail(int code, String errorMessage) {
								showTip("获取用户信息失败:" + errorMessage);
							}

							@Override
							public void sending(int total, int seq) {

							}
						});
					} else {
						boolean isEnable = AppManager.serviceIsWorked(getContext(), VideoService.class.getName());
						if (isEnable == false) {
							startService(VideoService.class);
						} else {
							VideoService.init();
						}
					}
					return;
				}
				// On WiFi the video screen opens directly. The "CONTROL_NAVIGATION" preference
				// value "FIRST" selects the highlight guide screen instead. Both wait for
				// VideoService login. Off WiFi, a confirmation dialog asks first.
				if(NetUtils.isWifiConnection(getContext())){
					if(!PreferencesUtils.getString(getContext(),"CONTROL_NAVIGATION").equals("FIRST")){
						if (VideoService.isHasLogin()) {
							startActivity(VideoActivity.class);
						} else {
							ShowToastUtil.getInstance().showToast(getContext(), "正在后台登陆中，请您稍后再试");
						}
					}else{
						if (VideoService.isHasLogin()) {
							startActivity(HightLightActivity.class);
						} else {
							ShowToastUtil.getInstance().showToast(getContext(), "正在后台登陆中，请您稍后再试");
						}
					}
				}else{
					confirmRemoteControl();
				}
				break;
			case R.id.tv_gnsz:
				startActivity(AppSettingView.class);
				break;
			case R.id.middle_menu:
				mView.changMenuView(false);
				break;
		}
	}

	@Override
	public void onDataChange(List<RobotBean> newData) {
		selectRobot = mModel.getDefaultInDB();
		ControlApplication.from(getContext()).getDataController().setSelectRobot(selectRobot);
		getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE));
	}

	@Override
	public void onDBData() {
		selectRobot = mModel.getDefaultInDB();
		ControlApplication.from(getContext()).getDataController().setSelectRobot(selectRobot);
		getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE));
	}

	/**
	 * Calls the household page directly, so it is only valid after onCreate has inflated that
	 * page.
	 */
	public void updateJHQInfo(){
		mHouseHoldInfoView.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RobotBean selectRobot = mModel.getDefaultInDB();
		switch (position) {
			case 0:
				if(selectRobot!=null){
					startActivity(TimingMainView.class);
				}else{
					showToast("您还没有设置默认的机器人呢");
				}
				break;
			case 1:
				if(selectRobot!=null){
					String version =  selectRobot.version;
					// Characters 2–3 of the version select the model. For example, "XY21ZZ" gives
					// "21", which blocks the household screen, as do "20" and "22". Versions
					// shorter than 4 characters skip the check.
					if(!TextUtils.isEmpty(version) && version.length() >= 4){
						String versionNumber = version.substring(2,4);
						Log.e(TAG, " versionNumber : " + versionNumber);
						if(versionNumber.equals("21") || versionNumber.equals("20") || versionNumber.equals("22")) {
							showToast("当前型号机器人无法使用“智能家电”");
							return;
						}
					}
					startActivity(HouseHoldActivity.class);
				}else{
					showToast("您还没有设置默认的机器人呢");
				}
				break;
			case 2:
				L.e(TAG,"获取权限");
				// The permission prompt appears only on API 23 and later when the storage
				// permission is missing. Otherwise the file screen opens.
				if (mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= 23) {

					startPermissionsActivity(PERMISSIONS,"FABO需要获取您的SD卡的读写权限,获取文件\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
				}else{
					startActivity(list.get(position).mClass);
				}
				break;
			case 4:
				// Map entry: with no network an alert activity is shown. With isDisplay 0, the
				// mode dialog opens with the saved mode preselected. With isDisplay 1, the saved
				// mode is applied directly.
				mapSettingId = PreferencesUtils.getInt(getContext(), "settingId");
				isDisplayDialog = mySharedPreferences.getInt("isDisplay", 0);
				if (!NetUtil.checkNet(getContext())) {
					Intent intent = new Intent();
					intent.putExtra("message", "网络异常，请检查网络状况");
					intent.setClass(getContext(), JpushAlertView.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					if (isDisplayDialog == 0) {
						isShowDialog = false;
						if (mapSettingId == 0 || mapSettingId == -1) {
							typeName = "WIFI";
						} else if (mapSettingId == 1) {
							typeName = "Bluetooth";
						} else if (mapSettingId == 2) {
							typeName = "Hotspot";
						}
						showDialog();
					} else {

						// The direct path switches modes without the polling loop. WiFi turns the
						// hotspot off and WiFi on. The hotspot path turns the hotspot on. Both
						// then run RobotStatus. Any unknown settingId returns silently.
						if (mapSettingId == 0 || mapSettingId == -1) {

							if (WifiHostBiz.isWifiApEnabled()) {
								WifiHostBiz.setWifiApEnabled(false);
							}
							if (!wifiManager.isWifiEnabled()) {
								wifiManager.setWifiEnabled(true);
							}
						} else if (mapSettingId == 1) {
							// Bluetooth asks to enable the adapter if needed, then opens the
							// device list. Its result arrives as a broadcast handled by
							// BluetoothAddressReceiver, so this path returns without RobotStatus.
							mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							if (mBluetoothAdapter == null) {
								showToast("没有蓝牙设备！");
								return;
							}
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
							}
							Intent serverIntent = new Intent(getContext(), DeviceListView.class);
							startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
							return;
						} else if (mapSettingId == 2) {
							if (!WifiHostBiz.isWifiApEnabled()) {
								WifiHostBiz.setWifiApEnabled(true);
							}
						} else {
							return;
						}
						// RobotStatus reads the robot from the data controller rather than from
						// its argument.
						RobotStatus(selectRobot);
					}
				}
				break;
			default:
				startActivity(list.get(position).mClass);
				break;
		}
	}

	/**
	 * 显示dialog建立地图方式
	 */
	public void showDialog() {
		// The dialog keeps typeName in step with the chosen mode. The WiFi and hotspot buttons
		// start ImageSettingStatus polling and are blocked by isOpening while it runs. Bluetooth
		// has no such guard. The submit button enters the map according to typeName.
		final CustomBuildMapModeDialog dialog = new CustomBuildMapModeDialog(getContext(), -1);
		dialog.setTitle("请选择用哪种方式建立地图，且要同机器人端相同（例如：手机端选择蓝牙，机器人端也要打开蓝牙，并同手机配对成功）");
		dialog.setTypeName(typeName);
		dialog.isDisplayDialog(0);
		dialog.setCancleButton(new CustomBuildMapModeDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {
				dialog.dismiss();
			}
		});
		dialog.setMapSettingWifi(new CustomBuildMapModeDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {
				if (isOpening) {
					showToast("热点开启中...");
				} else {
					isOpening = true;
					typeName = "WIFI";
					dialog.setTypeName(typeName);
					dialog.updateView();
					ImageSettingStatus(0, "WIFI");
				}
			}
		});
		dialog.setMapSettingBluetooth(new CustomBuildMapModeDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {
				typeName = "Bluetooth";
				dialog.setTypeName(typeName);
				dialog.updateView();
				ImageSettingStatus(1, "Bluetooth");
			}
		});
		dialog.setMapSettingHotspot(new CustomBuildMapModeDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {
				if (isOpening) {
					showToast("WIFI开启中...");
				} else {
					isOpening = true;
					typeName = "Hotspot";
					dialog.setTypeName(typeName);
					dialog.updateView();
					ImageSettingStatus(2, "Hotspot");
				}
			}
		});
		dialog.setRadioPrompt(new CustomBuildMapModeDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {
				// Each tap toggles the "don't show again" choice and saves it at once. For
				// example, the first tap after the dialog opens stores isDisplay 1, so the next
				// grid tap skips the dialog. onItemClick resets isShowDialog to false before each
				// showing.
				if (isShowDialog == false) {
					isDisplayDialog = 1;
					dialog.isDisplayDialog(1);
					isShowDialog = true;
				} else {
					isDisplayDialog = 0;
					dialog.isDisplayDialog(0);
					isShowDialog = false;
				}
				dialog.updateView();
				mySharedPreferences = getContext().getSharedPreferences("mapSetting", Activity.MODE_PRIVATE);
				SharedPreferences.Editor preferences = mySharedPreferences.edit();
				preferences.putInt("isDisplay", isDisplayDialog);
				preferences.commit();
			}
		});
		dialog.setSubmitButton("进入地图", new CustomBuildMapModeDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {

				// WiFi and hotspot go to RobotStatus at once, without waiting for the polling
				// result. The dialog is dismissed in every branch, including the toast asking the
				// user to choose a mode.
				if (typeName.equals("WIFI") || typeName.equals("Hotspot")) {

					RobotStatus(selectRobot);
				} else if (typeName.equals("Bluetooth")) {
					if (mBluetoothAdapter == null) {
						showToast("没有蓝牙设备！");
						return;
					}
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
					}
					Intent serverIntent = new Intent(getContext(), DeviceListView.class);
					startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
				} else {
					showToast("请选择进入地图方式！");
				}
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * 远程控制确认dialog
	 */
	private void confirmRemoteControl() {
		// Reached from the control tab only when not on WiFi. With a network connection the user
		// confirms remote control. Without one, a single acknowledge button is shown.
		CustomHintDialog dialog = new CustomHintDialog(getContext(), R.style.NewSettingDialog);
		//判断当前网络状态
		if (NetUtil.checkNet(getContext())) {
			dialog.setMessage("检测到您当前处于非WIFI环境下，是否进入远程遥控");
			dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
				@Override
				public void onClickLister() {
					dialog.dismiss();
				}
			});
			dialog.setSubmitButton("确认", new CustomHintDialog.IButtonOnClickLister() {
				@Override
				public void onClickLister() {
					dialog.dismiss();
					// The same navigation choice applies as on WiFi. In this branch only the video
					// screen waits for VideoService login.
					if(!PreferencesUtils.getString(getContext(),"CONTROL_NAVIGATION").equals("FIRST")){
						if (VideoService.isHasLogin()) {
							startActivity(VideoActivity.class);
						} else {
							ShowToastUtil.getInstance().showToast(getContext(), "手机端通讯异常，请稍后再试");
						}
					}else{
						startActivity(HightLightActivity.class);
					}

				}
			});
		} else {
			dialog.setMessage("当前网络不可用，请检查您的网络设置");
			dialog.setCancleButton(null, null);
			dialog.setSubmitButton("知道了", new CustomHintDialog.IButtonOnClickLister() {
				@Override
				public void onClickLister() {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * 判断建图方式设置是否打开
	 */
	public void ImageSettingStatus(int vaule, String type) {
		if (type.equals("WIFI")) {
			if (WifiHostBiz.isWifiApEnabled()) {
				WifiHostBiz.setWifiApEnabled(false);
			}
			if (!wifiManager.isWifiEnabled()) {
				openWifiTime = System.currentTimeMillis();
				wifiManager.setWifiEnabled(true);
			}
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_WIFI, 100);
		} else if (type.equals("Bluetooth")) {
			// Bluetooth shows the enabled toast and saves settingId 1 right away, whether or not
			// the user accepts the enable request.
			if (mBluetoothAdapter != null) {
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivity(enableIntent);
					Log.e(TAG, "打开蓝牙设备");
				}
			}
			showToast("蓝牙已开启");
			PreferencesUtils.putInt(getContext(), "settingId", vaule);
		} else if (type.equals("Hotspot")) {
			if (!WifiHostBiz.isWifiApEnabled()) {
				openHotspotTime = System.currentTimeMillis();
				WifiHostBiz.setWifiApEnabled(true);
			}
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_HOTSPOT, 100);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//更新地图成功
		if (getUpdateMapStatus(getContext(), "updateMapStatus", false)) {

			selectRobot = ControlApplication.from(getContext()).getDataController().getSelectRobot();
			if (selectRobot == null) {
				return;
			}
			selectRobot.map = "0";
			ControlApplication.from(getContext()).getDataController().mRobotImp.updateRobotInDB(selectRobot);
			putUpdateMapStatus(getContext(), false);
		}
		//地图异常
		if (!getMapAbnormalStatus(getContext(), "abnormalStatus", "").equals("")) {
			final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
			dialog.setMessage(getMapAbnormalStatus(getContext(), "abnormalStatus", ""));
			dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
				@Override
				public void onClickLister() {
					dialog.dismiss();
				}
			});
			dialog.show();
			putMapAbnormalStatus(getContext(), "");
		}


		// Restarts the refresh loop 30 seconds out, replacing any pending refresh.
		goRefuse(true);
		if(ControlApplication.from(getContext()).isMessage) {
			setShowMessageCount();
			ControlApplication.from(getContext()).isMessage = false;
		}
		// Claims the shared MQTT listener again, since another screen may have replaced it while
		// this one was paused.
		if (ControlApplication.from(getContext()).connectionListenerImpl == null) {
			ControlApplication.from(getContext()).connectionListenerImpl = new ConnectionListenerImpl(getContext());
		}

		ControlApplication.from(getContext().getApplicationContext()).connectionListenerImpl.setOnMqttConnectStatusListening(this);
		// After the bind screen, the application's stored connection state is copied and pushed to
		// the views, and the flag is cleared so this happens once per return.
		if (ControlApplication.from(getContext()).isEnterbindActivity) {
			if (ControlApplication.from(getContext()).mqttConnectStatus) {
				mqttConnected = true;
			} else {
				mqttConnected = false;
			}
			getHandler().sendEmptyMessage(MQTT_TIMEOUT);
			ControlApplication.from(getContext()).isEnterbindActivity = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		L.e(TAG, "onPause");
	}


	/**
	 * 判断机器人是否正常
	 */
	public void RobotStatus(RobotBean selectRobot) {

		// robotCheckFailed set to true means the check stopped with a toast. It is false when
		// ShowMapActivity is started.
		robotCheckFailed = false;
		RobotBean mselectRobot = ControlApplication.from(getContext()).getDataController().getSelectRobot();
		if (mselectRobot == null) {
			showToast("您还未选择连接的机器人");
			robotCheckFailed = true;
		} else {
			if (mselectRobot.ip == null || mselectRobot.ip.equals("")) {
				List<RobotBean> robotList = ControlApplication.from(getContext()).getDataController().getRobotList();
				for (int i = robotList.size() - 1; i >= 0; i--) {
					RobotBean robotBean = robotList.get(i);
					if(robotBean!=null && !TextUtils.isEmpty(robotBean.number)) {
						if(robotBean.number.equals(mselectRobot.number)){
							mselectRobot.ip = robotBean.ip;
							mselectRobot.TCPPort = robotBean.TCPPort;
							mselectRobot.UDPPort = robotBean.UDPPort;
						}
					}

				}
			}
			if (mselectRobot.ip == null || mselectRobot.ip.equals("")) {
				showToast("局域网内没有机器人的身影");
				robotCheckFailed = true;
			} else {

				// An empty hyid is filled from preferences keyed by the robot number.
				if(mselectRobot.hyid == null || mselectRobot.hyid.trim().length() == 0) {
					mselectRobot.hyid = PreferencesUtils.getString(getContext(), mselectRobot.number);
				}
				if (!robotCheckFailed) {
					mView.changMenuView(true);
				}
				if (!robotCheckFailed) {
					Log.i(TAG, "robotCheckFailed " + robotCheckFailed);
					// WiFi mode saves the robot's ip and TCP port with an empty Bluetooth address
					// and mode "wifi" before the map screen starts.
					putString(getContext(), "ip", mselectRobot.ip, "TCPPort",
							mselectRobot.TCPPort, "number", mselectRobot.number, "deviceAddress", "", "buildMapMode", "wifi");
					startActivity(ShowMapActivity.class);
				} else {
					robotCheckFailed = false;
				}
			}
		}

	}

	@Override
	public void isMqttConnect(boolean connected) {
		// mqttConnected holds the connected value exactly as received, and the info views and page
		// get that same value.
		this.mqttConnected = connected;
		// The views update when MQTT_TIMEOUT is handled, not inside this callback.
		getHandler().sendEmptyMessage(MQTT_TIMEOUT);
	}

	/**
	 * The Bluetooth action carries requestCode and resultCode extras that mirror an activity
	 * result. Missing extras default to -1, which matches neither case and is ignored.
	 */
	private class BluetoothAddressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.belvelio.contro.Bluetooth")) {
				int requestCode = intent.getIntExtra("requestCode", -1);
				int resultCode = intent.getIntExtra("resultCode", -1);
				switch (requestCode) {
					case REQUEST_CONNECT_DEVICE_SECURE:
						// A selected device stores Bluetooth mode with an empty ip, TCP port 0 and
						// the received address, then opens the map screen.
						if (resultCode == Activity.RESULT_OK) {
							RobotBean mselectRobot = ControlApplication.from(getContext()).getDataController().getSelectRobot();
							if (mselectRobot == null) {
								showToast("您还未选择连接的机器人");
								Log.i("Unity-message", "您还未选择连接的机器人");
								robotCheckFailed = true;
							} else {
								String address = intent.getStringExtra("address");
								putString(getContext(), "ip", "", "TCPPort",
										0, "number", mselectRobot.number, "deviceAddress", address, "buildMapMode", "bluetooth");
								startActivity(ShowMapActivity.class);
							}
						}
						break;
					case REQUEST_ENABLE_BT:
						if (resultCode != Activity.RESULT_OK) {
							showToast("蓝牙开启失败");
						}
						break;
				}
			} else if ("com.belvelio.control.NetChange".equals(intent.getAction())) {
				L.e(TAG, "手机端连接了网络，刷新机器人信息");
				RefreshRobotInfo();
			}
		}
	}
}
