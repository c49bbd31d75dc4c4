/*
 * A list adapter that shows scanned Bluetooth devices as rows, each with a name and a delete area.
 * setSource swaps in the backing list and refreshes the view. getView reuses row views through a
 * cached holder, fills in the device name, and hooks up the delete area so a tap calls cancelPair
 * with that row's position.
 */
package com.belvelio.control.map.Bluetooth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.map.Bean.DeviceScannBean;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private List<DeviceScannBean> list;
    private OnItemListener onItemListener;

    private Context context;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemtListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        // Refreshes the list so rows that are already drawn are rebound with the new listener.
        notifyDataSetChanged();
    }

    /**
     * A null argument keeps the current list. The passed list is kept by reference, so later
     * changes to it appear after the next notifyDataSetChanged.
     */
    public void setSource(ArrayList<DeviceScannBean> list) {
        if (list != null) {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views are looked up only when no recycled view is offered.
        // After that, the holder stored in the tag skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_adapter, null);
            viewHolder.paired_device_del = (LinearLayout) convertView.findViewById(R.id.paired_device_del);
            viewHolder.device_o_name = (TextView) convertView.findViewById(R.id.device_o_name);
            viewHolder.device_o_time = (TextView) convertView.findViewById(R.id.device_o_time);
            viewHolder.paired_device_name = (TextView) convertView.findViewById(R.id.paired_device_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bound row hides the time and paired-name fields and shows the delete area,
        // whatever its state was when it was recycled.
        if (list.size() > 0) {
            viewHolder.device_o_time.setVisibility(View.GONE);
            viewHolder.paired_device_name.setVisibility(View.GONE);
            viewHolder.paired_device_del.setVisibility(View.VISIBLE);
            // A null or empty name falls back to the fixed placeholder text.
            if (list.get(position).getDeviceName() != null && !list.get(position).getDeviceName().equals("")) {
                viewHolder.device_o_name.setText(list.get(position).getDeviceName());
            } else {
                viewHolder.device_o_name.setText("未知");
            }

            // This condition is always true, because the area was made visible just above. The
            // click listener is set again on every bind, so a recycled row reports its current
            // position and not the one it was inflated for.
            if (viewHolder.paired_device_del.getVisibility() == View.VISIBLE) {
                viewHolder.paired_device_del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemListener.cancelPair(position);
                    }
                });
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView device_o_name, device_o_time;
        public TextView device_t_name, device_t_time;
        public LinearLayout paired_device_del;
        public TextView paired_device_name;
    }

    /**
     * The interface is package-private, so only classes in this package can implement it and pass
     * it to setOnItemtListener.
     */
    interface OnItemListener {
        void cancelPair(int position);
    }
}
