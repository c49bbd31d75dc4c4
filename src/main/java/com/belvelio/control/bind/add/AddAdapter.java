/*
 * Shows the robots offered for binding as one row per RobotBean and reports taps to its owner
 * through onBindLister. Each getView checks the application flag: rows show the serial number in
 * local mode and the robot number otherwise. Item clicks are debounced, so a tap within 500 ms of
 * the last accepted one is ignored.
 */
package com.belvelio.control.bind.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;
import com.ren001.control.R;

import java.util.ArrayList;

public class AddAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Holds the caller's list by reference, so later changes to it show after
     * notifyDataSetChanged. Null counts as empty.
     */
    private ArrayList<RobotBean> dataSouce;
    private final Context mContext;

    /**
     * mLister must not be null, because onItemClick calls it without a check.
     */
    public AddAdapter(Context mContext, onBindLister mLister) {
        this.mContext = mContext;
        this.lister = mLister;
    }

    public void setDataSouce(ArrayList<RobotBean> dataSouce) {
        this.dataSouce = dataSouce;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSouce == null ? 0 : dataSouce.size();
    }

    @Override
    public RobotBean getItem(int i) {
        return dataSouce == null ? null : dataSouce.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.bind_wifi_item_layout, viewGroup, false);
            mHolder.mTvNum = (TextView) view.findViewById(R.id.tv_robot_number);
            mHolder.mLayout = (LinearLayout) view.findViewById(R.id.bind_robot_layout);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        RobotBean bean = getItem(i);
        if(ControlApplication.from(mContext).isLocal) {
            mHolder.mTvNum.setText(bean.serialNum);
        }else{
            mHolder.mTvNum.setText(bean.number);
        }
        // Every row gets the same background, whatever its position.
        mHolder.mLayout.setBackgroundResource(R.drawable.bg_top);
        return view;
    }

    public class ViewHolder {
        TextView mTvNum;
        LinearLayout mLayout;
    }

    public interface onBindLister{
        void onBind(int postion);
    }

    private onBindLister lister;
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
     * passes.
     */
    long frontTime = 0;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        long nowTime = System.currentTimeMillis();
        // For example, a tap at 1000 is accepted, a tap at 1300 is dropped (300 < 500) and leaves
        // frontTime at 1000, and a tap at 1500 is accepted.
        if(nowTime - frontTime < 500){
            return;
        }
        frontTime = nowTime;
        lister.onBind(i);
    }
}
