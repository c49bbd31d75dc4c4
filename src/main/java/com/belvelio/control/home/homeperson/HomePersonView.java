/*
 * Activity for the robot information screen: it inflates home_robot_info_view, finds the back
 * label, title and info list, and lets HomePersonPresenter drive them through the IListView calls.
 * Clicks on the back label are forwarded to the presenter.
 */
package com.belvelio.control.home.homeperson;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.IListView;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class HomePersonView extends PresenterActivity<HomePersonPresenter> implements IListView, View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private ListView mLvInfo;

    @Override
    public HomePersonPresenter createPresenter() {
        return new HomePersonPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.home_robot_info_view;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the presenter.
        return this;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mLvInfo = (ListView) findViewById(R.id.home_info);
        // A transparent selector keeps tapped rows from showing a highlight.
        mLvInfo.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
    }

    @Override
    public void setEmptyView(View view) {

    }

    @Override
    public ListView getListView() {
        // The presenter's getEmtyView attaches its empty view to this list's parent.
        return mLvInfo;
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        mLvInfo.setAdapter(mAdapter);

    }

    @Override
    public void setTitle(String string) {
        mTvTitle.setText(string);
    }

    @Override
    public void setNext(String string) {

    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }
}
