package com.belvelio.library.im.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a taken picture into a folder and removes the temporary original.
 */
public class FileUtils {
    private final Context mContext;

    public FileUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Writes the bitmap as a JPEG named by the current time into dir; returns its path, or null if it could not be written.
     */
    public String saveImageToGallery(String dir, Context context, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
