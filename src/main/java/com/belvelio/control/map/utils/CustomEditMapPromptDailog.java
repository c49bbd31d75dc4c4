/*
 * Builds a modal prompt dialog with a title, a check-style icon and a single labelled cancel
 * button, filling a window as wide as the screen's longer side. The setters only store values; the
 * first show() or getWindow() inflates the layout, sizes the window, finds the views and runs
 * updateView(). Later show() calls reuse the same Dialog and only refresh it. A click on the icon
 * just forwards to its callback, so the caller decides the new state and passes it back through
 * isDisplayDialog() before the next refresh.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ren001.control.R;

public class CustomEditMapPromptDailog {
    private Context mContext;
    private Dialog dialog;
    private TextView tvCancel, tvTitle;
    private ImageView iv_radio_prompt;

    private String title;
    private String cancelTitle;

    public static interface IButtonOnClickLister {
        public abstract void onClickLister();
    }

    private IButtonOnClickLister iCancelButtonOnClickLister;
    private IButtonOnClickLister iRadioPromptOnClickLister;
    private boolean isCancel;
    /**
     * 0 selects the unselected icon and 1 the selected one. Any other value leaves the icon
     * unchanged.
     */
    private int isDisplayDialog;

    public void setCancelable(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private OnDismissListener onDismissListener;

    public static interface OnDismissListener {
        public abstract void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private View customview;
    private int theme;

    /**
     * The theme argument is stored and then replaced by R.style.NewSettingDialogStatus, so every
     * instance uses that style.
     */
    public CustomEditMapPromptDailog(Context mContext, int theme) {
        this.mContext = mContext;
        this.theme = theme;
        this.theme = R.style.NewSettingDialogStatus;
    }

    /**
     * A setter despite its name. The new icon appears only on the next updateView(), for example
     * on the next show().
     */
    public void isDisplayDialog(int value) {
        this.isDisplayDialog = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancleButton(String cancleTitle, IButtonOnClickLister iButtonOnClickLister) {
        this.cancelTitle = cancleTitle;
        this.iCancelButtonOnClickLister = iButtonOnClickLister;
    }

    public void setRadioPrompt(IButtonOnClickLister iButtonOnClickLister) {
        this.iRadioPromptOnClickLister = iButtonOnClickLister;
    }

    private void create() {
        dialog = new Dialog(mContext, theme);
        customview = LayoutInflater.from(mContext).inflate(R.layout.edit_map_prompt_dialog, null);
        dialog.setContentView(customview);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        DisplayMetrics m = mContext.getResources().getDisplayMetrics();
        int screenWidth = Math.min(m.widthPixels, m.heightPixels);
        // Width takes the longer side and height the shorter, giving a landscape-shaped window in
        // either orientation. A 1080x1920 screen gives a window 1920 wide and 1080 tall.
        int screenHeight = Math.max(m.widthPixels, m.heightPixels);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = screenHeight;
        params.height = screenWidth;

        dialog.getWindow().setAttributes(params);

        tvTitle = (TextView) customview.findViewById(R.id.title);
        tvCancel = (TextView) customview.findViewById(R.id.tv_cancle);
        iv_radio_prompt = (ImageView) customview.findViewById(R.id.iv_radio_prompt);

        ViewGroup.LayoutParams paSubmit = tvCancel.getLayoutParams();
        // The cancel button gets a fifth of the window width, 384 of 1920 in the example above.
        paSubmit.width = (int) (params.width * 0.2);

        updateView();
    }

    /**
     * Requires create() to have run, since all view fields are null before then.
     */
    public void updateView() {
        if (this.isDisplayDialog == 0) {
            iv_radio_prompt.setImageResource(R.mipmap.unselected_icon);
        } else if (this.isDisplayDialog == 1) {
            iv_radio_prompt.setImageResource(R.mipmap.selected_icon);
        }

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // A null or empty cancel label hides the button. With a label but no callback, tapping it
        // only dismisses the dialog.
        if (cancelTitle == null || cancelTitle.equals("")) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancelTitle);
            tvCancel.setVisibility(View.VISIBLE);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iCancelButtonOnClickLister != null) {
                        iCancelButtonOnClickLister.onClickLister();
                    } else {
                        dismiss();
                    }
                }
            });
        }


        // The icon does not toggle itself. It only calls the callback, and the image changes once
        // the caller updates the value and updateView() runs again.
        iv_radio_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iRadioPromptOnClickLister != null) {
                    iRadioPromptOnClickLister.onClickLister();
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog == null) {
            create();
        } else {
            updateView();
        }

        dialog.show();
    }

    /**
     * Creates the Dialog without showing it, so the window can be adjusted before the first
     * show().
     */
    public Window getWindow() {
        if (dialog == null) {
            create();
        }
        return dialog.getWindow();
    }

    /**
     * Calls the platform dismiss whenever the Dialog exists, and that dismissal triggers the
     * dismiss callback.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
