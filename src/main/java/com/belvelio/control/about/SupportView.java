/*
 * Activity for the support screen. It finds the title and back views, shows titles that the
 * presenter sets, and forwards back clicks to SupportPresenter.
 */
package com.belvelio.control.about;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class SupportView extends PresenterActivity<SupportPresenter> implements ISupprtView ,View.OnClickListener{

    private TextView mTvTitle;
    private TextView mTvBack;

    @Override
    public SupportPresenter createPresenter() {
        return new SupportPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.support_view_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves the layout's text unchanged.
        if (TextUtils.isEmpty(title)) {
			return;
		}

        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        // Only the back view is wired. This uses mTvBack from onViewInit, so onViewInit must run
        // first.
        mTvBack.setOnClickListener(this);
    }

}
