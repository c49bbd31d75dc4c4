/*
 * Presenter for the early-access user settings screen, driving its view through
 * IExperienceUserSettingView and keeping the state in preferences. The "isOpen" flag records
 * whether the switch is on, and "robotId" holds the last robot ID the server accepted. onCreate
 * restores the switch, the ID row and the saved ID from those keys. onClick toggles the switch,
 * handles back, and checks the typed ID before a confirm dialog sends it to validationGrayRobotId.
 * The ID is stored only when the reply has resultCode SUCCESS and data.allowGray true.
 */
package com.belvelio.control.appsetting.experienceuser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceUserSettingPresenter extends UserPresenter<IExperienceUserSettingView> {

	private boolean isOpen = false;
	/**
	 * Saved ID read from preferences in onCreate or on switch-on. Submit compares the typed ID to
	 * it to refuse enabling the same ID twice, and exitPrompt uses it to tell whether an ID was
	 * ever accepted.
	 */
	private String robotId;
	
	public ExperienceUserSettingPresenter(IExperienceUserSettingView mView) {
		super(mView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView.setTitle("设置");
		mView.setTvNext(false);
	    mView.getlRobotId().setVisibility(View.GONE);
		// The ID row and the next button are hidden first, so they appear only when the saved flag
		// is on.
		if (PreferencesUtils.getBoolean(getContext(), "isOpen")) {
			mView.getIvExperenceSwitch().setSelected(true);
			mView.getlRobotId().setVisibility(View.VISIBLE);
			mView.setTvNext(true);
			robotId = PreferencesUtils.getString(getContext(), "robotId");
			// With no saved ID, the right title keeps the "开启" text set by the view, so submit
			// later shows the enable message instead of the modify one.
			if (robotId != null) {
				mView.setRightTitle("修改");
				mView.geteRobotId().setText(robotId);
				mView.geteRobotId().setSelection(robotId.length());
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_experence_switch:
		case R.id.iv_experence_switch:
			// Flips the switch and saves its new state at once. Turning it off keeps the saved
			// robot ID, so switching back on fills it in again.
			mView.getIvExperenceSwitch().setSelected(!mView.getIvExperenceSwitch().isSelected());
			PreferencesUtils.putBoolean(getContext(), "isOpen", mView.getIvExperenceSwitch().isSelected());
			if (mView.getIvExperenceSwitch().isSelected()) {
				mView.getlRobotId().setVisibility(View.VISIBLE);
				mView.setTvNext(true);
				robotId = PreferencesUtils.getString(getContext(), "robotId");
				if (robotId != null) {
					mView.setRightTitle("修改");
					mView.geteRobotId().setText(robotId);
				}
			} else {
				mView.getlRobotId().setVisibility(View.GONE);
				mView.setTvNext(false);
				showToast("关闭成功");
			}
			break;
		case R.id.tv_back_view:
			if(PreferencesUtils.getBoolean(getContext(), "isOpen")){
				exitPrompt();
			} else {
				 exit();
			}
			break;
		case R.id.tv_next_view:
			// Checks run in order: empty text, fewer than 12 characters, same as the saved ID,
			// then the confirm dialog. For example, typing the saved ID again shows the
			// already-enabled toast and no request is sent.
			if (TextUtils.isEmpty(mView.geteRobotId().getText().toString())) {
				showToast("输入机器人ID号不能为空");
			} else if (mView.geteRobotId().length() < 12) {
				showToast("无效的机器人ID,请重新输入");
			} else if(robotId != null && robotId.equals(mView.geteRobotId().getText().toString())) {
				showToast("此机器人ID已开启成功，不能重复开启");
			} else if (mView.getRightTitle().getText().toString().equals("开启")) {
				isSaveDialog(mView.geteRobotId().getText().toString(), "确定开启抢先版用户体验吗？");
			} else {
				isSaveDialog(mView.geteRobotId().getText().toString(), "确定修改抢先版用户体验吗？");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		if(PreferencesUtils.getBoolean(getContext(), "isOpen")){
			exitPrompt();
		} else {
			exit();
		}
		return false;
	}
	
	/**
	 * Asks for confirmation only while the field holds no accepted ID. Confirming clears "isOpen"
	 * so the switch starts off next time. With an ID saved, it exits directly.
	 */
	private void exitPrompt(){
		if(TextUtils.isEmpty(robotId)){
			final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
			dialog.setMessage("还未开启抢先版体验用户，确认退出吗？");
			dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {
				
				@Override
				public void onClickLister() {
					dialog.dismiss();
				}
			});
			dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
				
				@Override
				public void onClickLister() {
					dialog.dismiss();
					PreferencesUtils.putBoolean(getContext(), "isOpen", false);
					showToast("关闭成功");
					exit();
				}
			});
			dialog.show();
		} else {
			exit();
		}
	}
	
	/**
	 * The robotId parameter hides the field, so the inner callbacks send and store the typed ID,
	 * not the saved one.
	 */
	private void isSaveDialog(final String robotId, String message) {
		final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
		dialog.setMessage(message);
		dialog.setCancleButton("取消", new CustomHintDialog.IButtonOnClickLister() {

			@Override
			public void onClickLister() {
				dialog.dismiss();
			}
		});
		dialog.setSubmitButton("确定", new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialog.dismiss();
				// The progress dialog stays until one of the callback branches below dismisses it.
				showProgressDialog(false, "正在开启抢先体验用户,请稍等...");
				validationGrayRobotId(robotId, new ControlPresenter.OnNetResultCallback() {

					@Override
					public void onSuccess(Object obj) {
						try {
							// The success object is taken as a JSON string. A parse error counts
							// the same as a server failure in the catch below.
							JSONObject obj2 = new JSONObject((String)obj);
							if(obj2.optString("resultCode").equals("SUCCESS")){
								JSONObject jsonData = obj2.optJSONObject("data");
								boolean allowGray = jsonData.optBoolean("allowGray");
								if(allowGray){
									// Saving the ID here is what lets later visits show it and the
									// modify title.
									PreferencesUtils.putString(getContext(), "robotId", robotId);
									showToast("开启成功");
									mView.setRightTitle("修改");
									exit();
								} else {
									showToast("开启失败，无效的机器人ID");
								}
								dismissProgressDialog();
							} else {
								showToast("开启失败，无效的机器人ID");
								dismissProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("开启失败，服务器繁忙");
							dismissProgressDialog();
						}
					}

					@Override
					public void onFail(int resultCode, String msg) {
						showToast("开启失败，服务器繁忙");
						dismissProgressDialog();
					}

					@Override
					public void sending(int currentLength, int progress) {

					}
				});
			}
		});
		dialog.show();
	}

}
