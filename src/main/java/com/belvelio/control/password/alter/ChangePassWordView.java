/*
 * Activity screen for turning a password on, changing it or removing it, acting as the passive
 * view for ChangePassWordPresenter. It looks up its widgets in onViewInit, then in setOnListener
 * routes every click and all three show-password checkbox toggles to the presenter. The presenter
 * reads and edits the input fields through the IChangePasswordView getters. It picks the visible
 * panel by calling empty, enterOpen, enterUpate or enterClose, each of which switches the
 * settings, update and close layouts and the top-right button. setOnListener dereferences fields
 * assigned in onViewInit, so it depends on onViewInit having run first.
 */
package com.belvelio.control.password.alter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.ren001.control.R;

public class ChangePassWordView extends PresenterActivity<ChangePassWordPresenter> implements IChangePasswordView,View.OnClickListener {

	private TextView mTvBack;
	private TextView mTvTitle;
	private TextView mTvNext;
	private TextView mPassSet;
	private TextView mUpadtePass;
	private LinearLayout mPassSetLayout;
	private LinearLayout mUpateLayout;
	private RelativeLayout mGoneText;
	private EditText mOldPsw;
	private EditText mNewPsw;
	private EditText mAgainPsw;
	private CheckBox mCheckOld;
	private CheckBox mCheckNew;
	private CheckBox mCheckAgain;
	private Button mConfirm;
	private LinearLayout mCloseLayout;
	private EditText mCloseInput;

	@Override
	protected int getContentViewResource() {
		return R.layout.activity_change_pass_word;
	}

	@Override
	public ChangePassWordPresenter createPresenter() {
		return new ChangePassWordPresenter(this);
	}

	/**
	 * Returns the activity itself, so the presenter can use the view as its Context.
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
		mTvNext = (TextView) findViewById(R.id.tv_next_view);

		// Default title; the presenter can replace it through setTitle.
		mTvTitle.setText(R.string.appSetting_password_set);
		mPassSet = (TextView) findViewById(R.id.on_off_pass);
		mUpadtePass = (TextView) findViewById(R.id.into_update_pass);

		mPassSetLayout = (LinearLayout) findViewById(R.id.pass_set_layout);
		mUpateLayout = (LinearLayout) findViewById(R.id.pass_update_layout);

		mGoneText = (RelativeLayout) findViewById(R.id.pass_open_gone_layout);

		mOldPsw = (EditText) findViewById(R.id.change_robot_oldpsw);
		mNewPsw = (EditText) findViewById(R.id.change_robot_newpsw);
		mAgainPsw = (EditText) findViewById(R.id.change_robot_againpsw);

		mCheckOld = (CheckBox) findViewById(R.id.show_oldpsw);
		mCheckNew = (CheckBox) findViewById(R.id.show_newpsw);
		mCheckAgain = (CheckBox) findViewById(R.id.show_againpsw);
		mConfirm = (Button) findViewById(R.id.change_confirm_btn);

		mCloseLayout = (LinearLayout) findViewById(R.id.pass_close_layout);
		mCloseInput = (EditText) findViewById(R.id.pass_close_input);

		//返回按钮的图标
		mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		mTvBack.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mPassSet.setOnClickListener(this);
		mUpadtePass.setOnClickListener(this);
		// mPresenter is passed as the checked-change listener, so the presenter type must
		// implement CompoundButton.OnCheckedChangeListener.
		mCheckOld.setOnCheckedChangeListener(mPresenter);
		mCheckNew.setOnCheckedChangeListener(mPresenter);
		mCheckAgain.setOnCheckedChangeListener(mPresenter);

		// Each field gets its own watcher instance, built with the value 6 and bound to that same
		// field.
		mOldPsw.addTextChangedListener(new EditTextMaxLengthWatcher(this, 6, mOldPsw));
		mNewPsw.addTextChangedListener(new EditTextMaxLengthWatcher(this, 6, mNewPsw));
		mAgainPsw.addTextChangedListener(new EditTextMaxLengthWatcher(this, 6, mAgainPsw));
		mCloseInput.addTextChangedListener(new EditTextMaxLengthWatcher(this, 6, mCloseInput));
	}

	@Override
	public void onClick(View view) {
		// All five views registered above share this handler, so the presenter must tell them
		// apart by the View it receives.
		mPresenter.onClick(view);
	}

	/**
	 * The getters return the live widgets rather than their text, so the presenter can both read
	 * and change them.
	 */
	@Override
	public EditText getOldPsw() {
		return mOldPsw;
	}

	@Override
	public EditText getNewPsw() {
		return mNewPsw;
	}

	@Override
	public EditText getAgainPsw() {
		return mAgainPsw;
	}

	@Override
	public CheckBox getOldCheck() {
		return mCheckOld;
	}

	@Override
	public CheckBox getNewCheck() {
		return mCheckNew;
	}

	@Override
	public CheckBox getAgainCheck() {
		return mCheckAgain;
	}

	@Override
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	@Override
	public void enterUpate() {
		mCloseLayout.setVisibility(View.GONE);
		mPassSetLayout.setVisibility(View.GONE);
		mUpateLayout.setVisibility(View.VISIBLE);
		mGoneText.setVisibility(View.VISIBLE);
		mTvNext.setVisibility(View.GONE);
		mTvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		findViewById(R.id.left_wall).setVisibility(View.GONE);
	}

	@Override
	public void enterClose() {
		mCloseLayout.setVisibility(View.VISIBLE);
		mPassSetLayout.setVisibility(View.GONE);
		mUpateLayout.setVisibility(View.GONE);
		mTvNext.setVisibility(View.VISIBLE);
		findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
		mTvNext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_finash_btn, 0, 0, 0);
	}

	@Override
	public void enterOpen() {
		mCloseLayout.setVisibility(View.GONE);
		mPassSetLayout.setVisibility(View.GONE);
		mUpateLayout.setVisibility(View.VISIBLE);
		mGoneText.setVisibility(View.GONE);
		mTvNext.setVisibility(View.GONE);
		mTvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		findViewById(R.id.left_wall).setVisibility(View.GONE);
	}

	@Override
	public void empty() {
		mPassSetLayout.setVisibility(View.VISIBLE);
		mCloseLayout.setVisibility(View.GONE);
		mUpateLayout.setVisibility(View.GONE);
		mTvNext.setVisibility(View.GONE);
		findViewById(R.id.left_wall).setVisibility(View.GONE);

		mOldPsw.setText("");
		mNewPsw.setText("");
		mAgainPsw.setText("");
	}

	@Override
	public void setPassState(boolean isSet) {
		mPassSet.setText(isSet?R.string.delete_password:R.string.appSetting_password_open);

		if(!isSet){
			mUpadtePass.setTextColor(Color.GRAY);
		}else{
			mUpadtePass.setTextColor(getResources().getColor(R.color.color_c8));
		}

	}

	@Override
	public String getClosePass() {
		return mCloseInput.getText().toString();
	}
}
