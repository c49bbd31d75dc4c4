/*
 * Static helpers shared by the legacy API layer, all reading the app context from KookongSDK.
 * Device identifier and app version are looked up once and cached in static fields, so later calls
 * return the first result. The other helpers work without shared state: they store a server/local
 * clock offset, close streams, build channel logo URLs, hex-encode bytes, hide the keyboard and
 * describe time spans.
 */
package com.hzy.tvmao.model.legacy.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.utils.DataStoreUtil;

import java.io.Closeable;
import java.io.IOException;

public final class Util
{
	private static final String PREF_NOW_TIME = "now_time";
	/**
	 * Filled on the first getIMEI call and never cleared, so every later call returns the same
	 * value.
	 */
	private static String sIMEI;
	private static String sVersionCode;
	private static String sVersionName;
	/**
	 * Both start at -1. They are set together only after the store write or remove succeeds, so
	 * they never disagree with the persisted record.
	 */
	private static int nowTime = -1;
	private static int localNowTime = -1;
	
	
	public static String getIMEI()
	{
		// Tries the telephony device id, then the secure Android ID, then the Wi-Fi MAC address,
		// and falls back to "0", so the result is never null or empty.
		if (sIMEI == null)
		{
			TelephonyManager tm = (TelephonyManager) KookongSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);  
			if(tm != null)
			{
				sIMEI = tm.getDeviceId();
			}
			if (TextUtils.isEmpty(sIMEI))
			{
				sIMEI = android.provider.Settings.Secure.getString(KookongSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(sIMEI))
			{
				WifiManager wifi = (WifiManager) KookongSDK.getContext().getSystemService(Context.WIFI_SERVICE);
				if (wifi != null)
				{
					WifiInfo info = wifi.getConnectionInfo();
					sIMEI = info.getMacAddress();
				}
			}
			if (TextUtils.isEmpty(sIMEI))
			{
				sIMEI = "0";
			}
		}
		return sIMEI;
	}
	
	public static String getVersion(boolean isName)
	{
		// One package lookup fills both name and code, so a later call for the other kind hits the
		// cache. If the lookup fails both stay null, null is returned and the next call retries.
		if ((isName && sVersionName == null)
				|| ((!isName) && sVersionCode == null))
		{
			PackageManager packageManager = KookongSDK.getContext().getPackageManager();
			try
			{
				PackageInfo packageInfo = packageManager.getPackageInfo(KookongSDK.getContext().getPackageName(), 0);
				sVersionName = packageInfo.versionName;
				sVersionCode = String.valueOf(packageInfo.versionCode);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// do nothing
			}
		}
		return isName ? sVersionName : sVersionCode;
	}
	
	public static void setCurrentTime(int now)
	{
		int localNow = (int) (System.currentTimeMillis() / 1000L);
		// For example, now=1000 against local 1100 differs by 100 seconds, so "1000|1100" is
		// stored. A gap of 60 seconds or less removes the record and resets both fields to 0.
		if (Math.abs(now - localNow) > 60)
		{
			String time = now + "|" + localNow;// 存储传入时间和此时的系统时间
			if (DataStoreUtil.i().putString(PREF_NOW_TIME, time))
			{
				nowTime = now;
				localNowTime = localNow;
			}
		}
		else
		{ // 时间差在1分钟以内时清除记录
			if (DataStoreUtil.i().remove(PREF_NOW_TIME))
			{
				nowTime = 0;
				localNowTime = 0;
			}
		}
	}
	
	/**
	 * 关闭各种流
	 */
	public static void closeStream(Closeable c)
	{
		if (c != null)
		{
			try{c.close();}catch (IOException ex){}
		}
	}
	
	/**
	 * 获取频道图标的网络地址
	 */
	public static String getChannelLog(String imgurl)
	{
		// imgurl must be non-null. Anything not starting with "http" is treated as a bare file
		// name, and ".gif" names get the TV station base instead of the channel base.
		if (!imgurl.startsWith("http"))
		{
			if (imgurl.endsWith(".gif"))
			{
				//电视台
				return "http://img.tvmao.com/tvstation/logo/" + imgurl;
			}
			//频道
			return "http://img.tvmao.com/channel/logo/" + imgurl;
		}
		return imgurl;
	}

	/**
	 * 字节数组转为十六进制字符串
	 */
	public static final String ex(byte[] bytes)
	{
		StringBuilder buf = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++)
		{ 
			// Pads to two digits, so byte 0x0A gives "0a" and -1 gives "ff". The output is
			// lowercase with length twice the input.
			if (( bytes[i] & 0xff) < 0x10)
			{
				buf.append("0");
			}

			buf.append(Long.toString(bytes[i] & 0xff, 16));
		}

		return buf.toString();
	}

	/**
	 * 隐藏输入框的键盘
	 */
	public static void hideSoftKeyboard(Context c, View... views)
	{
		InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (View view : views)
		{
			// Each view needs a window token, so views not attached to a window have no effect
			// here.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public static CharSequence getTimeDiffDesc(long timeDiff) {
		StringBuilder sb = new StringBuilder();
		// 24小时
		if (timeDiff > 24 * 60 * 60 * 1000) {
			sb.append(timeDiff / (24 * 60 * 60 * 1000)).append("天");
		}
		// 一小时
		else if (timeDiff > 60 * 60 * 1000) {
			sb.append(timeDiff / (60 * 60 * 1000)).append("小时");
		} else if (timeDiff > 60 * 1000) {
			sb.append(timeDiff / (60 * 1000)).append("分钟");
		} else {
			sb.append("");
		}
		return sb;
	}
}
