/*
 * Backs the swipe list of stored appliances and sets up its swipe-to-delete menu. The constructor
 * reaches back through the presenter to the SwipeMenuListView, so the view must already hold that
 * list when the adapter is built. Swiping a row shows a single delete item. Tapping it adds that
 * row's appliance to the shared FileViewManager selection and passes the whole selection to the
 * presenter's confirmation dialog. Rows show only the product name and brand, and the data arrives
 * through setDataResoure.
 */
package com.belvelio.control.household.otherHouseHold;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.household.CustomView.SwipeMenu;
import com.belvelio.control.household.CustomView.SwipeMenuCreator;
import com.belvelio.control.household.CustomView.SwipeMenuItem;
import com.belvelio.control.household.CustomView.SwipeMenuListView;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  ListView中检查和删除数据的适配器
 */
public class OtherHouseHoldAdapter extends BaseAdapter {

	private Context context;
	private boolean visible;
	private OtherHouseHoldPresenter mPresenter;
	/**
	 * Starts empty, so getCount is 0 until setDataResoure stores the presenter's list. That list
	 * is the same object the presenter later edits, so its removals appear after
	 * notifyDataSetChanged.
	 */
	private List<SelectedAppliance> mList;
	 /**
	  * Holds the row most recently bound; getView reassigns it on every call.
	  */
	 ViewHold vh;
	public OtherHouseHoldAdapter( OtherHouseHoldPresenter context) {
		this.mList = new ArrayList<>();
		this.context = context.getContext();
		mPresenter = context;

		// step 1. create a MenuCreator
		SwipeMenuCreator  creator = new SwipeMenuCreator() {


			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						OtherHouseHoldAdapter.this.context.getApplicationContext());
				// The width comes from a dimension resource, converted to whole pixels by
				// getDimensionPixelOffset.
				deleteItem.setWidth(OtherHouseHoldAdapter.this.context.getResources().getDimensionPixelOffset(R.dimen.margin_80));
				deleteItem.setBackground(R.drawable.house_detail_right_btn);
				deleteItem.setTitleSize(18);
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	mPresenter.getListView().setMenuCreator(creator);

		mPresenter.getListView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				getItem(position);
				switch (index) {
					// Index 0 is the only item the creator adds, which is the delete item.
					case 0:

						// The item joins a selection held by the FileViewManager singleton, so
						// anything still selected from before is included too. The dialog's
						// cancel, success and failure handlers clear it afterward.
						FileViewManager.getInstance().addSelected(mList.get(position));
						mPresenter.ShowExitDidlog(FileViewManager.getInstance().getSelected());

						break;
					default:
						break;
				}
			}
		});
		// set SwipeListener
		mPresenter.getListView().setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				L.e("==========>>>",position+"--onSwipeStart---");
			}

			@Override
			public void onSwipeEnd(int position) {
				L.e("==========>>>",position+"--onSwipeEnd---");
			}
		});



	}


	public void setDataResoure(List<SelectedAppliance> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SelectedAppliance getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// View recycling: a new row inflates the layout, looks up its five text views once and
		// stores them in the tag, and a recycled row takes them back from the tag. Only model and
		// brand are filled here.
		if(convertView==null){
			vh = new ViewHold();
			convertView= LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item,parent,false);

			vh.delete = (TextView) convertView.findViewById(R.id.house_detail_delete);
			vh.use = (TextView)convertView.findViewById(R.id.house_detail_use);
			vh.model = (TextView) convertView.findViewById(R.id.househode_gridView_item_model);
			vh.area = (TextView) convertView.findViewById(R.id.househode_gridView_item_area);
			vh.brand = (TextView) convertView.findViewById(R.id.househode_gridView_item_brand);

			convertView.setTag(vh);
		}else{
			vh = (ViewHold) convertView.getTag();
		}
		vh.model.setText(mList.get(position).getProductNameFormat());
		vh.brand.setText(mList.get(position).getBrandName());
		return convertView;
	}


	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	class ViewHold{
		TextView delete;
		TextView use;
		TextView model;
		TextView area;
		TextView brand;
	}
}
