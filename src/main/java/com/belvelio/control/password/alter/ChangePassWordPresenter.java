/*
 * Presenter for the password settings screen, which turns the app password on, off or changes it.
 * isMainPage records the sub-page: 0 is the main page, 1 the update form and 2 the open or close
 * form, and back navigation, saving and validation all branch on it. Saving checks the new
 * password with checkPSW, then stores it through PasswordManager at once in local mode, or only
 * after updateUserInfo returns a SUCCESS resultCode. Closing compares the typed password with the
 * stored one and only clears the on flag.
 */
package com.belvelio.control.password.alter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.appsetting.AppSettingView;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.password.PasswordManager;
import com.ren001.control.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordPresenter extends
		UserPresenter<IChangePasswordView> implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Cached result of isSetPassWord; it is refreshed on create, on the on/off click, after a
	 * close and after a save from the open/close form.
	 */
	private boolean isOpen;
	/**
	 * 密码配置管理
	 */
	private PasswordManager pManager;

	public ChangePassWordPresenter(IChangePasswordView mView) {
		super(mView);
	}
	
	/**
	 * Sub-page state: 0 main, 1 update, 2 open/close; back and a successful close reset it to 0.
	 */
	private int isMainPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pManager = PasswordManager.getInstance(getContext());
		isOpen = pManager.isSetPassWord();
		mView.setPassState(isOpen);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_off_pass:
			// Re-reads the stored state so the choice between the open and close forms follows
			// preferences rather than a stale value.
			isOpen = pManager.isSetPassWord();
			isMainPage = 2;
			if (!isOpen) {
				mView.enterOpen();
				statisticalInfo(StatisticalInfo.FABO_ANDROID_SET_PSW, "开启密码");
			} else {
			    mView.enterClose();
				statisticalInfo(StatisticalInfo.FABO_ANDROID_SET_PSW, "关闭密码");
			}
			break;
		case R.id.into_update_pass:
			// Updating is offered only while a password is on.
			if (isOpen) {
				isMainPage = 1;
				statisticalInfo(StatisticalInfo.FABO_ANDROID_SET_PSW, "更新密码");
				mView.enterUpate();
			}
			break;
		case R.id.change_confirm_btn:
			saveAuthorInfo(isMainPage);
			break;
		case R.id.tv_back_view:
			// Back from a sub-page clears the form and returns to the main page instead of leaving
			// the screen.
			if (isMainPage == 0) {
				exit();
			}else{
				isMainPage = 0;
				mView.empty();
			}
			
			break;
		case R.id.tv_next_view:
			String psw = mView.getClosePass();
			if(!TextUtils.isEmpty(psw)){
				// A matching password only turns the flag off; the stored text stays, and the view
				// returns to the main page showing the new off state.
				if(psw.equals(PasswordManager.getInstance(getContext()).getPassword())){
					pManager.closePassword();
					mView.empty();
					isMainPage = 0;
					isOpen = pManager.isSetPassWord();
					mView.setPassState(isOpen);
				}else{
					showToast(getContext().getString(
							R.string.login_fail));
				}
			}else{
				showToast("请输入密码");
			}
			break;
		}

	}

	/**
	 * 修改密码修改用户信息
	 * 
	 * @param isMainPage
	 *            判断从哪个界面进入的
	 */
	private void saveAuthorInfo(final int isMainPage) {
		
		
		
		// Only the update page asks for the old password; the open/close form goes straight to the
		// new-password checks.
		if(isMainPage == 1){
			String oldPSW = mView.getOldPsw().getText().toString();
			if(TextUtils.isEmpty(oldPSW)){
				showToast("请输入原始密码");
				return;
			}
			if(!oldPSW.equals(PasswordManager.getInstance(getContext()).getPassword())){
				showToast("原始密码输入错误");
				return;
			}
		}
		final String PSW = mView.getNewPsw().getText().toString();
		String REPSW = mView.getAgainPsw().getText().toString();
		if (checkPSW(PSW, REPSW)) {
			// In local mode the password is saved without a network call, and the result intent
			// carries ISSET true back to the activity that started this one.
			if ((ControlApplication.from(getContext())).isLocal) {
				PasswordManager.getInstance(getContext()).setPassword(PSW);
				Intent mIntent = new Intent(getContext(), AppSettingView.class);
				mIntent.putExtra("ISSET", true);
				((Activity) getContext()).setResult(Activity.RESULT_OK, mIntent);
		        if(isMainPage == 2){
		        	isOpen = pManager.isSetPassWord();
					mView.setPassState(isOpen);
		        }
		        exit();
			} else {

				final AuthorInfo authorInfo = new AuthorInfo(getContext());
				authorInfo.setPassword(PSW);
				// Strips spaces from the stored phone before sending, e.g. "12 34" becomes "1234".
				if (!TextUtils.isEmpty(authorInfo.getPhone())) {
					authorInfo.setPhone(authorInfo.getPhone().replace(" ", ""));
				}
				updateUserInfo(authorInfo, new ControlPresenter.OnNetResultCallback() {

					@Override
					public void sending(int count, int progress) {
					}

					@Override
					public void onSuccess(Object result) {
						// Only a JSON reply whose resultCode is SUCCESS saves the user info and
						// the password; an empty reply, any other code or unparsable JSON falls
						// through to the error toast.
						if (!TextUtils.isEmpty(result.toString())) {
							try {
								String objectString = new JSONObject(result.toString())
										.optString("resultCode");
								if (!TextUtils.isEmpty(objectString)
										&& objectString.equals("SUCCESS")) {
									authorInfo.saveAuthorInfo(getContext());
									PasswordManager.getInstance(getContext()).setPassword(PSW);
									Intent mIntent = new Intent(getContext(),
											AppSettingView.class);
									mIntent.putExtra("ISSET", true);
									((Activity) getContext()).setResult(
											Activity.RESULT_OK, mIntent);
							        if(isMainPage == 2){
							        	isOpen = pManager.isSetPassWord();
										mView.setPassState(isOpen);
							        }
							        exit();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The toast names the update error on the update page and the set error
						// otherwise.
						if(isMainPage == 1){
							showToast(getContext().getString(
									R.string.update_psw_error));
						}else{
							showToast(getContext().getString(
									R.string.set_psw_error));
						}
						
						
					}

					@Override
					public void onFail(int code, String errorMessage) {
						// Prefers the message getFailValue derives from the code, and falls back
						// to the page-specific error text.
						String value = getFailValue(code, errorMessage);
						if (!TextUtils.isEmpty(value)) {
							showToast(value);
						} else {
							if(isMainPage == 1){
								showToast(getContext().getString(
										R.string.update_psw_error));
							}else{
								showToast(getContext().getString(
										R.string.set_psw_error));
							}
							
						}
					}
				});
			}
		}
	}

	/**
	 * 校验输入密码
	 * 
	 * @param psw
	 *            密码
	 * @param repsw
	 *            重复密码
	 * @return 密码校验是否通过
	 */
	private boolean checkPSW(String psw, String repsw) {
		// Checks run in order and the first failure shows its toast: new password empty, repeat
		// empty, length outside 4 to 6, mismatch, then, on the update page only, a new password
		// equal to the stored one. Example: "12345" and "12354" pass the length check but fail
		// with not_equals.
		boolean isEquest = false;
		if (TextUtils.isEmpty(psw)) {
			showToast(getContext().getString(R.string.psw_not_null));
		} else if (TextUtils.isEmpty(repsw)) {
			showToast(getContext().getString(R.string.repsw_not_null));
		} else if (psw.length() < 4 || psw.length() > 6) {
			showToast(getContext().getString(R.string.error_psw));
		} else if (!psw.equals(repsw)) {
			showToast(getContext().getString(R.string.not_equals));
		} else {
			if(isMainPage == 1 && psw.equals(PasswordManager.getInstance(getContext()).getPassword())){
				showToast(getContext().getString(R.string.psw_update_small_old));
			}else{
				isEquest = true;
			}
		}

		return isEquest;
	}

	@Override
	public boolean onBackPressed() {
		// Mirrors tv_back_view: leaves the screen from the main page, and otherwise clears the
		// form and returns to it.
		if (isMainPage == 0) {
			exit();
		}else{
			isMainPage = 0;
			mView.empty();
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Editable etable;
		// The toggled checkbox is matched by identity; any box that is neither the old nor the new
		// one is treated as the repeat field's.
		if (mView.getOldCheck() == buttonView) {
			if (isChecked) {
				mView.getOldPsw().setTransformationMethod(
						HideReturnsTransformationMethod.getInstance());
			} else {
				mView.getOldPsw().setTransformationMethod(
						PasswordTransformationMethod.getInstance());
			}
			etable = mView.getOldPsw().getText();
		} else if(mView.getNewCheck() == buttonView){
			if (isChecked) {
				mView.getNewPsw().setTransformationMethod(
						HideReturnsTransformationMethod.getInstance());
			} else {
				mView.getNewPsw().setTransformationMethod(
						PasswordTransformationMethod.getInstance());
			}
			etable = mView.getNewPsw().getText();
		}else{
			if (isChecked) {
				mView.getAgainPsw().setTransformationMethod(
						HideReturnsTransformationMethod.getInstance());
			} else {
				mView.getAgainPsw().setTransformationMethod(
						PasswordTransformationMethod.getInstance());
			}
			etable = mView.getAgainPsw().getText();
		}
		Selection.setSelection(etable, etable.length());
	}
}
