/*
 * Shows a titled list of household appliances and hands all user input to a HouseHoldPresenter,
 * which it creates itself through createPresenter. The presenter drives the screen back through
 * the view methods: setAdapter, addHeadView and addFootVew fill the list, while back, next and row
 * clicks are all forwarded to it.
 */
package com.belvelio.control.household;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class HouseHoldActivity extends PresenterActivity<HouseHoldPresenter> implements IHouseHoldView,View.OnClickListener{

	private TextView mTvBack;
	private TextView mTvTitle;
	private TextView mTvNext;
	private ListView mListview;

	@Override
	public int getContentViewResource() {
		return R.layout.household_layout;
	}

	@Override
	protected void onViewInit() {
		mTvBack = (TextView) findViewById(R.id.tv_back_view);
		mTvTitle = (TextView) findViewById(R.id.tv_title_view);
		mTvNext = (TextView) findViewById(R.id.tv_next_view);
		mListview = (ListView) findViewById(R.id.househode_listview);
		
		findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
		
		mTvTitle.setText(getString(R.string.s_HouseHold));

		// Puts the commit drawable on the left of the next button; each 0 means no drawable on
		// that side.
		mTvNext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commit_right_btn, 0, 0, 0);

	}
	
	@Override
	protected void setOnListener() {
		super.setOnListener();
		mTvNext.setOnClickListener(this);
		mTvBack.setOnClickListener(this);
		// Row clicks go straight to the presenter, which acts as the list's item-click listener.
		mListview.setOnItemClickListener(mPresenter);
	}
	
	@Override
	public void onClick(View v) {
		// Back and next share this handler, so the presenter tells them apart by the view it
		// receives.
		mPresenter.onClick(v);
	}

	@Override
	public void setAdapter(ListAdapter mAdapter) {
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void setPurifierSwitch(boolean isOpen) {
		
	}
	
	@Override
	public boolean getPurifierSwitch() {
		return false;
	}

	@Override
	public void addHeadView(View headView) {
		// Null views are skipped, so the presenter can pass null when it has no header or footer
		// to add.
		if(headView!=null){
			mListview.addHeaderView(headView);
		}
	}

	@Override
	public void addFootVew(View footView) {
		if(footView!=null){
			mListview.addFooterView(footView);
		}
	}

	@Override
	public HouseHoldPresenter createPresenter() {
		return new HouseHoldPresenter(this);
	}

	@Override
	public Context getContext() {
		return this;
	}



}
