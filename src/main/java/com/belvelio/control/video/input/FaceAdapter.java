/*
 * Grid adapter for one page of emojis: each cell is a centred TextView built in code, with no
 * layout file, showing the emoji's character string.
 */
package com.belvelio.control.video.input;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One page of emojis; each cell shows the emoji's name.
 */
public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<ChatEmoji> list;

    public FaceAdapter(Context context, List<ChatEmoji> list) {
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever creates TextViews; every property is set again,
        // so a reused cell shows its new emoji.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(0, 12, 0, 12);
        view.setText(list.get(position).getCharacter());
        return view;
    }
}
