/*
 * Home activity that builds a three-pane sliding menu, puts RightView and HomeView fragments into
 * the right and center frames, and hands its lifecycle and activity results to MenuPresenter. It
 * registers itself with the application as the home activity and offers helpers to open the right
 * pane, refresh the center page and request install permission.
 */
package com.belvelio.control.home.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.home.customview.SlidingMenu;
import com.belvelio.control.home.homeCenter.HomeView;
import com.belvelio.control.home.homeRight.RightView;
import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

public class MenuView extends PresenterActivity<MenuPresenter> implements
		IMenuView {
	public static final int INSTALL_APK_REQUESTCODE = 1;

	private SlidingMenu mSlidingMenu;
	private HomeView viewPageFragment;


	@Override
	public MenuPresenter createPresenter() {
		return new MenuPresenter(this);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.home_menu_layout;
	}

	@Override
	public void setTitle(String indexString) {

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		init();
		initListener();
		ControlApplication.from(getContext()).setmHomeActivity(this);
	}


	private void init() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.right_fragment, null));
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.left_fragment, null));

		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_fragment, null));
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();

		RightView rightFragment = new RightView();
		t.replace(R.id.right_frame, rightFragment);

		viewPageFragment = new HomeView();
		t.replace(R.id.center_frame, viewPageFragment);

		t.commit();

		mSlidingMenu.setCanSliding(false, false);
	}

	private void initListener() {

	}

	public void showRight(){
		mSlidingMenu.showRightView();
	}
	
	public boolean isShowRight(){
			// Returns false before init has created the sliding menu.
			return mSlidingMenu != null?mSlidingMenu.isShowRight() : false;
	}
	
	
	public void updateView(){
		// Pushes the user's unread notification count to the center page.
		viewPageFragment.setMessageCount(ControlApplication.from(getContext()).getNotificationIMP().getUserUnReadNotificationCount());
	}

	@Override
	public void onBackPressed() {
		// Back checks the right pane first, then the HomeView check state, and closes the activity
		// only when neither applies.
		if(isShowRight()){
			showRight();
		}else if(viewPageFragment.isCheck()){
			viewPageFragment.setCheck(false);
		}else{
			finish();	
		}
	}
	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public void updateJHQInfo() {
		// Called from MenuPresenter.onResume; relies on viewPageFragment having been created in
		// init.
		viewPageFragment.updateInfo();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode " + requestCode + " resultCode " + resultCode);
		// Forwards every result to the presenter, which handles request 11, bind replies and
		// Bluetooth device addresses.
		mPresenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.e(TAG,"MenuView 执行到onDestroy");
		Log.e(TAG,"检查退出以后是否有sid --- : " +  PreferencesUtils.getString(getContext(),"CONTROL_NAVIGATION_SPLASH_VIEW_SID",""));

	}

	/**
	 * Opens the system screen for this package's unknown-app install permission; request code 11
	 * makes MenuPresenter call UpdateService.installApk when the user returns.
	 */
	public void perimissionRequest(){
			Log.d("android8.0请求安装权限", "perimissionRequest()");
			Intent localIntent = new Intent();
			localIntent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
			localIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivityForResult(localIntent, 11);
	}

}
