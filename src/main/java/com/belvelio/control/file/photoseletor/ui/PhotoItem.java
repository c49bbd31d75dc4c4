/*
 * Binds one PhotoModel to a grid cell and reports check changes and photo clicks to the listeners
 * it was built with. setPhoto updates the check box with the binding flag raised, so the change it
 * makes itself is not taken as a user action. The cell dims its photo when the model is checked.
 * It passes the photo's path and prompt text view to the progress bar, so the bar can show that
 * file's send state.
 */
package com.belvelio.control.file.photoseletor.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.file.photoseletor.model.PhotoModel;
import com.belvelio.control.ui.CustomView.ListView_NumberProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ren001.control.R;

import java.io.File;

/**
 * One cell of the photo grid: the photo, its check box, and the send progress for its file.
 */
public class PhotoItem extends FrameLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final ImageView ivPhoto;
    public CheckBox cbPhoto;
    public ListView_NumberProgressBar progressBar;
    public TextView mTextView;
    private final onPhotoItemCheckedListener listener;
    private final onItemClickListener clickListener;
    private PhotoModel photo;
    private int position;
    /**
     * True only while setPhoto sets the check box, so onCheckedChanged ignores that programmatic
     * change.
     */
    private boolean binding;

    public PhotoItem(Context context, onPhotoItemCheckedListener listener, onItemClickListener clickListener) {
        super(context);
        this.listener = listener;
        this.clickListener = clickListener;
        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo_lpsi);
        cbPhoto = (CheckBox) findViewById(R.id.cb_photo_lpsi);
        progressBar = (ListView_NumberProgressBar) findViewById(R.id.download_progress);
        mTextView = (TextView) findViewById(R.id.prompt_words);
        cbPhoto.setOnCheckedChangeListener(this);
        ivPhoto.setOnClickListener(this);
    }

    public void setPhoto(PhotoModel photo, int position) {
        this.photo = photo;
        this.position = position;
        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(photo.getOriginalPath())).toString(), ivPhoto);
        // The flag must be raised before setChecked and dropped after it. Otherwise rebinding a
        // recycled cell would write the value back into the model and fire the listener as if the
        // user had tapped.
        binding = true;
        cbPhoto.setChecked(photo.isChecked());
        binding = false;
        // Checked photos are drawn dimmed and unchecked ones plain.
        serivPhoto(!photo.isChecked());
        progressBar.setPosition(photo.getOriginalPath(), mTextView);
    }

    /** true shows the photo plain, false dims it as selected. */
    public void serivPhoto(boolean plain) {
        // Clearing the filter matters because recycled cells may still carry the dim from an
        // earlier photo.
        if (plain) {
            ivPhoto.clearColorFilter();
        } else {
            ivPhoto.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (binding) {
            return;
        }
        // The model is updated before the listener is told. Unchecking removes the dim here, but
        // checking does not dim; that is left to the listener, which receives this cell, or to the
        // next setPhoto.
        photo.setChecked(isChecked);
        if (!isChecked) {
            serivPhoto(true);
        }
        listener.onCheckedChanged(photo, buttonView, isChecked, this);
    }

    @Override
    public void onClick(View v) {
        // Reports the adapter position stored by the last setPhoto, not the model.
        clickListener.onItemClick(position);
    }

    /**
     * Receives the user's check changes along with the model, the button and the cell, so the
     * receiver can change the cell's look.
     */
    public interface onPhotoItemCheckedListener {
        void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked, PhotoItem photoItem);
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
