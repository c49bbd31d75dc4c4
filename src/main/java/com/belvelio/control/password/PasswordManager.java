/*
 * Keeps the app password in preferences behind one shared instance: the text is stored under one
 * key and an on/off flag under another. Closing therefore keeps the text, but isSetPassWord
 * reports false until setPassword runs again.
 */
package com.belvelio.control.password;

import android.content.Context;

import com.belvelio.control.utils.PreferencesUtils;

public class PasswordManager {

	private final Context mContext;

	private static PasswordManager manager;

	private String UNIQUE = "PWD";

	private String ISSET = "ISSET";

	public PasswordManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Holds the application context, so the shared instance does not keep an activity alive; the
	 * first caller's context serves every later call.
	 */
	public static PasswordManager getInstance(Context mContext) {
		if (null == manager) {
			manager = new PasswordManager(mContext.getApplicationContext());
		}
		return manager;
	}

	/**
	 * 判断是否设置密码
	 * 
	 * @return
	 */
	public boolean isSetPassWord() {
		// True only when both keys exist and the stored flag is true.
		return PreferencesUtils.hasString(mContext, UNIQUE)
				&& PreferencesUtils.hasString(mContext, ISSET)
				&& PreferencesUtils.getBoolean(mContext, ISSET);
	}

	/**
	 * 设置密码
	 * 
	 * @param password
	 */

	public void setPassword(String password) {
		PreferencesUtils.putString(mContext, UNIQUE, password);
		PreferencesUtils.putBoolean(mContext, ISSET, true);
	}

	/**
	 * 设置密码状态为关闭
	 */
	public void closePassword() {
		PreferencesUtils.putBoolean(mContext, ISSET, false);
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return PreferencesUtils.getString(mContext, UNIQUE);
	}
}
