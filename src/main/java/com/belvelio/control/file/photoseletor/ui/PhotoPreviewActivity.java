/*
 * Pages through photos passed in the "photos" extra, one new GestureImageView per page, loaded
 * through the shared ImageLoader. The title shows the page number over the total and is updated on
 * each page change. The back view closes the screen.
 */
package com.belvelio.control.file.photoseletor.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belvelio.control.file.photoseletor.model.PhotoModel;
import com.belvelio.control.file.photoseletor.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ren001.control.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected photos (extra "photos") one per page.
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
    /**
     * Starts empty, so the pager and title still work when the extra is missing.
     */
    private List<PhotoModel> photos = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photopreview);
        Bundle extras = getIntent().getExtras();
        // The extra must be a serializable List of PhotoModel. The cast is unchecked, so a list of
        // another type fails only later, on use.
        if (extras != null && extras.getSerializable("photos") != null) {
            photos = (List<PhotoModel>) extras.getSerializable("photos");
        }
        final TextView title = (TextView) findViewById(R.id.tv_title_view);
        // The pager opens on page 0, so the title starts at "1/N", or is blank when there are no
        // photos.
        title.setText(photos.isEmpty() ? "" : "1/" + photos.size());
        TextView back = (TextView) findViewById(R.id.tv_back_view);
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
        back.setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_photo_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its view itself, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is made for each page and never reused; destroyItem removes it when
                // the pager drops the page.
                GestureImageView view = new GestureImageView(container.getContext());
                ImageLoader.getInstance().displayImage(Uri.fromFile(new File(photos.get(position).getOriginalPath())).toString(), view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based page into a one-based number: page 0 of 5 shows "1/5".
                title.setText((position + 1) + "/" + photos.size());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view is given this listener, so any click here closes the screen.
        finish();
    }
}
