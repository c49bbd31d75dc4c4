/*
 * A progress dialog that switches one custom layout between a loading state (spinner plus mLoading
 * text), a success state and a failure state (spinner hidden, mSuccessed or mFailed text). Every
 * show bumps mShowCount. The failure state starts a background wait of mDelayTime and then, on the
 * main thread, turns the dialog back into its hidden loading state, but only if no later show has
 * happened since.
 */
package com.belvelio.control.ui.CustomView;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ren001.control.R;

public class MyDialog extends ProgressDialog {

    private String mFailed;
    private String mSuccessed;
    private String mLoading;
    /**
     * Delay in milliseconds, since it is passed to Thread.sleep, before a failure message is
     * reverted.
     */
    private int mDelayTime;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * Generation counter raised on every show, so a pending failure timeout can tell whether it is
     * stale.
     */
    private int mShowCount;


    public String getmFailed() {
        return mFailed;
    }

    public void setmFailed(String failed) {
        mFailed = failed;
    }

    public String getmSuccessed() {
        return mSuccessed;
    }

    public void setmSuccessed(String successed) {
        mSuccessed = successed;
    }

    public String getmLoading() {
        return mLoading;
    }

    public void setmLoading(String loading) {
        mLoading = loading;
    }

    public int getmDelayTime() {
        return mDelayTime;
    }

    public void setmDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(R.layout.layout_loading_dialog);
        // The views are looked up here, so they exist only after the dialog has been shown at
        // least once.
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_dialog);
        mTextView = (TextView) findViewById(R.id.progresstitle_dialog);
    }

    public void showDialog() {
        // show() runs first so that onCreate has looked up mProgressBar and mTextView before they
        // are used.
        show();
        mShowCount++;
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setText(mLoading);
    }

    public void cancelDialog() {
        cancel();
    }

    public void showSuccessDialog() {
        // The dialog is cancelled, restyled and shown again, so the message replaces whatever
        // state was visible.
        cancel();
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText(mSuccessed);
        show();
        mShowCount++;
    }

    public void showFailDialog() {
        cancel();
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText(mFailed);
        show();
        // Captures this show's generation. For example, if the failure show makes the count 3 and
        // showDialog runs before the delay ends (count 4), the timeout does nothing.
        final int showCount = ++mShowCount;
        new Thread() {
            public void run() {
                try {
                    sleep(mDelayTime);
                    // Views may only be changed on the UI thread, so the reset is posted to the
                    // main looper instead of running on this worker thread.
                    new Handler(getContext().getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // A later show has superseded this failure message, so leave the
                            // dialog alone.
                            if (showCount != mShowCount) {
                                return;
                            }
                            cancel();
                            mProgressBar.setVisibility(View.VISIBLE);
                            mTextView.setText(mLoading);
                        }

                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
