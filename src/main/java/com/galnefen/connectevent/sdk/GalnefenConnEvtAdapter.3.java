package com.galnefen.connectevent.sdk;
import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.LogUtil;
import com.galnefen.connectevent.utils.NetWorkUtil;
import com.galnefen.connectevent.utils.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static state shared by every instance. The public static context must be set before Init or
 * getDeviceMyAbility runs, because both use it directly. The eight capability fields keep whatever
 * the last getDeviceMyAbility call left in them.
 */
public class GalnefenConnEvtAdapter {

	private static SensorManager sensorManager;
	private static String lastLocalIp = "";
	private static int lastNetType = 0;
	private static Sensor sensorAcceleromete = null;

	public static Context context = null;
	private static Handler eventHandler = new UIHandler();
	/*
	 * 视频能力
	 */
	private static int camera_size = 0;
	private static int dev_enc_size_max = 0;
	private static int dev_enc_fr_max = 0;
	private static int dev_enc_bitrate_max = 0;
	private static int screen_size = 0;
	private static int dev_dec_size_max = 0;
	private static int dev_dec_fr_max = 0;
	private static int dev_dec_bitrate_max = 0;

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
		// Message 110 is queued before the native call and arrives 60 seconds later whatever the
		// call returns. Each call queues another one.
		Message msg = eventHandler.obtainMessage();
		msg.what = 110;
		eventHandler.sendMessageDelayed(msg, 60000);

		return GalnefenConnEvtJni.GalnefenForceDetectUpload(detectBandWidth);
	}

	/**
	 * Returns camera and audio availability as JSON, or an empty string if building the JSON
	 * throws.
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

	public static boolean isAudioAvailable() {
		// True only when neither recording nor playback reports an exception.
		return !(getLuYinExeption() || getFangYinExeption());
	}

	/**
	 * Render library property 85 is set to 3 when the major version is 6 or more, else 2. The int
	 * is widened to double for the comparison with 6.0. "8.1.0" gives 8, so 3. "5.1" gives 5, so
	 * 2. A non-numeric major version throws NumberFormatException.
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
	 * Reads cpu0's maximum frequency through cat and divides twice by 1024, e.g. 1804800 gives
	 * about 1.72. An empty result or a parse failure returns 1.1.
	 */
	public static float getMaxCpuFreq() {
		String result = "";
		try {
			String[] args = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			// Output is read in 24-byte chunks and concatenated as text.
			byte[] buffer = new byte[24];
			while (in.read(buffer) != -1) {
				result = result + new String(buffer);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "1.1";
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

	public static String getDefaultAbility() {
		String DevAblity = "{\"camera_size\":\t16,\"dev_enc_size_max\":\t16,\"dev_enc_fr_max\":\t15,\"dev_enc_bitrate_max\":\t1024,\"screen_size\":\t4,\"dev_dec_size_max\":\t4,\"dev_dec_fr_max\":\t10,\"dev_dec_bitrate_max\":512}";
		return DevAblity;
	}

	/**
	 * Picks a video capability tier. Video is allowed only with a good network, API 14 or higher
	 * and at least 768 MB on /data. Otherwise every value is 0. With default input, 4 or more
	 * cores give exactly the defaults. 2 or 3 cores at 1.0 or more give 4,4,10,400,4,4,10,512.
	 * Anything else gives 4,4,10,400,4,4,10,400.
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
					// Each field is the default capped by the tier limit, i.e. min(default,
					// limit). With the current defaults these caps never exceed the defaults, so
					// this tier returns the defaults unchanged.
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
		// Built from the static fields. If a tier's parse threw, the values from an earlier call
		// are reported.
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
		// API 10 and below report one core without scanning sysfs.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			return 1;
		}
		// count the cpu entries under /sys/devices/system/cpu/
		int cores = 0;
		try {
			// listFiles returns null when the directory can't be listed. The NullPointerException
			// catch then leaves the count at 0.
			cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;

		} catch (SecurityException e) {
		} catch (NullPointerException e) {
		}
		return cores;
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// The divisions are integer, so the result is truncated before rounding. 6,000,000 blocks
		// of 4096 bytes give 22, not 23.
		long result = (Math.round(totalBlocks * blockSize / 1024 / 1024 / 1024));
		LogUtil.d("result" + result);
		return result;
	}

	public static long getTotalInternalMemorySizeByM() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Same as above but in MB. 6,000,000 blocks of 4096 bytes give 23437, compared with the
		// 768 MB video threshold.
		long result = (Math.round(totalBlocks * blockSize / 1024 / 1024));
		LogUtil.d("result" + result);
		return result;
	}

	public static int getCurCpuFreq() {
		int mresult = 0;
		String result = "N/A";
		try {
			FileReader fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			result = text.trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Integer division, so readings under 1048576 give 0. For example, 1401600 gives 1.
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

		// Checks run in this order: permissions (-4), network (3), then broadcast binding, which
		// happens even if the IP check later returns -5.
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

		// The IP and network type are stored before the empty-IP check, so a -5 return still
		// updates them.
		lastLocalIp = getInstance().getLocalIpAddress();
		lastNetType = getNetType();
		String locstr = CommonUtil.getSDPath(context) + "/"
				+ context.getPackageName();
		ManageLog.D("GalnefenConnEvtAdapter", "Init[" + lastLocalIp + " "
				+ locstr.toString() + "]");
		if (TextUtils.isEmpty(lastLocalIp))
			return -5;

		String dllpath = CommonUtil.getSDPath(context) + "/"
				+ context.getPackageName() + "/butelconnect.ini";
		ManageLog.E("GalnefenConnEvtAdapter", "----.ini  FilePath=" + dllpath);

		File file = new File(dllpath);
		File fileParent = file.getParentFile();
		// Parent directories are created so the ini copy can be written. A write failure is only
		// logged and init continues.
		fileParent.mkdirs();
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
		// str must not be null, because trim() dereferences it. An empty or blank string takes the
		// branch without nps keys.
		ManageLog.D("GalnefenConnEvtAdapter", "str.trim(): " + str.trim());

		if (!str.trim().equals("")) {
			try {
				// A missing key makes getString throw, leaving later keys empty. A parse error
				// still proceeds to native init without nps.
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
				// Spaces are stripped from the model name.
				intJson.put("deviceModel", Build.MODEL.replace(" ", ""));
				intJson.put("sdkVersion", "Event4.1.3.9");
				intJson.put("localIp1", lastLocalIp);
				// The nps pair is sent only when both are non-empty; a single one is dropped.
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
			// A native result of -2 is reported as success, with notification 10001 and reason 0.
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
		// Always sends a fixed 90 for property 56.
		int nAngle = 90;
		setExtIntProperty(56, nAngle);
	}

	public void setRDCodecRotate(int nAngle) {
		setExtIntProperty(106, nAngle);
	}

	public void enableUseBackCammera(boolean enabled) {
		Log.i("GalnefenConnEvtAdapter", "enableUseBackCammera: enabled is "
				+ enabled);
		// Property 57 is 1 for the back camera, 0 otherwise.
		setExtIntProperty(57, enabled ? 1 : 0);
	}

	private void setHardDll() {
		// The codec library path lies in the app's private lib directory. The native result is
		// only logged.
		String dllpath = "/data/data/" + context.getPackageName()
				+ "/lib/libRDCodec.so";
		Log.d("GalnefenConnEvtAdapter", "dllpath===" + dllpath);
		int codecresult = GalnefenConnEvtJni.GalnefenInitRdCodec(dllpath);
		Log.d("GalnefenConnEvtAdapter", "-----codecresult===" + codecresult);
	}

}
