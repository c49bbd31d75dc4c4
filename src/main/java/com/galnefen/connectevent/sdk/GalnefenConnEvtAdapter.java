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

public class GalnefenConnEvtAdapter
{
	
	
	public enum BusinessType
	{
		BASIC, LIVE, INTERLIVE,
	}

	/**
	 * Ties the camera to the lifetime of the preview surface. Creating the surface opens the
	 * camera and destroying it stops the camera.
	 */
	class CameraSurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int fmt, int w, int h) {
			ManageLog.D(TAG, "camera surface changed.");
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			ManageLog.D(TAG, "camser surfaceCreated open camera.");
			GalnefenConnEvtAdapter.getInstance().setAnalogThreadParams(false);
			// The front camera is always opened here, and keepBack is not consulted.
			int cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
			GalnefenConnEvtAdapter.getInstance().startCamera_(cameraFacing,holder); 
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			ManageLog.D(TAG, "camera surface destroy, close camera.");
			// The camera is stopped before notifyAnalogThread runs.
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

	public static final int EVENT_CONNECT = 0;
	public static final int TIMER_WHOLE_OCCUPY = 1;
	// 网络切换操作常量
	public static final int NET_CHANGE = 3;

	public static Uri ringUri = null;
	private static String lastLocalIp = "";

	private static int lastNetType = 0;
	private static String lastLocalIp2 = "";

	private static boolean isVideoMute = false;

	private static SensorManager sensorManager;
	private static Sensor sensorAcceleromete = null;

	private static int rorate_degree = -1;

	private static boolean isDetectBWs = false;

	private static int pre_rorate_degree = 0;

	private static long count = 0;

	private AnalogThread analogThread;

	private boolean isSpecialModel = false;
	private BusinessType businessType = BusinessType.BASIC;
	private EnumMediaFormat mediaFormat = EnumMediaFormat.VGA;

	private boolean Portraiy = false;

	public static Context context = null;
	private AbstractCamera abstractCamera = new CameraImpl();

	private static int localVideoHeight = 1;
	private static int localVideoWidth = 1;

	private String ip_wifi = "";
	private String ip_4g = "";
	private String name_4g = "";
	private String topicAppkey = "";

	private int set_fps = 20;
	static String deviceId = "";

	// 网络变化广播
	private static BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The change is re-processed with the current dual-network switch, so the handling
			// follows whatever set4Gwifi last stored.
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
			boolean matches = false;
			String path = pathname.getName();
			if (path.startsWith("cpu"))
			{
				// Every character after the "cpu" prefix must be a digit. "cpu0" and "cpu12" pass,
				// and "cpufreq" fails on 'f'. A bare "cpu" also passes because the loop body never
				// runs.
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

	public static String getMediaUrl = "";
    public static String getBackMediaUrl = "http://cmback.rtmppush.homecdn.com";
	private static final int TIMER_ON_DETECT_DEVICE = 60000;
	public static SurfaceView cameraPreview = null;
	public static SurfaceView remotePreview = null;

	private static Method addCallbackBuffer = null;
	private static Method setPreviewCallbackWithBuffer = null;
	private static byte[] camera_buf_1 = null;
	private static byte[] camera_buf_2 = null;
	private static byte[] camera_buf_3 = null;

	private static final int FLAG_ON_DETECT_DEVICE = 110;
	//可以强制检测置ture,默认false
	private static boolean isForceDetect = false;
	private static boolean isDelayed = false;

	public static boolean openDi = true;

	/**
	 * Runs before a call starts. A missing camera or microphone permission hangs up with 6104, but
	 * the remaining steps still run.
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

		// Property 105 is set to 0 with a headset plugged in and to 1 otherwise, checked once per
		// call.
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
	private int cameraType = 1;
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
	
	private long curCallHandle = -1;

	private int remoteVideoHeight = 0;
	private int remoteVideoWidth = 0;

	private static final int INITED_VCORE = 1;
	private static final int STARTED_PREVIEW = 2;

	private static Handler eventHandler = new UIHandler();
	// 强制摄像头方向
	private boolean isLiveOrientation = false;
	private int vwidth = 640;
	private int vheight = 480;
	private int vRemotewidth = 640;
	private int vRemoteheight = 352;

	/**
	 * This is filled from getInstance during this class's static initialization, so cs, instance()
	 * and getService() all return the same object as getInstance().
	 */
	@Deprecated
	private static GalnefenConnEvtAdapter cs = GalnefenConnEvtAdapter.getInstance();

	private GalnefenConnEvtAdapter()
	{
	}

	/**
	 * True only for P720 together with isSpecialModel. setHardCoding turns this into property 97
	 * set to 1 or 0.
	 */
	public boolean checkIsHardCoding()
	{
		if (mediaFormat == EnumMediaFormat.P720 && isSpecialModel){
			return true;
		}
		return false;
	}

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
	 * cont must not be null. LOG_ROOT is taken from the application's package name.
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
		// Asking for the state already held returns 0 with no property change and no notification.
		if (isopen == state_network) {
			ManageLog.I(TAG, "不需要改变4g、wifi状态：" + state_network);
			return 0;
		}
		if (isopen){//这里主要处理4g打开
			ManageLog.I(TAG,"打开4gfiwi开关") ;
			// Without root, 10082 is notified with -3, but the method still returns 0 and
			// state_network stays unchanged.
			if (!RootCmd.haveRoot(context)) {
				Log.i(TAG, "set4gwifi---没有Root权限");
				sendNotify(10082,String.valueOf(-3));
			} else {
				boolean isHaveWifiAd = !TextUtils.isEmpty(ip_wifi);
				boolean isHave4gAd = !TextUtils.isEmpty(ip_4g);
				// With both addresses present the switch is applied at once. Otherwise the mobile
				// network must be requested first.
				if ((isHaveWifiAd && isHave4gAd)) {
					Log.i(TAG, "有两个ip--更新网络");
					// In every branch, property 103 is set before processNetChange runs and before
					// state_network is updated.
					setExtIntProperty(103, 1);
					processNetChange(isopen);
					state_network = isopen;
				}else{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//低版本不支持切换
						Log.i(TAG, "21以下，不能强制打开移动网络");
						sendNotify(10082,String.valueOf(-2));
						return -1;
					}
					// On this path state_network changes only inside onAvailable. Until the
					// network arrives it keeps the old value, so a repeated call issues a new
					// request.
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
					// A negative result is reported the same way as the pre-Lollipop case: notify
					// 10082 with -2 and return -1.
					if (retSdk < 0){
						Log.i(TAG, "21以下，不能强制打开移动网络");
						sendNotify(10082,String.valueOf(-2));
						return -1;
					}
				}
			}
		}else {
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

	/**
	 * Lazy holder: INSTANCE is built on the first getInstance call. JVM class initialization
	 * guarantees it is created only once, even with concurrent callers.
	 */
	private static final class AdapterHolder
	{
		private static final GalnefenConnEvtAdapter INSTANCE = new GalnefenConnEvtAdapter();
	}

		public String DoIperfDetect(int nBandWidth,int nTmLen,int nPktSize){
		return GalnefenConnEvtJni.GalnefenDoIperfDetect(nBandWidth, nTmLen, nPktSize);
	}

}
