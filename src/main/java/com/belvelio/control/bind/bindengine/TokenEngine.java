/*
 * Checks whether this device's login is still current and logs the user out when it is not, as one
 * lazily created singleton. checkTokenIsRight takes the device serial as the local token and sends
 * the stored phone number to the getToken endpoint. On a SUCCESS reply it compares the server
 * token with the local one; a mismatch clears the stored session, opens MenuView, calls
 * logout(true), registers a KICKTAG receiver and shows JpushAlertView, and the receiver later
 * opens the login screen. logout sends the stored sid to loginOut and then cleans up in
 * userLogout. Every request goes through sendNetMessage; setMenuContext must be called before a
 * kick can show any UI.
 */
package com.belvelio.control.bind.bindengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.LoginScreenActivity;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.SystemUtils;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.NetMessage;
import com.belvelio.library.net.SendRequestListener;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.net.utils.NetUtil;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token校验
 */
public class TokenEngine implements LoginResultInterface {
	/**
	 * Starts true, so the token counts as valid until a check reports a mismatch.
	 */
	private boolean isTokenRight = true;
	/**
	 * Device serial from the last checkTokenIsRight; "" before the first check.
	 */
	private String mToken = "";
	private String mLoadToken = "";
	private OnLogoutListener mLogoutListener;
	private static TokenEngine mInstance = null;
	/**
	 * Guards the read in isTokenRight and the send in checkUserToken.
	 */
	private final Object mLock = new Object();
	/**
	 * Preference key for the stored session id; it is cleared on logout and on a kick.
	 */
	private String CONTROL_NAVIGATION_SPLASH_VIEW_SID = "CONTROL_NAVIGATION_SPLASH_VIEW_SID";
	private String CONTROL_NAVIGATION_SPLASH_VIEW = "CONTROL_NAVIGATION_SPLASH_VIEW";
	/**
	 * Allows one token request at a time; it is set before the send and cleared in both callbacks.
	 */
	private boolean isCheck = false;
	private boolean mDialogShow = false;
	/**
	 * Needed to register the kick receiver; while it is null a mismatch changes the stored state
	 * but shows no screens.
	 */
	private Context mMenuContext;
	private Context mContext;
	private String TAG = "TokenEngine";
	private TokenEngine() {
		// The starting context comes from ControlApplication; setContext can replace it later.
		mContext = ControlApplication.from(null);
	}

	public static TokenEngine getInstance() {
		// The second null check inside the class lock means that two racing first callers build
		// only one instance.
		if (mInstance == null) {
			synchronized (TokenEngine.class) {
				if (mInstance == null) {
					mInstance = new TokenEngine();
				}
			}
		}
		return mInstance;
	}

	public interface OnLogoutListener {
		void onShowFailedProgress(boolean bool);
	}

