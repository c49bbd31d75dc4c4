/*
 * Lets the user pick Wi-Fi, Bluetooth or hotspot mode and switches that radio on. The choice is
 * kept in the preference "settingId": 0 is Wi-Fi, 1 Bluetooth, 2 hotspot, and -1 means the last
 * Wi-Fi or hotspot attempt failed. onCreate reads it back, highlights the matching row and
 * re-applies the mode through a handler message. View clicks and handler messages both go through
 * ImageSettingStatus. Wi-Fi and hotspot are then polled every 100 ms until they are on or 7
 * seconds pass, while Bluetooth is confirmed in onResume.
 */
package com.belvelio.control.map.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.utils.PermissionsChecker;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

public class BuildMapSettingPresenter extends ControlPresenter<IBuildMapSettingView>{
	
	
	private WifiManager wifiManager;
	/**
	 * Handler codes: 1 to 3 re-apply a stored mode at start, and 4 and 5 are the repeating Wi-Fi
	 * and hotspot checks.
	 */
	final private static int MAP_SETTING_WIFI = 1;
	final private static int MAP_SETTING_BLUETOOTH = 2;
	final private static int MAP_SETTING_HOTSPOT = 3;
	final private static int MAP_SETTING_IS_OPEN_WIFI = 4;
	final private static int MAP_SETTING_IS_OPEN_HOTSPOT = 5;

	
	private int mapSettingId;
	private SharedPreferences mySharedPreferences;
	private PermissionsChecker mPermissionsChecker;

	/**
	 * Start times of the current enable attempt, which the polls measure their 7 s limit against.
	 * They are left untouched when the radio is already on, but then the first poll succeeds at
	 * once.
	 */
	private long openWifiTime = 0;
	private long openHotspotTime = 0;
	
	/**
	 * True while a Wi-Fi or hotspot attempt is being polled, and cleared on success or timeout.
	 * Bluetooth neither sets nor checks it.
	 */
	private boolean isOpening = false;
	
	private BluetoothAdapter mAdapter;

	/**
	 * Set only when the system enable request is launched, so onResume saves Bluetooth just once,
	 * on the return from that request.
	 */
	private boolean isBluetoothRequested = false;
	
