/*
 * Drives the alert screen from its launching intent. It shows the "message" extra. If a "btnText"
 * extra is also present, it sets the button label and marks the alert as kicked. Without a message
 * the screen exits at once.
 */
package com.belvelio.control.jpush.alert;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvelio.control.ControlPresenter;

public class JpushAlertPresenter extends ControlPresenter<IJpushAlertView>{

    /**
     * Set only when a button text arrives, and it changes what onBackPressed returns.
     */
    private boolean isKicked = false;
    public JpushAlertPresenter(IJpushAlertView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "弹出框enter");

        Intent intent = mView.getIntent();
        if (intent.hasExtra("message")) {
            String message = intent.getStringExtra("message");
            mView.setContent(message);
            if (intent.hasExtra("btnText")) {
                isKicked = true;
                String btnText = intent.getStringExtra("btnText");
                mView.setBtnText(btnText);
            }
        } else {
            exit();
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        return !isKicked;
    }

}
