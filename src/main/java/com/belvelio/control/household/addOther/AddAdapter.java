/*
 * Backs a list view with any list of items and shows each item's toString in the
 * add_household_item row layout. setDataSouce replaces the list and triggers a redraw, and a null
 * list counts as empty. Row views are recycled with a ViewHolder kept in each view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.belvelio.control.household.addOther;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ren001.control.R;

import java.util.List;

public class AddAdapter extends BaseAdapter {

    private final Context mContext;
    private List dataSouce;

    public AddAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataSouce(List dataSouce) {
        this.dataSouce = dataSouce;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSouce == null ? 0 : dataSouce.size();
    }

    @Override
    public Object getItem(int i) {
        return dataSouce == null ? null : dataSouce.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder = null;
        // A null view means a new row must be inflated; otherwise the holder stored by setTag is
        // reused.
        if(view == null){
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.add_household_item,viewGroup,false);
            mHolder.mTvContent = (TextView) view.findViewById(R.id.tv_houseHolde_add);
            mHolder.mCbIsSelcet = (RadioButton)view.findViewById(R.id.cb_HouseHold_isSelect);
            view.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) view.getTag();
        }
        mHolder.mTvContent.setText(dataSouce.get(i).toString());
        return view;
    }
    public class ViewHolder {
        TextView mTvContent ;
        RadioButton mCbIsSelcet;
    }
}
