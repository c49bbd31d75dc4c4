package com.belvelio.control.file.photoseletor.polites;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view the preview shows a photo in, and the view the gesture animations act on.
 */
public class GestureImageView extends ImageView {
    public GestureImageView(Context context) {
        super(context);
    }
}
