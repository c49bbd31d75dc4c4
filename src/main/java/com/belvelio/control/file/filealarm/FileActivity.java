/*
 * Hosts the file-category list screen. It inflates file_layout, finds the back, title and next
 * views and the list, and passes every click and item tap to a FilePresenter without acting on
 * them itself. The presenter drives the screen back through IFileView, setting the title, adapter
 * and empty view on the widgets held here.
 */
package com.belvelio.control.file.filealarm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class FileActivity extends PresenterActivity<FilePresenter> implements IFileView, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvNext;
    private ListView mGvShowFile;
    @Override
    public FilePresenter createPresenter() {
        return new FilePresenter(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.file_layout;
    }

    /**
     * mView.getContext() in the presenter resolves here, so the empty-view TextView is built with
     * this activity as its context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onViewInit() {
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mGvShowFile = (ListView) findViewById(R.id.gv_file_show);
        // A transparent selector hides the row press highlight.
        mGvShowFile.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Registration lets FileViewManager.getInstance().exit(), which the presenter's exitMethod
        // calls, reach this activity.
        FileViewManager.getInstance().addActivity(this);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mGvShowFile.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and next clicks both arrive here, but the presenter acts only on the back id.
        mPresenter.onClick(v);
    }

    @Override
    public void setTitle(String titleName) {
        // A null or empty title leaves the current text unchanged.
        if (!TextUtils.isEmpty(titleName)) {
            mTvTitle.setText(titleName);
        }
    }

    @Override
    public void setEmptyView(View view) {
        mGvShowFile.setEmptyView(view);
    }

    @Override
    public ListView getListView() {
        return mGvShowFile;
    }

    @Override
    public void setAdapter(BaseAdapter mAdapter) {
        mGvShowFile.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.onItemClick( parent,  view,  position,  id);
    }
}
