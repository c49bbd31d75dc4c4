/*
 * Shows a progress dialog from the map_save_dialog layout that the user cannot cancel: a message,
 * an optional extra text line and a percentage, or a wider form with only the message when
 * rotating is non-zero. Setters only store values. updateView() pushes them to the views and
 * resizes the window. create() calls updateView() on the first show() or getWindow(), and show()
 * calls it again on each later call, so changing what is displayed takes a setter call followed by
 * show(). show() and dismiss() check isShowing() first, so repeated calls do not re-show or
 * re-dismiss.
 */
package com.belvelio.control.map.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ren001.control.R;

public class CustomLoadDialog {
	private Context mContext;
	private Dialog dialog;
	private View customview;
	private TextView tvProportion;
	private RelativeLayout rlRotating;
	private TextView tvMessage;
	private TextView tvPoint;
	private int theme;
	private String title=null;
	private String point=null;
	/**
	 * -1 means no percentage, and the proportion text is hidden.
	 */
	private int percentage=-1;
	/**
	 * 0 selects the progress form; any other value hides the rotating area and enlarges the
	 * window.
	 */
	private int rotating=0;
	public CustomLoadDialog(Context mContext, int theme) {
		this.mContext = mContext;
		this.theme = theme;
		// The theme argument is replaced by R.style.NewSettingDialog, so every instance uses that
		// style.
		this.theme = R.style.NewSettingDialog;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}
	public void setRotating(int rotating) {
		this.rotating = rotating;
	}
	
	private void create() {
		dialog = new Dialog(mContext, theme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		customview = inflater.inflate(R.layout.map_save_dialog, null);
		dialog.setContentView(customview);
		// Neither the back key nor an outside touch closes it; only dismiss() does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		int screenWidth = Math.min(metric.widthPixels, metric.heightPixels);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (screenWidth * 0.7);
		params.height = (int) (screenWidth * 0.4);
		dialog.getWindow().setAttributes(params);
		 
		rlRotating = (RelativeLayout) customview.findViewById(R.id.rl_rotating);
		tvProportion = (TextView) customview.findViewById(R.id.tv_proportion);
		tvMessage =(TextView)customview.findViewById(R.id.tv_message);
		tvPoint =(TextView)customview.findViewById(R.id.tv_point);
		updateView();
	}

	/**
	 * Needs the views looked up in create(), so it may only run after the first show() or
	 * getWindow() call.
	 */
	public void updateView() {
		if (!TextUtils.isEmpty(title)) {
			tvMessage.setText(title);
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			tvMessage.setVisibility(View.GONE);
		}
		
		// Size is recomputed on each update because the mode changes it: with a 1080-pixel shorter
		// side, mode 0 gives 756 by 432 and any other mode gives 864 by 540.
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		int screenWidth = Math.min(metric.widthPixels, metric.heightPixels);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		if (rotating==0) {
			rlRotating.setVisibility(View.VISIBLE);
			params.width = (int) (screenWidth * 0.7);
			params.height = (int) (screenWidth * 0.4);
			dialog.getWindow().setAttributes(params);
			if (!TextUtils.isEmpty(point)) {
				tvPoint.setText(point);
				tvPoint.setVisibility(View.VISIBLE);
			} else {
				tvPoint.setVisibility(View.GONE);
			}
			if (percentage == -1) {
				tvProportion.setVisibility(View.GONE);
			} else {
				tvProportion.setVisibility(View.VISIBLE);
				// A percentage of 45 shows "45 %"; any value other than -1, including negatives or
				// values over 100, is shown as given.
				tvProportion.setText(String.valueOf(percentage + " %"));
			}
		} else {
			rlRotating.setVisibility(View.GONE);
			params.width = (int) (screenWidth * 0.8);
			params.height = (int) (screenWidth * 0.5);
			dialog.getWindow().setAttributes(params);
		}
	}
	
	public boolean isShowing(){
		return dialog != null && dialog.isShowing();
	}
	
	public void show() {
		if (dialog == null) {
			create();
		} else {
			updateView();
		}
		// Lets show() refresh the content of an already visible dialog without showing it again.
		if(!isShowing()){
			dialog.show();
		}
	}
	
	public Window getWindow() {
		if (dialog == null) {
			create();
		}
		return dialog.getWindow();
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}
}
