// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (not served on Maven Central): displays an image file or URL
// in a view through universal-image-loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String uri) {
        ImageLoader.getInstance().displayImage(uri.contains("://") ? uri : "file://" + uri, view);
    }
}
