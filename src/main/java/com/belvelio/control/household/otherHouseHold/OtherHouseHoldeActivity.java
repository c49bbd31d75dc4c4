/*
 * Shows a list screen for one brand and hands all behaviour to OtherHouseHoldPresenter. The brand
 * comes from the "brand" intent extra and is used as the title. The presenter is built with this
 * activity as its view and drives the list through setAdapter, setEmptyView, getListView, getEdit
 * and getProduct. This class only forwards taps, item clicks and long clicks to the presenter.
 * setOnListener uses the views looked up in onViewInit, so those lookups must already have run.
 */
package com.belvelio.control.household.otherHouseHold;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvelio.control.household.CustomView.SwipeMenuListView;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class OtherHouseHoldeActivity extends PresenterActivity<OtherHouseHoldPresenter> implements IOtherHouseHoldView, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView mTvBack;

    private TextView mTvTitle;

    private TextView mTvEdit;

    private SwipeMenuListView mGridView;
    /**
     * Brand name from the launching intent, or null when the extra is absent; it is shown as the
     * title and handed back to the presenter by getProduct.
     */
    private String mBrand;

    @Override
    public OtherHouseHoldPresenter createPresenter() {
        return new OtherHouseHoldPresenter(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.household_gree_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onViewInit() {
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvEdit = (TextView) findViewById(R.id.tv_next_view);
        mGridView = (SwipeMenuListView) findViewById(R.id.household_gridview_detail);
        mBrand = getIntent().getStringExtra("brand");
        mTvTitle.setText(mBrand);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        // Long clicks skip this activity and go straight to the presenter, so the presenter has to
        // implement AdapterView.OnItemLongClickListener.
        mGridView.setOnItemLongClickListener(mPresenter);
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void setEmptyView(View view) {
        mGridView.setEmptyView(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mGridView.setAdapter(adapter);
    }

    @Override
    public TextView getItem() {
        LayoutInflater.from(getContext()).inflate(R.layout.household_gridview_item, null);
        return null;
    }

    @Override
    public String getProduct() {
        return mBrand;
    }

    @Override
    public TextView getEdit() {
        return mTvEdit;
    }

    @Override
    public SwipeMenuListView getListView() {
        return mGridView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mPresenter.onItemClick(adapterView, view, i, l);
    }
}
