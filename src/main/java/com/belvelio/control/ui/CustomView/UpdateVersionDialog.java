/*
 * Wraps a platform Dialog with a stored configuration: title, message, two optional buttons with
 * callbacks, cancelability and a dismiss callback. The setters only record values. The first show
 * (or getWindow) inflates the layout and wires the views in create, and each later show calls
 * updateView to apply the current values again, so changes made between shows appear on the next
 * show.
 */
package com.belvelio.control.ui.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ren001.control.R;

public class UpdateVersionDialog {

    private Dialog dialog;
    private Context mContext;
    private TextView tvTitle;
    private TextView tvEnsure;
    private TextView tvCancel;
    private TextView tvMessage;
    private View customview;

    private String title;
    private String message;
    private String submitTitle;
    private String cancelTitle;
    private boolean isCancel;
    private int theme;

    private OnDismissListener onDismissListener;
    private IButtonOnClickLister iSubmitButtonOnClickLister;
    private IButtonOnClickLister iCancelButtonOnClickLister;


    public UpdateVersionDialog(Context context, int theme) {
        mContext = context;
        this.theme = theme;
        // The theme argument is overwritten, so every instance uses R.style.NewSettingDialog.
        this.theme = R.style.NewSettingDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setCancleButton(String cancleTitle,IButtonOnClickLister iCancelButtonOnClickLister){
        this.cancelTitle = cancleTitle;
        this.iCancelButtonOnClickLister = iCancelButtonOnClickLister;
    }

    public void setSubmitButton(String submitTitle,IButtonOnClickLister iSubmitButtonOnClickLister){
        this.submitTitle = submitTitle;
        this.iSubmitButtonOnClickLister = iSubmitButtonOnClickLister;
    }

    public void setCancelable(boolean isCancel) {
        this.isCancel = isCancel;
    }

    /**
     * Set by changeHeight(); read in updateView to also give the window a height.
     */
    boolean isChangeHeight;

    public void changeHeight(){
        isChangeHeight = true;
    }

    public void create() {
        dialog = new Dialog(mContext, theme);
        customview = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
        dialog.setContentView(customview);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(false);
        // The listener field is read when dismissal happens, so a listener set after create still
        // gets called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        tvTitle = (TextView) customview.findViewById(R.id.title);
        tvEnsure = (TextView) customview.findViewById(R.id.tv_ok);
        tvCancel = (TextView) customview.findViewById(R.id.tv_cancle);
        tvMessage = (TextView) customview.findViewById(R.id.tv_message);
        // Lets a long message scroll inside its TextView.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        updateView();
    }

    public void updateView(){
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int min = Math.min(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sizes come from the shorter screen side. For example, 1080x1920 gives min 1080, a width
        // of 1026 and, when changeHeight was called, a height of 918.
        lp.width = (int) (min * 0.95);
        if(isChangeHeight){
            lp.height = (int) (min * 0.85);
        }else{
            dialog.getWindow().setAttributes(lp);
        }

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (message == null || message.equals("")) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }

        // With no cancel label only the submit button remains, so it gets the single-button
        // background. The submit block below mirrors this for the cancel button.
        if(cancelTitle == null || cancelTitle.equals("")){
            tvCancel.setVisibility(View.GONE);
            tvEnsure.setBackgroundResource(R.drawable.dialog_button_background);
        }else{
            tvCancel.setText(cancelTitle);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a callback, closing the dialog is left to the callback; without one, a
                    // click just dismisses.
                    if(iCancelButtonOnClickLister!=null){
                        iCancelButtonOnClickLister.onClickLister();
                    }else{
                        dismiss();
                    }
                }
            });
        }


        if(submitTitle == null || submitTitle.equals("")){
            tvEnsure.setVisibility(View.GONE);
            tvCancel.setBackgroundResource(R.drawable.dialog_button_background);
        }else{
            tvEnsure.setText(submitTitle);
            tvEnsure.setVisibility(View.VISIBLE);
            tvEnsure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(iSubmitButtonOnClickLister!=null){
                        iSubmitButtonOnClickLister.onClickLister();
                    }else{
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * check is showing
     */
    public boolean isShowing() {
        // False before create has built the dialog.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // The first call builds everything, and create already runs updateView, so it is not
        // repeated here.
        if (dialog == null) {
            create();
        } else {
            updateView();
        }
        dialog.show();
    }

    public Window getWindow() {
        // Creates the dialog on demand so callers can adjust the window before the first show. A
        // later show then only runs updateView.
        if (dialog == null) {
            create();

        }
        return dialog.getWindow();
    }

    public void dismiss() {
        // Calling this before creation or after dismissal does nothing.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    // 按钮点击事件
    public interface IButtonOnClickLister {
        /**
         * Called when the cancel or submit button it was registered with is clicked.
         */
        public void onClickLister();
    }

    /**
     * Forwarded from the underlying dialog's dismiss event.
     */
    public interface OnDismissListener{
        public void onDismiss();
    }

}
