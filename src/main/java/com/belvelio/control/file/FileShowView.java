/*
 * Activity half of a presenter pair: it inflates its layout, finds the title bar and list views,
 * and leaves the rest to FileShowPresenter. The presenter calls back through the IFileShowView
 * methods to set the title, the next label, the bottom bar, the adapter and the empty view. Clicks
 * go straight to the presenter. Each instance registers with FileViewManager so a later exit call
 * finishes it along with the other file screens.
 */
package com.belvelio.control.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

/**
 * Lists the files of one category (videos) or of one folder group; the presenter does the work.
 */
public class FileShowView extends PresenterActivity<FileShowPresenter> implements IFileShowView, View.OnClickListener {
    private TextView mTvBack, mTvTitle, mTvNext, mAlter;
    private ListView mFileListView;

    @Override
    public FileShowPresenter createPresenter() {
        // Called by the base class; the presenter gets this activity as its view.
        return new FileShowPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.file_show_layout;
    }

    @Override
    protected void onViewInit() {
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);
        mAlter = (TextView) findViewById(R.id.tv_alarm_alter);
        mFileListView = (ListView) findViewById(R.id.lv_file_show);
        // Puts the back arrow on the left of the back text.
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
        FileViewManager.getInstance().addActivity(this);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        // Only the back view gets this listener here; the presenter's onClick decides what a click
        // does.
        mTvBack.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        // The activity itself is the context the presenter uses.
        return this;
    }

    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void setBottomVisiable(boolean b) {
        // The alter label and the next button always show or hide together.
        mAlter.setVisibility(b ? View.VISIBLE : View.GONE);
        mTvNext.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListEmptyView(View view) {
        mFileListView.setEmptyView(view);
    }

    @Override
    public void setNext(String next) {
        // Empty text keeps the label from the layout instead of blanking it.
        if (!TextUtils.isEmpty(next)) {
            mTvNext.setText(next);
        }
    }

    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public ListView getListView() {
        return mFileListView;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mFileListView.setAdapter(adapter);
    }
}
