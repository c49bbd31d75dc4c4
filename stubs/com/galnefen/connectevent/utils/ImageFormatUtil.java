// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.ImageFormatUtil (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.graphics.Bitmap;

public class ImageFormatUtil {
    public static byte[] getNV21ByBitmap(Bitmap bitmap) {
        return new byte[bitmap.getWidth() * bitmap.getHeight() * 3 / 2];
    }
}
