/*
 * View contract for the appliance list screen. It exposes the swipe list, the empty view, two text
 * views and the product key that the presenter uses to load appliances.
 */
package com.belvelio.control.household.otherHouseHold;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvelio.control.household.CustomView.SwipeMenuListView;
import com.belvelio.library.mvp.view.UiView;

/**
 * desc 其他电器控制页面
 */
public interface
		IOtherHouseHoldView extends UiView
{
	void setAdapter(ListAdapter adapter);

	void setEmptyView(View view);

	TextView getItem();

	String getProduct();

	TextView getEdit();
	SwipeMenuListView getListView();


}
