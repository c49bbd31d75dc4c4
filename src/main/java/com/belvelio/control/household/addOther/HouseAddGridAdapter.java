/*
 * Adapter that feeds a list of IrDeviceType items to a grid. Each cell shows an icon that
 * NameFormat.getResouse picks from the item's name, with the item's CName as its label.
 * setDataSouce swaps the list and refreshes the grid.
 */
package com.belvelio.control.household.addOther;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.household.bean.IrDeviceType;
import com.belvelio.control.household.bean.NameFormat;
import com.ren001.control.R;

import java.util.List;

public class HouseAddGridAdapter extends BaseAdapter {
	private List<IrDeviceType> dataSouce;
	private Context mContext;

	public HouseAddGridAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setDataSouce(List<IrDeviceType> dataSouce) {
		this.dataSouce = dataSouce;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any position until setDataSouce
		// supplies data.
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
		// Recycled cells reuse the ViewHolder stored in their tag, so the view lookups run once
		// per inflated cell.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.house_add_product_item, parent, false);
			mHolder.mProduct = (TextView) convertView
					.findViewById(R.id.house_add_product_item_text);
			mHolder.mImg = (ImageView) convertView
					.findViewById(R.id.house_add_product_item_img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mImg.setImageResource(NameFormat.getResouse(dataSouce.get(position).getName()));
		mHolder.mProduct.setText(dataSouce.get(position).getCName());
		return convertView;
	}

	class ViewHolder {
		ImageView mImg;
		TextView mProduct;
	}

}