	private void setLoadToken(String token) {
		this.mLoadToken = token;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setMenuContext(Context mMenuContext) {
		this.mMenuContext = mMenuContext;
	}

	public void setLogoutListener(OnLogoutListener logoutListener) {
		this.mLogoutListener = logoutListener;
	}

	public void loadTokenResult(boolean isRight) {
		this.isTokenRight = isRight;
	}

	@Override
	public void vertificateLogout() {
		// Only runs a token check; a logout follows only if that check finds a mismatch.
		checkTokenIsRight();
	}

	@Override
	public void logout(boolean isUserKicked) {
		try {
			TextMessage textMsg = new TextMessage();
			textMsg.append("sId", getSidKey());
			textMsg.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/loginOut");
			textMsg.setConnectTimeout(10);
			textMsg.setEncryption(true);
			// Both outcomes lead to userLogout, and a failed request passes isSuccess false.
			sendNetMessage(textMsg, new NetSendRequestionListener<TextMessage>() {

				@Override
				public void onFail(TextMessage message, int errorState, String errorMessage) {
					if (!TextUtils.isEmpty(errorMessage)) {
						showTip("errorMessage=" + errorMessage);
					}
					userLogout(isUserKicked, false);
				}

				@Override
				public void onSuccess(TextMessage message, String result) {
					if (!TextUtils.isEmpty(result)) {
						showTip("result=" + result);
					}
					userLogout(isUserKicked, true);
				}
			}, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userLogout(boolean isUserKicked, boolean isSuccess) {
		// Video and MQTT are stopped after a successful logout or any kick, so a voluntary logout
		// whose request failed leaves them running.
		if (isSuccess || isUserKicked) {
			// 停止视频
			VideoService.logout();
			// 停止mqtt
			ControlApplication.from(mContext).mqttCloseContent();
			// 通知机器人服务器
			notifyRobotServer();
			showTip("退出红云操作");
		}
		// Voluntary logout: with a listener and a failed request, the method returns before the
		// login screen opens and before the preferences are reset; with no listener, it goes to
		// login even on failure.
		if (!isUserKicked) {
			if (mLogoutListener != null) {
				mLogoutListener.onShowFailedProgress(isSuccess);
				if(!isSuccess)return;
			}
			loadTokenResult(false);
			Intent mintent = new Intent(mContext, LoginScreenActivity.class);
			mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mintent);
		}
		// Reached by every kick and by voluntary logouts that either succeeded or had no listener.
		PreferencesUtils.putInt(mContext, "RC_COMMANDMODE_FLAG", 0);
		PreferencesUtils.putString(mContext, CONTROL_NAVIGATION_SPLASH_VIEW_SID, "");
		PreferencesUtils.putBoolean(mContext, CONTROL_NAVIGATION_SPLASH_VIEW, false);
		Log.e(TAG, "退出登录，用户被踢出，sid清空");
	}
	private void notifyRobotServer() {
	}

	@Override
	public boolean checkTokenIsRight() {
		// The device serial is the local token that the server's token is compared against.
		mToken = SystemUtils.getDeviceSN();
		checkUserToken(mToken);
		return isTokenRight;
	}

	@Override
	public String getLocalToken() {
		return mToken;
	}

	@Override
	public boolean isTokenRight() {
		synchronized (mLock) {
			return isTokenRight;
		}
	}

	public String getSidKey(){
		return PreferencesUtils.getString(mContext, CONTROL_NAVIGATION_SPLASH_VIEW_SID, "");
	}

	public void showTip(String content){
		L.e("control_infoTokenEngine" , content + "");
	}
	/** 校验token */
	public void checkUserToken(final String localToken) {
		try {
			// While a check is in flight, further calls do nothing.
			if (!isCheck){
				isCheck = true;
				TextMessage textMsg = new TextMessage();
				textMsg.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/getToken");
				textMsg.setRequestMethod(1);
				textMsg.setMediaTypeMarkdown("application/json; charset=utf-8");
				// Sends "" when no phone number is stored.
				textMsg.append("phone", PreferencesUtils.getString(ControlApplication.from(null),"phone",""));
				textMsg.setConnectTimeout(10);
				textMsg.setEncryption(true);
				synchronized (mLock) {
					sendNetMessage(textMsg, new NetSendRequestionListener<TextMessage>() {

						@Override
						public void onSuccess(TextMessage message, String result) {
							super.onSuccess(message, result);
							try {
								JSONObject object = new JSONObject(result);
								String resultCode = object.optString("resultCode");
								// Only a resultCode of exactly "SUCCESS" is handled; any other
								// reply leaves isTokenRight unchanged.
								if(!TextUtils.isEmpty(resultCode) && resultCode.equals("SUCCESS")){
									JSONObject data = object.optJSONObject("data");
									// optString gives "" for a missing token; for example, local
									// "SN1" against server "SN2" sets isTokenRight false and
									// starts the kick path below.
									String loadToken = data.optString("token");
									loadTokenResult(localToken.equals(loadToken));
									if (isTokenRight() == false){
										PreferencesUtils.putString(mContext, CONTROL_NAVIGATION_SPLASH_VIEW_SID, "");
										PreferencesUtils.putBoolean(mContext, CONTROL_NAVIGATION_SPLASH_VIEW, false);
										Log.e(TAG, "校验手机sid，用户被踢除，sid清空");
                  						// mDialogShow makes the jump to MenuView and the kick
                  						// dialog happen at most once per kick. The KICKTAG receiver
                  						// sets it back to false.
                  						if (mContext != null && !mDialogShow && mMenuContext != null){
											Intent intent = new Intent(mContext,MenuView.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mContext.startActivity(intent);
											logout(true);
											IntentFilter filter = new IntentFilter();
											filter.addAction(JpushAlertView.KICKTAG);
											// Registered on the application context, which outlives
											// the menu that the jump above recreates. The receiver
											// unregisters itself after the KICKTAG broadcast sends
											// the user to login.
											mMenuContext.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
											Intent i = new Intent();
											i.putExtra("message","您的手机号在另一台设备登录，您已被迫下线。");
											i.putExtra("btnText","知道了");
											i.setClass(mContext, JpushAlertView.class);
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											mContext.startActivity(i);
											mDialogShow = true;
                    					}
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// Cleared after every success callback, including one whose JSON
							// failed to parse.
							isCheck = false;
						}

						@Override
						public void onFail(TextMessage message, int errorState, String errorMessage) {
							super.onFail(message, errorState, errorMessage);
							 Log.d("TAG", "check token result :　" + errorMessage);
							// A failed request treats the token as valid, so network errors never
							// log the user out.
							isTokenRight = true;
							isCheck = false;
						}
					}, mContext);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs the same kick handling without sending a request, acting only on the stored flag; it
	 * does nothing unless an earlier check or loadTokenResult(false) marked the token wrong.
	 */
	public void showLogOutDialog(){
		if (isTokenRight() == false){
			PreferencesUtils.putString(mContext, CONTROL_NAVIGATION_SPLASH_VIEW_SID, "");
			PreferencesUtils.putBoolean(mContext, CONTROL_NAVIGATION_SPLASH_VIEW, false);
			Log.e(TAG, "收到mqtt消息，用户被踢除，sid清空");
			if (mContext != null && !mDialogShow && mMenuContext != null){
				Intent intent = new Intent(mContext,MenuView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				logout(true);
				IntentFilter filter = new IntentFilter();
				filter.addAction(JpushAlertView.KICKTAG);
				mMenuContext.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
				Intent i = new Intent();
				i.putExtra("message","您的手机号在另一台设备登录，您已被迫下线。");
				i.putExtra("btnText","知道了");
				i.setClass(mContext, JpushAlertView.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				mDialogShow = true;
			}
		}
	}
	/**
	 * Registered once per kick; on KICKTAG it opens login, removes itself and clears mDialogShow
	 * so that a later kick can show the dialog again.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(JpushAlertView.KICKTAG)) {
				Intent mintent = new Intent(mContext,LoginScreenActivity.class);
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mintent);
				mMenuContext.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
				mDialogShow = false;
			}
		}
	};
	/**
	 * 发送网络请求
	 * @param message
	 * @param listener
	 */
	public void sendNetMessage(NetMessage message, SendRequestListener listener, Context context) {
		// Without a network, the listener gets onFail at once with a null message, -10000 and the
		// no_internet text, and nothing is sent.
		if (!NetUtil.checkNet(context)){
			if (listener != null){
				listener.onFail(null, -10000, context.getString(R.string.no_internet));
			}
			return;
		}

		NetClient netClient = ControlApplication.from(context).getNetClient();
		// The client is created on first need; if it is still null afterwards, nothing is sent and
		// the listener is not called.
		if (netClient == null) {
			ControlApplication.from(context).setNetClient();
			netClient = ControlApplication.from(context).getNetClient();
		}

		if (netClient != null) {
			netClient.sendNetMessage(message, listener);
		}
	}
}
