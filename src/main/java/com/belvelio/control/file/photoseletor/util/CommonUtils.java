/*
 * Small static helpers for the photo picker: screen width, starting activities, and getting a file
 * path from a media URI.
 */
package com.belvelio.control.file.photoseletor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Has only static methods and holds no state.
 */
public class CommonUtils {

    public static int getWidthPixels(Activity activity) {
        // The width in pixels of the current display metrics, so it follows the current
        // orientation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        // The bundle's entries are copied into the intent as extras.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The file path behind a media URI, or null. */
    public static String query(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result gives null, the same as a null cursor. finally closes the cursor on
            // both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
