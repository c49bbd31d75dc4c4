/*
 * Activity for the album list screen, with a back button, a title, an album list and a separate
 * text shown when there is nothing to list. It forwards back-button clicks to PhotoParentPresenter
 * and sets that presenter directly as the list's item click listener.
 */
package com.belvelio.control.file.photoseletor;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class PhotoParentView extends PresenterActivity<PhotoParentPresenter> implements IPhotoParentView, View.OnClickListener {

    private TextView mTvBack, mTvTitle, mTvNext;
    private TextView mAlter;
    private ListView mListView;
    private TextView tvEmpty;

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_photo_parent_view;
    }

    @Override
    public PhotoParentPresenter createPresenter() {
        return new PhotoParentPresenter(this);
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mListView = (ListView) findViewById(R.id.lv_ablum_ar);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        // The presenter implements the item click listener itself, so this activity needs no
        // forwarding method for it.
        mListView.setOnItemClickListener(mPresenter);
    }
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setAdapter(BaseAdapter mAdapter) {
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setEmptyView(boolean isShow,String str) {
        if(isShow){
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(str);
        }else{
            tvEmpty.setVisibility(View.GONE);
            tvEmpty.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }
}
