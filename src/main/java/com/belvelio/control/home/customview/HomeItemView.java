/*
 * Compound home tile: it inflates an item layout into itself and offers setters for the icon, the
 * name, the count text and the background color of one inner layout.
 */
package com.belvelio.control.home.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ren001.control.R;

public class HomeItemView extends RelativeLayout {
    private Context mContext;

    private TextView mItemText;
    private ImageView mItemIcon;
    private TextView mItemName;
    private int back;
    private final LinearLayout ack;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and view lookup run
     * once whether the tile is created in code or from XML.
     */
    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.home_layout_item, this);
        mItemText = (TextView) findViewById(R.id.iv_item_text);
        mItemIcon = (ImageView) findViewById(R.id.iv_item_icon);
        mItemName = (TextView) findViewById(R.id.tv_item_name);
        ack = (LinearLayout) findViewById(R.id.ack);

    }

    /**
     * Overridden to set the icon image rather than this layout's background, so a resource id
     * passed here changes only the tile's icon.
     */
    @Override
    public void setBackgroundResource(int id) {
        mItemIcon.setImageResource(id);
    }

    /**
     * A negative count hides the badge; zero or more shows it as text, e.g. a count of 0 displays
     * "0".
     */
    public void setNotifiCount(int count) {
        if (count < 0) {
            mItemText.setVisibility(View.GONE);
        } else {
            mItemText.setVisibility(View.VISIBLE);
            mItemText.setText(count + "");
        }
    }

    public void setNameText(String string) {
        if (!TextUtils.isEmpty(string)) {
            mItemName.setText(string);
        }
    }

    /**
     * A null or empty string leaves the current count text unchanged.
     */
    public void setText(String string){
        if (!TextUtils.isEmpty(string)) {
            mItemText.setText(string);
        }
    }
    public void setBack(int back){
        // The argument is used as a color int, not as a resource id.
        ack.setBackgroundColor(back);
    }
}
