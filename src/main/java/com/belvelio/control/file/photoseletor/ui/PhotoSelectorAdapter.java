/*
 * Turns the photo list into square PhotoItem cells for a four-column grid. The cell width is
 * worked out once from the screen width. Cells are recycled, and each one is bound again through
 * setPhoto on every getView. update replaces the list with a copy and refreshes the grid.
 */
package com.belvelio.control.file.photoseletor.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.belvelio.control.file.photoseletor.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid's cells, square, four to a row of the given width.
 */
public class PhotoSelectorAdapter extends BaseAdapter {
    private static final int COLUMNS = 4;
    private final Context mContext;
    private ArrayList<PhotoModel> models;
    private final int itemWidth;
    private final PhotoItem.onPhotoItemCheckedListener listener;
    private final PhotoItem.onItemClickListener mCallback;

    public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth,
                                PhotoItem.onPhotoItemCheckedListener listener, PhotoItem.onItemClickListener mCallback,
                                View.OnClickListener cameraListener) {
        mContext = context;
        this.models = models;
        // Integer division drops any remainder: a width of 1080 gives 270, and 1082 also gives
        // 270, leaving 2 px spare.
        this.itemWidth = screenWidth / COLUMNS;
        this.listener = listener;
        this.mCallback = mCallback;
    }

    public void update(List<PhotoModel> photos) {
        // The input must not be null, since copying a null collection throws NullPointerException.
        models = new ArrayList<>(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the grid only hands back views this adapter made, which are all PhotoItems.
        PhotoItem item = (PhotoItem) convertView;
        if (item == null) {
            item = new PhotoItem(mContext, listener, mCallback);
            // Size is set only when the cell is created; a recycled cell keeps it.
            item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        }
        // The position is passed along so clicks report the cell's current position, not the one
        // it was created for.
        item.setPhoto(getItem(position), position);
        return item;
    }
}
