/*
 * An EditText that calls its BackListener when the back key is released while it is handling
 * input.
 */
package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key pressed while the keyboard is up.
 */
public class DialogEditText extends EditText {
    private BackListener mBackListener;

    public interface BackListener {
        void onKeyBackClick();
    }

    public DialogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(BackListener listener) {
        mBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the input method sees the key, so a back press that would close
        // the keyboard is still reported. Checking ACTION_UP reports each press once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackListener != null) {
            mBackListener.onKeyBackClick();
        }
        // The event still goes to the superclass, so back keeps its normal effect after the
        // listener runs.
        return super.onKeyPreIme(keyCode, event);
    }
}
