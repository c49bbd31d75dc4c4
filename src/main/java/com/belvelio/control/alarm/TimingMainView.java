/*
 * Activity behind the alarm list screen. It binds the list, the empty placeholder, the back and
 * add buttons and the pull-to-refresh container from the alarm layout, then hands every decision
 * to its TimingMainPresenter: clicks are forwarded to the presenter, the presenter itself is the
 * refresh listener, and the presenter calls back through IMainViewUI to set the adapter and item
 * clicks or to switch between list and placeholder.
 */
package com.belvelio.control.alarm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.ui.CustomView.listview.PullableListView;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class TimingMainView extends PresenterActivity<TimingMainPresenter> implements IMainViewUI, View.OnClickListener {

	private PullableListView mLvTimingList;

	private LinearLayout mNoneLayout;

	private TextView mTvBack;

	private TextView mTvTimingAdd;

	private PullToRefreshLayout mPullLayout;

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public TimingMainPresenter createPresenter() {
		return new TimingMainPresenter(this);
	}

	@Override
	protected int getContentViewResource() {
		return R.layout.alarm_layout;
	}

	@Override
	protected void onViewInit() {
		super.onViewInit();
		mLvTimingList = (PullableListView) findViewById(R.id.lv_timing_list);
		mNoneLayout = (LinearLayout) findViewById(R.id.alarm_none_list_layout);

		TextView tv_title = (TextView) findViewById(R.id.tv_title_view);
		tv_title.setText(getString(R.string.alarm_list));
		
		mTvBack = (TextView) findViewById(R.id.tv_back_view);
		
		mPullLayout = (PullToRefreshLayout) findViewById(R.id.alram_pull_layout);
		mTvTimingAdd = (TextView) findViewById(R.id.tv_next_view);
		// The add drawable sits left of the button text with its intrinsic size.
		mTvTimingAdd.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.navigation_add_btn, 0, 0, 0);
		findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
	}


	@Override
	protected void setOnListener() {
		super.setOnListener();
        mTvTimingAdd.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
		// The presenter receives pull-to-refresh and load-more callbacks directly.
		mPullLayout.setOnRefreshListener(mPresenter);
		// The placeholder is clickable; the presenter treats its click like the add button.
		mNoneLayout.setOnClickListener(this);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Every click goes to the presenter, which switches on the view id.
		mPresenter.onClick(v);

	}
	@Override
	public void setAdapter(ListAdapter mAdapter) {
		// A null adapter is ignored and the current one kept.
		if (mAdapter != null) {
			mLvTimingList.setAdapter(mAdapter);
		}
	}

	@Override
	public void setEmptyView(boolean isEmpty) {
		// Exactly one of the list container and the placeholder is made visible.
		if (isEmpty) {
			mPullLayout.setVisibility(View.GONE);
			mNoneLayout.setVisibility(View.VISIBLE);
		} else {
			mPullLayout.setVisibility(View.VISIBLE);
			mNoneLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		// A null listener is ignored, so an existing one is never cleared here.
		if (itemClickListener != null) {
			mLvTimingList.setOnItemClickListener(itemClickListener);
		}

	}

	@Override
	public ListView getListView() {
		return mLvTimingList;
	}

	@Override
	public PullToRefreshLayout getPullLayout() {
		return mPullLayout;
	}

}
