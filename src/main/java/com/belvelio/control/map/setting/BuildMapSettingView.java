/*
 * Activity for the build-map settings screen that passes every user action to
 * BuildMapSettingPresenter. onViewInit binds the three rows and their check images and status
 * texts. setOnListener then registers this activity for clicks on the back text and the rows, and
 * each click goes to the presenter unchanged. The presenter changes images and text visibility
 * through the getters below.
 */
package com.belvelio.control.map.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class BuildMapSettingView extends PresenterActivity<BuildMapSettingPresenter> implements
		IBuildMapSettingView,View.OnClickListener{
	
	private TextView mTvBack,mTvTitle,mTvMapSettingWifi,mTvMapSettingBluetooth,mTvMapSettingHotspot;
	private LinearLayout mapSettingWifi,mapSettingBluetooth,mapSettingHotspot;
	
	private ImageView mIvMapSettingWifi,mIvMapSettingBluetooth,mIvMapSettingHotspot;
	
	@Override
	public BuildMapSettingPresenter createPresenter() {
		return new BuildMapSettingPresenter(this);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.build_map_setting_layout;
	}

	@Override
	public void setTitle(String title) {
		// An empty or null title is ignored, keeping whatever the layout shows.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}
	}
	
	@Override
	public ImageView getWifiImage() {
		return mIvMapSettingWifi;
	}

	@Override
	public ImageView getBluetoothImage() {
		return mIvMapSettingBluetooth;
	}

	@Override
	public ImageView getHotspotImage() {
		return mIvMapSettingHotspot;
	}
	
	@Override
	public TextView getWifiText() {
		return mTvMapSettingWifi;
	}
	
	@Override
	public TextView getBluetoothText() {
		return mTvMapSettingBluetooth;
	}

	@Override
	public TextView getHotspotText() {
		return mTvMapSettingHotspot;
	}
	/**
	 * The activity itself is the Context the presenter uses for system services, strings and
	 * preferences.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		mTvBack = (TextView) findViewById(R.id.tv_back_view);
		mTvTitle = (TextView) findViewById(R.id.tv_title_view);
		
		// These row ids are the ones the presenter's onClick switches on, so layout ids and
		// presenter cases must stay in step.
		mapSettingWifi = (LinearLayout) findViewById(R.id.map_setting_wifi);
		mapSettingBluetooth = (LinearLayout) findViewById(R.id.map_setting_bluetooth);
		mapSettingHotspot = (LinearLayout) findViewById(R.id.map_setting_hotspot);
		
		mIvMapSettingWifi = (ImageView) findViewById(R.id.iv_map_setting_wifi);
		mIvMapSettingBluetooth = (ImageView) findViewById(R.id.iv_map_setting_bluetooth);
		mIvMapSettingHotspot = (ImageView) findViewById(R.id.iv_map_setting_hotspot);
		
		mTvMapSettingWifi = (TextView) findViewById(R.id.tv_map_setting_wifi);
		mTvMapSettingBluetooth = (TextView) findViewById(R.id.tv_map_setting_bluetooth);
		mTvMapSettingHotspot = (TextView) findViewById(R.id.tv_map_setting_hotspot);
	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		// Only the back text and the three rows get the listener, and the images and status texts
		// just display state.
		mTvBack.setOnClickListener(this);
		mapSettingWifi.setOnClickListener(this);
		mapSettingBluetooth.setOnClickListener(this);
		mapSettingHotspot.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		mPresenter.onClick(v);
	}
}
