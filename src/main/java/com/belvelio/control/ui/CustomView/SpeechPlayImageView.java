package com.belvelio.control.ui.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Play button of a speech row: its drawable's selected state is the pause icon.
 */
public class SpeechPlayImageView extends ImageView {

    public SpeechPlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
