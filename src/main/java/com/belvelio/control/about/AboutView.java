/*
 * Activity for the About screen. It finds the layout views, sizes the icon, and implements the
 * IAboutView setters that AboutPresenter calls in onCreate. Clicks on the back, support and
 * version views, and every activity result, are forwarded to the presenter. setOnListener uses
 * views found in onViewInit, so it must run after them.
 */
package com.belvelio.control.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class AboutView extends PresenterActivity<AboutPresenter> implements IAboutView,View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvBack;
	private LinearLayout appsettingName;
	private LinearLayout appsettingPhoneModel;//手机型号
	private TextView appsettingSupport;
	private TextView appsettingVersion;
	private TextView currentName;
	private TextView currentVersion;
	private TextView currentPhoneModel;
	private ImageView ivCcon;//图标

	@Override
	public AboutPresenter createPresenter() {
		return new AboutPresenter(AboutView.this);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.about_show_layout;
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		mTvBack = (TextView) findViewById(R.id.tv_back_view);
		mTvTitle = (TextView) findViewById(R.id.tv_title_view);

		// The name and phone-model rows are found here but get no click listener.
		appsettingName = (LinearLayout) findViewById(R.id.tv_appsetting_name);
		appsettingPhoneModel = (LinearLayout) findViewById(R.id.tv_appsetting_phone_model);
		appsettingSupport = (TextView) findViewById(R.id.tv_appsetting_support);
		appsettingVersion = (TextView) findViewById(R.id.tv_appsetting_version);

		currentName = (TextView) findViewById(R.id.current_name);
		currentVersion = (TextView) findViewById(R.id.current_version);
		currentPhoneModel = (TextView) findViewById(R.id.current_phone_model);

		ivCcon = (ImageView) findViewById(R.id.iv_icon);
		//获取分辨率
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The icon side is 20% of the shorter screen side, so it is the same in portrait and
		// landscape. For example, 1080x1920 gives min 1080, so a 216 px square.
		int min = Math.min(metrics.widthPixels, metrics.heightPixels);
		ViewGroup.LayoutParams layoutParams = ivCcon.getLayoutParams();
		layoutParams.width=(int)(min*0.2);
		layoutParams.height=(int)(min*0.2);
		ivCcon.setLayoutParams(layoutParams);

	}


	@Override
	protected void setOnListener() {
		super.setOnListener();
		mTvBack.setOnClickListener(this);
		appsettingSupport.setOnClickListener(this);
		appsettingVersion.setOnClickListener(this);
	}

	@Override
	public void setTitle(String title) {
		// A null or empty title leaves the layout's text unchanged.
		if (TextUtils.isEmpty(title)) {
			return;
		}

		mTvTitle.setText(title);
	}

	@Override
	public void setPhoneModel(String phoneModel) {
		currentPhoneModel.setText(phoneModel);
	}

	@Override
	public void setCurrentVersion(String version) {
		// The prefix is shown even when the version is empty.
		currentVersion.setText("版本号：" + version);
	}

	@Override
	public void setCurrentName(String name) {
		currentName.setText(name);
	}

	@Override
	public Context getContext() {
		// The activity itself is the context the presenter uses for resources, preferences and
		// dialogs.
		return AboutView.this;
	}

	@Override
	public void onClick(View view) {
		mPresenter.onClick(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG,"requestCode "+requestCode+" resultCode "+resultCode);
		// Every result is forwarded; the presenter acts only on request code 11.
		mPresenter.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the system screen where the user can allow this package to install unknown apps.
	 * Request code 11 makes AboutPresenter start the install when the screen returns.
	 */
	public void perimissionRequest() {
		Log.d("android8.0请求安装权限","perimissionRequest()");
		Intent localIntent = new Intent();
		localIntent.setAction("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
		localIntent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(localIntent, 11);
	}

}
