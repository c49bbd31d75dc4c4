package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.widget.GridView;

/**
 * Grid of tags/emoji of one input page.
 */
public class TagsGridView extends GridView {

    public TagsGridView(Context context) {
        super(context);
    }
}
