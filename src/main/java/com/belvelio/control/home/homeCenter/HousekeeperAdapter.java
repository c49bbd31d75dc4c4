/*
 * Fills the home grid. Each reused cell's HomeItemView is set from the HomeBean at its position:
 * background image, title and count.
 */
package com.belvelio.control.home.homeCenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvelio.control.home.customview.HomeItemView;
import com.ren001.control.R;

import java.util.ArrayList;

/**
 * Home grid: one HomeItemView tile per HomeBean (icon, title, unread badge when count > 0), as
 * RightPresenter builds its tiles.
 */
public class HousekeeperAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<HomeBean> list = new ArrayList<>();

    public HousekeeperAdapter(Context context) {
        mContext = context;
    }

    public void setDataResource(ArrayList<HomeBean> list) {
        // Stores the caller's list without copying it, so later changes show at the next refresh.
        // Passing null makes getCount throw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HomeBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, since a recycled cell is reused as it is.
            convertView = View.inflate(mContext, R.layout.home_layout_oper, null);
        }
        HomeItemView item = (HomeItemView) convertView.findViewById(R.id.homeItem);
        HomeBean bean = getItem(position);
        item.setBackgroundResource(bean.imageiD);
        item.setNameText(bean.title);
        // Counts of zero or below are all passed on as -1.
        item.setNotifiCount(bean.count > 0 ? bean.count : -1);
        return convertView;
    }
}
