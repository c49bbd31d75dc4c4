/*
 * Shows one of three indoor readings from the bound robot: temperature, humidity or PM2.5. The
 * field type records the current choice, so refresh, which runs the inherited initDate, redraws
 * the same reading. setHpuseInfo matches the given button against the three slots and stores the
 * choice in type. It then writes the titles and the value, using the unknown string at a smaller
 * text size when robotbean is null.
 */
package com.belvelio.control.home.homeCenter.info;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import com.belvelio.library.mvp.view.UiView;
import com.ren001.control.R;

public class HouseInfoView extends ParentLinearLayout implements View.OnClickListener, UiView {

	/**
	 * Starts at 1, so the first draw shows temperature; any value other than 1 or 3 selects
	 * humidity in initData.
	 */
	int type = 1;

	public HouseInfoView(Context context) {
		super(context);
		mContext = context;
	}

	public HouseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HouseInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mJHQInfo1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.temperature, 0, 0, 0);
		mJHQInfo2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.humidity, 0, 0, 0);
		mJHQInfo3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pm, 0, 0, 0);
		mOpenJHQ.setVisibility(View.INVISIBLE);
		mRefreshAir.setVisibility(View.VISIBLE);
		mRefreshJHQ.setVisibility(View.INVISIBLE);
		refresh();
	}

	public void refresh() {
		initData();
	}

	private void initData() {
		super.initDate();
		if (type == 1) {
			setHpuseInfo(mJHQInfo1);
		} else if (type == 3) {
			setHpuseInfo(mJHQInfo3);
		} else {
			setHpuseInfo(mJHQInfo2);
		}
	}

	@Override
	public void setHpuseInfo(RadioButton mTextView) {
		clearView();
		updateView(mTextView);
		// Buttons are matched with equals; a button that is none of the three slots gets only
		// clearView and updateView.
		if (mTextView.equals(mJHQInfo1)) {
			type = 1;
			mJHQInfoInfo.setText("温度");
			mJHQInfoTitle.setText("温度");
			if (robotbean != null) {
				mJHQInfoType3.setText("℃");
				transform(robotbean.temper);
			} else {
				mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(
						R.dimen.textsize_20));
				mJHQInfoType1.setText(mContext.getString(R.string.unKnown));
			}
		} else if (mTextView.equals(mJHQInfo2)) {
			type = 2;
			mJHQInfoInfo.setText("湿度");
			mJHQInfoTitle.setText("湿度");
			if (robotbean != null) {
				mJHQInfoType3.setText("%");
				transform(robotbean.humidity);
			} else {
				mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(
						R.dimen.textsize_20));
				mJHQInfoType1.setText(mContext.getString(R.string.unKnown));
			}
		} else if (mTextView.equals(mJHQInfo3)) {
			type = 3;
			mJHQInfoInfo.setText("pm2.5");
			mJHQInfoTitle.setText("pm2.5");
			// PM2.5 goes through getRobotPMInfo instead of transform and sets no unit text.
			if (robotbean != null) {
				getRobotPMInfo(robotbean.pm);
			} else {
				mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(
						R.dimen.textsize_20));
				mJHQInfoType1.setText(mContext.getString(R.string.unKnown));
			}
		}
	}

	private void getRobotPMInfo(String pm) {
		// -1 marks no value: a null or unparsable pm leaves it, and so does any result that rounds
		// below 0. For example, "35.6" becomes 36 at textsize_70, "-0.4" rounds to 0 and is shown,
		// and "-3" shows unknown.
		int goal = -1;
		try {
			goal = Math.round(Float.parseFloat(pm));
		} catch (Exception e) {
		}
		if (goal >= 0) {
			mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(
					R.dimen.textsize_70));
			mJHQInfoType1.setText(goal + "");
		} else {
			mJHQInfoType1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(
					R.dimen.textsize_20));
			mJHQInfoType1.setText(mContext.getString(R.string.unKnown));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
