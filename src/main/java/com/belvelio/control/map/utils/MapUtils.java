/*
 * Static helpers for the map code: one checks that a string holds only CJK ideographs and digits,
 * and one reads the app's version code from the package manager.
 */
package com.belvelio.control.map.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MapUtils {

	/**
	 * 只含汉字和数字时为true
	 */
	public static boolean IsChinese(String str) {
		// matches needs the whole string to fit, and "+" requires at least one character, so an
		// empty string gives false.
		return str.matches("[\\u4e00-\\u9fa50-9]+");
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package manager cannot find this app's own package.
			return 0;
		}
	}
}
