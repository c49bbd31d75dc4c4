/*
 * Opens a local file in an outside viewer through a FileProvider content URI, and shows a toast
 * when no app can handle it.
 */
package com.belvelio.control.file.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.belvelio.control.file.Util;
import com.belvelio.control.utils.ShowToastUtil;

import java.io.File;

public class FileUtils {

    /** Opens the file in a viewer app chosen by its MIME type. */
    public static void openFile(Context context, File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Util.getExtFromFilename(file.getName()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.ren001.control.provider", file), type == null ? "*/*" : type);
        // NEW_TASK lets a context that is not an Activity start the viewer. The read grant lets
        // the viewer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowToastUtil.getInstance().showToast(context, "没有可以打开此文件的应用");
        }
    }
}
