/*
 * Wraps an Android Dialog that shows a title and up to two text buttons from the
 * message_map_image_dialog layout, with every value set through setters before display. The real
 * Dialog is built lazily by create() on the first show() or getWindow() call. create() inflates
 * the layout, sizes the window from the screen's shorter side and then calls updateView(). Later
 * show() calls only reapply the stored title, button texts and listeners through updateView().
 * Cancelability is read only inside create(), so it must be set before that first call.
 */
package com.belvelio.control.map.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ren001.control.R;

public class CustomImageDialog {
	private Context mContext;
	private Dialog dialog;
	private View customview;
	private TextView tvTitle;
	private TextView tvEnsure;
	private TextView tvCancel;
	private int theme;
	private String cancelTitle;
	private String submitTitle;
	private String title;

	/**
	 * Read once in create(); changing it after the Dialog exists does not reach the built Dialog.
	 */
	private boolean isCancel;
	private OnDismissListener onDismissListener;
	public interface OnDismissListener{
		void onDismiss();
	}
	public void setCancelable(boolean isCancel){
		this.isCancel=isCancel;
	}
	
	public void setOnDismissListener(OnDismissListener onDismissListener){
		this.onDismissListener=onDismissListener;
	}

	/**
	 * The theme argument is stored and then replaced by R.style.NewSettingDialog, so every
	 * instance uses that style.
	 */
	public CustomImageDialog(Context mContext, int theme) {
		this.mContext = mContext;
		this.theme = theme;
		this.theme = R.style.NewSettingDialog;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	private IButtonOnClickLister iCancelButtonOnClickLister;
	private IButtonOnClickLister iSubmitButtonOnClickLister;

	public interface IButtonOnClickLister {
		void onClickLister();
	}
	public void setCancleButton(String cancleTitle,IButtonOnClickLister iButtonOnClickLister){
		this.cancelTitle=cancleTitle;
		this.iCancelButtonOnClickLister=iButtonOnClickLister;
	}	
	public void setSubmitButton(String submitTitle,IButtonOnClickLister iButtonOnClickLister){
		this.submitTitle=submitTitle;
		this.iSubmitButtonOnClickLister=iButtonOnClickLister;
	}

	private void create() {

		dialog = new Dialog(mContext, theme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		customview = inflater.inflate(R.layout.message_map_image_dialog, null);
		dialog.setContentView(customview);
		dialog.setCancelable(isCancel);
		dialog.setCanceledOnTouchOutside(false);
		// The listener field is read at dismiss time, so it can be set or cleared after creation;
		// it fires on every dismissal, including one triggered by a button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(onDismissListener!=null){
					onDismissListener.onDismiss();
				}
			}
		});
		DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
		// Using the shorter side keeps the size the same in both orientations: a 1080x1920 screen
		// gives a 1026 by 756 pixel window.
		int screenWidth = Math.min(metric.widthPixels, metric.heightPixels);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (screenWidth * 0.95);
		params.height = (int) (screenWidth *0.7);
		dialog.getWindow().setAttributes(params);

		tvTitle = (TextView) customview.findViewById(R.id.title);
		tvEnsure = (TextView) customview.findViewById(R.id.tv_ok);
		tvCancel = (TextView) customview.findViewById(R.id.tv_cancle);
		// Each button is given half the window width, 513 pixels in the example above, so two
		// visible buttons together span the window.
		ViewGroup.LayoutParams pa = tvEnsure.getLayoutParams();
		pa.width = (int) (params.width * 0.5);
		ViewGroup.LayoutParams paSubmit = tvCancel.getLayoutParams();
		paSubmit.width = (int) (params.width * 0.5);
		updateView();
	}

	/**
	 * Needs the views looked up in create(), so it may only run after the first show() or
	 * getWindow() call.
	 */
	public void updateView() {
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		// A null or empty title hides its button; listeners are re-attached on each update, so new
		// ones set through the setters take effect on the next show().
		if (cancelTitle != null&&!cancelTitle.equals("")) {
			tvCancel.setText(cancelTitle);
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener the button closes the dialog; with one, the dialog stays
					// open unless the listener itself calls dismiss().
					if (iCancelButtonOnClickLister != null) {
						iCancelButtonOnClickLister.onClickLister();
					} else {
						dismiss();
					}
				}
			});
		} else {
			tvCancel.setVisibility(View.GONE);
		}

		if (submitTitle != null&&!submitTitle.equals("")) {
			tvEnsure.setText(submitTitle);
			tvEnsure.setVisibility(View.VISIBLE);
			tvEnsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iSubmitButtonOnClickLister != null) {
						iSubmitButtonOnClickLister.onClickLister();
					} else {
						dismiss();
					}
				}
			});
		} else {
			tvEnsure.setVisibility(View.GONE);
		}
	}

	public boolean isShowing(){
		return dialog != null && dialog.isShowing();
	}
	
	/**
	 * dialog.show() runs on every call, even when the dialog is already visible.
	 */
	public void show() {
		if (dialog == null) {
			create();
		} else {
			updateView();
		}
		dialog.show();
	}

	/**
	 * Forces creation so callers can change window attributes before the first show().
	 */
	public Window getWindow() {
		if (dialog == null) {
			create();
		}
		return dialog.getWindow();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
