/*
 * Answers questions about the device's active network: whether it is connected, whether it is
 * Wi-Fi or mobile, and whether the mobile subtype counts as fast. Each query fetches the active
 * NetworkInfo again, so one getConnectType call reads it several times and can see the state
 * change between checks. isConnected also records its result in a public static flag. Two helpers
 * go further: one reads the Wi-Fi sleep policy, and one polls all networks to switch preference
 * once a connected network's type name contains "wap".
 */
package com.hzy.tvmao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hzy.tvmao.KookongSDK;

/**
 * 网络是否可用工具
 */
public class NetStatusUtil {

	/**
	 * 网络类型
	 */
	public enum NetWorkType {
		NETWORKTYPE_INVALID, // 没网络
		NETWORKTYPE_WIFI, // wifi
		NETWORKTYPE_2G, // 2g
		NETWORKTYPE_3G, // 3g 和 3g以上网络
		NETWORKTYPE_OTHER, // 其他
	};

	/**
	 * Holds only the result of the latest isConnected call, and stays false until that method
	 * first runs.
	 */
	public static boolean isNetAvaliable = false;// 当前是否有网络连接

	/**
	 * 检查是否有可用的网络连接
	 */
	public static boolean isConnected() {
		NetworkInfo info = getNetworkInfo(KookongSDK.getContext());
		isNetAvaliable = (info != null && info.isConnected());
		return isNetAvaliable;
	}

	/**
	 * 判断连接网络类型
	 */
	public static NetWorkType getConnectType() {
		// Wi-Fi is checked before mobile. Mobile speed is judged by isConnectionFast from the
		// subtype, and a connected network that is neither Wi-Fi nor mobile maps to OTHER.
		if (isConnected() == true) {
			if (isConnectedWifi() == true) {
				return NetWorkType.NETWORKTYPE_WIFI;
			} else {
				if (isConnectedMobile() == true) {
					if (isConnectedFast() == true) {
						return NetWorkType.NETWORKTYPE_3G;
					} else {
						return NetWorkType.NETWORKTYPE_2G;
					}
				} else {
					return NetWorkType.NETWORKTYPE_OTHER;
				}
			}

		}
		return NetWorkType.NETWORKTYPE_INVALID;

	}

	/**
	 * 获取网络连接信息
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, which is why every caller checks info for null
		// before use.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 判断当前网络是否是wifi连接
	 */
	public static boolean isConnectedWifi() {
		NetworkInfo info = getNetworkInfo(KookongSDK.getContext());
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * 判断当前网络是否是移动数据连接
	 */
	public static boolean isConnectedMobile() {
		NetworkInfo info = getNetworkInfo(KookongSDK.getContext());
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * 判断当前网络是否为高速连接
	 */
	public static boolean isConnectedFast() {
		NetworkInfo info = getNetworkInfo(KookongSDK.getContext());
		// Passes the live type as well as the subtype, so an active Wi-Fi connection also reports
		// fast here.
		return (info != null && info.isConnected() && isConnectionFast(
				info.getType(), info.getSubtype()));
	}

	/**
	 * 根据网络类型和子类型判断是否为高速网络
	 */
	public static boolean isConnectionFast(int type, int subType) {
		// Wi-Fi always counts as fast. On mobile, only EVDO_0, EVDO_A, EVDO_B, EHRPD, HSDPA, HSPA,
		// HSPAP, HSUPA, UMTS and LTE return true. Every other subtype, including unknown or unlisted
		// ones, returns false, and so do all other types.
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return false;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return false;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return false;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return true;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return true;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return false;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return true;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return true;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return true;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return true;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return true;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return true;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return true;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return false;
				case TelephonyManager.NETWORK_TYPE_LTE:
					return true;
				// Unknown
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * wifi 是否按系统设置保持总是连接的状态
	 */
	public static boolean isWifiAlwaysConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		// With no active network, or an active one that is not Wi-Fi, the method answers true
		// without reading settings. Only active Wi-Fi reaches the sleep-policy check.
		if (netWorkInfo == null
				|| netWorkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		// An unset policy falls back to the default value, and only the "never sleep" policy
		// counts as always connected.
		boolean wifiAlwaysConnect = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT) == Settings.System.WIFI_SLEEP_POLICY_NEVER;
		return wifiAlwaysConnect;
	}

	// 尝试连接手机网络
	public static void tryToConnectMobile(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean checkContiune = true;
		// num counts passes, so the loop runs at most 11 times. Each pass starts with a one-second
		// sleep, which blocks the calling thread for up to about 11 seconds.
		int num = 0;
		while (checkContiune) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop carries on with its scan and count.
				e.printStackTrace();
			}

			NetworkInfo[] networkInfos = connectivityManager
					.getAllNetworkInfo();
			if (networkInfos != null && networkInfos.length > 0) {
				for (int index = 0; index < networkInfos.length; index++) {
					// A compareTo result of 0 means the state is exactly CONNECTED. Other states
					// such as CONNECTING are skipped.
					if (networkInfos[index].getState().compareTo(
							NetworkInfo.State.CONNECTED) == 0) {
						// 当前连接的网络类型名称
						String apn_name = networkInfos[index].getTypeName();

						// The first connected network whose type name contains "wap" ends the
						// polling: the preference is set to 0 and the scan stops. If none is found
						// within the pass limit, nothing is changed.
						if (!TextUtils.isEmpty(apn_name)
								&& apn_name.contains("wap")) {
							checkContiune = false;

							connectivityManager.setNetworkPreference(0);
							break;
						}
					}
				}
			}
			num++;
			if (num > 10) {
				checkContiune = false;
			}
		}

	}
}
