/*
 * Activity for the forum screen: it inflates the forum layout, creates its ForumPresenter, and
 * forwards every click on the back view and the two forum items to that presenter. The forum title
 * is set here in onViewInit, and again whenever the presenter calls setTitle.
 */
package com.belvelio.control.forum;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class ForumView  extends PresenterActivity<ForumPresenter> implements IForumView, View.OnClickListener {

     private TextView mTvBack;
     private TextView mTvTitle;
     private TextView mForumItem1;
     private TextView mForumItem2;

    @Override
    public int getContentViewResource() {
        return R.layout.forum_show_layout;
    }

    @Override
    public ForumPresenter createPresenter() {
        return new ForumPresenter(this);
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mForumItem1 = (TextView) findViewById(R.id.forum_1);
        mForumItem2 = (TextView) findViewById(R.id.forum_2);
        mTvTitle.setText(getString(R.string.app_luntan));
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mForumItem1.setOnClickListener(this);
        mForumItem2.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // The presenter's switch only matches the back view id, so taps on the two forum items
        // reach it but trigger nothing.
        mPresenter.onClick(view);
    }

    @Override
    public void setTitle(String string) {
        mTvTitle.setText(string);
    }
}
