package com.galnefen.connectevent.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnefen.connectevent.api.IAdvGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ITopicGalnefenConnCB_2_4;
import com.galnefen.connectevent.base.CommonConstant;
import com.galnefen.connectevent.base.EnumMediaFormat;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;
import com.galnefen.connectevent.sdk.camera.CameraImpl;
import com.galnefen.connectevent.utils.NetWorkUtil;
import com.galnefen.connectevent.utils.PermissionUtil;
import com.galnefen.connectevent.utils.RootCmd;
import com.galnefen.connectevent.utils.SpeakerUtil;
import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.DeviceDetectInfo;
import com.galnefen.connectevent.utils.LogUtil;
import java.text.NumberFormat;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import com.galnefen.connectevent.base.CallStatus;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.view.View;
import com.galnefen.livesdk.imp.LiveSDKLog;
import android.view.MotionEvent;
import com.galnefen.connectevent.utils.CallAudioPlayer;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.telephony.TelephonyManager;
import com.galnefen.connectevent.base.GalnefenConnStatus;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import com.galnefen.connectevent.utils.ImageFormatUtil;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instance fields are always reached through getInstance(), while the listeners, the context, the
 * preview views and the event handler are static, so they outlive any single Init and unInit
 * cycle.
 */
public class GalnefenConnEvtAdapter
{
	
	
	/**
	 * Only LIVE changes behaviour in this class: startAnalogThread, setAnalogThreadParams,
	 * notifyAnalogThread and releaseAnalogThread all do nothing unless businessType is LIVE.
	 */
	public enum BusinessType
	{
		BASIC, LIVE, INTERLIVE,
	}

