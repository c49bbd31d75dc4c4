/*
 * Activity that hosts a HouseHoldViewParent supplied through addView, switches between that
 * container and a name-entry layout, and passes taps on to AddRemotePresenter. onViewInit finds
 * the views and builds a popup with three actions. setOnListener then wires them, so it needs the
 * fields that onViewInit sets. The top-right button serves as the finish button: it shows either
 * text or an icon, and it appears together with the name-entry layout. After each edit the name
 * input is checked, and its last character is dropped whenever the text fails
 * NameFormat.isChinese.
 */
package com.belvelio.control.household.addOther;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvelio.control.household.addOther.householdView.HouseHoldViewParent;
import com.belvelio.control.household.bean.NameFormat;
import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.belvelio.library.mvp.utils.L;
import com.ren001.control.R;

public class AddRemoteView extends PresenterActivity<AddRemotePresenter> implements IAddRemoteView,View.OnClickListener,TextWatcher{

	// 整个界面的父容器
	LinearLayout mHomeContainView;

	// 标题
	private TextView mTvTitle;

	// 下一步按钮
	private TextView mFinish;
	//回退按钮
	private TextView mTvHome;
	
	// 添加自定义区域名view
	LinearLayout mVerifyLayout;
	//添加的view
	HouseHoldViewParent view;
	
	private EditText mEditText;
	
	//恢复设置
	private TextView mUbindTvRemote;
	//重新配置
	private ImageView mChangeRemote;
	//功能替代
	private ImageView mReplaceKey;
	private PopupWindow popupWindow;
	private View mView;
	
	@Override
	public AddRemotePresenter createPresenter() {
		return new AddRemotePresenter(this);
	}
	
	
	@Override
	protected int getContentViewResource() {
		return R.layout.activity_add_remote_view;
	}


	@Override
	public Context getContext() {
		return this;
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		mHomeContainView = (LinearLayout) findViewById(R.id.parent_contain);
		mTvHome = (TextView) findViewById(R.id.tv_back_view);
		mTvTitle = (TextView) findViewById(R.id.tv_title_view);
		mFinish = (TextView) findViewById(R.id.tv_next_view);
		// Stays hidden until the presenter shows the name-entry layout or the menu.
		mFinish.setVisibility(View.GONE);
		mVerifyLayout = (LinearLayout) findViewById(R.id.house_add_remote_verify_layout);
		mEditText = (EditText) findViewById(R.id.add_house_verify_name_edit);
		mTvHome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
		//恢复设置
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_layout, null);
		mUbindTvRemote = (TextView) itemView.findViewById(R.id.popup_unbind_tvremote);
		//重新配置
		mChangeRemote = (ImageView) itemView.findViewById(R.id.popup_change_remote);
		//功能替代
		mReplaceKey = (ImageView) itemView.findViewById(R.id.popup_replace_key);

		// Focusable popup that wraps the three action items; showPopupWindow later shows it below
		// the view passed in.
		popupWindow = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 这里如果返回true的话，touch事件将被拦截
				L.i("dev_user", "onTouch : ");
				// Returning false lets every touch reach the popup's own items; this listener only
				// logs.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_window_bg));
		
	}
	
	

	@Override
	public void setTitle(String title) {
		// A null or empty title is ignored, so the previous title stays.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
		}
	}

	@Override
	public void addView(View mView) {
		if (mView != null) {
			// The cast throws if the view is not a HouseHoldViewParent, and null is ignored; a
			// second call appends another view, while only the latest is kept for onDestroy.
			view = (HouseHoldViewParent) mView;
			this.mView = mView;
			mHomeContainView.addView(mView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the teardown on to the hosted view, if one was added.
		if (view != null) {
			view.onDestroy();
		}
	}

	@Override
	public void setVerifyVisbility(boolean visible) {
		// When true, the name-entry layout and the finish button are shown and the hosted
		// container is hidden; false reverses all three, and getVerifyVisibility reads this state
		// back.
		mVerifyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		mFinish.setVisibility(visible ? View.VISIBLE : View.GONE);
		mHomeContainView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		mTvHome.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mChangeRemote.setOnClickListener(this);
		mUbindTvRemote.setOnClickListener(this);
		mReplaceKey.setOnClickListener(this);
		// This watcher is added before the activity's own, so it runs first on each edit, with the
		// value 10.
		mEditText
				.addTextChangedListener(new EditTextMaxLengthWatcher(this, 10,
						mEditText));
		mEditText.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_view:
			mPresenter.exitJudge();
			break;
		case R.id.tv_next_view:
			mPresenter.nextStep(v);
			break;
		case R.id.popup_unbind_tvremote:
			// Each popup action dismisses the popup before it hands off to the presenter.
			popupWindow.dismiss();
			// 恢复设置
			mPresenter.unBindTv();
			break;
		case R.id.popup_change_remote:
			popupWindow.dismiss();
			// 添加更换遥控器
			mPresenter.changeRemote();
			break;
		case R.id.popup_replace_key:
			popupWindow.dismiss();
			mPresenter.replaceKey();
			break;

		default:
			break;
		}
	}

	@Override
	public void setProduct(String product) {
		
	}


	@Override
	public void setMenuVisibility(boolean visible) {
		mFinish.setVisibility(visible ? View.VISIBLE : View.GONE);
	}


	@Override
	public void setVerifyText(String text) {
		// This button shows text or an icon, not both: this method clears the icon, and
		// setMenuResource clears the text.
		mFinish.setText(text);
		mFinish.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}


	@Override
	public void setMenuResource(int resource) {
		mFinish.setText("");
		mFinish.setCompoundDrawablesWithIntrinsicBounds(resource, 0, 0, 0);
	}


	@Override
	public String getEditContent() {
		// Surrounding whitespace is removed, so an entry of only spaces returns an empty string.
		return mEditText.getText().toString().trim();
	}


	@Override
	public void showPopupWindow(View v) {
		popupWindow.showAsDropDown(v);
	}


	@Override
	public void setReplaceVisibility(boolean visible) {
		mReplaceKey.setVisibility(visible?View.VISIBLE:View.GONE);
	}


	@Override
	public void setAreaText(String areaText) {
		// Throws on null; setting the text runs afterTextChanged on the new value.
		mEditText.setText(areaText.trim());
	}


	@Override
	public boolean getVerifyVisibility() {
		return mVerifyLayout.getVisibility()==View.VISIBLE;
	}


	@Override
	public boolean getIsFinishing() {
		return this.isFinishing();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void afterTextChanged(Editable s) {
		String temp = s.toString();
		// Typing a character that makes isChinese fail removes that last character; the delete
		// re-enters this watcher, so trimming repeats until the check passes or the field is
		// empty.
		if (temp.length() > 0 && !NameFormat.isChinese(temp)) {
			mPresenter.showToast("亲，仅支持中文");
			s.delete(temp.length() - 1, temp.length());
		}
	}


	@Override
	public void setUbindVisibility(boolean show) {
		mUbindTvRemote.setVisibility(show?View.VISIBLE:View.GONE);
	}

	
	
}
