/*
 * Alert activity shown as a dialog-sized window. It sizes itself from the screen and takes its
 * text from the presenter. On the button press it can broadcast a kick notice before asking the
 * presenter to close it.
 */
package com.belvelio.control.jpush.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class JpushAlertView extends PresenterActivity<JpushAlertPresenter> implements IJpushAlertView,View.OnClickListener{

    public static String KICKTAG = "userkicked";

    private TextView mTvContent;
    private TextView mTvCancle;
    /**
     * Becomes true only through setBtnText, that is, when the launching intent carried a button
     * text; it decides whether the click broadcasts.
     */
    private boolean mIsKick = false;

    @Override
    protected int getContentViewResource() {
        return R.layout.jpush_alter_layout;
    }

    @Override
    public JpushAlertPresenter createPresenter() {
        return new JpushAlertPresenter(this);
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics m = getResources().getDisplayMetrics();
        // Both sizes come from the shorter screen side, so rotation does not change them; for
        // example, 1080x1920 gives a window 1026 wide and 918 high.
        int screenWidth =  Math.min(m.widthPixels, m.heightPixels);
        layoutParams.width = (int) (screenWidth * 0.95);
        layoutParams.height = (int) (screenWidth * 0.85);
        window.setAttributes(layoutParams);
        // An outside tap must not close the alert, because the button path is the one that can
        // send the broadcast.
        setFinishOnTouchOutside(false);
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();

        mTvContent = ((TextView) findViewById(R.id.tv_message));
        mTvCancle = ((TextView) findViewById(R.id.tv_ok));
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvCancle.setOnClickListener(this);
    }

    @Override
    public void setContent(String message) {
        mTvContent.setText(TextUtils.isEmpty(message)?"":message);
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_ok:

                // Only kicked alerts broadcast, with KICKTAG as the action and no extras; every
                // press then closes the screen through the presenter.
                if (mIsKick) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(KICKTAG);
                    sendBroadcast(intent);
                }
                mPresenter.exit();
                break;
        }
    }

    @Override
    public void setBtnText(String btnText) {
        mIsKick = true;
        mTvCancle.setText(TextUtils.isEmpty(btnText)?"":btnText);
    }
}
