/*
 * Adapter for a list of Brand items, where each row shows the brand name. The first row for each
 * sort letter also shows a header with that row's sort letters. The SectionIndexer methods use the
 * character code of the first character of getSortLetters as the section number, and getView
 * compares the two to decide where headers go.
 */
package com.belvelio.control.household.addOther;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belvelio.control.household.bean.Brand;
import com.ren001.control.R;

import java.util.List;

public class HouseAddListAdapter extends BaseAdapter implements SectionIndexer {
	private List<Brand> dataSouce;
	private Context mContext;

	public HouseAddListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setDataSouce(List<Brand> dataSouce) {
		this.dataSouce = dataSouce;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return dataSouce == null ? 0 : dataSouce.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSouce == null ? null : dataSouce.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.popupwindow_item, parent, false);
			mHolder.tv = (TextView) convertView
					.findViewById(R.id.popup_window_item);
			mHolder.sort = (TextView) convertView
					.findViewById(R.id.popup_window_item_sort);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Example: rows with sort letters A, B, B give sections 65, 66, 66;
		// getPositionForSection(66) returns 1, so row 1 shows the header and row 2 hides it.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			mHolder.sort.setVisibility(View.VISIBLE);
			mHolder.sort.setText(dataSouce.get(position).getSortLetters()
					);
		} else {
			mHolder.sort.setVisibility(View.GONE);
		}
		mHolder.tv.setText(dataSouce.get(position).getBrandName());
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		TextView sort;
	}

	@Override
	public Object[] getSections() {
		// An empty array means this indexer offers no section labels.
		return new Object[0];
	}

	// 匹配字符变化为位置
	@Override
	public int getPositionForSection(int sectionIndex) {

		// A linear scan that runs for every bound row; the first character is upper-cased before
		// it is compared with the index, and -1 means no row starts with it.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = dataSouce.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return dataSouce.get(position).getSortLetters().charAt(0);
	}

}
