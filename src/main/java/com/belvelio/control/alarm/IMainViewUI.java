/*
 * Contract for the alarm list screen: it gives the presenter the list, its adapter and click
 * hooks, the pull-to-refresh container and the switch between list and empty placeholder.
 */
package com.belvelio.control.alarm;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.library.mvp.view.UiView;

public interface IMainViewUI extends UiView{

	public Intent getIntent();

	public void setAdapter(ListAdapter mAdapter);

	public void setEmptyView(boolean isEmpty);

	public void setOnItemClickListener(AdapterView.OnItemClickListener timingShowAdapter);

	public ListView getListView();

	public PullToRefreshLayout getPullLayout();

}
