/*
 * Activity for the purifier settings screen. It creates a PurifierSettingPresenter with itself as
 * the view and binds the back button and three setting toggles. Each click goes to the matching
 * presenter method, and the presenter's flags come back as selected states through setShow.
 * setOnListener uses the fields found in onViewInit, so onViewInit must run first.
 */
package com.belvelio.control.household.purifier;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class PurifierSettingView extends PresenterActivity<PurifierSettingPresenter> implements IPurifierSetting, View.OnClickListener {
    private TextView mTvBack, mTvTitle;

    private TextView mMove, mPurification, mNight;

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_purifier_setting_view;
    }

    @Override
    public PurifierSettingPresenter createPresenter() {
        return new PurifierSettingPresenter(this);
    }

    @Override
    public Context getContext() {
        // The activity itself is the context that the presenter asks for.
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mMove = (TextView) findViewById(R.id.setting_move);
        mPurification = (TextView) findViewById(R.id.auto_purification);
        mNight = (TextView) findViewById(R.id.setting_night);
        mTvTitle.setText(R.string.purifier_setting_title);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mMove.setOnClickListener(this);
        mPurification.setOnClickListener(this);
        mNight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back calls the presenter's exit; the presenter's own onBackPressed also calls exit.
        switch (view.getId()) {
            case R.id.auto_purification:
                mPresenter.setAutoPurification();
                break;
            case R.id.setting_move:
                mPresenter.setMove();
                break;
            case R.id.setting_night:
                mPresenter.setNightMode();
                break;
            case R.id.tv_back_view:
                mPresenter.exit();
                break;
        }
    }

    @Override
    public void setShow(PurifierBean purifierBean) {
        // A null bean is ignored, which keeps the previous selection states.
        if (purifierBean == null) {
            return;
        }
        // The selected state mirrors each flag. A click does not toggle it here; only the next
        // setShow changes it.
        mMove.setSelected(purifierBean.isAutoCruise);
        mPurification.setSelected(purifierBean.isAutoEvolution);
        mNight.setSelected(purifierBean.isNightMode);
    }
}
