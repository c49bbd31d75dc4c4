/*
 * Shows notification beans as list rows with text, sender label and time, plus a checkbox per row
 * in edit mode whose state is written back to the bean's isSelect flag. It holds the presenter's
 * list by reference. setSource swaps that list in and getdata returns the same object so the
 * presenter can read the selections. setState and setSelectAll change the flags and redraw.
 */
package com.belvelio.control.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    /**
     * Shared with the presenter, not copied; stays null until the first non-null setSource.
     */
    public ArrayList<NotificationBean> source;
    private final NotificationPresenter mNotificationPresenter;
    private Context mContext;
    private final int screenWith;
    /**
     * When true each bound row shows its checkbox; changed only through setState.
     */
    private boolean isEditFlag = false;

    public NotificationAdapter(NotificationPresenter mP) {
        this.mContext = mP.getContext();
        this.mNotificationPresenter = mP;
        DisplayParamsUtil ps = new DisplayParamsUtil(mContext);
        this.screenWith = ps.screenWidth;
    }

    /**
     * A null argument keeps the previous list but still triggers a redraw.
     */
    public void setSource(ArrayList<NotificationBean> source) {
        if (source != null) {
            this.source = source;
        }
        notifyDataSetChanged();
        L.e(" ========>>>", "项数"+getCount());
    }

    @Override
    public int getCount() {
        return source == null ? 0 : source.size();
    }

    @Override
    public NotificationBean getItem(int position) {
        // Returns null instead of throwing when there is no data or the position is past the end;
        // getView then leaves the row's old contents in place.
        return source == null || source.isEmpty() || position >= source.size() ? null : source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_show_item_layout, parent, false);
            mHolder.from = (TextView) convertView.findViewById(R.id.tv_notofication_type);
            mHolder.content = (TextView) convertView.findViewById(R.id.tv_notofication_content);
            mHolder.sendContent = (TextView) convertView.findViewById(R.id.tv_notofication_content_sender);
            mHolder.time = (TextView) convertView.findViewById(R.id.tv_notofication_time);
            // The time column width is set only when a row is first inflated: 12% of the screen
            // width, truncated, so 1080 px gives 129.
            ViewGroup.LayoutParams pa = mHolder.time.getLayoutParams();
            pa.width = (int) (screenWith * 0.12);
            mHolder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_notofication_select);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        NotificationBean bean = getItem(i);
        if (null != bean) {
            // Sender "1" puts the text in the content field and builds the from label from the
            // bean's number; any other sender uses the second text field and a blank label.
            if (bean.sender.equals("1")) {
                mHolder.sendContent.setVisibility(View.GONE);
                mHolder.content.setVisibility(View.VISIBLE);
                mHolder.content.setText(bean.content);
                mHolder.from.setText("来自：" + bean.number);
            } else {
                mHolder.sendContent.setVisibility(View.VISIBLE);
                mHolder.content.setVisibility(View.GONE);
                mHolder.sendContent.setText(bean.content);
                mHolder.from.setText("");
            }
            mHolder.time.setText(bean.time);
            // Hidden first so recycled rows lose the checkbox outside edit mode.
            mHolder.selectBox.setVisibility(View.GONE);
            if (isEditFlag) {
                // The listener is replaced before setChecked, so restoring a recycled box writes
                // to this row's bean rather than the row the view showed before. The captured
                // position picks the bean whose flag is updated, then the list redraws.
                mHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            source.get(i).isSelect = true;
                        } else {
                            source.get(i).isSelect = false;
                        }
                        notifyDataSetChanged();
                    }
                });
                mHolder.selectBox.setVisibility(View.VISIBLE);
                if (null != bean) {
                    mHolder.selectBox.setChecked(bean.isSelect);
                }
            }
        }

        return convertView;
    }

    /**
     * Marks every row selected and redraws; a source must already be set.
     */
    public void setSelectAll() {
        for (int m = 0; m < source.size(); m++) {
            source.get(m).isSelect = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Switching mode either way clears every selection, so edit mode always starts with nothing
     * checked.
     */
    public void setState(boolean mediteFlag) {
        this.isEditFlag = mediteFlag;
        for (int m = 0; m < source.size(); m++) {
            source.get(m).isSelect = false;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView from;
        private TextView content;
        private TextView sendContent;
        private TextView time;
        public CheckBox selectBox;
    }

    /**
     * Returns the live list, not a copy; the presenter removes deleted items from it directly.
     */
    public ArrayList<NotificationBean> getdata() {

        return source;
    }
}
