/*
 * Presenter for the password screen: onCreate shows the nickname and restores any remembered
 * password, and each submit is checked locally against PasswordManager's stored password before
 * userLogin is called. Each login is bracketed by the isCanonclick flag and a 13-second TIME_OUT
 * message that carries the login callback. If the timeout fires it calls the callback's onFail,
 * and onSuccess and onFail both remove it and reopen input. On success the remembered password is
 * saved or cleared and the menu screen replaces this one.
 */
package com.belvelio.control.password;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.authorization.LoginScreenActivity;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

public class PassWordPresenter extends UserPresenter<IPassWordView>
		implements CompoundButton.OnCheckedChangeListener {

	private AuthorInfo mInfo;
	/**
	 * What-code of the delayed message that makes handleMessage report a timeout to the login
	 * callback.
	 */
	final int TIME_OUT = 0;
	/**
	 * Blocks overlapping logins: cleared when a request starts and set again in both onSuccess and
	 * onFail.
	 */
	boolean isCanonclick = true;

	public PassWordPresenter(IPassWordView iHomeView) {
		super(iHomeView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInfo = new AuthorInfo(getContext());
		mView.setNick(mInfo.getNickName(getContext()));
		mView.hideSystemKeyBoard();

		// Restores a password only when the key exists; an empty stored value, which is written
		// when remembering is off, unchecks the box instead.
		if (PreferencesUtils.hasString(getContext(), "remember")) {
			String pass = PreferencesUtils.getString(getContext(), "remember");
			if (!TextUtils.isEmpty(pass)) {
				mView.setEdit(pass);
				mView.getRemember().setChecked(true);
			} else {
				mView.getRemember().setChecked(false);
			}
		}
		initHandler();

	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TIME_OUT:
			// The delayed message carries the callback in msg.obj, so a timeout takes the same
			// onFail path as a network failure, with code -1 and "timeout".
			ControlPresenter.OnNetResultCallback mOnNetResultCallback = (ControlPresenter.OnNetResultCallback) msg.obj;
			if (mOnNetResultCallback != null) {
				mOnNetResultCallback.onFail(-1, "timeout");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending timeout so it cannot call onFail after the screen is destroyed.
		getHandler().removeMessages(TIME_OUT);
	}

	ControlPresenter.OnNetResultCallback mOnNetResultCallback = new ControlPresenter.OnNetResultCallback() {

		@Override
		public void sending(int count, int progress) {
		}

		@Override
		public void onSuccess(Object result) {
			getHandler().removeMessages(TIME_OUT);
			dismissProgressDialog();
			isCanonclick = true;
			// userLogin reports an expired account through onSuccess with its reply.
			if (String.valueOf(result).contains("LOGIN_INVALID")) {
				setRegister(false, null, "");
				showToast("由于您长时间未登录，账号已过期，请重新登录");
				startActivity(LoginScreenActivity.class);
				exit();
				return;
			}
			// Stores the typed password under "remember" when the box is checked, and otherwise an
			// empty string, which onCreate treats as nothing remembered.
			if (mView.getRemember().isChecked()) {
				PreferencesUtils.putString(getContext(), "remember", mView.getPassword().getText().toString());
			} else {
				PreferencesUtils.putString(getContext(), "remember", "");
			}
			showToast(getContext().getString(R.string.login_success));
			startActivity(MenuView.class);
			exit();
		}

		@Override
		public void onFail(int code, String errorMessage) {
			getHandler().removeMessages(TIME_OUT);
			dismissProgressDialog();
			isCanonclick = true;
			String value = getFailValue(code, errorMessage);
			if (!TextUtils.isEmpty(value)) {
				showToast(value);
			} else {
				showToast(getContext().getString(R.string.login_error));
			}
		}
	};

	/**
	 * 输入界面
	 * 
	 * @param password
	 */
	public void alterInput(String password) {
		mView.hideSystemKeyBoard();
		if (isCanonclick) {
			if (checkPassword(password)) {
				isCanonclick = false;
				showProgressDialog(false,
						getContext().getString(R.string.isLoading));
				// Arms the 13000 ms timeout before the request is sent, so even a reply that never
				// comes frees isCanonclick and dismisses the dialog.
				getHandler().sendMessageDelayed(
						getHandler().obtainMessage(TIME_OUT,
								mOnNetResultCallback), 13000);
				userLogin(getSidKey(), mOnNetResultCallback);// 登录
			} else {
				showToast(getContext().getString(R.string.login_fail));
				// A wrong or invalid password also wipes the remembered one while the box is
				// checked, so it is not restored next time.
				if (mView.getRemember().isChecked()) {
					PreferencesUtils.putString(getContext(), "remember", "");
				}
			}
		}
	}

	/**
	 * 检查输入密码
	 * 
	 * @param password
	 * @return 返回能否进入登录界面
	 */
	private boolean checkPassword(String password) {
		boolean isEquest = false;
		// Example: "123" fails the 4 to 6 length rule and shows error_psw, while "1234" goes on to
		// the comparison with the stored password.
		if (TextUtils.isEmpty(password)) {// 判断非空
			showToast(getContext().getString(R.string.psw_not_null));
		} else if (password.length() < 4 || password.length() > 6) {
			showToast(getContext().getString(R.string.error_psw));
		} else {

			if (!PasswordManager.getInstance(getContext()).getPassword()
					.equals(password)) {
				showToast(getContext().getString(R.string.login_fail));
			} else {
				isEquest = true;
			}
		}
		return isEquest;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the text plainly and unchecked masks it; afterwards the cursor is put back
		// at the end of the text.
		if (isChecked) {
			mView.getPassword().setTransformationMethod(
					HideReturnsTransformationMethod.getInstance());
		} else {
			mView.getPassword().setTransformationMethod(
					PasswordTransformationMethod.getInstance());
		}
		Editable etable = mView.getPassword().getText();
		Selection.setSelection(etable, etable.length());
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// The login button submits the current field text through the same alterInput path as the
		// keyboard's Go action.
		case R.id.loginButton:
			alterInput(mView.getPassword().getText().toString());
			break;
		default:
			break;
		}
	}

}
