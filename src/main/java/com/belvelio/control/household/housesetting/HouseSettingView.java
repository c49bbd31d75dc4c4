/*
 * Activity screen that switches between a device list and an inline rename panel, and leaves every
 * decision to HouseSettingPresenter. The presenter sets the mode through setEditNameView and
 * exitEditNameView and supplies the list through setAdapter, while the activity only toggles
 * visibility and forwards the trimmed text. Back, from the title bar or the hardware key, depends
 * on the mode. While the rename panel is showing, the text goes to exitEditName; otherwise the
 * presenter's exit runs. The save button reaches saveName only after the network and robot-state
 * checks pass.
 */
package com.belvelio.control.household.housesetting;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.ren001.control.R;

public class HouseSettingView extends PresenterActivity<HouseSettingPresenter> implements IHouseSettingView ,View.OnClickListener,TextWatcher
{

	private TextView mTvBack;
	private TextView mTvTitle;
	private TextView mTvNext;
	private ListView mListView;
	/**
	 * The visibility of this panel is the only mode flag: onClick and onKeyDown read it to choose
	 * between exitEditName and exit.
	 */
	private View editLin;//编辑区域名称

	private EditText reNameEdit;
	/**
	 * Created on the first entry into rename mode and kept, so later entries do not attach a
	 * second watcher to the same field.
	 */
	private TextWatcher mMaxLengthWatcher;

	@Override
	public HouseSettingPresenter createPresenter()
	{
		return new HouseSettingPresenter(this);
	}

	@Override
	protected int getContentViewResource()
	{
		return R.layout.activity_house_setting;
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	protected void onViewInit()
	{
		super.onViewInit();
		mTvBack = (TextView)findViewById(R.id.tv_back_view);
		mTvTitle = (TextView)findViewById(R.id.tv_title_view);
		mTvNext=(TextView)findViewById(R.id.tv_next_view);
		mTvNext.setText("保存");
		mListView=(ListView)findViewById(R.id.house_setting_list_View);
		mTvTitle.setText("设备管理");
		editLin=findViewById(R.id.house_add_remote_verify_layout);
		reNameEdit=(EditText)findViewById(R.id.add_house_verify_name_edit);
		// The screen starts in list mode, and this call also blanks the rename field.
		exitEditNameView();

	}


	@Override
	public void setEditNameView(String areaName) {
		editLin.setVisibility(View.VISIBLE);
		mTvNext.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		findViewById(R.id.left_wall).setVisibility(View.VISIBLE);

		// An empty or null name leaves the field as it is, which is blank after exitEditNameView,
		// instead of writing null into it.
		if(!TextUtils.isEmpty(areaName)) {
			reNameEdit.setText(areaName);
		}
		// Moves the cursor past the last character so typing continues at the end of the current
		// name.
		reNameEdit.setSelection(reNameEdit.getText().length());
		if(mMaxLengthWatcher == null) {
			// The 10 and the field are handed to the watcher once, and the same instance serves
			// every later rename.
			mMaxLengthWatcher = new EditTextMaxLengthWatcher(this,10,reNameEdit);
			reNameEdit.addTextChangedListener(mMaxLengthWatcher);
		}

	}

	@Override
	public void exitEditNameView() {
		editLin.setVisibility(View.GONE);
		mTvNext.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		findViewById(R.id.left_wall).setVisibility(View.GONE);
		// Clearing here means a later setEditNameView with an empty name starts from a blank
		// field.
		reNameEdit.setText("");
	}

	@Override
	protected void setOnListener() {
		super.setOnListener();
		mTvBack.setOnClickListener(this);
		mTvNext.setOnClickListener(this);
		reNameEdit.addTextChangedListener(this);
		parentClick(reNameEdit);
	}



	/**
	 * Hides the soft keyboard attached to the window of v; flag 0 adds no extra hide conditions.
	 */
	public void parentClick(View v) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_back_view:
				// In rename mode, back passes the current trimmed text to the presenter instead of
				// leaving the screen.
				if(editLin.getVisibility() ==View.VISIBLE){
					String value = reNameEdit.getText().toString().trim();
					mPresenter.exitEditName(value);
				}else{
					mPresenter.exit();
				}

				break;
			case R.id.tv_next_view:
				// The network check runs first and the robot state second; either failure shows a
				// toast and returns before the name is read, so saveName is not reached.
				if(!NetUtil.checkNet(getContext())){
					mPresenter.showToast(getContext().getString(R.string.no_internet));
					return;
				}
				if(!RobotStateUtil.checkState(getContext())){
					mPresenter.showToast(getContext().getResources().getString(R.string.robotOffLine));
					return;
				}
				String value = reNameEdit.getText().toString().trim();
				mPresenter.saveName(value);
				break;
		}

	}

	@Override
	public void setAdapter(HouseSettingAdapter mAdapter) {
		// A null adapter is ignored, so any adapter already on the list stays in place.
		if(mAdapter != null)
			mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first BACK press is taken: auto-repeats (repeat count above 0) and other keys
		// fall through to the superclass. Returning true consumes the key, so the presenter
		// decides whether the screen closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			//拦截掉
			if(editLin.getVisibility() == View.VISIBLE){
				String value = reNameEdit.getText().toString().trim();
				mPresenter.exitEditName(value);
			}else{
				mPresenter.exit();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
