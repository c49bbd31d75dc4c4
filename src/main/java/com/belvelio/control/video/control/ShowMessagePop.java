/*
 * Shows a popup for typing and sending a chat message. It has a text field, a send button and an
 * exit button, and reports problems through mView.showNotifyMessage. Sending trims the text,
 * rejects it if empty, otherwise hands it to the optional listener and clears the field. The
 * keyboard opens one second after the popup is shown and closes on dismiss, whether dismiss comes
 * from the exit button or from the field's back-key callback.
 */
package com.belvelio.control.video.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.belvelio.control.ui.CustomView.BaseAdaptPop;
import com.belvelio.control.ui.CustomView.DialogEditText;
import com.belvelio.control.utils.KeyBoardUtils;
import com.belvelio.control.utils.Utils;
import com.ren001.control.R;

public class ShowMessagePop extends BaseAdaptPop implements DialogEditText.BackListener {

    private DialogEditText mEditText;
    private OnSendMessageListener mListener;
    private ImageView mImgSendMessage;
    private ImageView mImgExit;

    public ShowMessagePop(Context context, ControlFragment view, int type) {
        super(context, view, type);
        // registerListener reads the views assigned in initView, so those fields must already be
        // set when the base constructor returns.
        registerListener();
    }

    @Override
    public int setContentViewId() {
        return R.layout.pop_input_view;
    }

    @Override
    public void initView(View view) {
        mEditText = (DialogEditText) view.findViewById(R.id.et_speak);
        mEditText.setBackListener(this);
        mImgSendMessage = (ImageView) view.findViewById(R.id.img_send);
        mImgExit = (ImageView) view.findViewById(R.id.img_exit);
    }

    @Override
    public void onKeyBackClick() {
        // Called through DialogEditText.BackListener when the field reports a back key.
        if(getView() != null)
            dismiss();
    }

    private void registerListener() {
        mImgSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString().trim();
                // After trimming, whitespace-only input counts as empty and triggers the notice.
                if (content.length() == 0) {
                    mView.showNotifyMessage("发送内容不能为空");
                } else {
                    // The field is cleared even when no listener is set, which discards the text.
                    if (Utils.isNotNone(mListener)) {
                        mListener.sendMessage(mEditText.getText().toString().trim());
                    }
                    mEditText.setText("");
                }
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 179 characters or more the length notice is shown, both on a tap and after
                // each change below. Nothing here limits the length.
                if (mEditText.getText().length() >= 179) {
                    mView.showNotifyMessage("抱歉，最多输入180个字~~~");
                }
            }
        });
        mImgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mEditText, mContext);
                ShowMessagePop.this.dismiss();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 179) {
                    mView.showNotifyMessage("抱歉，最多输入180个字~~~");
                }
            }
        });
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        this.mListener = listener;
    }

    @Override
    public void dismiss() {
        // The keyboard is closed before the base dismiss runs, while the field still exists.
        KeyBoardUtils.closeKeybord(mEditText, mContext);
        super.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Posts to the main looper and opens the keyboard 1000 ms after the popup is shown.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mEditText, mContext);
            }
        }, 1000);
    }

    public interface OnSendMessageListener {
        void sendMessage(String content);
    }

}
