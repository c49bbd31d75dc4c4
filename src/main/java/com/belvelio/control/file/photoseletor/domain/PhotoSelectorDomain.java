/*
 * Runs every MediaStore image query on a new thread and hands the result to a listener on the main
 * thread. getReccent and getAlbum both go through loadPhotos, which turns each path into a
 * PhotoModel. updateAlbum reads all images once and groups them by bucket. Both paths share query,
 * which asks for the file path and bucket name, newest first. Each call starts its own thread and
 * nothing orders one call against another, so two overlapping requests can deliver their results
 * in either order.
 */
package com.belvelio.control.file.photoseletor.domain;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.belvelio.control.file.photoseletor.model.AlbumModel;
import com.belvelio.control.file.photoseletor.model.PhotoModel;
import com.belvelio.control.file.photoseletor.ui.PhotoSelectorActivity.OnLocalAlbumListener;
import com.belvelio.control.file.photoseletor.ui.PhotoSelectorActivity.OnLocalReccentListener;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads photos and albums from the MediaStore on a worker thread and delivers them on the main
 * thread, newest first. The first album is "recent photos", which holds every photo.
 */
public class PhotoSelectorDomain {
    /**
     * The order of these columns is relied on: column 0 is read as the file path and column 1 as
     * the bucket name.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    private final Context mContext;
    /**
     * Bound to the main looper, so listeners always run on the UI thread, whichever thread made
     * the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PhotoSelectorDomain(Context context) {
        mContext = context;
    }

    public void getReccent(OnLocalReccentListener listener) {
        loadPhotos(null, null, listener);
    }

    public void getAlbum(String name, OnLocalReccentListener listener) {
        // Compares with the localized label, so a real bucket whose name equals that label also
        // gets the full list.
        if (mContext.getString(R.string.recent_photos).equals(name)) {
            getReccent(listener);
        } else {
            // The name is passed as a bound argument for the ? placeholder, not pasted into the
            // selection text.
            loadPhotos(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{name}, listener);
        }
    }

    public void updateAlbum(final OnLocalAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlbumModel> albums = new ArrayList<>();
                // Insertion order is kept, and rows arrive newest first, so buckets are ordered by
                // their newest photo. For example, the rows A/Camera, B/Shots, C/Camera give:
                // recent photos (3, cover A), Camera (2, cover A), Shots (1, cover B).
                LinkedHashMap<String, List<String>> buckets = new LinkedHashMap<>();
                List<String> all = new ArrayList<>();
                Cursor cursor = query(null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String bucket = cursor.getString(1);
                        all.add(path);
                        if (!buckets.containsKey(bucket)) {
                            buckets.put(bucket, new ArrayList<String>());
                        }
                        buckets.get(bucket).add(path);
                    }
                    cursor.close();
                }
                // With no photos the list stays empty, with no recent-photos entry either. The
                // listener is still called, with that empty list.
                if (!all.isEmpty()) {
                    albums.add(new AlbumModel(mContext.getString(R.string.recent_photos), all.size(), all.get(0)));
                    for (String bucket : buckets.keySet()) {
                        List<String> paths = buckets.get(bucket);
                        albums.add(new AlbumModel(bucket, paths.size(), paths.get(0)));
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlbumLoaded(albums);
                    }
                });
            }
        }).start();
    }

    private void loadPhotos(final String selection, final String[] args, final OnLocalReccentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoModel> photos = new ArrayList<>();
                // A null cursor delivers an empty list rather than skipping the callback.
                Cursor cursor = query(selection, args);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        photos.add(new PhotoModel(cursor.getString(0)));
                    }
                    cursor.close();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoLoaded(photos);
                    }
                });
            }
        }).start();
    }

    /**
     * A null selection returns every external image, and DATE_ADDED DESC puts the newest first.
     */
    private Cursor query(String selection, String[] args) {
        return mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }
}
