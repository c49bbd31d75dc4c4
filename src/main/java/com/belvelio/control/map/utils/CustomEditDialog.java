/*
 * Builds a modal dialog with a title, a text field and up to two labelled buttons (cancel and
 * confirm), and lets the caller read back the typed text. The setters only store values; the first
 * show() or getWindow() inflates the layout, sizes the window, finds the views and runs
 * updateView(). Later show() calls reuse the same Dialog and views, so text typed earlier stays in
 * the field and new titles are applied by updateView(). Each button runs its callback, or
 * dismisses the dialog when none is set.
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
import android.widget.EditText;
import android.widget.TextView;

import com.ren001.control.R;

public class CustomEditDialog {

    private Context mContext;
    private Dialog dialog;
    /**
     * Created once with the dialog and reused across shows, so its content is not cleared between
     * them.
     */
    private EditText etMessage;
    private TextView tvCancel, tvEnsure, tvTitle;

    private String title;
    private String message;
    private String submitTitle;
    private String cancelTitle;

    public static interface IButtonOnClickLister {
        public abstract void onClickLister();
    }

    private IButtonOnClickLister iSubmitButtonOnClickLister;
    private IButtonOnClickLister iCancelButtonOnClickLister;
    /**
     * Read only in create(), so it must be set before the first show() or getWindow().
     */
    private boolean isCancel;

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
     * The theme argument is stored and then replaced by R.style.NewSettingDialog, so every
     * instance uses that style.
     */
    public CustomEditDialog(Context mContext, int theme) {
        this.mContext = mContext;
        this.theme = theme;
        this.theme = R.style.NewSettingDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads the current field text. It throws a NullPointerException if called before the dialog
     * has been created.
     */
    public String getMessage() {
        return etMessage.getText().toString();
    }

    /**
     * A null or empty label hides the cancel button. With a label but no callback, tapping it only
     * dismisses the dialog.
     */
    public void setCancleButton(String cancleTitle, IButtonOnClickLister iButtonOnClickLister) {
        this.cancelTitle = cancleTitle;
        this.iCancelButtonOnClickLister = iButtonOnClickLister;
    }

    public void setSubmitButton(String submitTitle, IButtonOnClickLister iButtonOnClickLister) {
        this.submitTitle = submitTitle;
        this.iSubmitButtonOnClickLister = iButtonOnClickLister;
    }

    private void create() {
        dialog = new Dialog(mContext, theme);
        customview = LayoutInflater.from(mContext).inflate(R.layout.message_map_edit_dialog, null);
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
        // Sized from the shorter screen side. For a 1080x1920 screen the window is 1026 wide (1080
        // * 0.95) and 756 tall (1080 * 0.70).
        int screenWidth = Math.min(m.widthPixels, m.heightPixels);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.95);
        params.height = (int) (screenWidth * 0.70);

        dialog.getWindow().setAttributes(params);

        tvTitle = (TextView) customview.findViewById(R.id.title);
        tvEnsure = (TextView) customview.findViewById(R.id.tv_ok);
        etMessage = (EditText) customview.findViewById(R.id.et_message);
        tvCancel = (TextView) customview.findViewById(R.id.tv_cancle);

        // Each button takes half the window width, 513 of 1026 in the example above, so the two
        // sit side by side across the full width.
        ViewGroup.LayoutParams pa = tvEnsure.getLayoutParams();
        pa.width = (int) (params.width * 0.5);

        ViewGroup.LayoutParams paSubmit = tvCancel.getLayoutParams();
        paSubmit.width = (int) (params.width * 0.5);

        updateView();
    }

    /**
     * Requires create() to have run. It reapplies the title and both buttons, and replaces their
     * click listeners rather than adding to them.
     */
    public void updateView() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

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

        if (submitTitle == null || submitTitle.equals("")) {
            tvEnsure.setVisibility(View.GONE);
        } else {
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
        }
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

    public Window getWindow() {
        if (dialog == null) {
            create();
        }
        return dialog.getWindow();
    }

    /**
     * Calls the platform dismiss whenever the Dialog exists, with no showing check. That dismissal
     * is what triggers the dismiss callback.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
