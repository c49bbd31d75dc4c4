/*
 * Activity for the password-entry screen: onViewInit binds the widgets, and setOnListener hooks
 * the login button, the show-password checkbox and the keyboard's Go action to PassWordPresenter.
 * The presenter reads and changes the widgets back through the IPassWordView getters, so the
 * Activity holds no password logic of its own. setOnListener uses both the fields assigned in
 * onViewInit and mPresenter, so it only works once both are set.
 */
package com.belvelio.control.password;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.ren001.control.R;

public class PassWordAlterView extends PresenterActivity<PassWordPresenter>
		implements IPassWordView, View.OnClickListener {

	private EditText pswEdit;
	private CheckBox showcheckBox;
	private ImageView loginButton;
	private TextView mNick;
	private CheckBox mRemember;

	@Override
	public int getContentViewResource() {
		return R.layout.password_alter_layout;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public PassWordPresenter createPresenter() {
		return new PassWordPresenter(this);
	}

	@Override
	public void onClick(View v) {
		mPresenter.onClick(v);
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		pswEdit = (EditText) findViewById(R.id.et_robot_psw);
		showcheckBox = (CheckBox) findViewById(R.id.show_password);
		loginButton = (ImageView) findViewById(R.id.loginButton);
		mNick = (TextView) findViewById(R.id.login_nick);
		mRemember = (CheckBox) findViewById(R.id.login_remember_password);
		// Keeps the soft keyboard hidden when the window first shows, even though the password
		// field is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Plays the loaded animation on the decorative image, with a linear interpolator so it
		// runs at a constant rate rather than easing in and out.
		ImageView im_animal = (ImageView) this
				.findViewById(R.id.im_animal);
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.home_image_rotate_background);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		im_animal.startAnimation(operatingAnim);
	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		loginButton.setOnClickListener(this);
		// The presenter itself handles the show-password checkbox and swaps the field between
		// masked and plain text.
		showcheckBox.setOnCheckedChangeListener(mPresenter);
		// Gives the watcher a length of 6, the same upper bound the presenter's 4 to 6 character
		// check enforces.
		pswEdit.addTextChangedListener(new EditTextMaxLengthWatcher(this, 6, pswEdit));
		// Labels the keyboard action Go so that actionListener can match it against IME_ACTION_GO.
		pswEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
		pswEdit.setOnEditorActionListener(actionListener);

	}

	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView arg0, int actionId,
				KeyEvent arg2) {
			// Only Go with non-empty text submits; empty text is ignored here, while the login
			// button still passes it to the presenter, which shows the empty-password toast.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				if (!TextUtils.isEmpty(pswEdit.getText().toString())) {
					mPresenter.alterInput(pswEdit.getText().toString());
				}
			}
			// Returning false leaves the action unconsumed, so the editor's default handling still
			// runs.
			return false;
		}
	};

	@Override
	public EditText getPassword() {
		return pswEdit;
	}

	@Override
	public void hideSystemKeyBoard() {
		// Only hides the keyboard while the field is visible, because the field's window token
		// decides which window's input method is closed.
		if (pswEdit.getVisibility() == View.VISIBLE) {
			hideSystemKeyBoard(this, pswEdit);
		}

	}

	@Override
	public void setNick(String nickName) {
		mNick.setText(nickName);

	}

	@Override
	public CheckBox getCheckBox() {
		return showcheckBox;
	}

	/**
	 * 获取记住密码复选框
	 */
	@Override
	public CheckBox getRemember() {
		return mRemember;
	}

	@Override
	public void setEdit(String string) {
		pswEdit.setText(string);
	}

	/**
	 * Closes the input method attached to the window that holds v; flag 0 adds no extra
	 * conditions.
	 */
	public void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
