/*
 * Turns the Wi-Fi hotspot on or off and reads its state through WifiManager methods reached by
 * reflection. All fields are static and set by the constructor, so an instance must be created
 * before the static methods are called. The hotspot's SSID is the device model.
 */
package com.belvelio.control.map.setting;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public class WifiHostBiz {

	private static final String TAG = "WifiHostBiz";
	private static String WIFI_HOST_SSID;
	private static String WIFI_HOST_PRESHARED_KEY = "";
	private static WifiManager wifiManager;

	/**
	 * getWifiApState picks a constant by its position in this list, so the order must match the
	 * raw state values.
	 */
	public enum WIFI_AP_STATE {
		WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
	}

	public WifiHostBiz(Context context){

		wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
		WIFI_HOST_SSID = Build.MODEL;
	}

	/**
	 * 打开或关闭AccessPoint.
	 */
	public static boolean setWifiApEnabled(boolean enabled) {
		System.out.println("WifiHostBiz:开启热点");
		if (enabled) {
			if (wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(false);
			}
			System.out.println("WifiHostBiz:关闭wifi");
		}

		try {
			WifiConfiguration apConfig = new WifiConfiguration();
			apConfig.SSID = WIFI_HOST_SSID;
			apConfig.preSharedKey = WIFI_HOST_PRESHARED_KEY;
			apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

			// Any reflection failure, such as the method not existing, makes this return false
			// instead of throwing.
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return (Boolean) method.invoke(wifiManager, apConfig, enabled);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isWifiApEnabled() {
		return getWifiApState() == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
	}

	private static WIFI_AP_STATE getWifiApState() {
		WIFI_AP_STATE state = WIFI_AP_STATE.WIFI_AP_STATE_FAILED;

		try {
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			int tmp = ((Integer) method.invoke(wifiManager));

			// some devices report the state offset by 10
			if (tmp >= 10) {
				tmp = tmp - 10;
			}

			state = WIFI_AP_STATE.class.getEnumConstants()[tmp];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}
}
