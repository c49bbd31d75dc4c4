/*
 * Chooses the icon for a file row. Pictures and videos get their own file loaded through
 * ImageLoader, and everything else gets the default icon.
 */
package com.belvelio.control.file.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.belvelio.control.file.model.FileInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ren001.control.R;

import java.io.File;

/**
 * Icons for files and category folders: pictures and videos show their own thumbnail, everything
 * else the default file icon.
 */
public class FileIconHelper {

    public FileIconHelper(Context context) {
    }

    public void setIcon(FileInfo fileInfo, ImageView view) {
        // A null category, meaning an unknown extension, falls through to the default icon.
        FileCategoryHelper.FileCategory category = FileCategoryHelper.getCategoryFromPath(fileInfo.filePath);
        if (category == FileCategoryHelper.FileCategory.Picture || category == FileCategoryHelper.FileCategory.Video) {
            // Turns the path into a file URI because ImageLoader takes a URI string.
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(fileInfo.filePath)).toString(), view);
        } else {
            view.setImageResource(R.mipmap.file_icon_default);
        }
    }

    public int getFolderIconId(String path) {
        // The path is not looked at, so every folder gets the same default icon.
        return R.mipmap.file_icon_default;
    }
}
