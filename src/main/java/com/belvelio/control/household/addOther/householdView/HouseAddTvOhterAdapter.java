/*
 * Adapter that shows one text row per RCKeyBean, using the display name of its getRcIrKey() key.
 * The list arrives after construction through setDataSouce, which refreshes the attached list;
 * until then the count is zero. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag.
 */
package com.belvelio.control.household.addOther.householdView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvelio.control.household.bean.RCKeyBean;
import com.ren001.control.R;

import java.util.List;

public class HouseAddTvOhterAdapter extends BaseAdapter {

	private Context mContext ; 
	private List<RCKeyBean> dataSouce ; 
	public  HouseAddTvOhterAdapter (Context context){
		this.mContext = context ;
	}
	
	/**
	 * Keeps the caller's list reference, so later edits to that list reach the screen only after
	 * another notify.
	 */
	public void  setDataSouce (List<RCKeyBean> dataSouce){
		this.dataSouce = dataSouce ; 
		this.notifyDataSetChanged();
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder  mHolder ; 
		
		if (v == null){
			 mHolder = new ViewHolder();
			 v = LayoutInflater.from(mContext).inflate(R.layout.house_add_tv_item, parent, false); 
			 mHolder.tv  = (TextView) v.findViewById(R.id.house_add_tv_item_text);
			 v.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) v.getTag();
		}
		
		mHolder.tv.setText(dataSouce.get(position).getRcIrKey().getKeyDisplayName());
		return v;
	}

	 class ViewHolder {
		TextView tv ; 
	}
}
