/*
 * Boots and serves the app process. On create it installs a crash handler, starts the socket and
 * video services outside the ":FaboMap" process, and builds the shared helpers: data controller,
 * network client, notification store, token engine and image loader. It opens an MQTT connection
 * only in the main process, and only when a user id is stored. It also listens to the network
 * client's sends, turning upload results into toasts, saved user notifications and the hiding of a
 * bound progress bar. Static fields and from() let other code reach the single instance and the
 * shared flags.
 */
package com.belvelio.control;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.galnefen.connectevent.utils.FileService;
import com.belvelio.control.appsetting.MessageManager;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.database.DBOpenHelper;
import com.belvelio.control.file.utils.FileCategoryHelper;
import com.belvelio.control.jpush.ConnectionListenerImpl;
import com.belvelio.control.jpush.emergency.EmergencyCallView;
import com.belvelio.control.map.db.MapDBOpenHelper;
import com.belvelio.control.netty.UdpManager;
import com.belvelio.control.notification.NotificationView;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.services.SocketService;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.NumberProgressBar;
import com.belvelio.control.utils.ALiYunLog;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.PropertiesUtil;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.utils.TimingUtils;
import com.belvelio.control.video.proxyFileService.ProxyHYFileService;
import com.belvelio.library.crypto.ICrypto;
import com.belvelio.library.mqtt.ConncetionManager;
import com.belvelio.library.mqtt.ConnectionFactory;
import com.belvelio.library.mvp.application.MvpApplication;
import com.belvelio.library.mvp.utils.density.Density;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.NetMessage;
import com.belvelio.library.net.SendRequestListener;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ren001.control.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlApplication extends MvpApplication implements
		SendRequestListener<NetMessage> {
	private final static String TAG = ControlApplication.class.getSimpleName();
	NetClient client;
	/**
	 * Created in onCreate on the main thread, so it posts to the main looper and routes to
	 * handleMessage, whose switch has only a default branch.
	 */
	ApplicationHandler mHandler;

	/**
	 * Both database helpers are static, created lazily on first request and then shared for the
	 * life of the process.
	 */
	private static DBOpenHelper mOpenHelper;
	private static MapDBOpenHelper mapOpenHelper;
	DataController mDataController;
	private FileCategoryHelper mFileCategoryHelper;
	public DisplayParamsUtil mDisplayParamsUtil;
	private NotificationIMP mNotifiIMP;
	public HashMap<String, String> mMap;
	private RobotBean mControlRobot;
	public boolean isHouseHoldFront;
	public boolean isSplash;
	public TimingUtils mTimeingUtils;
	private Activity mHomeActivity;
	public boolean isLogin;
	private static TokenEngine mTokenEngine;
	public static boolean isNeedLocal = false;
	public boolean isLocal = false;
	public static boolean IS_EXECUTE_UPDATE = false;
	private static ControlApplication mControlApplication;
	/**
	 * Read in onSuccess: when false, a successful upload shows no toast and saves no notification.
	 */
	public static boolean isSendFile = true;
	public static boolean isAdd = true;
	public static boolean isUpdate = false;
	public static int timeSum = 0;
	/**
	 * Set to true by showNotification for a "1008" message; no code in this class resets it.
	 */
	public static boolean emergencyCallPending = false;
	public static boolean IS_UP_FILE = true;

	public boolean isHomeViewFront = false;

	public boolean isMessageFront = false;
	public boolean isMessage = false;
	public static Dialog bindDialog;

	public String targetnum;
	public String message;

	public boolean mqttConnectStatus = true;
	public NotificationManager notificationManager;
	private String processName;

	public boolean isEnterbindActivity = false;

	public boolean isBindFront;

	public ConnectionListenerImpl connectionListenerImpl;
	public ConncetionManager conncetionManager;
	/**
	 * The presenter's UiView hands back the application context; onFail uses the presenter to turn
	 * an error code into toast text.
	 */
	ControlPresenter mp = new ControlPresenter(new UiView() {
		@Override
		public Context getContext() {
			return getApplicationContext();
		}
	});

	public ICrypto crypto;

	/**
	 * Becomes true only after mqttConnect starts a connection, and guards mqttCloseContent so it
	 * closes only a manager mqttConnect created.
	 */
	public boolean isMqttConnect = false;

	public String robotVersionCode;
	public String robotVersionName;

	public String getRobotVersionCode() {
		return robotVersionCode;
	}

	public void setRobotVersionCode(String robotVersionCode) {
		this.robotVersionCode = robotVersionCode;
	}

	public String getRobotVersionName() {
		return robotVersionName;
	}

	public void setRobotVersionName(String robotVersionName) {
		this.robotVersionName = robotVersionName;
	}

	/**
	 * With a non-null context this casts its application context. With null it falls back to the
	 * static instance set in onCreate, which is still null before onCreate runs.
	 */
	public static ControlApplication from(Context mContext) {
		if (mContext == null) {
			return mControlApplication;
		}
		return (ControlApplication) mContext.getApplicationContext();
	}

	/**
	 * The first call creates the helper; every later call returns that same static instance.
	 */
	public DBOpenHelper getOpenHelper() {
		if (mOpenHelper == null) {
			mOpenHelper = new DBOpenHelper(this);
		}
		return mOpenHelper;
	}

	/**
	 * The helper keeps the context passed on the first call; contexts passed later are ignored.
	 */
	public static MapDBOpenHelper getMapOpenHelper(Context mContext) {
		if (mapOpenHelper == null) {
			mapOpenHelper = new MapDBOpenHelper(mContext);
		}
		return mapOpenHelper;
	}

	public RobotBean getControlRobot() {
		return mControlRobot;
	}

	public void setControlRobot(RobotBean controlRobot) {
		mControlRobot = controlRobot;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		Density.setDensity(this);
		// Installed before super.onCreate so crashes in the rest of startup are caught too; the
		// handler saves the previous default handler to pass the crash on.
		Thread.setDefaultUncaughtExceptionHandler(new ThrowCrashHandler(
				getApplicationContext()));
		super.onCreate();
		mControlApplication = this;
		processName = getCurProcessName(this);
		Log.e("============>", "processName-- " + processName);
		// In the map process the services are not started; every other process, the main one
		// included, starts them.
		if (!processName.equals("com.ren001.control" + ":FaboMap")) {
			if (GenerateTestUserSig.isCanUse()) {
				startService(new Intent(this, VideoService.class));
			}
			startService(new Intent(this, SocketService.class));
			mMap = new HashMap<String, String>();
		}
		// Seeds the command mode flag to 0 when it reads back -1, so later readers get 0 instead.
		if (PreferencesUtils.getInt(getApplicationContext(), "RC_COMMANDMODE_FLAG") == -1) {
			PreferencesUtils.putInt(getApplicationContext(), "RC_COMMANDMODE_FLAG", 0);
		}
		MobclickAgent.setDebugMode(true);
		mDisplayParamsUtil = new DisplayParamsUtil(getApplicationContext());
		mDataController = new DataController(getBaseContext());
		client = NetClient.getInstance(getApplicationContext());
		client.setSendRequestListener(this);
		mHandler = new ApplicationHandler(ControlApplication.this);
		mMap = new HashMap<String, String>();
		mNotifiIMP = new NotificationIMP(getApplicationContext(), 1);
		mFileCategoryHelper = new FileCategoryHelper(getApplicationContext());
		mTokenEngine = TokenEngine.getInstance();
		ALiYunLog.getInstance(getApplicationContext());

		initImageLoader();

		// Runs after processName is set, so its main-process check can use the cached name.
		mqttConnect();
		Log.e(TAG, " SDK_INT : " + android.os.Build.VERSION.SDK_INT);
		// On Android 9 (API 28) and later, suppresses the hidden-API warning dialog.
		if (android.os.Build.VERSION.SDK_INT >= 28) {
			closeAndroidPDialog();
		}

		UdpManager.getInstance(this);
	}

	/**
	 * Two independent reflection steps, each in its own try. The first only makes
	 * PackageParser$Package's String constructor accessible. The second gets the current
	 * ActivityThread and sets its mHiddenApiWarningShown to true, so the platform treats the
	 * warning as already shown. Failures are printed and ignored.
	 */
	private void closeAndroidPDialog() {
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static TokenEngine getTokenEngine() {
		return mTokenEngine;
	}

	/**
	 * Acts only when PropertiesUtil reports no config. It turns off bOpenSaveLogToFile on a new
	 * ManageLog instance, then wraps LogUtil's fileService in a ProxyHYFileService and stores the
	 * wrapper back. A reflection failure is printed and skips the remaining steps.
	 */
	private void isNeedSaveImLogs() {
		Class clazz = null;
		if (!PropertiesUtil.isConfigExists()) {
			try {
				clazz = Class.forName("com.galnefen.connectevent.base.ManageLog");
				Object obj = clazz.newInstance();
				Field logFlag = clazz.getDeclaredField("bOpenSaveLogToFile");
				logFlag.setAccessible(true);
				logFlag.set(obj, false);

				//增加代理FileService
				Class clazzLog = Class.forName("com.galnefen.connectevent.utils.LogUtil");
				Object objLogUtil = clazz.newInstance();
				Field fieldLog = clazzLog.getDeclaredField("fileService");
				fieldLog.setAccessible(true);
				// Reading with a null target fetches fileService as a static field.
				Object objlog = fieldLog.get(null);
				/**
				 * 创建一个对象实现FileService 的接口
				 */
				FileService ps = new ProxyHYFileService((FileService) objlog);
				fieldLog.set(objLogUtil, ps);
				Log.d("Proxy", "proxy type : " + fieldLog.get(objLogUtil));

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Created once with the first context given, then reused; mqttConnect always passes the
	 * application context.
	 */
	public ConnectionListenerImpl getConnectionListenerInstance(Context mContext) {
		if (connectionListenerImpl == null) {
			connectionListenerImpl = new ConnectionListenerImpl(mContext);
		}
		return connectionListenerImpl;
	}

	public void mqttCloseContent() {
		if (isMqttConnect) {
			conncetionManager.closeConnection();
			isMqttConnect = false;
		}
	}

	/**
	 * Resolves the process name if it is not cached yet, then connects only in the main process.
	 * With an empty stored user id it marks MQTT as disconnected; otherwise the user id becomes
	 * the connection's serial number and the connection is started.
	 */
	public void mqttConnect() {
		if (TextUtils.isEmpty(processName)) {
			processName = getCurProcessName(this);
		}
		if (processName.equals("com.ren001.control")) {
			AuthorInfo minfo = new AuthorInfo(this);
			Log.e("============", "isMqttConnect " + minfo.getUserId());
			if (TextUtils.isEmpty(minfo.getUserId())) {
				isMqttConnect = false;
			} else {
				conncetionManager = ConnectionFactory.getConnection(getApplicationContext(), getConnectionListenerInstance(getApplicationContext()));
				conncetionManager.setSerialNumber(minfo.getUserId());
				conncetionManager.startConnect();
				isMqttConnect = true;
			}
		}

	}

	/**
	 * Posts under notification id 0, so each call replaces the previous notification. showMessage
	 * must be non-null, since equals is called on it.
	 */
	public void showNotification(Context mContext, String number,
	                             String message, String showMessage) {
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		Notification.Builder builder = new Notification.Builder(mContext);
		Intent intent = null;
		// "1008" opens EmergencyCallView with the message and number as extras and also keeps both
		// on this object; any other code opens NotificationView.
		if (showMessage.equals("1008")){
			ControlApplication.emergencyCallPending = true;
			intent = new Intent(mContext, EmergencyCallView.class);
			this.message = message;
			targetnum = number;
			intent.putExtra("message", message);
			intent.putExtra("targetnum", number);
		}else{
			intent = new Intent(mContext, NotificationView.class);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent carrying the newest
		// extras, and FLAG_ONE_SHOT lets it fire only once.
		PendingIntent contentItent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentItent);
		builder.setSmallIcon(R.mipmap.icon_);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle("FABO");
		builder.setContentText(message);
		Notification notification = builder.getNotification();
		notification.tickerText = message;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		if (showMessage.equals("1008")){
			// An insistent alert repeats its sound until the user handles it, and only the "1008"
			// path gets it.
			notification.flags |= Notification.FLAG_INSISTENT;
		}
		notification.defaults = Notification.DEFAULT_SOUND;
		// The hour is taken in GMT+8 whatever the device zone. Sound is always set; vibration is
		// added for hours 9 to 21. For example, 08:59 gives hour 8 and sound only, while 21:59
		// gives hour 21 and vibrates.
		Time t = new Time("GMT+8");
		t.setToNow();
		int hour = t.hour;
		// sound and vibration only during daytime hours
		if (hour < 22 && hour > 8) {
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		notificationManager.notify(0, notification);
	}

	/**
	 * Scans the running app processes for this pid. Returns "" when none matches, which
	 * mqttConnect treats as not yet resolved and queries again.
	 */
	public String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				Log.e(TAG, "getCurProcessName: " + pid);
				return appProcess.processName;
			}
		}
		return "";
	}

	/**
	 * Returns this process's own pid when it appears in the running list, otherwise -1.
	 */
	public int getCurProcessId(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.pid;
			}
		}
		return -1;
	}

	/**
	 * Images are cached under belvelio/transfer on external storage. The directory is created up
	 * front for the disk cache.
	 */
	private void initImageLoader() {
		File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/belvelio/transfer");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Display defaults skip the memory cache, keep disk caching, decode at RGB_565 (2 bytes
		// per pixel) and subsample by powers of two.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.resetViewBeforeLoading(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		// Three loader threads at reduced priority take queued tasks newest-first, so the most
		// recently requested images load before older ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(480, 800).diskCacheFileCount(500)
				.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheExtraOptions(480, 800, null)
				.threadPoolSize(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.diskCache(new UnlimitedDiskCache(cacheDir)).memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheSize(5 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(defaultOptions).writeDebugLogs()
				.build();
		// Must run before any other code calls ImageLoader.getInstance() to display images.
		ImageLoader.getInstance().init(config);
	}

	public DataController getDataController() {
		return mDataController;
	}

	public NotificationIMP getNotificationIMP() {
		return mNotifiIMP;
	}

	public NetClient getNetClient() {
		return client;
	}

	/**
	 * Fetches the client again and registers this object as its send listener once more.
	 */
	public void setNetClient() {
		client = NetClient.getInstance(getApplicationContext());
		client.setSendRequestListener(this);
	}

	/**
	 * Clears the reference after finishing, so the activity is not held or finished a second time.
	 */
	public void finishHomeActivity() {
		if (mHomeActivity != null){
			mHomeActivity.finish();
			mHomeActivity = null;
		}
	}

	public void setmHomeActivity(Activity mHomeActivity) {
		this.mHomeActivity = mHomeActivity;
	}

	@Override
	public void onSending(NetMessage messages, long total, long current) {
	}

	/**
	 * Hides the bound progress bar, then shows no toast when the result JSON has a msg ending in
	 * "/RobotMap.txt" or has any resultCode key. A result that is not JSON falls through to the
	 * toast path.
	 */
	@Override
	public void onSuccess(NetMessage messages, String result) {
		if (progressBar != null && progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
		String content;
		L.e("--->>>", "ControlApplication   onSuccess" + result);
		if (!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("msg")){
					String adress = jsonObject.optString("msg");
					if (!TextUtils.isEmpty(adress) && adress.endsWith("/RobotMap.txt")){
						return;
					}
				}
				if (jsonObject.has("resultCode")){
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (messages != null){
			L.e("--->>>", "ControlApplication   messages" + messages.toString());
		}
		content = "文件发送成功";
		// The request's JSON text supplies a file name that is prefixed to the fixed success text.
		// It comes from the first "files" entry, or else from the last segment of "path"; for
		// example, "a/b/map.png" gives "map.png".
		if (messages != null) {
			try {
				JSONObject jsonObject = new JSONObject(messages.toString());
				if (jsonObject.has("files")){
					JSONArray jsonArray = jsonObject.getJSONArray("files");
					if (jsonArray != null){
						// An empty files array makes getJSONObject(0) throw; the outer catch then
						// skips the toast and the save.
						JSONObject jsonObjectChild = jsonArray.getJSONObject(0);
						String file_name = jsonObjectChild.getString("file_name");
						content = file_name + content;
					}
				}else if (jsonObject.has("path")){
					String path = jsonObject.optString("path");
					if (!TextUtils.isEmpty(path) && path.contains("/")){
						String name = path.substring(path.lastIndexOf("/") + 1, path.length());
						content = name + content;
					}
				}
				if (isSendFile) {
					ShowToastUtil.getInstance().showToast(getBaseContext(), content);
					AuthorInfo info = new AuthorInfo(getApplicationContext());
					// Saves a user-type, unread notification with the sender's nickname and id
					// only when MessageManager has "MESSAGE" enabled.
					if (MessageManager.getInstance(getApplicationContext()).isSetMessage("MESSAGE")){//用户存消息到列表
						mNotifiIMP.save(new NotificationBean(NotificationBean.NOTIFI_TYPE_USER, info.getNickname(), info.getUserId(),
							info.getUserId(), content , TimeUtils.getTime(System.currentTimeMillis(),TimeUtils.DEFAULT_DATE_FORMAT), false, "2"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The bar most recently handed to bindProgressView; both onSuccess and onFail hide it.
	 */
	NumberProgressBar progressBar;

	@Override
	public void onFail(NetMessage messages, int errorCode, String errorMessage) {
		L.e("--->>>", "ControlApplication   onFail" + "  errorMessage="+errorMessage);
		if (progressBar != null && progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
		if (messages != null && !TextUtils.isEmpty(messages.toString())){
			try {
				JSONObject jsonObject = new JSONObject(messages.toString());
				if (jsonObject.has("files")){
					JSONArray jsonArray = jsonObject.optJSONArray("files");
					if (jsonArray != null){
						JSONObject jsonObjectChild = jsonArray.optJSONObject(0);
						String file_name = jsonObjectChild == null ? null : jsonObjectChild.optString("file_name");
						if (!TextUtils.isEmpty(file_name) && file_name.endsWith("RobotMap.txt")){
							return;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String content = null;
		if (mp != null && mp.getContext() != null)
			content = mp.getFailValue(errorCode, errorMessage);
		if (TextUtils.isEmpty(content)) {
			content = "发送文件失败";
		}
		ShowToastUtil.getInstance().showToast(getBaseContext(), content);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	/**
	 * Passes progress over to a new bar. If the old bar had progress above 0, the new bar gets
	 * that progress and the old bar's visibility; otherwise it starts GONE. For example, an old
	 * bar at 40 and visible leaves the new bar showing 40. A null bar leaves the current one
	 * bound.
	 */
	public void bindProgressView(NumberProgressBar bar) {
		if (bar != null) {
			int visible = View.GONE;
			if (progressBar != null) {
				int oldProgress = progressBar.getProgress();
				if (oldProgress > 0) {
					bar.setProgress(oldProgress);
					visible = progressBar.getVisibility();
				}
			}
			bar.setVisibility(visible);
			progressBar = bar;
		}
	}

	/**
	 * Static, and holds the application only through a WeakReference, so the handler keeps no
	 * strong reference to it.
	 */
	private static class ApplicationHandler extends Handler {
		WeakReference<ControlApplication> applicationWeakReference;

		public ApplicationHandler(ControlApplication application) {
			applicationWeakReference = new WeakReference<ControlApplication>(application);
		}

		@Override
		public void handleMessage(Message msg) {
			applicationWeakReference.get().handleMessage(msg);
		}
	}

	/**
	 * Inner class, so it can reach the application's getApplicationContext for reporting.
	 */
	class ThrowCrashHandler implements UncaughtExceptionHandler {
		private static final String TAG = "ThrowCrashHandler---->";
		private UncaughtExceptionHandler defaultUEH;
		private Context context;

		public ThrowCrashHandler(Context context) {
			defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
			this.context = context;
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			StackTraceElement[] arr = e.getStackTrace();
			// Appends four extra frames holding the time, model, OS release and build fingerprint,
			// so they print with the trace.
			StackTraceElement[] newArr = new StackTraceElement[arr.length + 4];
			java.lang.System.arraycopy(arr, 0, newArr, 0, arr.length);
			newArr[arr.length] = new StackTraceElement("Android", "Time",
					TimeUtils.getTime(System.currentTimeMillis(),TimeUtils.DEFAULT_DATE_FORMAT), -1);
			newArr[arr.length + 1] = new StackTraceElement("Android", "MODEL",
					android.os.Build.MODEL, -1);
			newArr[arr.length + 2] = new StackTraceElement("Android",
					"VERSION", android.os.Build.VERSION.RELEASE, -1);
			newArr[arr.length + 3] = new StackTraceElement("Android",
					"FINGERPRINT", android.os.Build.FINGERPRINT, -1);

			e.setStackTrace(newArr);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();
			Log.e(TAG, stacktrace);
			String path;
			// Writes to external storage when it is mounted, otherwise to the app's files dir, as
			// "throw_<timestamp>.log".
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				path = Environment.getExternalStorageDirectory().toString();
			} else {
				path = context.getFilesDir().toString();
			}
			writeLog(stacktrace, path + "/throw");
			// The trace goes to the analytics agent and to ALiYunLog before the crash is passed
			// on.
			MobclickAgent.reportError(getApplicationContext(), stacktrace);
			ALiYunLog.getInstance(getApplicationContext()).create(CustomConstant.LOG_TOPIC)
					.add("METHOD","onUnCaughtException")
					.add("ERROR_MSG",stacktrace)
					.add("APP","MOBILE_APP")
					.post();
			defaultUEH.uncaughtException(t, e);
		}

		// 将捕获的导常信息写到文件
		private void writeLog(final String log, final String name) {
			final CharSequence timestamp = DateFormat.format(
					"yyyyMMdd_kkmmss", System.currentTimeMillis());
			// The timestamp is at second resolution, and FileOutputStream opens without append, so
			// two crashes in the same second share a file and the later one overwrites it.
			final String filename = name + "_" + timestamp + ".log";
			try {
				File file = new File(filename);
				// 判断文件是否存在，存在不新建文件，
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fout = new FileOutputStream(filename);
				OutputStreamWriter osw = new OutputStreamWriter(fout);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(log);
				bw.newLine();
				bw.close();
				osw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public long getTime() {
		return System.currentTimeMillis();
	}

	String airRemoteId;

	public String getAirRemoteId() {
		return airRemoteId;
	}

	public void setAirRemoteId(String airRemoteId) {
		this.airRemoteId = airRemoteId;
	}

	/**
	 * Returns the stored progress string for a key, or "" when the key is absent.
	 */
	public String Take_progress(String str) {
		if (mMap.containsKey(str))
			return mMap.get(str);
		else
			return "";

	}

	/**
	 * Overwrites any earlier value stored under the same key.
	 */
	public void Save_the_progress(String str, String string) {
		mMap.put(str, string);
	}

	public boolean getisHouseHoldFront() {
		return isHouseHoldFront;

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the runtime for a collection; no caches are cleared here.
		System.gc();
		L.e("--->>>", "垃圾回收");
	}
}
