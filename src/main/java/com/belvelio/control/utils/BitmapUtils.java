package com.belvelio.control.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class BitmapUtils {

    /**
     * Frame thumbnail of a video file, null if it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap createVideoThumbnail(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
