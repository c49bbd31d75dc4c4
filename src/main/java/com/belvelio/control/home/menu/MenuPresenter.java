/*
 * Drives the home menu screen: on creation it records launch statistics and, when the activity was
 * started with a "form" extra while the application's update flag is set, runs a chain of server
 * checks. The chain asks for a robot OTA reminder and may store it as a system notification. It
 * then checks whether a saved gray-release robot ID is still allowed, and ends in
 * versionCheck(true) or a dialog that turns the gray option off. Resume and pause toggle the
 * application's isHomeViewFront flag, destroy reports how long the session lasted, and activity
 * results are routed to APK install, the bind-code dialog or a Bluetooth broadcast.
 */
package com.belvelio.control.home.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.bind.RobotPresenter;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.map.Bluetooth.DeviceListPresenter;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.services.UpdateService;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.BindMesssageListenterUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.utils.VersionAdapterUntil;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuPresenter extends RobotPresenter<IMenuView> {
	/**
	 * Static, so it keeps the TokenEngine fetched by the latest onCreate across presenter
	 * instances; onCreate sets both its general and menu context to this presenter's context.
	 */
	private static TokenEngine mTokenEngine;

	private NotificationIMP mNotifiIMP;

    
	/**
	 * Preference key for the remote guide state; onCreate writes REMOTE_FIRST_GUIDE under it only
	 * when no value exists, so an existing value is never overwritten here.
	 */
	public static final String REMOTE_GUIDE = "CONTROL_NAVIGATION";
	public static final String REMOTE_FIRST_GUIDE = "FIRST";


	public MenuPresenter(IMenuView mView) {
		super(mView);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTokenEngine = TokenEngine.getInstance();
		mTokenEngine.setContext(getContext());
		mTokenEngine.setMenuContext(getContext());
		if (!PreferencesUtils.hasString(getContext(), REMOTE_GUIDE)) {
			PreferencesUtils.putString(getContext(), REMOTE_GUIDE,REMOTE_FIRST_GUIDE);
		}



		//访问手机APP打开次数
		statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_COUNT,"手机端打开次数");
		//访问手机APP打开次数统计行为
		behavioralStatistics(StatisticalInfo.FABO_ANDROID_OPEN_COUNT,"手机端打开次数");

		//打开手机APP时间 long 毫秒为单位
		PreferencesUtils.putLong(getContext(), StatisticalInfo.START_TIME, System.currentTimeMillis());
        // The notification store is fetched before the OTA request so that the success callback
        // can save reminders into it.
        mNotifiIMP = ControlApplication.from(getContext()).
				getNotificationIMP();

		Intent intent =  mView.getIntent();

		Log.e(TAG, "intent.hasExtra" + intent.hasExtra("form") );
		// The update chain runs only when the activity was launched with a "form" extra and the
		// application flag is set; clearing the flag first means a later onCreate skips the chain
		// until the flag is true again.
		if(intent.hasExtra("form") && ControlApplication.IS_EXECUTE_UPDATE){
			ControlApplication.IS_EXECUTE_UPDATE = false;
			// isRemindOta holds the updateTime of the last reminder already saved; when nothing is
			// stored, "1" is sent instead.
			String isRemindOta =  PreferencesUtils.getString(getContext(), "isRemindOta");
			if(isRemindOta == null){
				isRemindOta = "1";
			}
			final String finalIsRemindOta = isRemindOta;
			robotOtaRemind(isRemindOta, new ControlPresenter.OnNetResultCallback() {

				@Override
				public void sending(int total, int current) {

				}

				@Override
				public void onSuccess(Object result) {
					Log.e(TAG, "onSuccess result ====＞" + result);

					if(TextUtils.isEmpty( (String)result)){
						isGrayUpdate();
					}else{
						try {
							JSONObject jsonObject = new JSONObject( (String)result);
							// A reminder is used only when resultCode is "SUCCESS" and a "tips"
							// object is present; any other reply still goes on to isGrayUpdate.
							if(jsonObject.optString("resultCode").equals("SUCCESS") && jsonObject.optJSONObject("tips") != null){
								JSONObject jsonObject1 =  jsonObject.optJSONObject("tips");


								String message = jsonObject1.optString("version");
								String updateTime = jsonObject1.optString("updateTime");

								// Comparing against the saved updateTime keeps the same reminder
								// from being stored twice; the new updateTime is saved before the
								// notification is written.
								if(!finalIsRemindOta.equals(updateTime)){
									String rOtaData = "";
									// Each '#'-separated piece becomes its own line with a
									// trailing newline, e.g. "v2#fixes" gives "v2\nfixes\n"; text
									// without '#' is kept as is.
									if (message.contains("#")){
										String [] robotOtaData = message.split("#");
										for(int i = 0;i<robotOtaData.length;i++){
											rOtaData  += robotOtaData[i] + "\n";
										}
									}else{
										rOtaData = message;
									}
									PreferencesUtils.putString(getContext(), "isRemindOta",updateTime);
									// 添加收到提示存到信息列表

									NotificationBean notificationBean = new NotificationBean();
									notificationBean.content = rOtaData;
									notificationBean.number = "机器人";
									notificationBean.sender = "1";
									notificationBean.time = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DEFAULT_DATE_FORMAT);
									notificationBean.type = NotificationBean.NOTIFI_TYPE_SYSTEM ;

									mNotifiIMP.save(notificationBean);
									isGrayUpdate();
								}else{
									isGrayUpdate();
								}
							}else{
								isGrayUpdate();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFail(int errorCode, String result) {
					Log.e(TAG, "onFail result ====＞" + result);
					isGrayUpdate();
				}
			});
		}
		
	}

	/**
	 * Decides whether versionCheck(true) may run for a user who opted into gray releases. With
	 * "isOpen" false it runs at once. With "isOpen" true but no saved robotId, the option is
	 * switched off first. Otherwise the server must confirm the robotId with data.allowGray true.
	 */
	private void isGrayUpdate() {
		Log.e(TAG, "isGrayUpdate start ");
		if(PreferencesUtils.getBoolean(getContext(), "isOpen" )){
			String robotId = PreferencesUtils.getString(getContext(), "robotId");
			if(robotId == null){
				PreferencesUtils.putBoolean(getContext(), "isOpen", false);
				versionCheck(true);
			}else{
				validationGrayRobotId(robotId, new ControlPresenter.OnNetResultCallback() {
					
					@Override
					public void sending(int total, int current) {

					}
					
					@Override
					public void onSuccess(Object result) {
						Log.e(TAG, "onSuccess ==》"+result);
						try {
							JSONObject obj = new JSONObject((String)result);
							if(obj.optString("resultCode").equals("SUCCESS")){
								boolean allowGray = obj.optJSONObject("data").optBoolean("allowGray");
								if(allowGray){
									versionCheck(true);
								}else{
									showDialog();
								}
							}else{
								showDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors and network failures show a busy toast and stop here,
							// without calling versionCheck.
							showToast("服务器繁忙");
						}
					}
					
					@Override
					public void onFail(int errorCode, String result) {
						showToast("服务器繁忙");
					}
				});
			}
		}else{		
			versionCheck(true);
		}
	}
	/**
	 * Tells the user the gray robot ID is no longer valid; confirming clears robotId and sets
	 * isOpen false, so the next isGrayUpdate goes straight to versionCheck.
	 */
	private void showDialog(){
		final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);

		dialog.setMessage("由于您的体验机器人ID号码已经失效，所以FABO无法升级体验版，已为您关闭体验功能，请等待正式版发布！");
		dialog.setSubmitButton("知道了", new CustomHintDialog.IButtonOnClickLister() {
			
			@Override
			public void onClickLister() {
				dialog.dismiss();
				PreferencesUtils.putString(getContext(), "robotId", null);
				PreferencesUtils.putBoolean(getContext(), "isOpen", false);
				showToast("关闭成功");
				
			}
		});
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume11111111");
		// Refreshes the center page info each time the screen returns; isHomeViewFront marks the
		// home screen as in the foreground until onPause clears it.
		mView.updateJHQInfo();
		ControlApplication.from(getContext()).isHomeViewFront = true;

	}

	@Override
	public void onDestroy() {
		L.e("===>>>>","menuView"+"   onDestroy");
		// dialogCode is non-null only after onAddBindActivityResult has run, and that is when a
		// bind listener may still be registered.
		if (dialogCode != null) {
			BindMesssageListenterUtil.getInstance().setUnOnBindMessageReturenListener();
		}
		// START_TIME was stored in onCreate; defaulting to now makes the gap about zero when it is
		// missing, and a gap of zero or less is not reported.
		long startTime = PreferencesUtils.getLong(getContext(), StatisticalInfo.START_TIME, System.currentTimeMillis());
		long ensTime = System.currentTimeMillis();
		if((ensTime - startTime) > 0){
			String value = TimeUtils.secToTime(ensTime - startTime);
			if(!TextUtils.isEmpty(value)){
				//打开手机APP时间 long 毫秒为单位
				statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_TIME_GAP,"开启手机APP的时长是："+value);
				//打开手机APP时间统计行为
				behavioralStatistics(StatisticalInfo.FABO_ANDROID_OPEN_TIME_GAP,"开启手机APP的时长是："+value);
			}
		}

	}



	@Override
	public void onPause() {
		super.onPause();
		ControlApplication.from(getContext()).isHomeViewFront = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode " + requestCode + " resultCode " + resultCode);
		// Request code 11 comes from MenuView.perimissionRequest; installation is attempted
		// whatever the result code, and no other branch runs.
		if(requestCode == 11){
			UpdateService.installApk();
			return;
		}


		// A RESULT_OK reply with a non-empty "version" extra is a bind request, and its code is
		// shown to the user.
		if (resultCode == Activity.RESULT_OK && data != null  && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("version"))) {
			Bundle bundle = data.getExtras();
			String code = bundle.getString("code");
			String version = bundle.getString("version");
			onAddBindActivityResult(code,version);
		}

		// Independent of the bind branch: any result code other than 2 that carries a device
		// address is rebroadcast with the request code, result code and address.
		if (!(resultCode == 2) && data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().
				getString(DeviceListPresenter.EXTRA_DEVICE_ADDRESS))) {
			Intent mIntent = new Intent("com.belvelio.contro.Bluetooth");
			mIntent.putExtra("requestCode", requestCode);
			mIntent.putExtra("resultCode", resultCode);
			mIntent.putExtra("address",data.getExtras().getString(DeviceListPresenter.EXTRA_DEVICE_ADDRESS));
			getContext().sendBroadcast(mIntent);
		}
	}
	/**
	 * Holds the latest bind-code dialog, replaced on each call; onDestroy checks it to decide
	 * whether to unregister the bind listener.
	 */
	CustomHintDialog dialogCode;
	public void onAddBindActivityResult(String code,String version){
		// The robot's version string chooses the wording: one message asks for the code to be
		// entered on the robot, the other only for agreement there.
		boolean isNewVersion = VersionAdapterUntil.isNewVersion(36,35,37,version);
		dialogCode = new CustomHintDialog(getContext(), -1);
		if(isNewVersion){
			dialogCode.setMessage("请在机器人端输入验证码："+code+"\n即可绑定成功");
		}else{
			dialogCode.setMessage("若机器人端不需要输入验证码，点击同意即可绑定，为了提升安全等级，建议将机器人升至最新版本。");
		}
		dialogCode.setSubmitButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
			@Override
			public void onClickLister() {
				dialogCode.dismiss();
				BindMesssageListenterUtil.getInstance().setUnOnBindMessageReturenListener();
			}
		});
		dialogCode.show();
		// Registered after the dialog is shown; a bind-success message closes the dialog if it is
		// still open and removes the listener, just as the cancel button does.
		BindMesssageListenterUtil.getInstance()  //绑定成功回调
				.setOnBindMessageReturenListener(new BindMesssageListenterUtil.OnBindMessageReturenListener() {
					@Override
					public void bindMessageReturen() {
						if(dialogCode.isShowing()){
							dialogCode.dismiss();
						}
						BindMesssageListenterUtil.getInstance().setUnOnBindMessageReturenListener();
					}
				});


	}




}
