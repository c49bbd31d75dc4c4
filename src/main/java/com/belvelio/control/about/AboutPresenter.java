/*
 * Drives the About screen. On creation it fills the view with the title, the stored nickname, the
 * device model and the installed version name. Clicks come from the view by id and lead to a
 * version check, the support screen, or exit. Exit and the back key both return result code 2 with
 * experenceIsOpen to the settings screen. When the stored "isOpen" flag is set, the version check
 * first asks the server whether allowGray is true for the stored "robotId". If it is not, a dialog
 * offers to clear both preferences.
 */
package com.belvelio.control.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.appsetting.AppSettingView;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.services.UpdateService;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPresenter extends ControlPresenter<IAboutView> {


	private String phoneModel;
	private AuthorInfo mInfo;
	/**
	 * Starts true whatever the preferences say; only the dialog button sets it to false. Its value
	 * is sent back on exit.
	 */
	private boolean experenceIsOpen = true;

	public AboutPresenter(IAboutView mView) {
		super(mView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView.setTitle(getContext().getString(R.string.appSetting_aboutUss));
		mInfo = new AuthorInfo(getContext());

		phoneModel = Build.MODEL;

		String nickName = mInfo.getNickName(getContext());
		mView.setCurrentName(nickName);

		mView.setPhoneModel(phoneModel);
		mView.setCurrentVersion(getVersion());
	}


	/**
	 * If the package lookup fails, the exception is logged and the initial empty value is
	 * returned.
	 */
	public String getVersion(){
		String version = "";
		try {
			PackageManager manager = getContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public void onClick(View view) {
		int id = view.getId();
		// Clicks with other ids do nothing.
		switch (id){
			case R.id.tv_appsetting_version://当前版本

				versionUpdate();
				break;
			case R.id.tv_appsetting_support://帮助与反馈
				startActivity(SupportView.class);
				break;

			case R.id.tv_back_view:
				exit();
				break;
		}
	}

	@Override
	public void exit() {
		Intent intent = new Intent();
		intent.setClass(mView.getContext(), AppSettingView.class);

		Bundle bundle = new Bundle();
		bundle.putBoolean("experenceIsOpen", experenceIsOpen);
		intent.putExtras(bundle);
		setResult(intent, 2);
		super.exit();
	}

	@Override
	public boolean onBackPressed() {
		// Uses the same exit path, so the result is also delivered on back. Returning true marks
		// the key as handled.
		exit();
		return true;
	}

	public void versionUpdate() {
		// When the flag is off, the server check is skipped and versionCheck(false) runs directly.
		boolean isOpen = PreferencesUtils.getBoolean(getContext(), "isOpen");
		if (isOpen){
			String robotId = PreferencesUtils.getString(getContext(), "robotId");
			validationGrayRobotId(robotId, new OnNetResultCallback() {
				@Override
				public void onSuccess(Object object) {
					try {
						String result = (String) object;
						JSONObject resultObj = new JSONObject(result);
						String resultCode = resultObj.optString("resultCode");
						// Both a non-SUCCESS code and allowGray false lead to the same dialog.
						if (resultCode.equals("SUCCESS")) {
							JSONObject data = resultObj.optJSONObject("data");
							boolean allowGray = data.optBoolean("allowGray");
							if (allowGray) {
								versionCheck(false);
							} else {
								showDialog1();
							}
						} else {
							showDialog1();
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged, and the user sees no message.
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int errorType, String message) {
					// A network failure leaves the preferences and experenceIsOpen as they were.
					showToast("服务器繁忙");
				}

				@Override
				public void sending(int total, int current) {

				}
			});
		} else {
			versionCheck(false);
		}
	}

	private void showDialog1(){
		final CustomHintDialog coutomHint = new CustomHintDialog(getContext(), -1);
		coutomHint.setMessage("由于您的体验机器人ID号码已经失效，所以FABO无法升级体验版，已为您关闭体验功能，请等待正式版发布！");
		coutomHint.setSubmitButton("知道了", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				coutomHint.dismiss();
				// The preferences are cleared only in this button handler.
				PreferencesUtils.putString(getContext(), "robotId", null);
				PreferencesUtils.putBoolean(getContext(), "isOpen", false);
				experenceIsOpen = false;
				showToast("关闭成功");
			}
		});
		coutomHint.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG,"requestCode "+requestCode+" resultCode "+resultCode);
		// 11 is the request code AboutView.perimissionRequest uses. The install starts whatever
		// resultCode comes back.
		if (requestCode == 11) {
			UpdateService.installApk();
		}
	}

}