	/**
	 * Ties the camera's lifetime to the local preview surface: the camera is opened when the
	 * surface appears and closed when it goes away, and in LIVE mode the still-image thread is
	 * switched off and on around those two moments.
	 */
	class CameraSurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int fmt, int w, int h) {
			ManageLog.D(TAG, "camera surface changed.");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			ManageLog.D(TAG, "camser surfaceCreated open camera.");
			// Setting isStop to false only changes the flag; a pushing AnalogThread sees it on its
			// next loop pass and drops into its waiting branch, and a waiting one stays asleep, so
			// real camera frames are not mixed with the still image.
			GalnefenConnEvtAdapter.getInstance().setAnalogThreadParams(false);
			int cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
			// The front facing is only a request: startCamera_ opens camera id 0 and reports
			// facing 0 when keepBack is set.
			GalnefenConnEvtAdapter.getInstance().startCamera_(cameraFacing,holder); 
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			ManageLog.D(TAG, "camera surface destroy, close camera.");
			// The camera is released first, then the still-image thread is flagged to run and
			// signalled, so during a call (status 4) the remote side keeps receiving frames after
			// the local surface is destroyed.
			GalnefenConnEvtAdapter.getInstance().stopCamera_();
			GalnefenConnEvtAdapter.getInstance().notifyAnalogThread(true);
		}
	};

	
	private static final String TAG = "GalnefenConnEvtAdapter";
	/**
	 * 外部回调接口
	 */
	private static ICommonGalnefenConnCB_V2_4 iCommonCB = null;
	private static IRecordGalnefenConnCB_V2_4 iRecordCB = null;

	private static IAdvGalnefenConnCB_V2_4 iAdvCB = null;
	private static IGroupGalnefenConnCB_V2_4 iGroupCB = null;
	private static ITopicGalnefenConnCB_2_4 iTopicCB = null;

	/**
	 * EVENT_CONNECT is the what of every message sendNotify posts; UIHandler routes it to
	 * handleNotice. TIMER_WHOLE_OCCUPY has the same value as the literal case 1 in UIHandler,
	 * which expects a String object split on ';'.
	 */
	public static final int EVENT_CONNECT = 0;
	public static final int TIMER_WHOLE_OCCUPY = 1;
	// 网络切换操作常量
	public static final int NET_CHANGE = 3;

	public static Uri ringUri = null;
	/**
	 * Active address last passed to the native layer; set by Init and processNetChange and
	 * compared with each new scan to decide whether a change must be reported.
	 */
	private static String lastLocalIp = "";

	/**
	 * Report code from getNetType that went with lastLocalIp; a different code alone is enough for
	 * processNetChange to report again.
	 */
	private static int lastNetType = 0;
	/**
	 * Mobile address last passed as the third argument of GalnefenProcessNetChange, empty when the
	 * dual-network switch was off.
	 */
	private static String lastLocalIp2 = "";

	/**
	 * When true, pushFrame drops every camera and still-image frame and startCamera_ hides the
	 * local preview; event 10009 resets it to false so the next call starts unmuted.
	 */
	private static boolean isVideoMute = false;

	/**
	 * Filled in Init; getDefaultSensor returns null on devices without an accelerometer.
	 */
	private static SensorManager sensorManager;
	private static Sensor sensorAcceleromete = null;

	private static int rorate_degree = -1;

	private static boolean isDetectBWs = false;

	private static int pre_rorate_degree = 0;

	private static long count = 0;

	/**
	 * Non-null only in LIVE mode between connect (10008) and disconnect (10009); startAnalogThread
	 * releases any previous thread first, so at most one instance is referenced.
	 */
	private AnalogThread analogThread;

	/**
	 * Set from modelDetect's background thread; together with a P720 mediaFormat it selects the
	 * hardware-coding capture path in checkIsHardCoding.
	 */
	private boolean isSpecialModel = false;
	private BusinessType businessType = BusinessType.BASIC;
	/**
	 * Changed by setCameraSizeByFormat from negotiated format codes; it drives checkIsHardCoding
	 * and picks the still image AnalogThread loads.
	 */
	private EnumMediaFormat mediaFormat = EnumMediaFormat.VGA;

	private boolean Portraiy = false;

	/**
	 * Static application context set by SetAppContext; Init, sendBroadcase, bindBroadcast and most
	 * helpers dereference it, so it has to be set before any of them run.
	 */
	public static Context context = null;
	/**
	 * Focus helper: startCamera_ reapplies its focus mode after preview starts and the preview's
	 * touch listener forwards ACTION_UP events to it.
	 */
	private AbstractCamera abstractCamera = new CameraImpl();

	private static int localVideoHeight = 1;
	private static int localVideoWidth = 1;

	/**
	 * Overwritten by each getLocalIpAddress scan; name_4g keeps the interface name that
	 * RootCmd.addIpRule receives together with ip_4g.
	 */
	private String ip_wifi = "";
	private String ip_4g = "";
	private String name_4g = "";
	/**
	 * Remembered by TopicLogin and cleared by TopicLogout so UpdateTopicUserInfo can send the same
	 * key without the caller repeating it.
	 */
	private String topicAppkey = "";

	/**
	 * Target capture rate: startCamera_ narrows the preview fps range around it, and AnalogThread
	 * derives its push interval from it when constructed, e.g. 20 gives 1000 / 20 = 50 ms.
	 */
	private int set_fps = 20;
	/**
	 * Filled on a successful init event; GetDeviceId returns it directly once it is non-empty.
	 */
	static String deviceId = "";
	/**
	 * One Timer per createTimerForClearLog call, so each Init adds three; unInit cancels and
	 * clears them while holding the list's monitor, the same lock used when adding.
	 */
	private final List<Timer> clearLogTimers = new ArrayList<Timer>();

	// 网络变化广播
	private static BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
			{
				GalnefenConnEvtAdapter.getInstance().processNetChange(GalnefenConnEvtAdapter.getInstance().getState_network());
			}
		}
	};

	// 音频模块支持
	public static final int AUDIO_MODE_IN_COMMUNICATION = android.os.Build.VERSION.SDK_INT < 11 ? 2 : 3; 

	// 如果选择保持后摄，该值为true,默认为false,不保持
	public static boolean keepBack = false;
	
	/**
	 * Video capability figures written by getDeviceMyAbility and serialised by it; they are
	 * static, so the last computed tier stays visible until the next call.
	 */
	private static int camera_size = 0;
	private static int dev_enc_size_max = 0;
	private static int dev_enc_fr_max = 0;
	private static int dev_enc_bitrate_max = 0;
	private static int screen_size = 0;
	private static int dev_dec_size_max = 0;
	private static int dev_dec_fr_max = 0;
	private static int dev_dec_bitrate_max = 0;

	// 匹配 cpu 后接纯数字的目录名，如 cpu0、cpu1
	private static final FileFilter CPU_FILTER = new FileFilter()
	{
		@Override
		public boolean accept(File pathname)
		{
			// Worked cases: "cpu0" and "cpu12" pass; "cpufreq" fails at 'f'; a bare "cpu" also
			// passes because the digit loop never runs.
			boolean matches = false;
			String path = pathname.getName();
			if (path.startsWith("cpu"))
			{
				for (int i = 3; i < path.length(); i++)
				{
					if (path.charAt(i) < '0' || path.charAt(i) > '9')
					{
						return matches;
					}
				}
				matches = true;
			}
			return matches;
		}
	};

	/**
	 * Filled by getProperty from the MediaUrl key of the bundled ini asset.
	 */
	public static String getMediaUrl = "";
    public static String getBackMediaUrl = "http://cmback.rtmppush.homecdn.com";
	/**
	 * Same 60000 ms value that forceDetectUpload writes as a literal delay.
	 */
	private static final int TIMER_ON_DETECT_DEVICE = 60000;
	/**
	 * Set by startCameraPreview and startRemotePreview or StartRemotePreview; several camera
	 * methods dereference cameraPreview, so startCameraPreview has to run first.
	 */
	public static SurfaceView cameraPreview = null;
	public static SurfaceView remotePreview = null;

	/**
	 * Camera methods found by reflection once, in startCameraPreview, and cached statically; when
	 * setPreviewCallbackWithBuffer is present the software path reuses three preallocated frame
	 * buffers instead of letting the camera allocate one per frame.
	 */
	private static Method addCallbackBuffer = null;
	private static Method setPreviewCallbackWithBuffer = null;
	/**
	 * The three recycled NV21 buffers, each width * height * 3 / 2 bytes; releaseCallbackBuffer
	 * drops them when the camera closes.
	 */
	private static byte[] camera_buf_1 = null;
	private static byte[] camera_buf_2 = null;
	private static byte[] camera_buf_3 = null;

	private static final int FLAG_ON_DETECT_DEVICE = 110;
	//可以强制检测置ture,默认false
	private static boolean isForceDetect = false;
	/**
	 * When set, makecall writes property 90 as 0 before dialling; clearDelayed writes it back to 1
	 * at once.
	 */
	private static boolean isDelayed = false;

	/**
	 * Chooses the branch runDi takes; video call notices (callType 2) force it true, so closeDi
	 * only lasts until the next such notice.
	 */
	public static boolean openDi = true;

	/**
	 * Prepares audio and video state before a call: runs from makecall and, for incoming calls,
	 * from event 10010. A missing camera or microphone permission hangs up with reason 6104, but
	 * the remaining steps still run afterwards.
	 */
	private void callBefore(int calltype)
	{
		boolean isPermission =
				PermissionUtil.checkSelfPermission(context,
						new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO });
		if(!isPermission){
			Log.i(TAG, "getGalnefenLiveClient: not camera and record permission");
			GalnefenConnEvtJni.GalnefenHangupCall(6104);
		}
		// 开滴声
		if (calltype == 2)
		{
			ManageLog.D(TAG, "视频外呼 开滴声---");
			runDi();
			ManageLog.D(TAG, "视频外呼 开滴声end---");
		}

		// Property 105 gets 0 with a headset plugged in and 1 without, so the gain choice is fixed
		// when each call begins.
		boolean isHeadset = SpeakerUtil.isHeadsetOn(context);
		if (isHeadset)
		{
			ManageLog.I(TAG, "通话前检测到有耳机插入,关闭增益");
			this.setExtIntProperty(105, 0);
		}
		else
		{
			ManageLog.I(TAG, "通话前未检测到有耳机插入，打开增益");
			this.setExtIntProperty(105, 1);
		}
		// Runs last so property 97 matches the current mediaFormat and model flag at dial time.
		setHardCoding();
	}

	/**
	 * 4G、wifi 双网开关状态
	 */
	private boolean state_network = false;

	/**
	 * M端上行视频帧编号
	 */
	private int im_h_seq_no = 1;
	/**
	 * Facing of the open camera as startCamera_ last set it: 0 back, 1 front, -1 after a failed
	 * open. switchCamera toggles between 0 and 1 based on it.
	 */
	private int cameraType = 1;
	/**
	 * Used only on the hardware-coding path: localsurface goes to SetLocalSurface and
	 * mSurfaceTexture, fetched from GetPreviewSurface, becomes the camera's preview target; event
	 * 10026 removes its frame listener.
	 */
	Surface localsurface = null;
	SurfaceTexture mSurfaceTexture = null;


	private CameraSurfaceCallback cameraSurfaceCallback = null;
	private RemoteSurfaceCallback remoteSurfaceCallback = null;

	/**
	 * 视频载体
	 */
	private Camera camera = null;

	private long firstFrameTime = 0;

	/**
	 * 发起通话创建 0 正在通话中 1 结束标志 2 异常处理 3 对方正在通话中 4
	 */
	private int videoStatus = 0;

	// NDK视频采集
	private long nativeCameraContext = 0;
	
	/**
	 * Handle reported by event 10034 after makecall; startCamera_ and startCameraPreview copy it
	 * into nativeCameraContext. It stays -1 until that event arrives.
	 */
	private long curCallHandle = -1;

	private int remoteVideoHeight = 0;
	private int remoteVideoWidth = 0;

	private static final int INITED_VCORE = 1;
	private static final int STARTED_PREVIEW = 2;

	/**
	 * Main-looper handler shared by event delivery, the 60 s detection fallback and the 3 s
	 * network poll; sendNotify replaces it with a fresh UIHandler when sendMessage fails.
	 */
	private static Handler eventHandler = new UIHandler();
	// 强制摄像头方向
	private boolean isLiveOrientation = false;
	/**
	 * Local capture size (preview size and local surface fixed size) and remote surface fixed
	 * size, with VGA-style defaults; setCameraSizeByFormat overwrites them and
	 * switchSurfaceFixSize swaps the two pairs.
	 */
	private int vwidth = 640;
	private int vheight = 480;
	private int vRemotewidth = 640;
	private int vRemoteheight = 352;

	/**
	 * Initialised through getInstance(), so it holds the same object as AdapterHolder.INSTANCE;
	 * instance() and getService() return it.
	 */
	@Deprecated
	private static GalnefenConnEvtAdapter cs = GalnefenConnEvtAdapter.getInstance();

	private GalnefenConnEvtAdapter()
	{
	}

	/**
	 * Hardware coding is chosen only when both hold, e.g. P720 on a listed model gives true while
	 * VGA on the same model gives false and takes the software preview path.
	 */
	public boolean checkIsHardCoding()
	{
		if (mediaFormat == EnumMediaFormat.P720 && isSpecialModel){
			return true;
		}
		return false;
	}

	/**
	 * Mirrors checkIsHardCoding into native property 97 (1 or 0) so the engine's codec choice
	 * matches the capture path startCamera_ will take.
	 */
	public void setHardCoding()
	{

		if (checkIsHardCoding())
		{
			ManageLog.D("GalnefenConnEvtAdapter", "------setExtIntProperty:property_id_enable_rd_codec_97=1");
			setExtIntProperty(97, 1);//设置平台编码标趄
		}
		else
		{
			ManageLog.D("GalnefenConnEvtAdapter", "------setExtIntProperty:property_id_enable_rd_codec_97=0");
			setExtIntProperty(97, 0);//设置平台编码标趄
		}
	}
	// 保持后摄函数
	public static void keepCameraBack(boolean back)
	{
		keepBack = back;
	}
	
	public static boolean getBackCameraKeeper()
	{
		return keepBack;
	}
	
	
	public static void SetCommonCB(ICommonGalnefenConnCB_V2_4 cb)
	{
		iCommonCB = cb;
	}

	public static void SetRecordCB(IRecordGalnefenConnCB_V2_4 cb)
	{
		iRecordCB = cb;
	}

	public static void SetAdvCB(IAdvGalnefenConnCB_V2_4 cb)
	{
		iAdvCB = cb;
	}

	public static void SetGroupCB(IGroupGalnefenConnCB_V2_4 cb)
	{
		iGroupCB = cb;
	}

	public static void SetTopicCB(ITopicGalnefenConnCB_2_4 cb)
	{
		iTopicCB = cb;
	}

	/**
	 * Besides storing the context, sets the log root to the package name, so it has to run before
	 * Init and before anything that logs to files.
	 */
	public static void SetAppContext(Context cont)
	{
		context = cont;
		CommonConstant.LOG_ROOT = cont.getApplicationContext().getPackageName();
		ManageLog.D(TAG, "CommonConstant.LOG_ROOT=" + CommonConstant.LOG_ROOT);
	}

	/**
	 * 打开或关闭 4G、wifi 双网
	 * @param isopen
	 * @return
	 */
	public int set4Gwifi(boolean isopen) {
		int retSdk = -1;
		if (isopen == state_network) {
			ManageLog.I(TAG, "不需要改变4g、wifi状态：" + state_network);
			return 0;
		}
		if (isopen){//这里主要处理4g打开
			ManageLog.I(TAG,"打开4gfiwi开关") ;
			if (!RootCmd.haveRoot(context)) {
				Log.i(TAG, "set4gwifi---没有Root权限");
				sendNotify(10082,String.valueOf(-3));
			} else {
				// Both addresses come from the last getLocalIpAddress scan; with both present the
				// change is applied at once without requesting the mobile network.
				boolean isHaveWifiAd = !TextUtils.isEmpty(ip_wifi);
				boolean isHave4gAd = !TextUtils.isEmpty(ip_4g);
				if ((isHaveWifiAd && isHave4gAd)) {
					Log.i(TAG, "有两个ip--更新网络");
					setExtIntProperty(103, 1);
					processNetChange(isopen);
					state_network = isopen;
				}else{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//低版本不支持切换
						Log.i(TAG, "21以下，不能强制打开移动网络");
						sendNotify(10082,String.valueOf(-2));
						return -1;
					}
					// onAvailable runs later on a ConnectivityManager thread; only that path
					// starts the 3 s poll, which then keeps itself alive while state_network stays
					// true.
					retSdk = NetWorkUtil.forceSendRequestByMobileData(context,new ConnectivityManager.NetworkCallback() {
						@Override
						public void onAvailable(Network network) {
							super.onAvailable(network);
							Log.i(TAG, "onAvailable: ---");
							setExtIntProperty(103, 1);
							processNetChange(isopen);
							state_network = isopen;
							startNetChangeCheck();
						}
					});
					if (retSdk < 0){
						Log.i(TAG, "21以下，不能强制打开移动网络");
						sendNotify(10082,String.valueOf(-2));
						return -1;
					}
				}
			}
		}else {
			// Switching off writes property 103 as 0 and calls processNetChange(false), which
			// clears ip_4g so the native layer is sent an empty second address. Any pending poll
			// fires once more and then stops rearming.
			ManageLog.I(TAG,"关闭4gfiwi开关") ;
			setExtIntProperty(103, 0);
			processNetChange(isopen);
			state_network = isopen;
		}
		return 0;
	}
	/**
	 * 获取ButelConnEvtAdapter单例
	 *
	 * @return
	 */
	public static GalnefenConnEvtAdapter getInstance()
	{
		return AdapterHolder.INSTANCE;
	}

	@Deprecated
	public static GalnefenConnEvtAdapter instance(){
		return cs;
	}

	@Deprecated
	public static GalnefenConnEvtAdapter getService(){
		return cs;
	}

	private static final class AdapterHolder
	{
		private static final GalnefenConnEvtAdapter INSTANCE = new GalnefenConnEvtAdapter();
	}

		/**
		 * Returns the native result string synchronously; event 10076 later carries a reason and
		 * result to OnDoIperfDetect.
		 */
		public String DoIperfDetect(int nBandWidth,int nTmLen,int nPktSize){
		return GalnefenConnEvtJni.GalnefenDoIperfDetect(nBandWidth, nTmLen, nPktSize);
	}

	/**
	 * 处理底层上报的事件，并分发给各回调
	 * @param msg 事件数据(json)
	 */
	private static void handleNotice(int eventid,String msg)
	{
		// Every event is first rebroadcast inside the app as package name plus event id, e.g.
		// "com.example.app" and 10008 give the action "com.example.app10008", with the raw JSON as
		// the myData extra.
		sendBroadcase(context.getApplicationContext().getPackageName()+eventid, msg);
		

		switch (eventid) 
		{     
			// On reason 0, rotations and the soft render colour format are reset to 0, then the
			// device id is resolved: the native unique id first, otherwise GetDeviceId, whose
			// result is written back to native so later inits find it. OnInit is called with the
			// reason either way.
			case 10001://初始化回调
			{
				if(StringUtils.getIntValue("reason", msg)==0)
				{
					ManageLog.E("GalnefenConnEvtAdapter", "VERSION=Event4.1.3.9");
					getInstance().setLocalRotate(0);
					getInstance().setRemotePreviewUIRotate(0);
					getInstance().setSoftRenderColorFormat(0);
					ManageLog.E("GalnefenConnEvtAdapter", "setLocalRotate--setRemotePreviewUIRotate");
					
					deviceId = GalnefenConnEvtJni.GalnefenGetUniqueId();
					ManageLog.D("GalnefenConnEvtAdapter", "deviceId = "+deviceId);
					if(TextUtils.isEmpty(deviceId))
					{
						// deviceId is empty here, so GetDeviceId skips its cache and asks
						// TelephonyManager, falling back to a random UUID.
						deviceId = getInstance().GetDeviceId();
						GalnefenConnEvtJni.GalnefenSetUniqueId(deviceId);
						ManageLog.D("GalnefenConnEvtAdapter", "deviceId="+deviceId);
					}
				}
				iCommonCB.OnInit(StringUtils.getIntValue("reason", msg));
				
				break;
			}
			case 10002://反初始化回调
			{
				iCommonCB.OnUninit(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10003://注册回调
			{
				
				iCommonCB.OnRegister(StringUtils.getIntValue("reason", msg),StringUtils.getStringValue("szNubeNum", msg));
				
				break;
			}
			case 10004://反注册回调
			{
				Log.e("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_UNREGISTER------");
				// A pending FLAG_ON_DETECT_DEVICE on the event handler is cancelled when unregister
				// completes. Login (10005) and forced bandwidth detection (10053) cancel it too.
				eventHandler.removeMessages(FLAG_ON_DETECT_DEVICE);
				iCommonCB.OnUnregister(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10005://登陆回调
			{
				// Login ends any pending 60 s detection fallback. On reason 0 the render library
				// path is set to the lib directory beside the files directory; setRenderLib runs
				// whatever the reason.
				eventHandler.removeMessages(FLAG_ON_DETECT_DEVICE);
				iCommonCB.OnLogin(StringUtils.getIntValue("reason", msg));
				LogUtil.d("---getAbsolutePath"+context.getApplicationContext().getFilesDir().getAbsolutePath());
				if(StringUtils.getIntValue("reason", msg)==0)
					GalnefenConnEvtAdapter.SetRKlibPath(context.getApplicationContext().getFilesDir().getAbsolutePath());
				setRenderLib();
				break;
			}
			case 10006://注销回调
			{
				if(iCommonCB!=null){
					iCommonCB.OnLogout(StringUtils.getIntValue("reason", msg));
					if(StringUtils.getIntValue("reason", msg)==0)
					{
					}
				}
				break;
			}
			case 10007://来电振铃回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnRing(StringUtils.getStringValue("sid", msg));					
				break;
			}
			// The ring stops first; then the negotiated mediaFormat sets the capture sizes before
			// OnConnect, so a camera opened from that callback uses the right size. In LIVE mode
			// the still-image thread starts here.
			case 10008://链接建立成功
			{
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_CONNECT stopRing before");
				stopRing();
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_CONNECT stopRing end");

				int videoFormat = StringUtils.getIntValue("mediaFormat", msg);
				Log.d("slk", "onConnect videoFormat="+videoFormat);
				getInstance().setCameraSizeByFormat(videoFormat);
				getInstance().startAnalogThread();
				if(iCommonCB!=null){
					iCommonCB.OnConnect(videoFormat
										,StringUtils.getStringValue("sid", msg));
				}
				break;
			}
			case 10009://链接断开
			{
				// Mute and back-camera flags are cleared before the listener runs so the next call
				// starts from defaults. OnStopCameraPreview is sent only while view flag 2 is
				// still set and no native camera context exists.
				isVideoMute = false;
				keepBack = false;
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_DISCONNECT stopRing before");
				stopRing();
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ON_DISCONNECT stopRing end");

				sendBroadcase("GALNEFEN_EVENT_SDK_ON_DISCONNECT", msg);
				getInstance().releaseAnalogThread();
				if(iCommonCB!=null){
					iCommonCB.OnDisconnect(StringUtils.getIntValue("reason", msg)
										   ,StringUtils.getStringValue("sid", msg)
										   ,StringUtils.getStringValue("jsonData", msg));

					if(getInstance().isViewStatus(2) && ! getInstance().isNativeContext4CameraAvailable() ){
						if(iCommonCB!=null)
							iCommonCB.OnStopCameraPreview();
					}
					
					// The stress-test broadcast is skipped when isFastDoubleClick reports a repeat
					// within its window.
					if(!CommonUtil.isFastDoubleClick())
						sendBroadcase("SLK_4_STRESS_DISCONNECT", null);
				}
				break;
			}
			case 10010://新来电回调
			{
				String cad = StringUtils.getStringValue("szExtendSignalInfo", msg);
				// Video calls (type 2) force openDi on before callBefore, so runDi enables beep
				// detection for them even after closeDi. callBefore runs only when a common
				// listener is registered.
				if(StringUtils.getIntValue("callType", msg)==2){
					openDi = true;
				}
				if(iCommonCB!=null){
					int callType = StringUtils.getIntValue("callType", msg);
					getInstance().callBefore(callType);
					iCommonCB.OnNewcall(StringUtils.getStringValue("szCallerNum", msg)
							, StringUtils.getStringValue("szCallerNickname", msg)
							, StringUtils.getStringValue("sid", msg)
							, callType, cad);
				}
				break;
			}
			
			case 10023://在线状态通知
			{
				iCommonCB.OnNewOnlineNotify(StringUtils.getStringValue("sender", msg), 
											StringUtils.getStringValue("notifyInfo", msg));
				break;
			}			
			case 10024://远程摄像头状态
			{
				
				if(iCommonCB!=null)
				{
					iCommonCB.OnRemoteCameraEnabled(StringUtils.getIntValue("bEnabled", msg)!=0);
				}
				break;
			}
			
			case 10014://排队回调
			{
				if(iCommonCB!=null)
				{
					iCommonCB.OnMakeCallQueuePos(StringUtils.getStringValue("accessNum", msg), 
												 StringUtils.getIntValue("pos", msg));
				}
				break;
			}			
			
			case 10016://将其它人踢下线的回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnOccupyingAgent(StringUtils.getStringValue("seqId", msg), 
							 				   StringUtils.getIntValue("reason", msg),
									StringUtils.getStringValue("nubeNum", msg));
				break;
			}			
			case 10015://坐席排队状态回调
			{
				iCommonCB.OnOccupyingAgentQueuePos(StringUtils.getStringValue("accessNum", msg), 
						 				   StringUtils.getIntValue("pos", msg));
				break;
			}			
			
			// The handle arrives as a string and is parsed to a long; from here on pushFrame sends
			// frames to it.
			case 10025://开启摄像机的回调
			{
				long handle = Long.parseLong(StringUtils.getStringValue("callHandler", msg));
				int vFormat = StringUtils.getIntValue("videoFormat", msg);
				
				getInstance().setNativeContext4Camera(handle);
				if(iCommonCB!=null)
					iCommonCB.OnStartCameraPreview(vFormat);				
				break;
			}		
			case 10026://关闭摄像机的回调
			{
				// The native target is cleared first, then the texture's frame listener is
				// detached, then the camera is released.
				getInstance().setNativeContext4Camera(0);

				SurfaceTexture surfaceTexture = getInstance().mSurfaceTexture;
				if(surfaceTexture != null){
					surfaceTexture.setOnFrameAvailableListener( null );
				}
				getInstance().stopCamera_();
				break;

			}		
			case 10027://刷新摄像头
			{
				// Format 0 makes tryRestartCamera close the camera and mark video muted; any other
				// value reopens it at the new size with the same facing. Nothing happens when no
				// camera is open.
				int videoFormat_t = StringUtils.getIntValue("videoFormat", msg);
				getInstance().setCameraSizeByFormat(videoFormat_t);
				ManageLog.D("GalnefenConnEvtAdapter","tryRestartCamera() begin----");
				getInstance().tryRestartCamera(videoFormat_t);
				ManageLog.D("GalnefenConnEvtAdapter","tryRestartCamera() end------");
				break;
			}
			case 10054://makecall结束
			{
				if(iCommonCB!=null)
					iCommonCB.OnMakecallEnd();
				break;
			}	
			case 10055://网络qos
			{
				if(iCommonCB!=null)
					iCommonCB.OnNetQosNotify(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10076://iperf检测
			{
				ManageLog.D("GalnefenConnEvtAdapter","---GALNEFEN_ANDROID_ONDOIPERFDETECT=76");
				iCommonCB.OnDoIperfDetect(StringUtils.getIntValue("reason", msg), 
						StringUtils.getStringValue("res", msg));
				break;
			}
			case 10070://网络qos
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_UP_DOWN_NET_QOS: "+msg);
				iCommonCB.OnUpDownNetQosNotify(Integer.parseInt(StringUtils.getStringValue("updown", msg)), 
						Integer.parseInt(StringUtils.getStringValue("level", msg)), 
						StringUtils.getStringValue("data", msg));
				break;
			}
			case 10046:
			{
				if(iCommonCB!=null){
					ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_LOG_UPLOAD_CALL_BACK");
					iCommonCB.OnUploadLog(StringUtils.getIntValue("reason", msg));
				}
				break;
			}
			case 10045://SDK调试信息
			{
				if(iCommonCB!=null)
					iCommonCB.OnSDKDebugInfo(StringUtils.getStringValue("debugInfo", msg));
				break;
			}			
			case 10022://上传在线状态回调
			{
				if(iCommonCB!=null)
					iCommonCB.OnSendOnlineNotify(StringUtils.getIntValue("reason", msg), 
												 StringUtils.getIntValue("seqNum", msg));
				break;
			}				
			case 10020://完成截屏事件
			{	
				iRecordCB.OnTakePicture(StringUtils.getIntValue("reason", msg), 
												 StringUtils.getIntValue("seqNum", msg),
												 StringUtils.getStringValue("picPath", msg));							
				break;
			}			
			case 10021://录制回调
			{
				iRecordCB.OnRecord(StringUtils.getIntValue("reason", msg), 
									 StringUtils.getIntValue("type", msg),
									 StringUtils.getStringValue("recPath", msg));
				break;
			}			
			
			case 10017://发消息的回调
			{
				if(iCommonCB!=null)
				{
					// A blank sendTime is replaced by the current time in milliseconds before
					// parsing, e.g. "  " becomes System.currentTimeMillis().
					String time = StringUtils.getStringValue("sendTime", msg);
							
					iCommonCB.OnIM_SendMessage(StringUtils.getStringValue("msgId", msg), 
							StringUtils.getIntValue("result", msg),
							Long.parseLong((time.trim().equals(""))
								||(StringUtils.getStringValue("sendTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("sendTime", msg))
												);
				}
				break;
			}			
			case 10019://上传消息的回调
			{
				iCommonCB.OnIM_Upload(StringUtils.getStringValue("seqId", msg), 
									   StringUtils.getStringValue("urlJson", msg));
				break;
			}						
			case 10018://新消息回调
			{
				String thumUrl,text;
				// The context field holds another JSON string; text, thumbUrl and durationSec are
				// read from it, with missing strings turned into "". This local variable hides the
				// static context inside this case.
				String context =StringUtils.getStringValue("context", msg)==null?"": StringUtils.getStringValue("context", msg);
				text = StringUtils.getStringValue("text", context)==null?"":StringUtils.getStringValue("text", context);
				thumUrl = StringUtils.getStringValue("thumbUrl", context)==null?"":StringUtils.getStringValue("thumbUrl", context);
				int durationSec = StringUtils.getIntValue("durationSec", context);								
				iCommonCB.OnIM_NewMsgArrive(	StringUtils.getStringValue("msgType", msg), 
												StringUtils.getStringValue("title", msg), 
												StringUtils.getStringValue("sender", msg), 
												StringUtils.getStringValue("msgId", msg), 
												text,
												thumUrl, 
												StringUtils.getStringValue("nickName", msg), 
												StringUtils.getStringValue("sendTime", msg), 
												durationSec,
												Long.parseLong((StringUtils.getStringValue("serverTime", msg).trim().equals(""))||(StringUtils.getStringValue("serverTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("serverTime", msg)),
												StringUtils.getStringValue("ArrivedTime", msg),
												StringUtils.getStringValue("appExtendInfo", msg)								
									   );
				break;
			}			
			case 10028://合并转发的回调
			{
				// Unlike 10017, a blank sendTime here becomes 0 rather than the current time.
				if(iCommonCB!=null)
					iCommonCB.OnIM_SendMessageComb(StringUtils.getStringValue("msgId", msg), 
							StringUtils.getIntValue("result", msg),
							Long.parseLong(StringUtils.getStringValue("sendTime", msg).equals("")
									|| (StringUtils.getStringValue("sendTime", msg) == null) ? "0"
									: StringUtils.getStringValue("sendTime", msg)));
				break;
			}			
			case 10080://获取历史信息的回调
			{
				if(iCommonCB!=null)
					iCommonCB.onGetHistoryMsg(StringUtils.getIntValue("reason", msg), 
											  StringUtils.getIntValue("nSeq", msg),
											  StringUtils.getStringValue("strData",msg));
				break;
			}			
			case 10081://将消息标记为已读的回调
			{
				if(iCommonCB!=null)
					iCommonCB.onMarkMsgRead(StringUtils.getIntValue("reason", msg), 
											StringUtils.getStringValue("strData", msg), 
											StringUtils.getIntValue("nSeq", msg));
				break;
			}
			case 10082://设置4g/wifi下发
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_SET_4GWIFI: "+msg);
				// The data here is a bare integer string, not JSON, e.g. "-3" from set4Gwifi or
				// the addIpRule result from processNetChange.
				iCommonCB.OnSet4Gwifi(Integer.valueOf(msg));
				break;
			}
			case 10071://主题话题操作
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_TOPIC_OPERATE data="+msg);
				// Without a topic listener the event is only logged and dropped.
				if(iTopicCB==null)
				{
					ManageLog.D("GalnefenConnEvtAdapter", "iTopicCB == null");
					break;
				}
				iTopicCB.OnTopicOperateCallback(StringUtils.getStringValue("operateName", msg),
						StringUtils.getIntValue("operateNum", msg), StringUtils.getIntValue("code", msg),
						StringUtils.getStringValue("desc", msg),
						StringUtils.getStringValue("msgid", msg), StringUtils.getStringValue("topic_id", msg));

				break;
			}
			case 10072://接收到主题消息
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_TOPIC_MESSAGE_ARRIVED data="+msg);
				if(iTopicCB!=null)
				{
					iTopicCB.OnTopicNewMsgArrived(StringUtils.getStringValue("jsonTopic", msg));
				}
				break;
			}
			case 10073://主题事件通知
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_TOPIC_EVENT_ARRIVED data="+msg);
				if(iTopicCB!=null)
				{
					iTopicCB.OnTopicEventNotify(StringUtils.getStringValue("jsonEvent", msg), StringUtils.getStringValue("topic_id", msg));
				}
				break;
			}
			case 10037:
			{
				String message = StringUtils.getStringValue("message", msg);
				int seqId = StringUtils.getIntValue("seq", msg);
				iGroupCB.OnGroupOperateCallBack(StringUtils.getIntValue("result", msg), 
						StringUtils.getIntValue("type", msg)
						, message, seqId);
				break;
			}
			case 10038:
			{
				String message = StringUtils.getStringValue("message", msg);
				int seqId = StringUtils.getIntValue("seq", msg);
				iGroupCB.OnNewGroupEventNotify(StringUtils.getIntValue("type", msg),message, seqId);
				break;
			}
			case 10039://群发消息的回调
			{
				// A blank sendTime is reported as 0; otherwise the value is parsed, so the
				// current-time fallback inside the else branch only matters for values that trim
				// to empty, which the first branch already handled.
				if(StringUtils.getStringValue("sendTime", msg).trim().equals(""))

				{
					iGroupCB.OnGroupSendMsg(StringUtils.getStringValue("msgId", msg), 
								0,
							   StringUtils.getIntValue("result", msg));
					break;
				}
				else{
					String time = StringUtils.getStringValue("sendTime", msg);
					
					
					iGroupCB.OnGroupSendMsg(StringUtils.getStringValue("msgId", msg), 
								Long.parseLong((time.trim().equals(""))
										||(StringUtils.getStringValue("sendTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("sendTime", msg)),
							   StringUtils.getIntValue("result", msg));
					break;
				}
			}
			case 10040://新消息到达回调
			{
				String thumUrl;
				String context =StringUtils.getStringValue("context", msg);
				String text = StringUtils.getStringValue("text", context);
				thumUrl = StringUtils.getStringValue("thumbUrl", context);
				int durationSec = StringUtils.getIntValue("durationSec", context);
				// severtime stays 0 when serverTime is missing or empty; otherwise the string is
				// parsed to a long.
				long severtime = 0L;
				if(StringUtils.getStringValue("serverTime", msg)==null||StringUtils.getStringValue("serverTime", msg).equals("")){
					ManageLog.D("GalnefenConnEvtAdapter", "serverTime=null");
				}
				else{
					ManageLog.D("GalnefenConnEvtAdapter", "serverTime="+StringUtils.getStringValue("serverTime", msg));
					severtime = Long.parseLong((StringUtils.getStringValue("serverTime", msg).trim().equals(""))||(StringUtils.getStringValue("serverTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("serverTime", msg));
					ManageLog.D("GalnefenConnEvtAdapter", "serverTime=long()"+Long.parseLong((StringUtils.getStringValue("serverTime", msg).trim().equals(""))||(StringUtils.getStringValue("serverTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("serverTime", msg)));
				}
				iGroupCB.OnGroupNewMsgArrive(StringUtils.getStringValue("msgType", msg),
						StringUtils.getStringValue("sender", msg), 
						StringUtils.getStringValue("msgId", msg), 
						text,
						thumUrl, 
						StringUtils.getStringValue("nickName", msg), 
						StringUtils.getStringValue("sendTime", msg), 
						durationSec,
						StringUtils.getStringValue("groupID", msg),
						severtime,
						StringUtils.getStringValue("ArriveTime", msg),
						StringUtils.getStringValue("appExtendInfo", msg));
				break;
			}
			case 10047://群发合并转发的回调
			{
				// Same rule as 10039: a blank sendTime is reported as 0 and a blank msgId as "".
				if(StringUtils.getStringValue("sendTime", msg).trim().equals("")||StringUtils.getStringValue("sendTime", msg)==null)
				{	
					iGroupCB.OnGroupSendMsgComb(StringUtils.getStringValue("msgId", msg)==null?"":StringUtils.getStringValue("msgId", msg), 
							0,
							   StringUtils.getIntValue("result", msg));
				}
				else{
					String time = StringUtils.getStringValue("sendTime", msg);
					
					
					iGroupCB.OnGroupSendMsgComb(StringUtils.getStringValue("msgId", msg), 
								Long.parseLong((time.trim().equals(""))
										||(StringUtils.getStringValue("sendTime", msg)==null)?""+System.currentTimeMillis():StringUtils.getStringValue("sendTime", msg)),
							   StringUtils.getIntValue("result", msg));
				}
				break;
			}
			case 10030://坐席被断开的回调
			{
				iCommonCB.OnAgentDisconnect(StringUtils.getStringValue("guid", msg), 
						StringUtils.getIntValue("reason", msg),
						StringUtils.getStringValue("agentNum", msg));
				break;
			}
			case 10031://新来电通知(白名单)
			{
				if(iCommonCB!=null)
					iCommonCB.OnNewPermitUserCall(StringUtils.getStringValue("guid", msg), 
									 StringUtils.getStringValue("agentNum", msg),
									 StringUtils.getIntValue("callType", msg));
				break;
			}
			case 10032://新来电通知(黑名单)
			{
				iCommonCB.OnNewUnPermitUserCall(StringUtils.getStringValue("guid", msg), 
						 					 	StringUtils.getStringValue("agentNum", msg),
						 					 	StringUtils.getIntValue("callType", msg));
				break;
			}			
			case 10033://请求cdr数据回调
			{
				ManageLog.E("GalnefenConnEvtAdapter", "cdr come from jni---");
				if(iCommonCB!=null)
					iCommonCB.OnCdrNotify(StringUtils.getStringValue("cdrInfo", msg));
				break;
			}			
			case 10034://makecall回调上来的call hander
			{
				// Only stores the handle; startCamera_ and startCameraPreview later copy it into
				// the native camera context.
				String callHandler = StringUtils.getStringValue("callHandler", msg);
				getInstance().curCallHandle = Long.parseLong(callHandler);					
				break;
			}			
			case 10056:
			{
				// Cases 10057 to 10067 follow one pattern: log the reason and msg fields, then
				// pass both to iAdvCB only when an advanced-call listener is registered.
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_CREATEADVCALL: "+StringUtils.getIntValue("reason", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvCreateCall(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10057:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_ADDMEMBER: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvAddMember(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10058:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_ADDMEMBER: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvHold(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10059:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_RESUME: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvReusume(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10060:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_MONITOR: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvMonitor(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10061:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_ENABLEMEDIA: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvEnableMedia(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10062:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_REDIRECTCALL: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvRedirectCall(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10063:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_REMOVEMEMBER: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvRemoveMember(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10064:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_GETCALLINFO: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvGetCallInfo(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10065:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_SETREMOTEVIDEO: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvSetRemoteVideo(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10066:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_ADV_SETDEFAULTVIDEO: "+StringUtils.getIntValue("reason", msg)+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnAdvSetDefaultVideo(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}			
			case 10067:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_SETREMOTEAUDIO: "+StringUtils.getIntValue("reason", msg) +" "+StringUtils.getStringValue("msg", msg));
				if(iAdvCB!=null)
					iAdvCB.OnSetRemoteAudio(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("msg", msg));
				break;
			}
			case 10068:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_BROADCAST_MSG_ARRIVED data="+msg);
				if(iAdvCB != null){
					iAdvCB.OnBroadCastMsgArrived(msg);
				}
				break;
			}
			case 10069:
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_ON_DETECT_CALL_RESULT_NOTIFY data="+msg);
				if(iAdvCB != null){
					// The internal broadcast is also sent only when iAdvCB is set.
					sendBroadcase("OnDetectCallResultNotify", msg);
					iAdvCB.OnDetectCallResultNotify(StringUtils.getIntValue("result", msg),StringUtils.getStringValue("info", msg));
				}
				break;
			}
			case 10035://上传文件进度
			{
				ManageLog.E("GalnefenConnEvtAdapter", "from jni-uploadPercent----");
				// Worked cases: total 0 drops the event; now 0 reports 0; now 3 of 1000 gives 0.3,
				// below 1, so 0; now 512 of 1024 gives 50.0, reported as 50. Locale.US keeps '.'
				// as the decimal mark so Float.parseFloat can read the formatted text.
				int total = StringUtils.getIntValue("total", msg);
				int now = StringUtils.getIntValue("now", msg);
				ManageLog.E("GalnefenConnEvtAdapter", "from jni-uploadPercent-total:"+total+"now:"+now);
				if(total == 0){
					ManageLog.E("GalnefenConnEvtAdapter", "total percent=0");
					break;
				}
				if(now==0){
					iCommonCB.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", msg), now);
					break;
				}
				NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
				numberFormat.setMaximumFractionDigits(2);
				String result = numberFormat.format((float)now/(float)total*100);
				float myfloat = Float.parseFloat(result);
				if(myfloat<1){
					iCommonCB.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", msg), 0);
				} else {
					iCommonCB.OnIM_UpLoadFileProcess(StringUtils.getStringValue("seqId", msg), (int)myfloat);
				}
				break;
			}
			case 10036://远端旋转角度
			{
				log("GALNEFEN_ANDROID_ON_REMOTEROTATE="+StringUtils.getIntValue("remoteRotate", msg));
				// The angle is stored in CallingData and a "GALNEFEN_ROTATE" broadcast with the
				// text "null" tells receivers to reread it.
				CallingData.setRemoterotate(StringUtils.getIntValue("remoteRotate", msg));
				sendBroadcase("GALNEFEN_ROTATE", "null");
				
				break;
				
			}
			case 10050:
			{
				iCommonCB.OnSetExclusiveQueue(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10051:
			{
				iCommonCB.OnRedirectCall(StringUtils.getIntValue("reason", msg));
				break;
			}
			case 10052:
			{
				iCommonCB.OnRedirectCallProcessing(StringUtils.getStringValue("num", msg));
				break;
			}
			case 10048:
			{
				sendBroadcase("GALNEFEN_ON_FIRST_I_FRAME", "null");
				iCommonCB.OnFirstIFrameArrive();
				break;
			}
			case 10049:
			{
				iCommonCB.X1AlarmNotify(msg);
				break;
			}
			case 10053:
			{
				// A real result cancels every pending 60 s fallback. In forced mode the raw JSON
				// is also wrapped as "bw" with the device ability and permission report and sent
				// to OnDetectDevice.
				eventHandler.removeMessages(FLAG_ON_DETECT_DEVICE);
				iCommonCB.OnForceDetectBW(StringUtils.getIntValue("upBw", msg), StringUtils.getIntValue("downBw", msg));
				if (isForceDetect) {
					String deviceInfo = "";
					try {
						deviceInfo = new JSONObject()
								.put("bw", msg)
								.put("videoAbility",
										DeviceDetectInfo
												.getDeviceMyAbility(context))
								.put("authority",
										DeviceDetectInfo.getAuthority())
								.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					iCommonCB.OnDetectDevice(deviceInfo);
				}
				break;
			}
			case 10041://token登录回调
			{
				if(iCommonCB!=null){
					iCommonCB.OnLoginWithToken(StringUtils.getIntValue("reason", msg), StringUtils.getStringValue("token", msg));
					// Unlike 10005, the render library path is set whatever the reason, but only
					// when a common listener exists.
					GalnefenConnEvtAdapter.SetRKlibPath(context.getApplicationContext().getFilesDir().getAbsolutePath());
					setRenderLib();
				}
				break;
			}
			case 10042:
			{
				if(iCommonCB!=null){
					iCommonCB.OnSendShortMsg(StringUtils.getIntValue("msgId", msg), StringUtils.getIntValue("reason", msg));
				}
				break;
			}
			case 10043:
			{
				if(iCommonCB!=null){
					iCommonCB.OnNewShortMsgArrive(StringUtils.getStringValue("sender", msg), StringUtils.getStringValue("message", msg));
				}
				break;
			}
			case 10044://监控来电回调
			{
				String cadmoni = StringUtils.getStringValue("szExtendSignalInfo", msg);
				if(StringUtils.getIntValue("callType", msg)==2){
					openDi = true;
					// Monitor video calls switch calibration on directly instead of going through
					// callBefore and runDi.
					GalnefenConnEvtJni.SetCalibrationProperty(1);
					ManageLog.D("GalnefenConnEvtAdapter", "\u89c6\u9891\u5165\u547c\u53eb \u6ef4\u58f0\u68c0\u6d4bend---");
				}
				iCommonCB.OnNewMonicall(StringUtils.getStringValue("szCallerNum", msg),
						StringUtils.getStringValue("szCallerNickname", msg),
						StringUtils.getStringValue("sid", msg), StringUtils.getIntValue("callType", msg), cadmoni);
				break;
			}
			case 10077://通知 话题操作 结果
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_OnImTopicMsgNumOperate: "+msg);
				// These topic fields are converted with Integer.parseInt, so the native JSON must
				// carry them as numeric strings.
				iTopicCB.OnImTopicMsgNumOperate(StringUtils.getStringValue("operateName", msg),
						Integer.parseInt(StringUtils.getStringValue("operateNum",msg)),
						Integer.parseInt(StringUtils.getStringValue("code", msg)), 
						StringUtils.getStringValue("desc", msg), 
						Integer.parseInt(StringUtils.getStringValue("count", msg)),
						StringUtils.getStringValue("topic_id", msg));
				break;
			}
			case 10078://回调历史消息
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_OnImHistoryMsgArrivel: "+msg);
				iCommonCB.OnImHistoryMsgArrive(StringUtils.getStringValue("msgArray", msg), 
						Integer.parseInt(StringUtils.getStringValue("count", msg)),
						StringUtils.getStringValue("ArrivedTime", msg));
				break;
			}
			case 10079://回调话题历史操作结果
			{
				ManageLog.D("GalnefenConnEvtAdapter", "GALNEFEN_ANDROID_OnImTopicHistoryOperate: "+msg);
				iTopicCB.OnImTopicHistoryOperate(StringUtils.getStringValue("operateName", msg),
						Integer.parseInt(StringUtils.getStringValue("operateNum",msg)),
						Integer.parseInt(StringUtils.getStringValue("code", msg)), 
						StringUtils.getStringValue("desc", msg), 
						StringUtils.getStringValue("index", msg),
						StringUtils.getStringValue("topic_id", msg));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 探测带宽，并在60秒后向eventHandler发送消息110
	 * 
	 * @param detectBandWidth
	 *            期望带宽
	 * @return
	 */

	public int forceDetectUpload(int detectBandWidth) {
		ManageLog.D("GalnefenConnEvtAdapter", "forceDetectUpload("
				+ detectBandWidth + ")");
		// FLAG_ON_DETECT_DEVICE is queued before the native call and arrives 60 seconds later
		// whatever the call returns. Each call queues another one.
		Message msg = eventHandler.obtainMessage();
		msg.what = FLAG_ON_DETECT_DEVICE;
		eventHandler.sendMessageDelayed(msg, 60000);

		return GalnefenConnEvtJni.GalnefenForceDetectUpload(detectBandWidth);
	}

	/**
	 * Builds e.g. {"isCameraAvailable":true,"isAudioAvailable":false} from a real open-and-release
	 * of the default camera and CommonUtil's record check; returns "" if JSON building fails.
	 */
	public static String getAuthority() {
		String msg = "";
		try {
			JSONObject obj = new JSONObject()
					.put("isCameraAvailable", getCameraAbility())
					.put("isAudioAvailable", CommonUtil.isRecordUsefull());
			msg = obj.toString();
		} catch (JSONException e1) {
			LogUtil.d("getAuthority JSONException" + e1.toString());
			e1.printStackTrace();
		}
		return msg;
	}

	/**
	 * True only when neither the 8 kHz record test nor the playback test ends in state 0, which is
	 * STATE_UNINITIALIZED for both AudioRecord and AudioTrack.
	 */
	public static boolean isAudioAvailable() {
		return !(getLuYinExeption() || getFangYinExeption());
	}

	/**
	 * Writes property 85 as 3 for Android major version 6 and above and 2 below, e.g. release
	 * "5.1.1" gives 5 and so 2. Runs on every login event.
	 */
	public static void setRenderLib() {
		// major version is the part before the first '.', e.g. "10" or "8.1.0"
		if (Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]) >= 6.0) {
			ManageLog.D("GalnefenConnEvtAdapter", "setRenderLib>=6.0");
			GalnefenConnEvtJni.SetExtIntProperty(85, 3);
		} else {
			ManageLog.D("GalnefenConnEvtAdapter", "setRenderLib<6.0   >4.0");
			GalnefenConnEvtJni.SetExtIntProperty(85, 2);
		}
	}

	/**
	 * Reads cpu0's maximum frequency in kHz via a cat process and scales it by 1024 * 1024, e.g.
	 * 1800000 gives about 1.72. Any read or parse failure keeps the 1.1 default.
	 */
	public static float getMaxCpuFreq() {
		String result = "";
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[24];
			while (in.read(buffer) != -1) {
				result = result + new String(buffer);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "";
		}
		LogUtil.d("getMaxCpuFreq1=" + result);
		float maxCpuFreq = 1.1f;
		try {
			if (!"".equalsIgnoreCase(result))
				maxCpuFreq = Float.parseFloat(result) / 1024 / 1024;
			else
				maxCpuFreq = 1.1f;
		} catch (Exception e) {
		}

		LogUtil.d("getMaxCpuFreq2=" + maxCpuFreq);
		return maxCpuFreq;
	}

	/**
	 * Template of caps that getDeviceMyAbility clamps per tier; each value is only lowered by the
	 * tier limits, never raised.
	 */
	public static String getDefaultAbility() {
		return "{\"camera_size\":\t16,\"dev_enc_size_max\":\t16,\"dev_enc_fr_max\":\t15,\"dev_enc_bitrate_max\":\t1024,\"screen_size\":\t4,\"dev_dec_size_max\":\t4,\"dev_dec_fr_max\":\t10,\"dev_dec_bitrate_max\":512}";
	}

	/**
	 * Prerequisites are a network good enough for video, API 14 or higher and at least 768 MB of
	 * internal data storage (not RAM); failing any gives all zeros. With them met: 4+ cores keeps
	 * the template values 16,16,15,1024,4,4,10,512; 2-3 cores at 1.0 or more gives
	 * 4,4,10,400,4,4,10,512; otherwise 4,4,10,400,4,4,10,400.
	 */
	public static String getDeviceMyAbility() {
		String videoAbility = "";
		/*
		 * 获取CPU的核数
		 */
		int mNumberOfCPUCores = getNumberOfCPUCores();
		/*
		 * 获取CPU的频率
		 */
		float maxCpuFreq = getMaxCpuFreq();
		/**
		 * 根据网络、系统版本和存储容量判定视频能力
		 */
		if (NetWorkUtil.isGoodNetSupportVideo(context) && Build.VERSION.SDK_INT>=14
				&& getTotalInternalMemorySizeByM() >= 768) {

			if (mNumberOfCPUCores >= 4) {
				try {
					JSONObject videoAbilityJson = new JSONObject(
							getDefaultAbility());
					camera_size = videoAbilityJson.getInt("camera_size") < 16 ? videoAbilityJson
							.getInt("camera_size") : 16;
					dev_enc_size_max = videoAbilityJson
							.getInt("dev_enc_size_max") < 16 ? videoAbilityJson
							.getInt("dev_enc_size_max") : 16;
					dev_enc_fr_max = videoAbilityJson.getInt("dev_enc_fr_max") < 15 ? videoAbilityJson
							.getInt("dev_enc_fr_max") : 15;
					dev_enc_bitrate_max = videoAbilityJson
							.getInt("dev_enc_bitrate_max") < 1024 ? videoAbilityJson
							.getInt("dev_enc_bitrate_max") : 1024;
					screen_size = videoAbilityJson.getInt("screen_size") < 16 ? videoAbilityJson
							.getInt("screen_size") : 16;
					dev_dec_size_max = videoAbilityJson
							.getInt("dev_dec_size_max") < 16 ? videoAbilityJson
							.getInt("dev_dec_size_max") : 16;
					dev_dec_fr_max = videoAbilityJson.getInt("dev_dec_fr_max") < 15 ? videoAbilityJson
							.getInt("dev_dec_fr_max") : 15;
					dev_dec_bitrate_max = videoAbilityJson
							.getInt("dev_dec_bitrate_max") < 1024 ? videoAbilityJson
							.getInt("dev_dec_bitrate_max") : 1024;

				} catch (JSONException e) {
					LogUtil.d("JSONException=" + e.toString());
					e.printStackTrace();
				}
			} else if (mNumberOfCPUCores >= 2 && maxCpuFreq >= 1.0) {
				try {
					JSONObject videoAbilityJson = new JSONObject(
							getDefaultAbility());
					camera_size = videoAbilityJson.getInt("camera_size") < 4 ? videoAbilityJson
							.getInt("camera_size") : 4;
					dev_enc_size_max = videoAbilityJson
							.getInt("dev_enc_size_max") < 4 ? videoAbilityJson
							.getInt("dev_enc_size_max") : 4;
					dev_enc_fr_max = videoAbilityJson.getInt("dev_enc_fr_max") < 10 ? videoAbilityJson
							.getInt("dev_enc_fr_max") : 10;
					dev_enc_bitrate_max = videoAbilityJson
							.getInt("dev_enc_bitrate_max") < 400 ? videoAbilityJson
							.getInt("dev_enc_bitrate_max") : 400;
					screen_size = videoAbilityJson.getInt("screen_size") < 16 ? videoAbilityJson
							.getInt("screen_size") : 16;
					dev_dec_size_max = videoAbilityJson
							.getInt("dev_dec_size_max") < 16 ? videoAbilityJson
							.getInt("dev_dec_size_max") : 16;
					dev_dec_fr_max = videoAbilityJson.getInt("dev_dec_fr_max") < 15 ? videoAbilityJson
							.getInt("dev_dec_fr_max") : 15;
					dev_dec_bitrate_max = videoAbilityJson
							.getInt("dev_dec_bitrate_max") < 1024 ? videoAbilityJson
							.getInt("dev_dec_bitrate_max") : 1024;
				} catch (JSONException e) {
					LogUtil.d("JSONException=" + e.toString());
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject videoAbilityJson = new JSONObject(
							getDefaultAbility());
					camera_size = videoAbilityJson.getInt("camera_size") < 4 ? videoAbilityJson
							.getInt("camera_size") : 4;
					dev_enc_size_max = videoAbilityJson
							.getInt("dev_enc_size_max") < 4 ? videoAbilityJson
							.getInt("dev_enc_size_max") : 4;
					dev_enc_fr_max = videoAbilityJson.getInt("dev_enc_fr_max") < 10 ? videoAbilityJson
							.getInt("dev_enc_fr_max") : 10;
					dev_enc_bitrate_max = videoAbilityJson
							.getInt("dev_enc_bitrate_max") < 400 ? videoAbilityJson
							.getInt("dev_enc_bitrate_max") : 400;
					screen_size = videoAbilityJson.getInt("screen_size") < 4 ? videoAbilityJson
							.getInt("screen_size") : 4;
					dev_dec_size_max = videoAbilityJson
							.getInt("dev_dec_size_max") < 4 ? videoAbilityJson
							.getInt("dev_dec_size_max") : 4;
					dev_dec_fr_max = videoAbilityJson.getInt("dev_dec_fr_max") < 10 ? videoAbilityJson
							.getInt("dev_dec_fr_max") : 10;
					dev_dec_bitrate_max = videoAbilityJson
							.getInt("dev_dec_bitrate_max") < 400 ? videoAbilityJson
							.getInt("dev_dec_bitrate_max") : 400;

				} catch (JSONException e) {
					LogUtil.d("JSONException=" + e.toString());
					e.printStackTrace();
				}
			}
		} else {
			try {
				JSONObject videoAbilityJson = new JSONObject(
						getDefaultAbility());
				camera_size = 0;
				dev_enc_size_max = 0;
				dev_enc_fr_max = 0;
				dev_enc_bitrate_max = 0;
				screen_size = 0;
				dev_dec_size_max = 0;
				dev_dec_fr_max = 0;
				dev_dec_bitrate_max = 0;

			} catch (JSONException e) {
				LogUtil.d("JSONException=" + e.toString());
				e.printStackTrace();
			}
		}
		try {
			videoAbility = new JSONObject()
					.put("camera_size", camera_size)
					.put("dev_enc_size_max", dev_enc_size_max)
					.put("dev_enc_fr_max", dev_enc_fr_max)
					.put("dev_enc_bitrate_max", dev_enc_bitrate_max)
					.put("screen_size", screen_size)
					.put("dev_dec_size_max", dev_dec_size_max)
					.put("dev_dec_fr_max", dev_dec_fr_max)
					.put("dev_dec_bitrate_max", dev_dec_bitrate_max).toString();
		} catch (JSONException e) {
			LogUtil.d("JSONException=" + e.toString());
			e.printStackTrace();
		}
		LogUtil.d("videoAbility=" + videoAbility);
		return videoAbility;
	}

	/**
	 *获取CPU核心数
	 */
	public static int getNumberOfCPUCores() {
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			return 1;
		}
		// count the cpu entries under /sys/devices/system/cpu/
		int cores = 0;
		try {
			cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;

		} catch (SecurityException e) {
		} catch (NullPointerException e) {
		}
		return cores;
	}

	/**
	 * Size of the data partition in whole GB; integer division happens before Math.round, so e.g.
	 * 26000000000 bytes gives 24 rather than 24.21.
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long result = (Math.round(totalBlocks * blockSize / 1024 / 1024 / 1024));
		LogUtil.d("result" + result);
		return result;
	}

	/**
	 * Same partition size in whole MB, e.g. 26000000000 bytes gives 24795; getDeviceMyAbility
	 * compares it with 768.
	 */
	public static long getTotalInternalMemorySizeByM() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long result = (Math.round(totalBlocks * blockSize / 1024 / 1024));
		LogUtil.d("result" + result);
		return result;
	}

	/**
	 * Reads cpu0's current frequency in kHz and divides by 1048576 with integer arithmetic, e.g.
	 * 1200000 gives 1 and anything below 1048576 gives 0. A failed read leaves "0".
	 */
	public static int getCurCpuFreq() {
		int mresult = 0;
		String result = "0";
		try {
			FileReader fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader br = new BufferedReader(fr);
			try {
				String text = br.readLine();
				result = text.trim();
			} finally {
				br.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mresult = Math.round(Integer.parseInt(result) / 1024 / 1024);
		LogUtil.d("result" + mresult);
		return mresult;
	}

	private static void log(String msg) {
		Log.d("GalnefenConnEvtAdapter", msg);

	}

	/**
	 * 初始化函数
	 * 
	 * @param str
	 *            配置参数（可含nps1、nps2），可为空字符串
	 * @return -4 权限不够, 3 网络不可用, -5 获取IP失败, 其它为底层初始化结果（-2 会转为 0 并发送通知）
	 **/

	@SuppressWarnings("deprecation")
	public synchronized int Init(String str) {
		ManageLog.D("GalnefenConnEvtAdapter", "Init----" + str);
		int ret = 0;

		if (!PermissionUtil.checkSelfPermission(context,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.GET_ACCOUNTS })) {
			return -4;
		}

		if (!CommonUtil.isNetworkAvailable(context)) {
			ManageLog.D("GalnefenConnEvtAdapter", "网络不行---");
			return 3;
		}

		bindBroadcast();

		// The scan runs before lastLocalIp is assigned, so its comparisons use the previous value,
		// "" on the first Init.
		lastLocalIp = getInstance().getLocalIpAddress();
		lastNetType = getNetType();
		String locstr = CommonUtil.getSDPath(context) + "/"
				+ context.getPackageName();
		ManageLog.D("GalnefenConnEvtAdapter", "Init[" + lastLocalIp + " "
				+ locstr.toString() + "]");
		// The receiver registered above stays registered on this early return.
		if (TextUtils.isEmpty(lastLocalIp))
			return -5;

		String dllpath = CommonUtil.getSDPath(context) + "/"
				+ context.getPackageName() + "/butelconnect.ini";
		ManageLog.E("GalnefenConnEvtAdapter", "----.ini  FilePath=" + dllpath);

		File file = new File(dllpath);
		File fileParent = file.getParentFile();
		fileParent.mkdirs();
		// The bundled ini asset is copied to <sd path>/<package>/butelconnect.ini on every Init,
		// replacing any earlier copy.
		String strtemp = AppInstallReceiver.readAssets(context,
				"butelconnect.ini");
		try {
			AppInstallReceiver.writeFileSdcardFile(dllpath, strtemp);
		} catch (IOException e) {
			Log.d("slk", "error");
			e.printStackTrace();
		}
		// 模块探测
		modelDetect();
		createTimerForClearLog(context.getApplicationContext().getPackageName(), "eventlogcat","N8", "txt");
		createTimerForClearLog(context.getApplicationContext().getPackageName(), "LiveSDKLog","Log", "txt");
		createTimerForClearLog(context.getApplicationContext().getPackageName(), "EventConnect","Log", "txt");
		sensorManager = (SensorManager) context
				.getSystemService(context.SENSOR_SERVICE);
		// 调用getDefaultSensor()方法来获取TYPE_ACCELEROMETER传感器的实例，如果==null则代表不支持。
		sensorAcceleromete = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// The codec library is registered before GalnefenInit is called.
		setHardDll();

		String nps1 = "";
		String nps2 = "";
		ManageLog.D("GalnefenConnEvtAdapter", "str.trim(): " + str.trim());

		// getString throws when a key is missing and the catch keeps the values read so far, e.g.
		// {"nps1":"a"} leaves nps2 "", so neither server is added to the init JSON.
		if (!str.trim().equals("")) {
			try {
				JSONObject obj = new JSONObject(str);
				nps1 = obj.getString("nps1");
				nps2 = obj.getString("nps2");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ManageLog
					.D("GalnefenConnEvtAdapter", "nps1 : " + nps1 + "\nnps2 : "
									+ nps2);

			JSONObject intJson = new JSONObject();
			try {
				ManageLog.D("GalnefenConnEvtAdapter", "sdcardPath=" + locstr);
				intJson.put("sdCardPath", locstr);
				intJson.put("netType", getNetType());
				intJson.put("deviceType", 2);
				intJson.put("isTokenMgr", 0);
				intJson.put("deviceModel", Build.MODEL.replace(" ", ""));
				intJson.put("sdkVersion", "Event4.1.3.9");
				intJson.put("localIp1", lastLocalIp);
				if (!nps1.isEmpty() && !nps2.isEmpty()) {
					intJson.put("nps1", nps1);
					intJson.put("nps2", nps2);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			ManageLog.D("GalnefenConnEvtAdapter", "intJson.toString()="
					+ intJson.toString());
			ret = GalnefenConnEvtJni.GalnefenInit(intJson.toString());
			// A -2 result is turned into success and a synthetic 10001 notice with reason 0 is
			// posted, so OnInit still fires and the init-success setup in handleNotice runs.
			if (ret == -2) {
				ret = 0;
				sendNotify(10001, "{\"reason\":" + 0 + "}");
			}
		} else {
			JSONObject intJson = new JSONObject();
			try {
				ManageLog.D("GalnefenConnEvtAdapter", "sdcardPath=" + locstr);
				intJson.put("sdCardPath", locstr);
				intJson.put("netType", getNetType());
				intJson.put("deviceType", 2);
				intJson.put("isTokenMgr", 0);
				intJson.put("deviceModel", Build.MODEL.replace(" ", ""));
				intJson.put("sdkVersion", "Event4.1.3.9");
				intJson.put("localIp1", lastLocalIp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ManageLog.D("GalnefenConnEvtAdapter", "intJson.toString()="
					+ intJson.toString());
			ret = GalnefenConnEvtJni.GalnefenInit(intJson.toString());
			if (ret == -2) {
				ret = 0;
				sendNotify(10001, "{\"reason\":" + 0 + "}");
			}
		}
		return ret;
	}

	public static String getLastLocalIp() {
		return lastLocalIp;
	}

	/**
	 * Rotation and colour setters forward their argument to fixed native property ids (53, 54, 63,
	 * 106); setRemotePreviewAdjustRotate always sends 90 to property 56.
	 */
	public void setLocalRotate(int rotate) {
		Log.e("slk", "-----rotate=" + rotate);
		setExtIntProperty(53, rotate);
	}

	public void setRemotePreviewUIRotate(int nAngle) {
		setExtIntProperty(54, nAngle);
	}

	public void setSoftRenderColorFormat(int nAngle) {
		setExtIntProperty(63, nAngle);
	}

	public void setRemotePreviewAdjustRotate() {
		int nAngle = 90;
		setExtIntProperty(56, nAngle);
	}

	public void setRDCodecRotate(int nAngle) {
		setExtIntProperty(106, nAngle);
	}

	/**
	 * Property 57 receives 1 for the back camera and 0 for the front; startCamera_ calls this
	 * after every successful open.
	 */
	public void enableUseBackCammera(boolean enabled) {
		Log.i("GalnefenConnEvtAdapter", "enableUseBackCammera: enabled is "
				+ enabled);
		setExtIntProperty(57, enabled ? 1 : 0);
	}

	/**
	 * The codec library path is built from the package name under /data/data/<package>/lib; the
	 * native result is only logged.
	 */
	private void setHardDll() {
		String dllpath = "/data/data/" + context.getPackageName()
				+ "/lib/libRDCodec.so";
		Log.d("GalnefenConnEvtAdapter", "dllpath===" + dllpath);
		int codecresult = GalnefenConnEvtJni.GalnefenInitRdCodec(dllpath);
		Log.d("GalnefenConnEvtAdapter", "-----codecresult===" + codecresult);
	}

    /**
     * Compares the model with spaces removed using contains, e.g. "Nexus 5" becomes "Nexus5" and
     * matches; any model whose name contains a listed string is also treated as special.
     */
    public void modelDetect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String buildmodel = Build.MODEL.replace(" ", "");
                Log.d("GalnefenConnEvtAdapter", "build.model===" + buildmodel);

                // 以下机型按特殊机型处理
                if (buildmodel.contains("ZTEA2015")
                                || buildmodel.contains("SM-N9200")
                                || buildmodel.contains("Nexus5")
                                || buildmodel.contains("VTR-AL00")
                                || buildmodel.contains("EVA-AL00")
                                || buildmodel.contains("MHA-AL00")
                                || buildmodel.contains("ALP-AL00")
                                || buildmodel.contains("R7Plusm") || buildmodel.contains("SM-G9350")
                                || buildmodel.contains("LetvX501")
                                || buildmodel.contains("HUAWEINXT-AL10")
                                || buildmodel.contains("HUAWEIGRA-UL10")

                ) {
                    setSpecialModel(true);
                } else {
                    setSpecialModel(false);
                }
            }
        }).start();

    }

    // 清理多余的log文件 每天检测一次 保留最新的10个log
    private void createTimerForClearLog(final String PackageName, final String parentname, final String preName,
                                        final String endName) {
        Timer mTimer = new Timer();
        synchronized (clearLogTimers) {
            clearLogTimers.add(mTimer);
        }
        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Log.d("NetPhoneApplication", "进入删除多余的日志文件线程");
                try {
                    File path = new File(CommonUtil.getSDPath() + File.separator + PackageName + File.separator + parentname);
                    if (!path.exists() || !path.isDirectory())
                        return;
                    List<File> files = Arrays.asList(path.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.startsWith(preName) && filename.endsWith(endName);
                        }
                    }));

                    Collections.sort(files, new Comparator<File>() {
                        // 按文件名升序排序
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.getName().replace("-", "").compareTo(o2.getName().replace("-", ""));
                        }
                    });

                    if (files == null || files.size() <= 10)
                        return;
                    for (int i = 0; i < (files.size() - 10); i++) {
                        boolean success = files.get(i).delete();
                        Log.d("NetPhoneApplication", "delete log file:" + files.get(i).getName() + "|success:" + success);
                    }
                } catch (Exception e) {
                    Log.e("NetPhoneApplication", "delete log file error", e);
                }
            }
        };
        mTimer.scheduleAtFixedRate(mTimerTask, 0l, 24 * 60 * 60 * 1000);// 每天检查一次
    }

    /**
     * 获得绝对值最大的维度索引
     */
    public static int getMaxDimenFactor(float a, float b, float c) {
        int factor;
        factor = 2;
        if (Math.abs(a) > Math.abs(b) && Math.abs(a) > Math.abs(c)) {
            factor = 0;
        } else if (Math.abs(b) > Math.abs(a) && Math.abs(b) > Math.abs(c)) {
            factor = 1;
        } else if (Math.abs(c) > Math.abs(b) && Math.abs(c) > Math.abs(a)) {
            factor = 2;
        }
        return factor;
    }


    // 将当前网络类型映射为上报用的网络类型编码
    private static int getNetType() {
        int netType;
        int reportNetType;
        netType = NetWorkUtil.checkNetworkType(context);
        switch (netType) {
            case 4: {
                reportNetType = 0;
                break;
            }
            case 14: {
                reportNetType = 1;
                break;
            }
            case 5:
            case 6:
            case 7: {
                reportNetType = 2;
                break;
            }
            case 8:
            case 9:
            case 10: {
                reportNetType = 3;
                break;
            }
            case 12:
            case 15: {
                reportNetType = 7;
                break;
            }
            case 13: {
                reportNetType = 8;
                break;
            }
            default: {
                reportNetType = 2;
                break;
            }
        }
        return reportNetType;
    }

    /**
     * The native engine is uninitialised first; the static unregister() that follows removes only
     * the connectivity receiver, not the server registration, and then all log timers are
     * cancelled. The native status is returned.
     */
    public int unInit() {
        ManageLog.D("GalnefenConnEvtAdapter", "unInit()");
        /**
         *
         * 导出接口,反初始化api
         *
         **/
        int status = GalnefenConnEvtJni.GalnefenUnInit();
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUnInit result=" + status);
        unregister();
        synchronized (clearLogTimers) {
            for (Timer timer : clearLogTimers) {
                timer.cancel();
            }
            clearLogTimers.clear();
        }
        return status;

    }

    /**
     * Returns 3 without calling native when no network is available; otherwise the native register
     * status.
     */
    public int register(String appKey, String appSecret) {
        int result = 0;

        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            result = 3;
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            return result;
        }

        ManageLog.D("GalnefenConnEvtAdapter", "register" + "[" + appKey + ",***]");
        result = GalnefenConnEvtJni.GalnefenRegister(appKey, appSecret);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenRegister result=" + result);
        return result;
    }

    /**
     * Returns 2 when called again within 2000 ms and 3 without a network; only then is the native
     * unregister made. This overload is unrelated to the static unregister() that removes the
     * connectivity receiver.
     */
    public int unregister(String application_name, String application_id, String application_cookie) {
        int result = 0;
        /**
         * 防止快速点击
         */
        if (CommonUtil.isFastDoubleClick(2000)) {
            ManageLog.D("GalnefenConnEvtAdapter", "快速点击");
            result = 2;
            return result;
        }

        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            result = 3;
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            return result;
        }
        ManageLog.D("GalnefenConnEvtAdapter", "unRegister" + "[appkey:" + application_name + ",num:" + application_id + ",pass:"
                + "***" + "]");

        result = GalnefenConnEvtJni.GalnefenUnRegister(application_name, application_id, application_cookie);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUnRegister result=" + result);
        return result;
    }


    /**
     * 从asset目录下获取media信息
     */
    public static String getProperty() { //这个目录不需要SD卡的访问权限

        Properties p = new Properties();
        InputStream in = null;
        try {
            in = context.getApplicationContext().getAssets().open("butelconnect.ini");
            p.load(in);
            getMediaUrl = p.getProperty("MediaUrl", "http://primary.stream.example");
            getBackMediaUrl = p.getProperty("MediaUrl", "http://backup.stream.example");
            Log.d("GalnefenConnEvtAdapter", "getMediaUrl_MediaUrl=" + getMediaUrl);
        } catch (IOException e) {
            Log.d("GalnefenConnEvtAdapter", "IOException" + e.toString());
            getMediaUrl = "http://primary.stream.example";
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return getMediaUrl;

    }


    /**
     * Returns 3 without a network and -5 when the cached call status is 3 or higher; otherwise
     * logs in natively, then loads the media URLs on a background thread so login is not delayed
     * by asset reading.
     */
    public int login(String appKey, String service, String number, String password, String customparam) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            result = 3;
            return result;
        }
        int status = CallStatus.getStatus();
        if (status >= 3) {
            result = -5; // 错误码
            return result;
        }

        ManageLog.D("GalnefenConnEvtAdapter",
                "login" + "[appkey:" + appKey + ",num:" + service + ",pass:***" + ",nikename:" + password + "]");
        result = GalnefenConnEvtJni.GalnefenLogin(appKey, service, number, password, customparam);
        // 异步请求,不影响其他动作
        new Thread(new Runnable() {

            @Override
            public void run() {
                GalnefenConnEvtAdapter.getProperty();
            }
        }).start();

        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenLogin result=" + result);
        return result;
    }

    /**
     * No network or call-status checks are made here, unlike login.
     */
    public int loginWithToken(String appKey, String token, String service, String password, String customparam) {
        ManageLog.D("GalnefenConnEvtAdapter",
                "loginWithToken" + "[appkey:" + appKey + ",token:***" + ",num:" + service + ",nikename:" + password + "userUniqueIdentifer" + customparam + "]");
        return GalnefenConnEvtJni.GalnefenLoginWithToken(appKey, token, service, password, customparam);
    }

    /**
     * Returns 2 for a repeat within 2000 ms; otherwise the native logout status.
     */
    public int logout() {
        int result = 0;
        /**
         * 防止快速点击
         */
        if (CommonUtil.isFastDoubleClick(2000)) {
            ManageLog.D("GalnefenConnEvtAdapter", "快速点击");
            result = 2;
            return result;
        }

        ManageLog.D("GalnefenConnEvtAdapter", "logout()");
        result = GalnefenConnEvtJni.GalnefenLogout();
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenLogout result=" + result);
        return result;
    }

    // 实现抢占坐席的方法
    // 返回包含结果原因和guid的JSON字符串
    public String galnefenOccupyingAgentEvent(String agentNum, String appKey, int timeOut, int businessValue) {
        String reslut = null;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            String status = "3";
            reslut = status;
            return reslut;
        }
        String guid = StringUtils.getUUID();
        ManageLog.D("GalnefenConnEvtAdapter",
                "GalnefenOccupyingAgentEvent(" + agentNum + ";" + appKey + ";" + timeOut + ";" + guid + ";" + businessValue + ")");
        int status = GalnefenConnEvtJni.GalnefenOccupyingAgentEvent(agentNum, appKey, timeOut, guid, businessValue);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenOccupyingAgentEvent result=" + status);
        JSONObject json = new JSONObject();
        try {
            ManageLog.D("GalnefenConnEvtAdapter", "GalnefenOccupyingAgentEvent result=" + status);
            if (status == 0) // 如果成功 封装成功消息和guid
            {
                json.put("reason", 0);

                json.put("guid", guid);
            } else { // 如果失败 封装失败原因
                json.put("reason", status);

                json.put("guid", guid);
            }

        } catch (Exception e) {
            LogUtil.d("e=" + e.toString());
        }
        reslut = json.toString();
        return reslut;

    }

    /**
     * Order: network check, optional playback-delay property, callBefore (permissions, beep
     * detection, gain, coding), then the native dial. customparam must be non-null because its
     * length is passed along.
     */
    public int makecall(String dst, int service, String calleenickname, String customparam, int timerout, int media) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            result = 3;
            return result;
        }

        if (isDelayed) {
            ManageLog.D("GalnefenConnEvtAdapter", "设置播放延时 ---");
            GalnefenConnEvtJni.SetExtIntProperty(90, 0);
        }
        callBefore(service);
        ManageLog.D("GalnefenConnEvtAdapter", "makecall" + "[" + dst + " " + service + " " + calleenickname + " " + customparam + " "
                + timerout + " " + media + "]");
        result = GalnefenConnEvtJni.GalnefenMakeCall(dst, service, calleenickname, customparam, customparam.length(), timerout, media);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCall result=" + result);
        return result;
    }

    public int GalnefenSetExtCallType(int call_type) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetExtCallType call_type=" + call_type);
        int result = GalnefenConnEvtJni.GalnefenSetExtCallType(call_type);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetExtCallType result=" + result);
        return result;
    }

    public int GalnefenUpdateUniqueTraceID(String userUniqueIdentifer) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUpdateUniqueTraceID" + "[" + userUniqueIdentifer + "]");
        int status = GalnefenConnEvtJni.GalnefenUpdateUniqueTraceID(userUniqueIdentifer);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUpdateUniqueTraceID result=" + status);
        return status;
    }

    public int GalnefenMakeCallByUid(String uid, String seq, int service, String customparam, int NotifyLength) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCallByUid" + "[" + uid + " " + seq + " " + service + customparam + "  "
                + NotifyLength + "]");
        int result = GalnefenConnEvtJni.GalnefenMakeCallByUid(uid, seq, service, customparam, NotifyLength);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCallByUid result=" + result);
        return result;
    }

    /**
     * The service 2 branch only logs; no beep or calibration setting is changed here.
     */
    public int monitorcall(String dst, int service, String customparam) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            result = 3;
            return result;
        }

        if (service == 2) {
            ManageLog.D("GalnefenConnEvtAdapter", "视频外呼 开滴声---");
            ManageLog.D("GalnefenConnEvtAdapter", "视频外呼 开滴声end---");

        }
        ManageLog.D("GalnefenConnEvtAdapter", "makecall" + "[" + dst + " " + service + " " + customparam + "]");
        result = GalnefenConnEvtJni.GalnefenMonitorCall(dst, service, customparam);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCall result=" + result);
        return result;
    }

    public int answercall() {
        ManageLog.D("GalnefenConnEvtAdapter", "answercall()");
        int status = GalnefenConnEvtJni.GalnefenAnswerCall();
        ManageLog.D("GalnefenConnEvtAdapter", "answercall result=" + status);

        return status;
    }

    /**
     * The ring is stopped after the native hang-up whatever status it returns.
     */
    public int hungupcall(int reason) {
        ManageLog.D("GalnefenConnEvtAdapter", "hungupcall(reason:" + reason + ")");
        int stauts = GalnefenConnEvtJni.GalnefenHangupCall(reason);
        stopRing();

        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenHangupCall result=" + stauts);
        return stauts;
    }

    /**
     * A null id array is sent as an empty array with size 0.
     */
    public int markMsgRead(String[] msg_id, String ext_account, int service) {
        ManageLog.D("GalnefenConnEvtAdapter", "markMsgRead size = " + (msg_id == null ? 0 : msg_id.length) + ",server_id = "
                + ext_account + ",seq_no=" + service);
        int size = 0;
        if (msg_id == null) {
            msg_id = new String[0];
            size = msg_id.length;
        } else {
            size = msg_id.length;
        }
        int status = GalnefenConnEvtJni.GalnefenIMMarkMsgRead(msg_id, size, ext_account, service);
        ManageLog.D("GalnefenConnEvtAdapter", "markMsgRead return =" + status);
        return status;
    }

    /**
     * Null arrays become empty arrays with count 0; seq_no 0 is replaced by the next value of
     * im_h_seq_no, so event 10080 reports that number in nSeq.
     */
    public int getIMHistoryMsg(String ext_account, int service, long send_start, long send_end, String[] msg_ids,
                               String[] msg_types, int seq_no) {
        int msg_ids_count = 0;
        if (msg_ids == null) {
            msg_ids = new String[0];
            msg_ids_count = msg_ids.length;
        } else {
            msg_ids_count = msg_ids.length;
        }
        int msg_types_count = 0;
        if (msg_types == null) {
            msg_types = new String[0];
            msg_types_count = msg_types.length;
        } else {
            msg_types_count = msg_types.length;
        }
        // 未指定序号时使用自增序号
        if (seq_no == 0) {
            seq_no = im_h_seq_no;
            im_h_seq_no++;
        }
        ManageLog.D("GalnefenConnEvtAdapter", "getIMHistoryMsg(dest_id=" + ext_account + ",is_group=" + service + ",start="
                + send_start + ",end=" + send_end + ",apps_count=" + msg_ids_count + ",types_count="
                + msg_types_count + ",seq_no=" + seq_no);
        int status = GalnefenConnEvtJni.GalnefenIMGetHistoryMsg(ext_account, service, send_start, send_end, msg_ids, msg_ids_count,
                msg_types, msg_types_count, seq_no);
        ManageLog.D("GalnefenConnEvtAdapter", "getHistoryMsg return =" + status);
        return status;
    }

    //存在同一消息发送给多人
    public String imsendmessage(String msgtype, String subject, String[] reces, String msgtext, String msgurl, int duration,
                                String customparam) {
        String result = null;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络不行---");
            String status = "3";
            result = status;
            return result;
        } else {
            String msgid = StringUtils.getUUID();

            ManageLog.D(
                    "GalnefenConnEvtAdapter",
                    "butelimsendmessage(msgtype=" + msgtype + ", title=" + subject + ",reces.length=" + reces.length
                            + ",msgid=" + msgid + ",text=" + msgtext + ",url=" + msgurl + ",msgid=" + msgid + ",durationSec="
                            + duration + ",appExtendInfo=" + customparam + ")");

            int status = GalnefenConnEvtJni.GalnefenIMSendMessage(msgtype, subject, reces, reces.length, msgid, msgtext, msgurl, duration,
                    customparam);
            ManageLog.D("GalnefenConnEvtAdapter", "GalnefenIMSendMessage result=" + status);

            result = msgid;
            return result;
        }
    }

    /**
     * Negative durations and block sizes are sent as 0. Returns the generated sequence UUID on
     * success or the negative status as text, e.g. "-1".
     */
    public String imuploadfile(String filePath, int timeout, String ref_msg_id, int duration, int block_size) {
        ManageLog.D("GalnefenConnEvtAdapter", "imuploadfile(path=" + filePath + ", +timerout=" + timeout + ")");
        String seq = StringUtils.getUUID();
        int status = GalnefenConnEvtJni.GalnefenIMUpLoadFile(filePath, timeout, ref_msg_id, duration <= 0 ? 0 : duration,
                block_size <= 0 ? 0 : block_size, seq);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenIMUpLoadFile=" + status);

        if (status < 0) {// 失败时返回错误码
            seq = Integer.toString(status);
        }

        return seq;
    }

    public int tekepicture(int quality, int location) {
        ManageLog.D("GalnefenConnEvtAdapter", "tekepicture(seqNum=" + quality + ", +type=" + location + ")");
        int status = GalnefenConnEvtJni.GalnefenTakePicture(quality, location);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenTakePicture result=" + status);
        return status;
    }

    public int startrecord(int quality, boolean location) {
        ManageLog.D("GalnefenConnEvtAdapter", "startrecord(type=" + quality + ", +hasSound=" + location + ")");
        int status = GalnefenConnEvtJni.GalnefenStartRecord(quality, location);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenStartRecord result=" + status);

        return status;
    }

    public int stoprecord(int quality) {
        ManageLog.D("GalnefenConnEvtAdapter", "stoprecord(type=" + quality + ")");
        int status = GalnefenConnEvtJni.GalnefenStopRecord(quality);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenStopRecord result=" + status);

        return status;
    }

    public int sendonlinenotify(String service, String customparam) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络不行---");
            result = 3;
            return result;
        } else {
            ManageLog.D("GalnefenConnEvtAdapter", "sendonlinenotify(destnube=" + service + ", +msg=" + customparam + ")");
            int status = GalnefenConnEvtJni.GalnefenSendOnlineNotify(service, customparam);
            ManageLog.D("GalnefenConnEvtAdapter", "adapter GalnefenSendOnlineNotify result=" + status);

            return status;
        }
    }

    /**
     * IM消息组合发送接口
     *
     * @param msgType        消息类型
     * @param title          标题
     * @param receivers      接收人
     * @param receiversLen   接收人数量
     * @param text           文本内容
     * @param filePath       文件路径
     * @param timeOutSec     超时时间
     * @param durationSec    时长
     * @param appExtendInfo  扩展文本消息
     * @param width          宽 图片宽度
     * @param height         高 图片高度
     * @return 消息id，网络不可用时为 "3"
     */
    public String sendImComb(String msgType, String title, String[] receivers,
                             int receiversLen, String text, String filePath, int timeOutSec, int durationSec,
                             String appExtendInfo, int width, int height) {
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(),"网络不行---");
            return "3";
        }

        String msgid = StringUtils.getUUID();
        // "text2" messages carry no file: the path becomes a single space and the timeout 90 s.
        // Non-positive sizes become 0. The message id is returned whatever the native result,
        // unlike GroupSendMsgComb.
        if (msgType.equals("text2")) {
            filePath = " ";
            timeOutSec = 90;
        }

        if (width <= 0) {
            width = 0;
        }
        if (height <= 0) {
            height = 0;
        }

        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "sendImComb IMSendMessageComb(msgType=" + msgType
                + ", title=" + title + ", receiversLen=" + receiversLen
                + ", text=" + text + ", msgid=" + msgid + ", filePath=" + filePath
                + ", timeOutSec=" + timeOutSec + ", durationSec=" + durationSec
                + ", appExtendInfo=" + appExtendInfo + ", width = " + width
                + ", height = " + height + ")");

        int result = GalnefenConnEvtJni.IMSendMessageComb(msgType, title,
                receivers, receiversLen, text, msgid, filePath, timeOutSec,
                durationSec, appExtendInfo, width, height);

        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "adapter jni IMSendMessageComb result=" + result);

        return msgid;
    }

    public void initVcore(Surface surf, int androidVersion) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "initVcore(surf=" + surf + "AndroidVersion=" + androidVersion + ")");
        GalnefenConnEvtJni.InitVcoreSdk(surf, androidVersion);
    }

    public void uninitVcore() {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "uninitVcore()");
        GalnefenConnEvtJni.UninitVcoreSdk();
    }

    /**
     * Writes property 23 as 1 or 0 and records the state in CallStatus, which AnalogThread reads
     * through isMute. Always returns 0.
     */
    public int enableMute(boolean ismute) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "enableMute(" + ismute + ")");
        if (ismute) {
            setExtIntProperty(23, 1);
        } else {
            setExtIntProperty(23, 0);
        }
        CallStatus.setMuteStatus(ismute);
        return 0;
    }

    /**
     * Same as enableMuteReleaseMic's sibling enableMute but through property 108; no result is
     * returned.
     */
    public void enableMuteReleaseMic(boolean isMute) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "enableMuteReleaseMic(" + isMute + ")");
        if (isMute) {
            setExtIntProperty(108, 1);
        } else {
            setExtIntProperty(108, 0);
        }
        CallStatus.setMuteStatus(isMute);
    }

    public int ReleaseAgent(String from, String to) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "ReleaseAgent(" + from + ";" + to + ")");
        return GalnefenConnEvtJni.GalnefenReleaseAgent(from, to);
    }

    /**
     * 切换远端音频源
     * @param dstNum 目标号码
     * @param isForce 抢占标志
     * @param srcNum 源号码
     */
    public int GalnefenSetRemoteAudio(String dstNum, int isForce, String srcNum) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "GalnefenSetRemoteAudio(" + dstNum + ";" + isForce + srcNum + ")");
        return GalnefenConnEvtJni.GalnefenSetRemoteAudio(dstNum, isForce, srcNum);
    }

    /**
     * 设置监控
     * @param dstflag 监控标志
     * @param srcNum	监控码
     * @return 返回码
     */
    public int GalnefenSetMonitorCode(int dstflag, String srcNum) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "GalnefenSetMonitorCode(" + dstflag + ";" + srcNum + ")");
        return GalnefenConnEvtJni.GalnefenSetMonitorCode(dstflag, srcNum);
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * Does nothing when no camera is open. Preview is stopped, texture and callback detached, then
     * the camera released and its buffers dropped; exceptions are logged and swallowed.
     */
    public void stopCamera_() {
        if (camera != null) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "stopCamera [" + camera + "].");
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                releaseCallbackBuffer();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public void startCamera_(int cameraIdx, SurfaceHolder surface) {
        // CameraInfo defines CAMERA_FACING_BACK as 0 and CAMERA_FACING_FRONT as 1; any other value
        // is treated as front.
        if (!(Camera.CameraInfo.CAMERA_FACING_BACK == cameraIdx
                || Camera.CameraInfo.CAMERA_FACING_FRONT == cameraIdx)) {
            cameraIdx = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "startCamera_ Facing [" + cameraIdx + "], holder [" + surface + "].");
        if (camera != null) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "startCamera_ camera!=null && return");
            return;
        }
        // Only used by the fallback below when no camera of the wanted facing was opened in the
        // loop.
        int CameraAble = CommonUtil.getCameraUse();
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "getCameraUse=" + CameraAble);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "cameraCount [" + cameraCount + "]");
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "cameraIdx [" + cameraInfo.facing + "]");
            try {
                if (cameraInfo.facing == cameraIdx) {
                    // With keepBack the id opened is 0, otherwise the loop index i. When
                    // getBackCameraKeeper() is false and keepBack is true, nothing opens and the
                    // loop goes on to the next camera.
                    if (getBackCameraKeeper() == true) {
                        camera = Camera.open(0);
                    } else if (keepBack == false) {
                        camera = Camera.open(i);
                    }
                    if (null != camera) {
                        cameraType = cameraIdx;
                        break;
                    } else {
                        cameraType = -1;
                        continue;
                    }
                }
            } catch (RuntimeException e) {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "camera open failed=" + e.toString());
                hungupcall(6100);
                cameraType = -1;
                return;
            }
        }

        // Fallback by id: with keepBack, id 1 when getCameraUse is 1 and id 0 otherwise; without
        // keepBack, id 0 when it is 0 and id 1 otherwise, e.g. keepBack false and value 2 opens id
        // 1.
        if (null == camera) {
            if (getBackCameraKeeper() == true) {
                try {
                    if (CameraAble == 1) {
                        camera = Camera.open(1);
                    } else {
                        camera = Camera.open(0);
                    }
                } catch (Exception e) {
                    ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "----open 0 failed=" + e.toString());
                }
            } else if (getBackCameraKeeper() == false) {
                try {
                    if (CameraAble == 0) {
                        camera = Camera.open(0);
                    } else {
                        camera = Camera.open(1);
                    }
                } catch (Exception e) {
                    ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "----open 1 failed=" + e.toString());
                }
            }
            if (null != camera) {
                cameraType = 0;
            } else {
                cameraType = -1;
            }
        }

        if (null == camera) {
            cameraType = -1;
            return;
        } else {
            // cameraType is overwritten: 0 (CAMERA_FACING_BACK) when keepBack is set, else the
            // requested facing.
            cameraType = keepBack ? 0 : cameraIdx;
            if (cameraType == 0) {
                enableUseBackCammera(true);
            }
            if (cameraType == 1) {
                enableUseBackCammera(false);
            }
        }

        List<Camera.Size> cameraSize;
        try {
            // Failure to read parameters hangs up with reason 6105 and leaves the opened camera
            // assigned.
            cameraSize = camera.getParameters().getSupportedPreviewSizes();
        } catch (Exception e) {
            Log.i("GalnefenConnEvtAdapter", "startCamera_: getParameters exception is " + e.toString());
            hungupcall(6105);
            cameraType = -1;
            return;
        }

        int cnt = 0;
        // Only logs the supported sizes; the size set below is not checked against them.
        while (cnt < cameraSize.size()) {
            Camera.Size psize = cameraSize.get(cnt);
            Log.i("GalnefenConnEvtAdapter", "initCamera---PreviewSize,width: " + psize.width + " height: " + psize.height);
            cnt++;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // The stored width and height are applied as they are; a rejection is logged and
            // capture continues at the device default size.
            parameters.setPreviewSize(vwidth, vheight);
            LiveSDKLog.d("setPreviewSize vwidth=" + vwidth + ";vheight=" + vheight);
            camera.setParameters(parameters);
        } catch (Exception e) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), set_fps + "-摄像头格式以及宽高设置异常--" + e.toString());
        }
        try
        {
            Camera.Parameters parameters = camera.getParameters();
            // Worked case with set_fps 20 and supported ranges {15000,30000} and {7000,30000}: min
            // becomes 7000 and max 30000, then both are clamped to 19000..21000. If the device
            // rejects that range, the fallback below sets a plain frame rate.
            int min = 1000 * set_fps;
            int max = 1000 * set_fps;
            List<int[]> previewFpsRanges = parameters.getSupportedPreviewFpsRange();
            for (int i = 0; i < previewFpsRanges.size(); i++) {
                int[] range = previewFpsRanges.get(i);
                for (int j = 0; j < range.length; j++) {
                    Log.d(GalnefenConnEvtAdapter.class.getSimpleName(), "PreviewFpsRange---" + range[j]);

                    max = Math.max(range[j], max);
                    min = Math.min(range[j], min);
                }
            }
            LiveSDKLog.d("setPreviewFpsRange1" + min + "---" + max);
            // 将帧率范围限制在 set_fps 上下 1 帧之内
            min = Math.max(min, (set_fps - 1) * 1000);
            max = Math.min(max, (set_fps + 1) * 1000);
            parameters.setPreviewFpsRange(min, max);
            LiveSDKLog.d("setPreviewFpsRange2" + min + "---" + max);

            camera.setParameters(parameters);
        } catch (Exception e1) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), set_fps + "-摄像头帧率设置异常--1-" + e1.toString());
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewFrameRate(set_fps);
                camera.setParameters(parameters);
            } catch (Exception e2) {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), set_fps + "-摄像头帧率设置异常--2-" + e1.toString());
            }
        }

        /**
         * 发送自定义广播，通知摄像头已打开
         */
        sendBroadcase("GALNEFEN_OPEN_CAMERA", "null");
        Log.i("GalnefenConnEvtAdapter", "PreviewSize---" + camera.getParameters().getPreviewSize().width + "---" + camera.getParameters().getPreviewSize().height);

        // Hardware path: the preview target is a SurfaceTexture from native after the local
        // surface (given holder, else cameraPreview) is handed over; a null texture hangs up with
        // reason 6042.
        if (checkIsHardCoding()) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "------HardCoding startPreview");
            try {
                if (surface != null) {
                    localsurface = surface.getSurface();
                } else {
                    localsurface = cameraPreview.getHolder().getSurface();
                }
                {
                    camera.setPreviewCallback(new CameraPreviewCallback());
                }
                if (localsurface != null) {
                    int ret = GalnefenConnEvtJni.SetLocalSurface(localsurface);
                    // A -45678 result schedules one retry 2 s later on the main thread and returns
                    // at once, so the view flag, native context, mute and focus steps below are
                    // skipped on that path.
                    if (ret == -45678) {
                        Log.i("GalnefenConnEvtAdapter", "startCamera_: HardCode not init");
                        eventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("GalnefenConnEvtAdapter", "startCamera_: HardCode retry...");
                                GalnefenConnEvtJni.SetLocalSurface(localsurface);
                                mSurfaceTexture = (SurfaceTexture) GalnefenConnEvtJni.GetPreviewSurface();
                                if (mSurfaceTexture != null) {
                                    startPreview(mSurfaceTexture);
                                    Log.i("GalnefenConnEvtAdapter", "qpx camera success, surfacetexture = " + mSurfaceTexture);
                                } else {
                                    ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(),
                                            "-----Camera startPreview Error:SurfaceTexture==null");
                                    hungupcall(6042);
                                }
                            }
                        }, 2000);
                        return;
                    }

                    mSurfaceTexture = (SurfaceTexture) GalnefenConnEvtJni.GetPreviewSurface();
                    if (mSurfaceTexture != null) {
                        startPreview(mSurfaceTexture);
                        Log.i("GalnefenConnEvtAdapter", "qpx camera success, surfacetexture = " + mSurfaceTexture);
                    } else {
                        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "-----Camera startPreview Error:SurfaceTexture==null");
                        hungupcall(6042);
                    }
                }
                // Sets view flag 2 and resets firstFrameTime, restarting pushFrame's 200 ms
                // warm-up.
                getInstance().addViewStatus(2);
            } catch (Exception e) {
                Log.i("GalnefenConnEvtAdapter", "startPreview: exception is " + e.toString());
                camera.release();
                camera = null;
                cameraType = -1;
            }
        } else {
            // Software path: buffered callbacks with three NV21 buffers when the reflected method
            // was found, plain callbacks otherwise. Without a holder and without cameraPreview the
            // call is hung up with reason 6101.
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "------SoftCoding startPreview");
            try {
                if (setPreviewCallbackWithBuffer != null) {
                    setPreviewCallbackWithBuffer.invoke(camera, new CameraPreviewCallback());
                    addCallbackBuffer(camera, vwidth, vheight);
                } else {
                    camera.setPreviewCallback(new CameraPreviewCallback());
                }

                if (surface != null) {
                    camera.setPreviewDisplay(surface);
                } else {
                    if (cameraPreview == null) {
                        GalnefenConnEvtJni.GalnefenHangupCall(6101);
                        cameraType = -1;
                        return;
                    }

                    camera.setPreviewDisplay(cameraPreview.getHolder());
                }
                camera.startPreview();
                cameraPreview.requestLayout();
                getInstance().addViewStatus(2);
            } catch (Exception e) {
                Log.i("GalnefenConnEvtAdapter", "startPreview: exception is " + e.toString());
                camera.release();
                camera = null;
                cameraType = -1;
            }
        }

        // Frames go to the handle reported by event 10034.
        setNativeContext4Camera(curCallHandle);

        // A muted call keeps the reopened local preview hidden.
        if (GalnefenConnEvtAdapter.isVideoMute == true) {
            cameraPreview.setVisibility(View.INVISIBLE);
        }

        abstractCamera.setFocusMode(abstractCamera.getFocusMode());
    }

    /**
     * A failure to set the texture is only logged; startPreview is called anyway, so camera must
     * be non-null here.
     */
    private void startPreview(SurfaceTexture surface) {
        Log.i("GalnefenConnEvtAdapter", "camera prepare 1");
        try {
            if (surface != null) {
                if (camera != null) {
                    Log.i("GalnefenConnEvtAdapter", "qpx------------------qpx");
                    camera.setPreviewTexture(surface);
                }
            }
        } catch (IOException e) {
            Log.i("GalnefenConnEvtAdapter", "setPreviewTexture: exception is " + e.toString());
        }

        Log.i("GalnefenConnEvtAdapter", "camera prepare ---");

        camera.startPreview();

        Log.i("GalnefenConnEvtAdapter", "camera success");
    }

    /**
     * The argument is not read: the new facing is the opposite of cameraType, front to back and
     * anything else to front. cameraPreview must be set, since its holder is passed on.
     */
    public void switchCamera(int cameraIdx) {
        if (camera != null && cameraType != -1) {
            getInstance().stopCamera_();
            int camera_type_new = 0;
            if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera_type_new = Camera.CameraInfo.CAMERA_FACING_BACK;
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "switch camera to CAMERA_FACING_BACK!");
            } else {
                camera_type_new = Camera.CameraInfo.CAMERA_FACING_FRONT;
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "switch camera to CAMERA_FACING_FRONT!");
            }

            if (-1 == camera_type_new) {
                camera_type_new = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            /**
             *  发送自定义广播
             */
            sendBroadcase("GALNEFEN_SWIHCH_CAMERA", "null");

            cameraType = camera_type_new;
            getInstance().startCamera_(camera_type_new, cameraPreview.getHolder());
        }
    }

    /**
     * Does nothing without an open camera. Result 0 closes it, marks video muted and hides the
     * preview; other values reopen it with the same facing and a null holder, so startCamera_
     * falls back to cameraPreview.
     */
    void tryRestartCamera(int result) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "tryCloseCamera width*height:[" + vwidth + "*" + vheight + "].");
        if (camera == null) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "tryCloseCamera camera==null && return");
            return;
        }

        getInstance().stopCamera_();
        if (result == 0) {
            GalnefenConnEvtAdapter.isVideoMute = true;
            if (cameraPreview != null) {
                cameraPreview.setVisibility(View.INVISIBLE);
            }
        } else {
            getInstance().startCamera_(cameraType, null);
        }
    }

    /**
     * Frames reach pushFrame only when VideoFPSController.isPush() allows; the buffer is then
     * handed back to the camera queue so the three recycled buffers keep circulating.
     */
    class CameraPreviewCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (VideoFPSController.isPush()) {
                pushFrame(data);
            }

            addCallbackBuffer(camera, data);
        }
    }

    /**
     * 1 shows the remote view; any other value hides it.
     */
    void remoteCameraStatusChange(int s) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "update_remote_video_status [" + s + "]");
        if (remotePreview != null) {
            if (1 == s) {
                remotePreview.setVisibility(View.VISIBLE);
            } else {
                remotePreview.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses the parent of path plus "lib/" when librender.so exists there, else "/system/lib/",
     * sent as property 36, e.g. "/data/user/0/pkg/files" gives "/data/user/0/pkg/lib/". null or ""
     * is only logged.
     */
    public static void SetRKlibPath(String path) {
        if (path != null && !path.equals("")) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath path " + path);
            String tmpPath = path.substring(0, path.lastIndexOf('/') + 1);
            tmpPath += "lib/";
            File file = new File(tmpPath + "librender.so");
            if (file.exists()) {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath file.exists() path = " + tmpPath);
                setExtStrProperty(36, tmpPath);
            } else {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath !file.exists() path = /system/lib/");
                setExtStrProperty(36, "/system/lib/");
            }
        } else {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath  path null error!");
        }
    }

    /**
     * Swaps local and remote sizes, e.g. the defaults 640x480 and 640x352 become 640x352 local and
     * 640x480 remote; the next setFixedSize and setPreviewSize calls use the swapped values.
     */
    public void switchSurfaceFixSize() {
        int tempW = vwidth;
        int tempH = vheight;
        vwidth = vRemotewidth;
        vheight = vRemoteheight;
        vRemotewidth = tempW;
        vRemoteheight = tempH;
    }

    /**
     * Sizes the remote surface from its layout, keeps the screen on and attaches
     * RemoteSurfaceCallback; unlike startRemotePreview it does not call InitVcoreSdk here or set
     * view flag 1.
     */
    public void StartRemotePreview(SurfaceView remview) {
        remotePreview = remview;
        SurfaceHolder remoteHolder = remotePreview.getHolder();
        remoteHolder.setKeepScreenOn(true);
        remoteHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        remoteHolder.setSizeFromLayout();
        remoteSurfaceCallback = new RemoteSurfaceCallback(remotePreview);
        remoteHolder.addCallback(remoteSurfaceCallback);
        remotePreview.setVisibility(View.VISIBLE);
        sendBroadcase("GALNEFEN_INIT_VEDIO_END", "null");
    }

	/**
	 * A null view hangs up with reason 6102. Otherwise the surface is fixed at the remote size,
	 * shown, and handed with the API level to InitVcoreSdk; a null surface also hangs up with 6102
	 * and skips view flag 1.
	 */
	public void startRemotePreview(SurfaceView remview) {
		if(null == remview){
			ManageLog.E("GalnefenConnEvtAdapter", "startRemotePreview remote surface  null error!");
			String videoErr = "[videoerror] remotePreview is NULL";
			ManageLog.E("GalnefenConnEvtAdapter", "videoErr[" + videoErr + "]");
			GalnefenConnEvtJni.GalnefenHangupCall(6102);
		}else {
			remotePreview = remview;
			
			remotePreview.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			remotePreview.getHolder().setFixedSize(vRemotewidth,
					vRemoteheight);
			
			ManageLog.D("GalnefenConnEvtAdapter",
					"remotePreview setFixedSize vRemotewidth="
							+ vRemotewidth + " vRemoteheight=" + vRemoteheight);
			
			if (remotePreview != null) {
				remotePreview.setVisibility(SurfaceView.VISIBLE);
				
				Surface surf = remotePreview.getHolder().getSurface();
				ManageLog.E("GalnefenConnEvtAdapter", "startCameraPreview remotepreview  surface [" + surf + "].");
				if(null == surf){
					String videoErr = "[videoerror] remotePreview is NULL";
					ManageLog.E("GalnefenConnEvtAdapter", "videoErr[" + videoErr + "]");
					GalnefenConnEvtJni.GalnefenHangupCall(6102);
					return;
				}
				GalnefenConnEvtJni.InitVcoreSdk(surf, Build.VERSION.SDK_INT);
			}
			getInstance().addViewStatus(1);
		}
	}

	/**
	 * InitVcore's counterpart runs on a new thread so the calling thread is not held while native
	 * rendering shuts down; the view is hidden at once.
	 */
	public void stopRemotePreview4Robot() {
		ManageLog.D("GalnefenConnEvtAdapter", "stopRemotePreview");
		if (remotePreview != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					GalnefenConnEvtJni.UninitVcoreSdk();
				}
			}).start();
			remotePreview.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Hides the view and detaches the callback attached by StartRemotePreview; remotePreview must
	 * be set when a callback exists.
	 */
	public void stopRemotePreview() {
		ManageLog.D("GalnefenConnEvtAdapter", "stopRemotePreview");
		if (remotePreview != null) {
			remotePreview.setVisibility(SurfaceView.INVISIBLE);
		}
		if (remoteSurfaceCallback != null) {
			remotePreview.getHolder().removeCallback(remoteSurfaceCallback);
			remoteSurfaceCallback = null;
		}
	}


	// 不移除remotesurface callback
	public void StopRemotePreview(){
		ManageLog.D("GalnefenConnEvtAdapter", "StopRemotePreview");
		
		remotePreview.setVisibility(SurfaceView.INVISIBLE);
	}
	
	/**
	 * The local sizes change before the native call, so the next camera open uses the new format,
	 * e.g. 32 selects P720 and, on a special model, hardware coding.
	 */
	public int SetVideoAbility(int videoAbility) {
		ManageLog.D("GalnefenConnEvtAdapter", "SetVideoAbility");

		ManageLog.D("GalnefenConnEvtAdapter", "SetVideoAbility(" + videoAbility
				+ ")");
		setCameraSizeByFormat(videoAbility);
		
		return GalnefenConnEvtJni.GalnefenSetVideoAbility(videoAbility);
	}

	public int SetBandWidth(int upVfcBandWidth, int downVfcBandWidth) {
		ManageLog.D("GalnefenConnEvtAdapter", "SetBandWidth");

		ManageLog.D("GalnefenConnEvtAdapter", "SetBandWidth(" + upVfcBandWidth
				+ "  " + downVfcBandWidth + ")");
		return GalnefenConnEvtJni.GalnefenSetBandWidth(upVfcBandWidth,
				downVfcBandWidth);
	}

	public int NpsChange(String npsstr) {
		ManageLog.D("GalnefenConnEvtAdapter", "NpsChange");

		ManageLog.D("GalnefenConnEvtAdapter", "NpsChange(" + npsstr + ")");
		return GalnefenConnEvtJni.GalnefenNpsChange(npsstr);
	}

	public int SetEchoTail(int tail) {
		ManageLog.D("GalnefenConnEvtAdapter", "SetEchoTail[" + tail + "]");
		return GalnefenConnEvtJni.GalnefenSetEchoDelay(tail);
	}

	public int RecoverDefaultSetting() {
		ManageLog.D("GalnefenConnEvtAdapter", "RecoverDefaultSetting");

		ManageLog.D("GalnefenConnEvtAdapter", "RecoverDefaultSetting");
		return GalnefenConnEvtJni.GalnefenRecoverDefaultSetting();
	}
	/**
	 * 群发消息
	 * @param strType
	 * @param strContent
	 * @param body
	 * @param strFile_url
	 * @param iTimeoutVal
	 * @param fLen
	 * @param strExternbody
	 * @param width
	 * @param height
	 * @return 消息msgid，发送失败时为null
	 */
	public String GroupSendMsgComb(String strType, String strContent, String body,
			String strFile_url, int iTimeoutVal, int fLen, String strExternbody, int width, int height) {
		String msgid = CommonUtil.getUUID();

		width = (0 >= width ? 0 : width);
		height = (0 >= height ? 0 : height);
		ManageLog.D("GalnefenConnEvtAdapter", "GroupSendMsgComb msgType =" + strType
				+ " groupId=" + strContent + "text =" + body + "filePath ="
				+ strFile_url + "upLoadFilTimeOutSec =" + iTimeoutVal
				+ "durationSec =" + fLen + "appExtendInfo =" + strExternbody + ", width = " + width + ", height = " + height);

		int result = GalnefenConnEvtJni.IMSendGroupMessageComb(strType,
				strContent, body, msgid, strFile_url, iTimeoutVal, fLen,
				strExternbody, width, height);
		ManageLog.D("GalnefenConnEvtAdapter", "GroupSendMsgComb return =" + result);

		return (result == 0 ? msgid : null);
	}
	
	public Camera getCurOpenCamera(){
		return camera;
	}
	
	/**
	 * Does nothing but log for a null view. Otherwise caches the reflected buffer methods, sets
	 * the native context, fixes the surface size and attaches CameraSurfaceCallback, whose surface
	 * creation opens the camera.
	 */
	public void startCameraPreview(SurfaceView preview) {
		ManageLog.D("GalnefenConnEvtAdapter", "startCameraPreview");
		
		if(null == preview){
			ManageLog.E("GalnefenConnEvtAdapter", "startCameraPreview camera surface null error!");
		}else {
			
			cameraPreview = preview;
			try {
				// getMethod throws NoSuchMethodException rather than returning null; the catch
				// leaves the field null and, if the first lookup throws, skips the second, so
				// startCamera_ then uses plain preview callbacks.
				if(null == addCallbackBuffer){
					addCallbackBuffer = Camera.class.getMethod("addCallbackBuffer", new Class[]{byte[].class});
				}
				
				if(null == addCallbackBuffer){
					ManageLog.E("GalnefenConnEvtAdapter", "method addCallbackBuffer no found!");
				}
				
				if(null == setPreviewCallbackWithBuffer){ 
					setPreviewCallbackWithBuffer = Camera.class.getMethod("setPreviewCallbackWithBuffer", Camera.PreviewCallback.class);
				}
				if(null == setPreviewCallbackWithBuffer){
					ManageLog.E("GalnefenConnEvtAdapter", "method setPreviewCallbackWithBuffer no found!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Set nativeCameraContext
			setNativeContext4Camera(curCallHandle);
            
            cameraPreview.getHolder().setType(
        			SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        	cameraPreview.getHolder().setFixedSize(vwidth, vheight);
    		cameraSurfaceCallback = new CameraSurfaceCallback();
    		cameraPreview.getHolder().addCallback(cameraSurfaceCallback);
    		cameraPreview.setVisibility(SurfaceView.VISIBLE);
    		// Only ACTION_UP triggers focus; returning false leaves the event unconsumed.
    		cameraPreview.setOnTouchListener(new View.OnTouchListener() {			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_UP:
    						abstractCamera.focusOnTouch(v, event);
    					break;
    				default:
    					break;
    				}
    				return false;
    			}
    		});
		}
	}

	/**
	 * View flag 2 is cleared first so a later disconnect does not send OnStopCameraPreview; native
	 * pushing stops and the context becomes 0 before the view is hidden and its callback removed.
	 */
	public void stopCameraPreview() {
		getInstance().remViewStatus(2);
        
		ManageLog.D("GalnefenConnEvtAdapter", "stopCameraPreview");
		
		GalnefenConnEvtJni.PushFrame4Stop();
        setNativeContext4Camera(0);
        
		if (cameraPreview != null) {
			cameraPreview.setVisibility(SurfaceView.INVISIBLE);
			if(cameraSurfaceCallback != null){
				cameraPreview.getHolder().removeCallback(cameraSurfaceCallback);
				cameraSurfaceCallback = null;
			}
		}
	}
	
	void releaseCallbackBuffer(){
		camera_buf_1 = null;
		camera_buf_2 = null;
		camera_buf_3 = null;
	}
	
	/**
	 * NV21 needs 12 bits per pixel, so 640x480 gives 460800 bytes per buffer; three are queued.
	 */
	void addCallbackBuffer(Camera camera,int w,int h){
		ManageLog.D("GalnefenConnEvtAdapter",
				"addCallbackBuffer width*height:[" + w +"*"+h+"].");
		int nLen = w * h *3/2;
		camera_buf_1 = new byte[nLen];
		camera_buf_2 = new byte[nLen];
		camera_buf_3 = new byte[nLen];
		addCallbackBuffer(camera, camera_buf_1);
		addCallbackBuffer(camera, camera_buf_2);
		addCallbackBuffer(camera, camera_buf_3);
	}
	
	/**
	 * Reflective call; does nothing when the method was not found, and failures are logged.
	 */
	void addCallbackBuffer(Camera camera,byte[] to){
		try {
			if(null != addCallbackBuffer){
				addCallbackBuffer.invoke(camera, new Object[]{to});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * firstFrameTime works as a three-state gate: 0 records the time, frames within the next 200
	 * ms are dropped, then it becomes 1 and frames are pushed unless muted. E.g. frames at 1000
	 * and 1150 ms are dropped, the one at 1250 ms flips the gate, and later frames are pushed.
	 * AnalogThread frames pass through the same gate.
	 */
	private void pushFrame(byte[] data) {
		if (firstFrameTime == 1) {
			if (isVideoMute ==  false) {
				GalnefenConnEvtJni
						.PushFrame(getNativeContext4Camera(),data);
			}
		} else if (firstFrameTime == 0) {
			firstFrameTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - firstFrameTime > 200) {
			firstFrameTime = 1;
		}
	}
	
    /**
     * The view-state methods are synchronized on the instance because AnalogThread reads the
     * native context from its own thread. Adding flag 2 also restarts the frame warm-up.
     */
    private synchronized void addViewStatus(int viewStatus){
    	if(2 == viewStatus){
    		firstFrameTime = 0;
    	}
    	videoStatus |= viewStatus;
    }
    
    private synchronized void remViewStatus(int viewStatus){
    	videoStatus &= ~viewStatus;
    }
    
    private synchronized boolean isViewStatus(int viewStatus){
    	return ((videoStatus & viewStatus) > 0);
    }
    
    private synchronized void setNativeContext4Camera(long context){
    	nativeCameraContext = context;
    }
    
    private synchronized long getNativeContext4Camera(){
    	return nativeCameraContext;
    }
    
    private synchronized boolean isNativeContext4CameraAvailable(){
    	return nativeCameraContext != 0;
    }
	
	public int enableRing(boolean bEnable) {
		int ret = 0;

		return ret;
	}

	public static void startRing(int flag) {
	}

	/**
	 * Stops CallAudioPlayer playback; called on hang-up, connect and disconnect.
	 */
	public static void stopRing() {
		ManageLog.D("ring", "stopRing");
		CallAudioPlayer.getInstance().stopPlay();
		ManageLog.D("ring", "stopRing");
	}

	/**
	 * Let the remote video hight or low the qulaty
	 * 
	 * @param bIncrease
	 */
	public void adjustRemoteVideoBitrate(boolean bIncrease) {
		if (bIncrease) {
			setExtIntProperty(45, 1);
		} else {
			setExtIntProperty(45, -1);
		}
	}
	
	/**
	 * 设置视频mute状态 isMute 是否不发送视频信息
	 */
	public boolean setVideoMute(boolean isMute) {
		boolean result = false;
		if (isMute != isVideoMute) {
			ManageLog.D("GalnefenConnEvtAdapter", "1 isMute=" + isMute);

			isVideoMute = isMute;
			result = true;
			
			if (cameraPreview != null) {
				if (CallStatus.getStatus() == 4) {
					if (isVideoMute) {
						 cameraPreview
						 .setVisibility(SurfaceView.INVISIBLE);	
					} else {
						 cameraPreview
						 .setVisibility(SurfaceView.VISIBLE);	
					}
				} else {
					if (cameraPreview != null) {

					}
				}
			}

			
			int isopen = 1;
			if (isMute) {
				if (cameraPreview != null) {
					cameraPreview.setVisibility(SurfaceView.INVISIBLE);
				}
				LogUtil.d("---camera close");
				isopen = 0;
			} else {
				if (cameraPreview != null) {
					LogUtil.d("---camera open");
					cameraPreview.setVisibility(SurfaceView.VISIBLE);	
				}
			}
			GalnefenConnEvtJni.EnableCamera(isopen>0);
			sendBroadcase("GALNEFEN_OPEN_CAMERA", "null");
			
			ManageLog.D("GalnefenConnEvtAdapter", "sendBroadcase-GALNEFEN_OPEN_CAMERA");
		}else {
			
		}
		return result;
	}
	
	/**
	 * 设置视频帧率
	 * @param fps
	 */
	public void setVideoFps(int fps){
		set_fps = fps;
		setExtIntProperty(15, fps);
	}
	
	
	/**
	 * 无视频接听
	 */
	public void answerWithoutVideo() {
		setExtIntProperty(70, 0);
	}
	
	// 4: QVGA, 16: VGA, 32: 720P
	public void setCameraSizeByFormat(int videoFormat){
		if(videoFormat == 4){
			mediaFormat = EnumMediaFormat.QVGA;
			vwidth = mediaFormat.getWidth();
			vheight = mediaFormat.getHeight();
			
			vRemotewidth = mediaFormat.getRemoteWidth();
			vRemoteheight = mediaFormat.getRemoteHeight();
		}else if(videoFormat == 16){
			mediaFormat = EnumMediaFormat.VGA;
			vwidth = mediaFormat.getWidth();
			vheight = mediaFormat.getHeight();
			
			vRemotewidth = mediaFormat.getRemoteWidth();
			vRemoteheight = mediaFormat.getRemoteHeight();
		}else if(videoFormat == 32){
			mediaFormat = EnumMediaFormat.P720;
			vwidth = mediaFormat.getWidth();
			vheight = mediaFormat.getHeight();
			
			vRemotewidth = mediaFormat.getRemoteWidth();
			vRemoteheight = mediaFormat.getRemoteHeight();
		}
	}
	
	/**
	 * 录制开关控制
	 * @param enabled 开关
	 * 
	 */
	public void enableRecord(boolean enabled) {
		// Recording setters forward to native properties 27 (on/off), 25 (file name) and 26 (type
		// flag).
		if (enabled) {
			setExtIntProperty(27, 1);
		} else {
			setExtIntProperty(27, 0);
		}
	}

	public void setRecordFile(String sFileName) {
		setExtStrProperty(25, sFileName);
	}

	public void setRecordType(boolean isAddr) {
		if (isAddr) {
			setExtIntProperty(26, 1);
		} else {
			setExtIntProperty(26, 0);
		}
	}
	/**
	 * @param seqNum 拍照序列号
	 * @param captureType
	 * @param filePath   本地文件路径
	 * @return
	 */
	public int takePicture(int seqNum,int captureType,final String filePath){
		setRootFilePath(filePath);
		ManageLog.D("GalnefenConnEvtAdapter", "takePicture-seqNum="+seqNum+";type="+captureType+";filePath="+filePath);
		
		return GalnefenConnEvtJni.GalnefenTakePicture(seqNum, captureType); 
	}
	
	/**
	 * Same root-path step as takePicture; event 10021 reports the recording result.
	 */
	public int startAVRecord(int recordType, boolean isRecordSound,final String filePath){
		setRootFilePath(filePath);
		
		return GalnefenConnEvtJni.GalnefenStartRecord(recordType, isRecordSound);
	}
	
	public int stopAVRecord(int recordType){
		return GalnefenConnEvtJni.GalnefenStopRecord(recordType);
	}
	
	/**
	 * 设置专属队列
	 * @param numOrQueue
	 * @param ExclusiveQueue
	 */
	public int SetExclusiveQueue(String numOrQueue,String ExclusiveQueue){
		return GalnefenConnEvtJni.GalnefenSetExclusiveQueue(numOrQueue,ExclusiveQueue);
	}
	/**
	 * groupCreate
	 * @param strGroupName
	 * @param strHeadUrl
	 * @param strUserList
	 * @param strExtendInfo
	 * @return
	 */
	public int groupCreate(String strGroupName, String strHeadUrl,
			String strUserList, String strExtendInfo){
		ManageLog.D("GalnefenConnEvtAdapter", "groupCreate[strGroupName=" + strGroupName
				+ ",strHeadUrl="+strHeadUrl+",filePath=" + strUserList +"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupCreate(strGroupName == null ? "":strGroupName, 
				strHeadUrl == null ? "":strHeadUrl, strUserList == null ? "":strUserList, strExtendInfo == null ? "":strExtendInfo);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupCreate return " + ret);
		return ret;
	}
	
	/**
	 * groupUpdate
	 * @param strGroupID
	 * @param strGroupName
	 * @param strHeadUrl
	 * @return
	 */
	public int groupUpdate(String strGroupID, String strGroupName,
			String strHeadUrl){
		ManageLog.D("GalnefenConnEvtAdapter", "groupUpdate[strGroupID=" + strGroupID
				+ ",strGroupName="+strGroupName+",strHeadUrl=" + strHeadUrl +"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupUpdate(strGroupID == null ? "":strGroupID, 
				strGroupName == null ? "":strGroupName, strHeadUrl == null ? "":strHeadUrl);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupUpdate return " + ret);
		return ret;
	}
	
	/**
	 * groupAddUsers
	 * @param strGroupID
	 * @param strUserList
	 * @param strExtendInfo
	 * @return
	 */
	public int groupAddUsers(String strGroupID, String strUserList, String strExtendInfo){
		ManageLog.D("GalnefenConnEvtAdapter", "groupAddUsers[strGroupID=" + strGroupID
				+ ",strUserList="+strUserList+"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupAddUsers(strGroupID == null ? "":strGroupID, 
				strUserList == null ? "":strUserList, strExtendInfo == null ? "":strExtendInfo);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupAddUsers return " + ret);
		return ret;
	}
	
	/**
	 * groupDelUsers
	 * @param strGroupID
	 * @param strUserList
	 * @return
	 */
	public int groupDelUsers(String strGroupID, String strUserList){
		ManageLog.D("GalnefenConnEvtAdapter", "groupDelUsers[strGroupID=" + strGroupID
				+ ",strUserList="+strUserList+"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupDelUsers(strGroupID == null ? "":strGroupID, 
				strUserList == null ? "":strUserList);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupDelUsers return " + ret);
		return ret;
	}
	
	/**
	 * groupQuit
	 * @param strGroupID
	 * @param strNewOwnerNube
	 * @return
	 */
	public int groupQuit(String strGroupID, String strNewOwnerNube){
		ManageLog.D("GalnefenConnEvtAdapter", "groupQuit[strGroupID=" + strGroupID
				+ ",strNewOwnerNube="+strNewOwnerNube+"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupQuit(strGroupID == null ? "":strGroupID, 
				strNewOwnerNube == null ? "":strNewOwnerNube);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupQuit return " + ret);
		return ret;
	}
	
	/**
	 * groupDelete
	 * @param strGroupID
	 * @return
	 */
	public int groupDelete(String strGroupID){
		ManageLog.D("GalnefenConnEvtAdapter", "groupQuit[strGroupID=" + strGroupID +"]");
		int ret = GalnefenConnEvtJni.GalnefenGroupDelete(strGroupID == null ? "":strGroupID);
		
		ManageLog.D("GalnefenConnEvtAdapter", "groupDelete return " + ret);
		return ret;
	}

    public int groupQueryDetail(String strGroupID) {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "groupQueryDetail[strGroupID="
                + strGroupID + "]");
        if (strGroupID == null) {
            strGroupID = "";
        }
        ret = GalnefenConnEvtJni.GalnefenGroupQueryDetail(strGroupID);
        ManageLog.D("GalnefenConnEvtAdapter", "groupQueryDetail return " + ret);
        return ret;
    }

    public int groupAddMySelf(String strGroupID, String strExtendInfo) {
        int ret;
        if (strGroupID == null) {
            strGroupID = "";
        }
        if (strExtendInfo == null) {
            strExtendInfo = "";
        }

        ret = GalnefenConnEvtJni.GalnefenGroupAddMyself(strGroupID, strExtendInfo);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenGroupAddMyself return " + ret);
        return ret;
    }

    public int groupGetAll() {
        int ret = GalnefenConnEvtJni.GalnefenGroupGetAll();
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenGroupGetAll return " + ret);
        return ret;

    }

    /**
     * Returns the locally generated message id only when native returns 0, otherwise null.
     */
    public String groupSendMsg(String msgType, String groupId, String text, String thumUrl, int durationSec, String appExtendInfo) {
        String msgid = CommonUtil.getUUID();
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "groupSendMsg msgType =" + msgType
                + " groupId=" + groupId + "text =" + text
                + "thumUrl =" + thumUrl + "durationSec =" + durationSec
                + "appExtendInfo =" + appExtendInfo);
        ret = GalnefenConnEvtJni.GalnefenSendGroupMessage(msgid, msgType, groupId, text, thumUrl, durationSec, appExtendInfo);
        ManageLog.D("GalnefenConnEvtAdapter", "groupSendMsg return =" + ret);
        if (ret == 0) {
            return msgid;
        } else {
            return null;
        }
    }

    public int FollowTopic(String topicId) {
        ManageLog.D("GalnefenConnEvtAdapter", "---FollowTopic topicId=" + topicId);
        return GalnefenConnEvtJni.GalnefenFollowTopic(topicId);
    }

    public int UnFollowTopic(String topicId) {
        ManageLog.D("GalnefenConnEvtAdapter", "---UnFollowTopic topicId=" + topicId);
        return GalnefenConnEvtJni.GalnefenUnFollowTopic(topicId);
    }

    public int SendTopicMessage(String topicId,
                                String title,
                                String content,
                                String fileurl,
                                Long extraTime,
                                String parentId,
                                int msglevel,
                                int submsgCount,
                                int forbidsubmit,
                                String type,
                                String appextInfo,
                                String busine) {
        ManageLog.D("GalnefenConnEvtAdapter", "---SendTopicMessage topicId=" + topicId);
        ManageLog.D("GalnefenConnEvtAdapter", "topicId=" + topicId + " title=" + title + " content=" + content);
        return GalnefenConnEvtJni.GalnefenSendTopicMessage(topicId,
                title,
                content,
                fileurl,
                extraTime,
                parentId,
                msglevel,
                submsgCount,
                forbidsubmit,
                type,
                appextInfo,
                busine);
    }

    public int GetTopicHistoryMessage(String topicId,
                                      Long beginTime,
                                      Long endTime,
                                      int maxCount,
                                      boolean isRelative,
                                      String parentId,
                                      String index) {
        return GalnefenConnEvtJni.GalnefenGetTopicHistoryMessage(topicId,
                beginTime,
                endTime,
                maxCount,
                isRelative,
                parentId,
                index);
    }

    public int GetTopicMsgNum(String topicId) {
        return GalnefenConnEvtJni.GalnefenGetTopicMsgNum(topicId);
    }

    public int GetTopicUserNum(String topicId) {
        return GalnefenConnEvtJni.GalnefenGetTopicUserNum(topicId);
    }

    public int GetTopN(String topicId) {
        return GalnefenConnEvtJni.GalnefenGetTopicN(topicId);
    }

    /**
     * The app key is kept so UpdateTopicUserInfo can reuse it.
     */
    public int TopicLogin(String uid,
                          String appKey,
                          String nickname,
                          String nube,
                          String token,
                          String extra_info) {
        ManageLog.D("GalnefenConnEvtAdapter", "---TopicLogin");
        this.topicAppkey = appKey;
        return GalnefenConnEvtJni.GalnefenTopicLogin(uid,
                appKey,
                nickname,
                nube,
                token,
                extra_info);
    }

    public int TopicLogout() {
        this.topicAppkey = "";
        return GalnefenConnEvtJni.GalnefenTopicLogout();
    }

    public int UpdateTopicUserInfo(String strUID,
                                   String nickname,
                                   String extra_info) {
        return GalnefenConnEvtJni.GalnefenUpdateTopicUserInfo(strUID,
                this.topicAppkey,
                nickname,
                extra_info);
    }
    /**
     * Carried in msg.obj of every EVENT_CONNECT message that sendNotify posts.
     */
    class Notice
    {
        public int eventid;
        public String data;

        public Notice(int eventid, String data) {
            this.eventid = eventid;
            this.data = data;
        }
    }

    /**
     * Takes effect at the next makecall; clearDelayed restores property 90 immediately.
     */
    public void setDelayed() {
        ManageLog.D("GalnefenConnEvtAdapter", "setDelayed---");
        isDelayed = true;
    }

    public void clearDelayed() {
        ManageLog.D("GalnefenConnEvtAdapter", "clearDelayed---");
        isDelayed = false;
        GalnefenConnEvtJni.SetExtIntProperty(90, 1);
    }

    public static void openDi() {
        openDi = true;
    }

    public static void closeDi() {
        openDi = false;
    }

    // Switches the native beep detection and calibration on or off
    private void runDi() {
        // Enabling sets properties 33 and 67 before calibration; disabling turns calibration off
        // first.
        if (openDi) {
            GalnefenConnEvtJni.SetExtIntProperty(33, 1);
            GalnefenConnEvtJni.SetExtIntProperty(67, 1);
            GalnefenConnEvtJni.SetCalibrationProperty(1);
            ManageLog.D("GalnefenConnEvtAdapter", "open \u6ef4\u58f0\u68c0\u6d4bend---");
        } else {
            GalnefenConnEvtJni.SetCalibrationProperty(0);
            GalnefenConnEvtJni.SetExtIntProperty(33, 0);
            GalnefenConnEvtJni.SetExtIntProperty(67, 0);
            ManageLog.D("GalnefenConnEvtAdapter", "close \u6ef4\u58f0\u68c0\u6d4bend---");
        }
    }

    /**
     * Can be called from any thread; handleNotice runs later on the main thread. If sendMessage
     * fails, a new UIHandler replaces the static one and the same message is sent through it;
     * messages already pending on the old handler stay there.
     */
    public void sendNotify(int eventId, String data) {
        if (eventId != 10045) {
            ManageLog.D("GalnefenConnEvtAdapter", "sendNotify(eventId=" + StringUtils.getString(eventId) + ",data=" + data + ")");
        }

        Message msg = eventHandler.obtainMessage();
        msg.what = EVENT_CONNECT;
        msg.obj = new Notice(eventId, data);
        boolean sendok = eventHandler.sendMessage(msg);
        if (!sendok) {
            ManageLog.D("GalnefenConnEvtAdapter", "---send_nok eventId=" + eventId);
            eventHandler = new UIHandler();
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Synchronous native query; the cached call and connection status change only when reason is
     * 0.
     */
    public static void getStatus() {
        String jsonStr = GalnefenConnEvtJni.GetGalnefenConnStatus();
        ManageLog.D("GalnefenConnEvtAdapter", "getStatus -jsonStr" + jsonStr);
        if (StringUtils.getIntValue("reason", jsonStr) == 0) {
            ManageLog.D("GalnefenConnEvtAdapter", "jni\u83b7\u53d6status\u540c\u6b65\u6210\u529f:callStatus=" + StringUtils.getIntValue("callStatus", jsonStr) + "connStatus=" + StringUtils.getIntValue("connStatus", jsonStr));
            CallStatus.setStatus(StringUtils.getIntValue("callStatus", jsonStr));
            GalnefenConnStatus.setCurConnStatus(StringUtils.getIntValue("connStatus", jsonStr));
        }
    }

    /**
     * true selects audio mode 0 and the speaker, returning -1 if the speaker is still off; false
     * selects the communication mode without speaker, returning -2 if it is still on; 0 otherwise.
     */
    public int mianTi(boolean isopen) {
        int i = 0;
        if (isopen) {
            CallAudioPlayer.getInstance().setAudioMode(0);
            SpeakerUtil.setSpeakerOnOrOff(context, true);
            if (!SpeakerUtil.isSpeakerOpened(context)) {
                i = -1;
            }
        } else {
            CallAudioPlayer.getInstance().setAudioMode(AUDIO_MODE_IN_COMMUNICATION);
            SpeakerUtil.setSpeakerOnOrOff(context, false);
            if (SpeakerUtil.isSpeakerOpened(context)) {
                i = -2;
            }
        }
        return i;
    }

    /**
     * The local view is raised as a media overlay before capture starts, so it draws above the
     * remote view.
     */
    public void initVideoSurface(SurfaceView local, SurfaceView remote) {
        CallingData.setStatus(2);
        local.setZOrderMediaOverlay(true);
        startCameraPreview(local);
        StartRemotePreview(remote);
    }

    /**
     * Opens and releases the default camera as a test; any exception means false.
     */
    public static boolean getCameraAbility() {
        try {
            Camera camera = Camera.open();
            if (camera != null) {
                camera.release();
            }
            return true;
        } catch (Exception e) {

            LogUtil.d("open Exception" + e.toString());
            return false;
        }
    }

    /**
     * Builds an 8 kHz mono 16-bit voice-call track with the minimum buffer and reports true when
     * its state is 0 (uninitialised); the track is released either way.
     */
    public static boolean getFangYinExeption() {

        int bufsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);

        int state = audioTrack.getState();
        if (state == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
        }
        audioTrack.release();
        return state == 0;
    }

    /**
     * Same test for the microphone with AudioRecord; true means it could not be initialised.
     */
    public static boolean getLuYinExeption() {
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        System.out.println("record buffer size:" + bufferSize);
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        int state = audioRecord.getState();
        if (state == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
        }
        audioRecord.release();
        return (state == 0);
    }


    /**
     * The number is sent as its decimal string.
     */
    public int sendShortMsg(int dstNum, String msg) {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "sendShortMsg dstNum =" + dstNum
                + " msg=" + msg);
        ret = GalnefenConnEvtJni.GalnefenSendShortMsg(dstNum + "", msg);
        ManageLog.D("GalnefenConnEvtAdapter", "groupSendMsg return =" + ret);
        return ret;
    }

    public int checkMsg() {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "checkMsg");
        ret = GalnefenConnEvtJni.GalnefenCheckMsg();
        ManageLog.D("GalnefenConnEvtAdapter", "checkMsg return =" + ret);
        return ret;
    }


    public int LogUpload() {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "LogUpload");
        ret = GalnefenConnEvtJni.GalnefenUpLoadLog();
        ManageLog.D("GalnefenConnEvtAdapter", "LogUpload return =" + ret);
        return ret;
    }

    private static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    private static String getFormatCurSystemTime(String strformatrule) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(strformatrule);
        return sdf.format(date);
    }

    /**
     * Thin wrappers over the native integer and string property setters used throughout this
     * class.
     */
    private void setExtIntProperty(int id, int value) {
        GalnefenConnEvtJni.SetExtIntProperty(id, value);
    }

    private static void setExtStrProperty(int id, String value) {
        GalnefenConnEvtJni.SetExtStrProperty(id, value);
    }

    /**
     * Local sizes and format change before the native call so capture matches the forced format.
     */
    public int setForceMedia(int enabled, int encFormat) {
        ManageLog.D("GalnefenConnEvtAdapter", "setForceMedia(" + enabled + "," + encFormat + ")");
        setCameraSizeByFormat(encFormat);
        return GalnefenConnEvtJni.GalnefenSetForceMedia(enabled, encFormat);
    }

    /**
     * Only 1 selects the vertical still image for the next AnalogThread; the value is also written
     * to property 87.
     */
    public void setOrientation(int orientation) {
        ManageLog.D("GalnefenConnEvtAdapter", "setOrientation(" + orientation + ")");
        if (orientation == 1) {
            isLiveOrientation = true;
        } else {
            isLiveOrientation = false;
        }
        setExtIntProperty(87, orientation);
    }

    // Collects the wifi and mobile addresses of the active interfaces and returns
    // the address the native layer uses to reach the NPS
    private String getLocalIpAddress() {
        ip_wifi = "";
        ip_4g = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if (!intf.isLoopback() && !intf.isVirtual() && intf.isUp() && !"usbnet0".equals(intf.getDisplayName())) {
                    String netWorkName = intf.getName();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // IPv4 addresses only
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                                && inetAddress.getHostAddress().length() <= 15
                                && inetAddress.getHostAddress().length() > 7) {
                            String ipStr = inetAddress.getHostAddress().toString();
                            if (!getState_network() || !TextUtils.isEmpty(ipStr) && !ipStr.equals(lastLocalIp)
                                    && !ipStr.equals(lastLocalIp2)) {
                                ManageLog.I("GalnefenConnEvtAdapter",
                                        "getLocalIpAddress: lastLocalIp and lastLocalIp2 netWorkName = " + netWorkName
                                        + ", ip = " + ipStr);
                            }
                            if (!inetAddress.getHostAddress().startsWith("192") && !netWorkName.contains("wlan0")) {
                                ip_4g = ipStr;
                                name_4g = netWorkName;
                            } else {
                                ip_wifi = ipStr;
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ManageLog.D("GalnefenConnEvtAdapter", "SocketException" + ex.toString());
        } catch (Exception e) {
            ManageLog.D("GalnefenConnEvtAdapter", "Exception" + e.toString() + e.toString());
        }
        // Only addresses not reported before are tested, so a known address is never cleared here.
        if (RootCmd.haveRoot(context)) {
            if (!TextUtils.isEmpty(ip_wifi) && !ip_wifi.equals(lastLocalIp) && !ip_wifi.equals(lastLocalIp2)) {
                Log.i("GalnefenConnEvtAdapter",
                        "getLocalIpAddress: before GalnefenTestIpToNpsConnectivity ip_wifi is " + ip_wifi);
                int ip_wifi_connect = GalnefenConnEvtJni.GalnefenTestIpToNpsConnectivity(ip_wifi);
                if (ip_wifi_connect != 0) {
                    Log.i("GalnefenConnEvtAdapter",
                            "getLocalIpAddress: is not Connectuvuty, result is " + ip_wifi_connect
                            + " , set ip_wifi is \"\"");
                    ip_wifi = "";
                }
            }
            if (!TextUtils.isEmpty(ip_4g) && !ip_4g.equals(lastLocalIp) && !ip_4g.equals(lastLocalIp2)) {
                Log.i("GalnefenConnEvtAdapter", "getLocalIpAddress: before GalnefenTestIpToNpsConnectivity ip_4g is " + ip_4g);
                int ip_4g_connect = GalnefenConnEvtJni.GalnefenTestIpToNpsConnectivity(ip_4g);
                if (ip_4g_connect != 0) {
                    Log.i("GalnefenConnEvtAdapter",
                            "getLocalIpAddress: is not Connectuvuty, result is " + ip_4g_connect
                            + " , set ip_4g is \"\"");
                    ip_4g = "";
                }
            }
        }
        if (!getState_network()) {
            Log.i("GalnefenConnEvtAdapter", "getLocalIpAddress: before GalnefenGetLocalToNpsActiveIp");
        }
        String activeIp = GalnefenConnEvtJni.GalnefenGetLocalToNpsActiveIp();
        if (!ip_wifi.equals(lastLocalIp) || !ip_4g.equals(lastLocalIp) && !ip_4g.equals(lastLocalIp2)
                || !activeIp.equals(ip_wifi) && !activeIp.equals(ip_4g) || !getState_network()) {
            Log.i("GalnefenConnEvtAdapter",
                    "getLocalIpAddress: change --> ip_wifi is " + ip_wifi + ", ip_4g is " + ip_4g + ", activeIp is "
                    + activeIp);
        }
        return activeIp;
    }

    /**
     * Returns the cached id when set; otherwise the telephony device id, or a new random UUID when
     * that is empty, so repeated calls without an id give different values.
     */
    @SuppressLint("MissingPermission")
    public String GetDeviceId() {
        String uniqueId;
        if (!deviceId.equals("")) {
            uniqueId = deviceId;
        } else {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            uniqueId = telephonyMgr.getDeviceId();
            if (uniqueId == null || uniqueId.equals("")) {
                uniqueId = CommonUtil.getUUID();
            }
        }
        return uniqueId;
    }


    public boolean isMute() {
        return CallStatus.isMute();
    }

    public int SetGpsInfo(float longitude, float latitude, float high) {
        ManageLog.D("GalnefenConnEvtAdapter", "longitude " + longitude + "latitude  " + latitude + "high " + high);
        return GalnefenConnEvtJni.GalnefenSetGpsInfo(longitude, latitude, high);
    }

    public int RedirectCall(String destnum, int numtype) {

        return GalnefenConnEvtJni.GalnefenRedirectCall(destnum, numtype);
    }


    public int GalnefenForceDetectUpload(int detectBw) {
        return forceDetectUpload(detectBw);
    }

    /**
     * When forced detection is off, a pending FLAG_ON_DETECT_DEVICE is removed. A fixed 400 kb
     * up/down bandwidth result is then delivered through OnDetectDevice before this method returns.
     * iCommonCB must already be set.
     */
    public int GalnefenDetectDevice(boolean isforceDetect) {
        ManageLog.D("GalnefenConnEvtAdapter", "detectDevice(" + isforceDetect + ")");
        isForceDetect = isforceDetect;
        if (!isForceDetect) {
            // Without forced detection a default result is reported at once
            eventHandler.removeMessages(FLAG_ON_DETECT_DEVICE);
            String deviceInfo = "";
            try {
                deviceInfo = new JSONObject()
                        .put("bw", "{\"up_bw_kb\": 400,\"down_bw_kb\":400}")
                        .put("videoAbility", DeviceDetectInfo.getDeviceMyAbility(context))
                        .put("authority", DeviceDetectInfo.getAuthority()).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ManageLog.D("GalnefenConnEvtAdapter", "---\u4e0d\u4f7f\u7b49\u5f85\u5f3a\u5236\u63a2\u6d4b\u56de\u8c03\uff0c\u7acb\u9a6c\u8fd4\u56de" + deviceInfo);
            iCommonCB.OnDetectDevice(deviceInfo);
        }
        return 0;
    }

    public int GalnefenSetOfflineInfo(String device_token, String client_id, int device_type, String reserve) {
        return GalnefenConnEvtJni.GalnefenSetOfflineInfo(device_token, client_id, device_type, reserve);
    }//是否竖屏

    /**
     * null or "" returns 1 without a native call; otherwise the native status.
     */
    public int setRootFilePath(String filepath) {
        int returnRe;
        ManageLog.D("GalnefenConnEvtAdapter", "---setRootFilePath");
        if (filepath == null || filepath.equals("")) {
            returnRe = 1;
            ManageLog.D("GalnefenConnEvtAdapter", "---filepath.equals||filepath==null");
        } else {
            returnRe = GalnefenConnEvtJni.GalnefenSetRootFilePath(filepath);
            ManageLog.D("GalnefenConnEvtAdapter", "---GalnefenSetRootFilePath=" + returnRe);
        }
        return returnRe;
    }


    /**
     * 创建多方通话
     */
    public int GalnefenCreateAdvCall(int mediaType) {
        // Multi-party methods forward to native; their results arrive as events 10056 to 10067.
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenCreateAdvCall:" + mediaType);
        return GalnefenConnEvtJni.GalnefenCreateAdvCall(mediaType);
    }

    /**
     * 多方通话加人
     */
    public int GalnefenAddMember(String ADVCallUserInfo) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenAddMember:" + ADVCallUserInfo);
        return GalnefenConnEvtJni.GalnefenAddMember(ADVCallUserInfo);
    }

    /**
     * call hold
     */
    public int GalnefenHold(String dstNum) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenHold:" + dstNum);
        return GalnefenConnEvtJni.GalnefenHold(dstNum);
    }

    /**
     * call resume
     */
    public int GalnefenResume(String dstNum) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenResume:" + dstNum);
        return GalnefenConnEvtJni.GalnefenResume(dstNum);
    }

    /**
     * 监视接口
     */
    public int GalnefenMonitor(String dstNum, String dstNumMonitorKey) {
        return GalnefenConnEvtJni.GalnefenMonitor(dstNum, dstNumMonitorKey);
    }

    /**
     * 使能某媒体通道
     */
    public int GalnefenEnableMedia(String dstNum, int upaudio, int upvideo, int downaudio, int downvideo) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenEnableMedia:" + dstNum + "  " + upaudio + "  " + upvideo + "  "
                + downaudio + "  " + downvideo);
        return GalnefenConnEvtJni.GalnefenEnableMedia(dstNum, upaudio, upvideo, downaudio, downvideo);
    }

    /**
     * 多方转接接口
     * 多方转移电话
     */
    public int GalnefenAdvRedirectCall(String dstNum) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenAdvRedirectCall:" + dstNum);
        return GalnefenConnEvtJni.GalnefenAdvRedirectCall(dstNum);
    }

    /**
     * 移除成员
     * 将某一指定成员从多方会话中踢出
     */
    public int GalnefenRemoveMember(String ADVCallUserInfo) {
        ManageLog.D("GalnefenConnEvtAdapter", "ADVCallUserInfo:" + ADVCallUserInfo);
        return GalnefenConnEvtJni.GalnefenRemoveMember(ADVCallUserInfo);

    }

    public int GalnefenGetCallInfo() {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenGetCallInfo ");
        return GalnefenConnEvtJni.GalnefenGetCallInfo();
    }

    /**
     * 切换远端视频
     * 设置指定会话中要选看的视频源
     */
    public int GalnefenSetRemoteVideo(String dstNum, int isForce, String videoSrcNumber) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetRemoteVideo:" + dstNum + "  " + isForce + "  " + videoSrcNumber);
        return GalnefenConnEvtJni.GalnefenSetRemoteVideo(dstNum, isForce, videoSrcNumber);
    }

    public int GalnefenSetDefaultVideo(String defaultVideoSrcNumber) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetDefaultVideo:" + defaultVideoSrcNumber);
        return GalnefenConnEvtJni.GalnefenSetDefaultVideo(defaultVideoSrcNumber);
    }

    /**
     * Receivers read the myData extra; several callers pass the text "null", which is a real extra
     * value.
     */
    public static void sendBroadcase(String actionStr, String data) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(actionStr);
        if (data != null) {
            intent.putExtra("myData", data);
        }
        // Requires context to be set. Sent as an ordered broadcast to this app's package only.
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }

    /**
     * Runs handleNotice directly 3 s later on the main thread, skipping sendNotify and its
     * logging.
     */
    public static void testCbThread(final int myint, final String mydata) {
        eventHandler.postDelayed(new Runnable() {
            public void run() {
                handleNotice(myint, mydata);
            }
        }, 3 * 1000);
    }

    public void setDeviceInfo(String deviceInfo) {

        // An empty string is replaced by CommonUtil's device description before property 72 is
        // written.
        if (deviceInfo.equals("")) {
            deviceInfo = CommonUtil.getDeviceInfo(context);
            ManageLog.D("GalnefenConnEvtAdapter", "deviceInfo=" + deviceInfo);
        }
        setExtStrProperty(72, deviceInfo);
    }

    /**
     * Called from every Init; the receiver then runs processNetChange on each connectivity change.
     */
    public static void bindBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Removes only the connectivity receiver registered by bindBroadcast.
     */
    public static void unregister() {
        if (GalnefenConnEvtAdapter.context != null && mReceiver != null) {
            GalnefenConnEvtAdapter.context.unregisterReceiver(mReceiver);
        }
    }

    //sdk开始定时器进行监听ip及网络类型的变化
    protected void startNetChangeCheck() {
        // NET_CHANGE re-arms itself: its case calls back here, giving a 3 s poll while network
        // state is on. Turning it off removes the pending message and ends the cycle.
        if (!getState_network()) {
            eventHandler.removeMessages(NET_CHANGE);
        }else {
            eventHandler.sendEmptyMessageDelayed(NET_CHANGE, 3000);
        }
    }

    private void processNetChange(boolean wifi4gSwitch) {
        String tmpLocalIp = getInstance().getLocalIpAddress();
        int tmpNettype = getNetType();
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "isNetwork UNConnected");
        }
        if (!TextUtils.isEmpty(getLastLocalIp())) {
            if (tmpLocalIp.equals(ip_4g) || !wifi4gSwitch) {
                ip_4g = "";
            }
            if (!TextUtils.isEmpty(tmpLocalIp) && (!tmpLocalIp.equals(lastLocalIp) || tmpNettype != lastNetType || !ip_4g.equals(lastLocalIp2))) {
                // With both addresses and the switch on, a routing rule for the mobile interface
                // is added on a background thread and its result posted as a 10082 notice.
                if (!TextUtils.isEmpty(ip_wifi) && !TextUtils.isEmpty(ip_4g) && wifi4gSwitch) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendNotify(10082, String.valueOf(RootCmd.addIpRule(context, ip_4g, name_4g)));
                        }
                    }).start();
                }
                ManageLog.D("GalnefenConnEvtAdapter", "---ip change now lastLocalIp IP=" + lastLocalIp);
                ManageLog.D("GalnefenConnEvtAdapter", "---ip change now LastestLocalIp IP=" + tmpLocalIp + ",ip_4g=" + ip_4g + ",tmpNettype=" + tmpNettype);
                GalnefenConnEvtJni.GalnefenProcessNetChange(tmpLocalIp, tmpNettype, ip_4g);
                StringUtils.setLastip(tmpLocalIp);
                // The last-reported values are updated only after the native call, so the next
                // comparison is against what native was told.
                lastLocalIp = tmpLocalIp;
                lastNetType = tmpNettype;
                lastLocalIp2 = ip_4g;
                ManageLog.D("GalnefenConnEvtAdapter", "---After ip change now latest IP=" + tmpLocalIp + "" + "  lastNetType=" + lastNetType
                        + tmpLocalIp + "," + "ip_4g=" + ip_4g);
            }
        }
    }

    /**
     * 启动离线图片线程
     */
    private void startAnalogThread() {
        if (businessType == BusinessType.LIVE) {
            releaseAnalogThread();
            analogThread = new AnalogThread();
            analogThread.start();
        }
    }

    /**
     * 设置离线图片线程参数
     */
    private void setAnalogThreadParams(boolean isStop) {
        if (analogThread != null && businessType == BusinessType.LIVE) {
            getStatus();
            analogThread.setParams(isStop, CallStatus.getStatus() == 4);
        }
    }

    /**
     * 通知离线图片线程
     */
    private void notifyAnalogThread(boolean isStop) {
        if (analogThread != null && businessType == BusinessType.LIVE) {
            getStatus();
            analogThread.setParams(isStop, CallStatus.getStatus() == 4);
            analogThread.notifyThread();
        }
    }

    /**
     * 释放线程资源
     */
    private void releaseAnalogThread() {
        if (analogThread != null && businessType == BusinessType.LIVE) {
            if (!analogThread.isInterrupted()) {
                analogThread.interrupt();
            }
            analogThread = null;
        }
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public EnumMediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(EnumMediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public AnalogThread getAnalogThread() {
        return analogThread;
    }

    public Boolean getPortraiy() {
        return Portraiy;
    }

    public void setPortraiy(Boolean portraiy) {
        Portraiy = portraiy;
    }

    public void setSpecialModel(boolean isSpecialModel) {
        this.isSpecialModel = isSpecialModel;
    }

    public boolean isSpecialModel() {
        return isSpecialModel;
    }

    public AbstractCamera getAbstractCamera() {
        return abstractCamera;
    }

    public boolean getState_network() {
        return state_network;
    }

    //离线图片视频流
    public class AnalogThread extends Thread {
        private static final String IMG_PATH = "galnefen-drawable/off_lining";
        private static final String IMG_720P = "_720p.png";
        private static final String IMG_VGA = "_vga.png";
        private static final String IMG_QVGA = "_qvga.png";
        private static final String VERTICAL = "_vert";
        private static final String LANDSCAPE = "_land";
        private final ReentrantLock reentrantLock = new ReentrantLock();
        private final Condition condition = reentrantLock.newCondition();
        private String imgPath = "";
        private volatile boolean isStop = false;
        private volatile boolean isCall = false;
        /**
         * Fixed at construction, e.g. set_fps 20 gives 50 ms; later setVideoFps calls do not
         * change a running thread.
         */
        private long interval = 1000 / set_fps;
        private byte[] data = null;
        private byte[] pushData = null;
        private boolean isFirstFrame = false;

        @Override
        public void run() {
            // The asset name is built from orientation then format, e.g. vertical + VGA gives
            // "galnefen-drawable/off_lining_vert_vga.png". Any format other than P720 and VGA uses
            // the QVGA image.
            if (isLiveOrientation) {
                imgPath = IMG_PATH + VERTICAL;
            } else {
                imgPath = IMG_PATH + LANDSCAPE;
            }
            switch (mediaFormat) {
                case P720:
                    imgPath = imgPath + IMG_720P;
                    break;
                case VGA:
                    imgPath = imgPath + IMG_VGA;
                    break;
                default:
                    imgPath = imgPath + IMG_QVGA;
                    break;
            }
            Log.i("GalnefenConnEvtAdapter", "AnalogThread run: imgPath = " + imgPath + ", interval = " + interval);
            AssetManager assetManager = context.getResources().getAssets();
            // If the image cannot be opened the thread ends at once and never pushes.
            try {
                InputStream inputStream = assetManager.open(imgPath);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                data = ImageFormatUtil.getNV21ByBitmap(bitmap);
                pushData = new byte[data.length];
            } catch (IOException e) {
                Log.i("GalnefenConnEvtAdapter", "AnalogThread run: open image fail!, exception is " + e.toString());
                return;
            }

            // The lock is held during sleep, so notifyThread can block for up to one interval
            // while frames are being pushed.
            while (!isInterrupted()) {
                reentrantLock.lock();
                try {
                    if (isStop && isCall) {
                        // In LIVE portrait mode with the back camera (cameraType 0), the first
                        // pushed frame sets both rotations to 270; returning to the waiting branch
                        // sets them to 90.
                        if (!isFirstFrame) {
                            Log.i("GalnefenConnEvtAdapter", "AnalogThread run: pushframe");
                            isFirstFrame = true;
                            if (getBusinessType() == BusinessType.LIVE && getPortraiy() && getCameraType() == 0) {
                                GalnefenConnEvtAdapter.getInstance().setLocalRotate(270);
                                GalnefenConnEvtAdapter.getInstance().setRemotePreviewUIRotate(270);
                            }
                        }

                        if (!isMute()) {
                            setExtIntProperty(23, 1);
                        }
                        Thread.sleep(interval);
                        // data is never pushed itself; each frame gets a fresh copy in pushData.
                        System.arraycopy(data, 0, pushData, 0, data.length);
                        pushFrame(pushData);
                    } else {
                        Log.i("GalnefenConnEvtAdapter", "AnalogThread run: thread is waitting...");
                        if (!isMute()) {
                            setExtIntProperty(23, 0);
                        }
                        if (getBusinessType() == BusinessType.LIVE && getPortraiy() && getCameraType() == 0) {
                            GalnefenConnEvtAdapter.getInstance().setLocalRotate(90);
                            GalnefenConnEvtAdapter.getInstance().setRemotePreviewUIRotate(90);
                        }
                        isFirstFrame = false;

                        // await releases the lock while waiting; after waking, the loop re-checks
                        // the flags before pushing.
                        condition.await();
                    }
                } catch (InterruptedException e) {
                    Log.i("GalnefenConnEvtAdapter", "AnalogThread run: been interrupt，exit thread");
                    break;
                } finally {
                    reentrantLock.unlock();
                }
            }
            data = null;
            pushData = null;
            isFirstFrame = false;
            Log.i("GalnefenConnEvtAdapter", "AnalogThread run: thread is destory!");
        }

        /**
         * Volatile writes without the lock; a running loop sees them on its next pass.
         */
        public void setParams(boolean stop, boolean isCall) {
            isStop = stop;
            this.isCall = isCall;
            Log.i("GalnefenConnEvtAdapter", "AnalogThread setParams: stop is " + stop + ", isCall is " + isCall);
        }

        public void notifyThread() {
            reentrantLock.lock();
            Log.i("GalnefenConnEvtAdapter", "AnalogThread notifyThread: notify thread");
            condition.signalAll();
            reentrantLock.unlock();
        }

        public boolean isPushFrame() {
            return isFirstFrame;
        }
    }

    //主线程事件分发
    static class UIHandler extends Handler {
        UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_CONNECT:
                    Notice notice = (Notice) msg.obj;

                    switch (notice.eventid) {
                        // Debug-info events (10045) are not logged here or in sendNotify.
                        case 10045:

                            break;
                        default:
                            ManageLog.D("GalnefenConnEvtAdapter", "handleNotice" + "(eventid=" + notice.eventid + ":"
                                    + StringUtils.getString(notice.eventid) + " , data=" + notice.data + ")");
                            break;
                    }
                    // Cases EVENT_CONNECT and 1 return early and skip super.handleMessage; the others
                    // fall through to it.
                    handleNotice(notice.eventid, notice.data);
                    return;
                case 1:

                    // Expects a String whose first ';'-separated part is passed to
                    // OnOccupyingAgent with reason 211 and the text "null".
                    String[] arr = ((String) msg.obj).split(";");

                    iCommonCB.OnOccupyingAgent(arr[0], 211, "null");

                    return;

                case NET_CHANGE:
                    // Reprocesses the network and rearms; startNetChangeCheck stops the cycle once
                    // the switch is off.
                    getInstance().processNetChange(getInstance().getState_network());
                    getInstance().startNetChangeCheck();
                    break;
                // Fires 60 s after forceDetectUpload unless event 10053 or
                // GalnefenDetectDevice(false) removed it, and reports a fixed 400 kb up and down
                // result.
                case FLAG_ON_DETECT_DEVICE:
                    String deviceInfo = "";
                    try {
                        deviceInfo = new JSONObject().put("bw", "{\"up_bw_kb\": 400,\"down_bw_kb\":400}")
                                .put("videoAbility", DeviceDetectInfo.getDeviceMyAbility(context))
                                .put("authority", DeviceDetectInfo.getAuthority()).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ManageLog.D("GalnefenConnEvtAdapter", "---不使等待forcedetect回调，定时返回" + deviceInfo);
                    iCommonCB.OnDetectDevice(deviceInfo);
                    break;
                // Messages with what 10074 call OnSDKAbnormal directly rather than through
                // handleNotice.
                case 10074:
                    ManageLog.D("GalnefenConnEvtAdapter", "---GALNEFEN_ANDROID_ON_SDK_ABNORMAL");
                    iCommonCB.OnSDKAbnormal();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
