/*
 * Provides the edit-user screen's widgets to AppUpdateUserPresenter. All click handling is
 * forwarded to the presenter. The presenter reads the launching intent and the typed text, and
 * fills the title, label, user id and edit box through the IAppUpdateUserView methods here.
 */
package com.belvelio.control.appsetting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class AppUpdateUserView extends PresenterActivity<AppUpdateUserPresenter> implements IAppUpdateUserView,
        View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private EditText mNick;
    private TextView mTypeTitle;
    private TextView mUserId;

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_app_update_user_view;
    }

    @Override
    public AppUpdateUserPresenter createPresenter() {
        return new AppUpdateUserPresenter(this);
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mNick = (EditText) findViewById(R.id.update_user_nick);
        mTypeTitle = (TextView) findViewById(R.id.type_title);
        mUserId = (TextView) findViewById(R.id.user_id_textview);
        // Shows left_wall and gives the back and next buttons their navigation icons instead of
        // text.
        findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_finash_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both tv_back_view and tv_next_view are handled by the presenter's own switch.
        mPresenter.onClick(v);

    }

    @Override
    public String getNickName() {
        // Trims here, so every presenter check and save sees the text without leading or trailing
        // spaces.
        return mNick.getText().toString().trim();
    }

    @Override
    public void setNickName(String nickName) {
        mNick.setText(nickName);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public Intent getViewIntent() {
        return getIntent();
    }

    @Override
    public void setTypeTitle(String typeTitle) {
        mTypeTitle.setText(typeTitle);
    }

    @Override
    public EditText getEditTExt() {
        // Exposes the widget itself so the presenter can set the cursor, input type and length
        // watcher directly.
        return mNick;
    }

    @Override
    public void setUserId(String userId) {
        // An empty id leaves user_id_Lin as the layout defines it and writes no text.
        if (!TextUtils.isEmpty(userId)) {
            findViewById(R.id.user_id_Lin).setVisibility(View.VISIBLE);
            mUserId.setText(userId);
        }
    }

}
