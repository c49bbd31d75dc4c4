/*
 * Activity for the folder list screen, holding a title, a back button, and a list and a grid, only
 * one of which is visible at a time. Clicks on the back button and on items in the list or grid go
 * straight to FileParentPresenter. The presenter picks the adapter, title and empty view through
 * the IFileParentView methods here. The activity also registers itself with FileViewManager once
 * its views are set up.
 */
package com.belvelio.control.file.parentfile;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class FileParentView extends PresenterActivity<FileParentPresenter> implements IFileParentView,View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * The back button.
     */
    private TextView mTvBack,
    /**
     * The title.
     */
    mTvTitle;
    private ListView mListView;
    private GridView mGridView;

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_file_parent;
    }

    @Override
    public FileParentPresenter createPresenter() {
        return new FileParentPresenter(this);
    }

    /**
     * The presenter's setters and getListView use the views found here, so those views are null
     * until this has run.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mListView = (ListView) findViewById(R.id.file_parent_listview);
        mGridView = (GridView) findViewById(R.id.file_parent_gridview);
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
        FileViewManager.getInstance().addActivity(this);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        // The list and the grid both report item clicks to this activity, which passes them on
        // unchanged.
        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mPresenter.onItemClick(adapterView, view, i, l);

    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void setListViewAdapter(BaseAdapter mAdapter) {
        // Showing the list hides the grid, so only one of them is on screen.
        mGridView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setGridViewAdapter(BaseAdapter mAdapter) {
        mGridView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void setTitle(String string) {
        // An empty or null title is ignored and the previous text stays.
        if(!TextUtils.isEmpty(string)){
            mTvTitle.setText(string);
        }
    }

    @Override
    public void setEmptyView(View view) {
        // Forces the list back into view because the empty view is attached to the list, not the
        // grid; ListView then shows the empty view whenever its adapter has no rows.
        mListView.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
        mListView.setEmptyView(view);
    }
}
