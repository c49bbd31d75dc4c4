/*
 * Grid adapter for one page of quick-reply tags: each cell is a centred, single-line TextView
 * built in code that shows the tag's subtitle.
 */
package com.belvelio.control.video.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvelio.control.video.cloudTags.data.TagBean;

import java.util.List;

/**
 * One page of quick-reply tags; each cell shows the tag's title, the empty tag shows "+" (add).
 */
public class QuickreplyAdapter extends BaseAdapter {
    private Context context;
    private List<TagBean> list;

    public QuickreplyAdapter(Context context, List<TagBean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because only TextViews are created here; the text is set again, so a
        // reused cell shows its new tag.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setGravity(Gravity.CENTER);
        // Long titles stay on one line instead of wrapping.
        view.setSingleLine(true);
        view.setPadding(4, 12, 4, 12);
        String title = list.get(position).getSubTitle();
        // A null or empty subtitle shows "+", so that tag works as the add cell; tags with
        // subtitles "Hi" and "" show "Hi" and "+".
        view.setText(TextUtils.isEmpty(title) ? "+" : title);
        return view;
    }
}