	public BuildMapSettingPresenter(IBuildMapSettingView mView) {
		super(mView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView.setTitle(getContext().getString(R.string.appSetting_buildMap));
		initHandler();
		wifiManager = (WifiManager) getContext().getSystemService(
				getContext().WIFI_SERVICE);
		// Created for its constructor, which fills WifiHostBiz's static WifiManager and SSID that
		// its static methods depend on.
		WifiHostBiz wifi = new WifiHostBiz(getContext());
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mapSettingId = PreferencesUtils.getInt(getContext(), "settingId");
		// A stored 0 or -1 both fall back to Wi-Fi. Wi-Fi and hotspot start after 1 s and
		// Bluetooth at once, and any other stored value starts nothing.
		if(mapSettingId == 0 || mapSettingId == -1) {
			mView.getWifiImage().setImageResource(R.mipmap.map_seting_checked);
			mView.getBluetoothImage().setImageResource(R.mipmap.map_seting_unchecked);
			mView.getHotspotImage().setImageResource(R.mipmap.map_seting_unchecked);
			mView.getWifiText().setVisibility(View.VISIBLE);
			mView.getBluetoothText().setVisibility(View.INVISIBLE);
			mView.getHotspotText().setVisibility(View.INVISIBLE);
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_WIFI, 1000);
		}else if(mapSettingId == 1){
			mView.getWifiImage().setImageResource(R.mipmap.map_seting_unchecked);
			mView.getBluetoothImage().setImageResource(R.mipmap.map_seting_checked);
			mView.getHotspotImage().setImageResource(R.mipmap.map_seting_unchecked);
			mView.getWifiText().setVisibility(View.INVISIBLE);
			mView.getBluetoothText().setVisibility(View.VISIBLE);
			mView.getHotspotText().setVisibility(View.INVISIBLE);
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_BLUETOOTH, 0);
		}else if(mapSettingId == 2){
			mView.getWifiImage().setImageResource(R.mipmap.map_seting_unchecked);
			mView.getBluetoothImage().setImageResource(R.mipmap.map_seting_unchecked);
			mView.getHotspotImage().setImageResource(R.mipmap.map_seting_checked);
			mView.getWifiText().setVisibility(View.INVISIBLE);
			mView.getBluetoothText().setVisibility(View.INVISIBLE);
			mView.getHotspotText().setVisibility(View.VISIBLE);
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_HOTSPOT, 1000);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.map_setting_wifi:
				// A Wi-Fi click is refused while a Wi-Fi or hotspot attempt is still being polled.
				if(isOpening){
					showToast("热点开启中...");
					break;
				}
				isOpening = true;
				mView.getWifiImage().setImageResource(R.mipmap.map_seting_checked);
				mView.getBluetoothImage().setImageResource(R.mipmap.map_seting_unchecked);
				mView.getHotspotImage().setImageResource(R.mipmap.map_seting_unchecked);
				mView.getWifiText().setVisibility(View.VISIBLE);
				mView.getBluetoothText().setVisibility(View.INVISIBLE);
				mView.getHotspotText().setVisibility(View.INVISIBLE);
				ImageSettingStatus(0, "Wifi");
				break;
			// Bluetooth skips the isOpening check, so it can be picked while a Wi-Fi or hotspot
			// poll is still running.
			case R.id.map_setting_bluetooth:
				mView.getWifiImage().setImageResource(R.mipmap.map_seting_unchecked);
				mView.getBluetoothImage().setImageResource(R.mipmap.map_seting_checked);
				mView.getHotspotImage().setImageResource(R.mipmap.map_seting_unchecked);
				mView.getWifiText().setVisibility(View.INVISIBLE);
				mView.getBluetoothText().setVisibility(View.VISIBLE);
				mView.getHotspotText().setVisibility(View.INVISIBLE);
				ImageSettingStatus(1, "Bluetooth");
				break;
			case R.id.map_setting_hotspot:
				if(isOpening){
					showToast("WIFI开启中...");
					break;
				}
				isOpening = true;
				mView.getWifiImage().setImageResource(R.mipmap.map_seting_unchecked);
				mView.getBluetoothImage().setImageResource(R.mipmap.map_seting_unchecked);
				mView.getHotspotImage().setImageResource(R.mipmap.map_seting_checked);
				mView.getWifiText().setVisibility(View.INVISIBLE);
				mView.getBluetoothText().setVisibility(View.INVISIBLE);
				mView.getHotspotText().setVisibility(View.VISIBLE);
				ImageSettingStatus(2, "Hotspot");
				break;
			case R.id.tv_back_view:
				exit();
				break;
		}
	}
	
	/**
	 * type picks the branch, and any other string does nothing. vaule is saved directly only by
	 * the Bluetooth branch, because the Wi-Fi and hotspot polls save their own codes.
	 */
	public void ImageSettingStatus(final int vaule,String type){
		if(type.equals("Wifi")){
			// The hotspot is switched off before Wi-Fi is enabled, matching WifiHostBiz, which
			// turns Wi-Fi off before enabling the hotspot.
			if(WifiHostBiz.isWifiApEnabled()){
			WifiHostBiz.setWifiApEnabled(false);
			}
			if(!wifiManager.isWifiEnabled()){
				openWifiTime = System.currentTimeMillis();
				wifiManager.setWifiEnabled(true);
			}
			// The poll is queued even when Wi-Fi was already on, so its first check succeeds and
			// saves 0.
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_WIFI, 100);
		}else if(type.equals("Bluetooth")){
			// getDefaultAdapter returns null on a device without Bluetooth, and then nothing is
			// done or saved.
			if (mAdapter != null) {
				// 打开蓝牙
				if (!mAdapter.isEnabled()) {
					// The system shows its own prompt, and its outcome is read in onResume rather
					// than from an activity result.
					Intent enableIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivity(enableIntent);
					isBluetoothRequested = true;
					Log.e(TAG, "打开蓝牙设备");
				} else {
					showToast("蓝牙已开启");
					PreferencesUtils.putInt(getContext(), "settingId", vaule);
				}
			}
		}else if(type.equals("Hotspot")){
			// setWifiApEnabled(true) also turns Wi-Fi off first if it is on.
			if(!WifiHostBiz.isWifiApEnabled()){
				openHotspotTime = System.currentTimeMillis();
				WifiHostBiz.setWifiApEnabled(true);
			}
			getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_HOTSPOT, 100);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			// Delayed starts from onCreate set isOpening themselves because no click did.
			case MAP_SETTING_WIFI:
				isOpening = true;
				ImageSettingStatus(0, "Wifi");
				break;
			case MAP_SETTING_BLUETOOTH:
				ImageSettingStatus(1, "Bluetooth");
				break;
			case MAP_SETTING_HOTSPOT:
				isOpening = true;
				ImageSettingStatus(2, "Hotspot");
				break;
			case MAP_SETTING_IS_OPEN_WIFI:
				// If Wi-Fi is on, 0 is saved and any queued check is dropped. After 7 s without
				// it, -1 is saved so the next start falls back to Wi-Fi. Otherwise one more check
				// runs 100 ms later, so an attempt started at t=0 is checked about 70 times before
				// it gives up.
				if(wifiManager.isWifiEnabled()){
					isOpening = false;
					showToast("WIFI已开启");
					PreferencesUtils.putInt(getContext(), "settingId", 0);
					if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_WIFI))
						getHandler().removeMessages(MAP_SETTING_IS_OPEN_WIFI);
				}else if(System.currentTimeMillis() - openWifiTime > 7*1000) {
					isOpening = false;
					showToast("WIFI开启失败");
					PreferencesUtils.putInt(getContext(), "settingId", -1);
				}else{
					// Dropping any queued copy before re-queuing keeps a single chain of checks
					// even if ImageSettingStatus queued another.
					if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_WIFI))
						getHandler().removeMessages(MAP_SETTING_IS_OPEN_WIFI);
					getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_WIFI, 100);
				}
				break;
			case MAP_SETTING_IS_OPEN_HOTSPOT:
				// Same pattern for the hotspot, saving 2 on success.
				if(WifiHostBiz.isWifiApEnabled()){
					isOpening = false;
					showToast("热点已开启");
					PreferencesUtils.putInt(getContext(), "settingId", 2);
					if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_HOTSPOT))
						getHandler().removeMessages(MAP_SETTING_IS_OPEN_HOTSPOT);
				}else if(System.currentTimeMillis() - openHotspotTime > 7*1000) {
					isOpening = false;
					showToast("热点开启失败");
					PreferencesUtils.putInt(getContext(), "settingId", -1);
				}else{
					if(getHandler().hasMessages(MAP_SETTING_IS_OPEN_HOTSPOT))
						getHandler().removeMessages(MAP_SETTING_IS_OPEN_HOTSPOT);
					getHandler().sendEmptyMessageDelayed(MAP_SETTING_IS_OPEN_HOTSPOT, 100);
				}
				break;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the system's enable request: Bluetooth is saved once it is on.
		if (isBluetoothRequested) {
			isBluetoothRequested = false;
			if (mAdapter.isEnabled()) {
				showToast("蓝牙已开启");
				PreferencesUtils.putInt(getContext(), "settingId", 1);
			}
		}
	}

	@Override
	public void exit() {
		super.exit();
	}

	/**
	 * Back always leads to exit() and reports the event as handled by returning true.
	 */
	@Override
	public boolean onBackPressed(){
		exit();
		return true;
	}

}
