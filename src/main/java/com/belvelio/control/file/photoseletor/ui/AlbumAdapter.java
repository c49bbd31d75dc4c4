/*
 * Feeds the album list, one reused row per AlbumModel. getView loads the cover from the newest
 * photo's path through the shared ImageLoader and fills in the name and count. update swaps in a
 * fresh copy of the list and refreshes the list.
 */
package com.belvelio.control.file.photoseletor.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.file.photoseletor.model.AlbumModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ren001.control.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Album rows: cover, name and photo count.
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The constructor stores the caller's list as it is, while update replaces it with a copy.
     * Only after update do later changes to the caller's list stop showing.
     */
    private ArrayList<AlbumModel> models;

    public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
        mContext = context;
        this.models = models;
    }

    public void update(List<AlbumModel> albums) {
        // A null input becomes an empty list, so getCount never sees null.
        models = albums == null ? new ArrayList<AlbumModel>() : new ArrayList<>(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public AlbumModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row keeps its old contents until the lines below overwrite every field.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_album, parent, false);
        }
        AlbumModel album = getItem(position);
        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(album.getRecent())).toString(),
                (ImageView) view.findViewById(R.id.iv_album_la));
        ((TextView) view.findViewById(R.id.tv_name_la)).setText(album.getName());
        ((TextView) view.findViewById(R.id.tv_count_la)).setText(album.getCount() + "张");
        return view;
    }
}
