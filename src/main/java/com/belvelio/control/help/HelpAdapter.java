/*
 * List adapter for help entries: it shows each question and answer pair in one inflated row
 * layout, and reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.belvelio.control.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ren001.control.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HelpBean> source;

    public HelpAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is ignored and the previous source is kept, but the list still refreshes; a
     * non-null list is stored by reference.
     */
    public void setSource(ArrayList<HelpBean> list) {
        if (list != null) {
            this.source = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until a list is set the adapter reports zero rows, so the ListView never asks getView
        // for an item.
        return source == null ? 0 : source.size();
    }

    @Override
    public HelpBean getItem(int position) {
        return source == null ? null : source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.help_layout_iem, parent, false);
            mHolder.question = (TextView) convertView.findViewById(R.id.tv_help_question);
            mHolder.answer = (TextView) convertView.findViewById(R.id.tv_help_answer);
            mHolder.bg = (LinearLayout) convertView.findViewById(R.id.LI_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        HelpBean mHelpBean = getItem(position);
        mHolder.question.setText(mHelpBean.question);
        mHolder.answer.setText(mHelpBean.answer);
        return convertView;
    }

    class ViewHolder {
        private TextView question;
        private TextView answer;
        private LinearLayout bg;
    }
}
