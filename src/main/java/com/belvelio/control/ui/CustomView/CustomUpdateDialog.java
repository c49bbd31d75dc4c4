/*
 * Builder-style wrapper around a Dialog. Setters store the title, message, button texts, listeners
 * and cancelability. The first show or getWindow call runs create, which builds the Dialog at 95%
 * of the shorter screen side and then applies the stored values through updateView. Later shows
 * call updateView again, so button texts and listeners set between shows take effect at the next
 * show. setTitle and setMessage also write straight into existing views, while
 * updateSubmitButtonBg and setSubmitContent do nothing until create has run.
 */
package com.belvelio.control.ui.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ren001.control.R;

public class CustomUpdateDialog {
    private View customview;
    private String title;
    private String message;
    private String submitTitle;
    private String cancelTitle;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvEnsure;
    private Dialog dialog;
    private Context mContext;
    private IButtonOnClickLister iCancelButtonOnClickLister;
    private IButtonOnClickLister iSubmitButtonOnClickLister;

    private OnDismissListener onDismissListener;
    private int theme;
    /**
     * Defaults to false. It is read only in create, so setCancelable must be called before the
     * first show to let the back key close the dialog.
     */
    private boolean isCancel;//是否可以按返回键取消

    public CustomUpdateDialog(Context context, int theme) {
        mContext = context;
        this.theme = theme;
        // The theme argument is replaced here, so the dialog is always built with
        // NewSettingDialog.
        this.theme = R.style.NewSettingDialog;
    }

    /**
     * 设置dialog的标题(可以不设置)
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置dialog的消息(正文)
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;

    }

    /**
     * false makes the ensure button unclickable and plain, true restores its drawable and white
     * text. It has no effect before create.
     */
    public void updateSubmitButtonBg(boolean isHaveBg) {
        if (tvEnsure != null) {
            if (isHaveBg) {
                tvEnsure.setClickable(true);
                tvEnsure.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hint_dialog_ok));
                tvEnsure.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvEnsure.setClickable(false);
                tvEnsure.setBackgroundDrawable(null);
                tvEnsure.setTextColor(mContext.getResources().getColor(R.color.color_tr_balck));
            }
        }

    }

    /**
     * 设置Dialog确定钮文字
     *
     * @param strContent
     */
    public void setSubmitContent(String strContent) {
        if (tvEnsure != null) {
            tvEnsure.setText(strContent);
        }

    }

    /**
     * Returns an empty string until create has found the ensure view.
     */
    public String getSubContent() {
        String strContent = "";

        if (tvEnsure != null) {
            strContent = tvEnsure.getText().toString();
        }

        return strContent;
    }

    /**
     * 设置取消按钮的显示内容和监听
     *
     * @param cancleTitle
     * @param iButtonOnClickLister
     */
    public void setCancleButton(String cancleTitle, IButtonOnClickLister iButtonOnClickLister) {
        // Only stored; the text and listener reach the view on the next show, through updateView.
        this.cancelTitle = cancleTitle;
        this.iCancelButtonOnClickLister = iButtonOnClickLister;
    }

    /**
     * 设置确定按钮的显示内容和监听
     *
     * @param submitTitle
     * @param iSubmitButtonOnClickLister
     */
    public void setSubmitButton(String submitTitle, IButtonOnClickLister iSubmitButtonOnClickLister) {
        this.submitTitle = submitTitle;
        this.iSubmitButtonOnClickLister = iSubmitButtonOnClickLister;
    }

    public void setCancelable(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void create() {
        dialog = new Dialog(mContext, theme);
        customview = LayoutInflater.from(mContext).inflate(R.layout.updtae_dialog, null);
        dialog.setContentView(customview);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(false);  //禁止掉点击外部退出的动作，必须点击按钮关闭dialog
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        int screenWidth = 0;
        int screenHeigth = 0;
        DisplayMetrics m = mContext.getResources().getDisplayMetrics();
        screenWidth = m.widthPixels;
        screenHeigth = m.heightPixels;
        // Width is 95% of the shorter side, so on 1080x1920 it is (int)(1080 * 0.95) = 1026 px, in
        // either orientation.
        int minScreen = Math.min(screenWidth, screenHeigth);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (minScreen * 0.95);
        dialog.getWindow().setAttributes(p);

        tvTitle = (TextView) customview.findViewById(R.id.title);
        tvEnsure = (TextView) customview.findViewById(R.id.tv_ok);
        tvCancel = (TextView) customview.findViewById(R.id.tv_cancle);
        tvMessage = (TextView) customview.findViewById(R.id.tv_message);
        updateView();
    }

    /**
     * 主要监听布局的设置
     */
    public void updateView() {


        // A null or empty title or message hides its view instead of leaving an empty line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (message == null || message.equals("")) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }

        // With no cancel text, only the ensure button remains, and it takes the
        // dialog_button_background resource. The submit branch below does the same for the cancel
        // button.
        if (cancelTitle == null || cancelTitle.equals("")) {
            tvCancel.setVisibility(View.GONE);
            tvEnsure.setBackgroundResource(R.drawable.dialog_button_background);

        } else {
            tvCancel.setText(cancelTitle);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A supplied listener replaces the default dismiss, so it must call dismiss
                    // itself if the dialog should close.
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
            tvCancel.setBackgroundResource(R.drawable.dialog_button_background);
        } else {
            tvEnsure.setText(submitTitle);
            tvEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * The first call builds the dialog. Later calls re-apply the stored texts and re-register the
     * click listeners before showing.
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
     * Forces creation so that callers can adjust the window before the first show.
     */
    public Window getWindow() {
        if (dialog == null) {
            create();
        }
        return dialog.getWindow();
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }


    public interface IButtonOnClickLister {
        public void onClickLister();
    }

    public interface OnDismissListener {
        public void onDismiss();
    }
}
