/*
 * Hosts the music file screen: a header with back, title, next and alter views, a radio group for
 * the music categories, and a ListView and a GridView sharing the content area. It creates
 * MusicFileShowPresenter and forwards clicks and radio changes to it. The presenter decides what
 * is shown: setAdapter shows the list and hides the grid, and setGridAdapter does the reverse, so
 * only one of the two is visible after either call. The title and next setters ignore empty
 * strings.
 */
package com.belvelio.control.file.music;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelio.control.file.FileViewManager;
import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

/**
 * 音乐列表显示
 */
public class MusicFileShowView extends PresenterActivity<MusicFileShowPresenter> implements RadioGroup.OnCheckedChangeListener,IMusicFileShowView,View.OnClickListener{

    ///中部主要内容view
    private ListView mFileListView;
    private GridView mFileGridView;

    //顶部view
    private TextView mTvBack,mTvTitle,mTvNext;
    private TextView mAlter;

    //底部radio
    private RadioGroup mRadioView;

    @Override
    public MusicFileShowPresenter createPresenter() {
        return new MusicFileShowPresenter(this);
    }


    @Override
    protected int getContentViewResource() {
        return R.layout.file_show_layout;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onViewInit() {
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        mTvNext = (TextView) findViewById(R.id.tv_next_view);

        mAlter  = (TextView) findViewById(R.id.tv_alarm_alter);
        // This label stays hidden while setBottomVisiable(false) is in effect, which the presenter
        // sets in onCreate.
        mAlter.setText("预览");

        mRadioView = (RadioGroup) findViewById(R.id.music_class);
        mRadioView.setVisibility(View.VISIBLE);

        mFileListView = (ListView) findViewById(R.id.lv_file_show);
        mFileGridView = (GridView) findViewById(R.id.grid);

        //加入到文件界面管理
        FileViewManager.getInstance().addActivity(this);
        // A transparent selector means grid taps draw no highlight behind album cells.
        mFileGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //回退键的资源
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();

        mTvNext.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mAlter.setOnClickListener(this);

        // The radio id is passed on unchanged; the presenter maps radio_1, radio_2 and radio_3 to
        // the song, artist and album tabs.
        mRadioView.setOnCheckedChangeListener(this);

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context, which the presenter uses to build the
        // empty-view TextView.
        return this;
    }


    @Override
    public void onClick(View view) {
        mPresenter.onClick(view);
    }

    @Override
    public void setEmptyView(View view) {
        // Switching to list mode here lets the empty view appear, because ListView only manages it
        // while the list is visible.
        mFileListView.setVisibility(View.VISIBLE);
        mFileGridView.setVisibility(View.GONE);
        mFileListView.setEmptyView(view);
    }

    @Override
    public ListView getListView() {
        return mFileListView;
    }

    @Override
    public GridView getGridView() {
        return mFileGridView;
    }

    @Override
    public void setAdapter(ListAdapter mAdapter) {
        mFileListView.setAdapter(mAdapter);
        mFileGridView.setVisibility(View.GONE);
        mFileListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(String string) {
        // A null or empty title leaves the current text in place.
        if(!TextUtils.isEmpty(string)){
            mTvTitle.setText(string);
        }
    }

    @Override
    public void setNext(String string) {
        if(!TextUtils.isEmpty(string)){
            mTvNext.setText(string);
        }
    }

    @Override
    public void setGridAdapter(ListAdapter mAdapter) {
        mFileGridView.setAdapter(mAdapter);
        mFileGridView.setVisibility(View.VISIBLE);
        mFileListView.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setBottomVisiable(boolean b) {
        // True turns the back view into a text "取消" button and shows the alter and next views;
        // false restores the arrow icon, clears the text and hides both.
        if (b) {
            mTvBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvBack.setText("取消");
            mAlter.setVisibility(View.VISIBLE);
            mTvNext.setVisibility(View.VISIBLE);
        } else {
            mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn, 0, 0, 0);
            mTvBack.setText("");
            mAlter.setVisibility(View.GONE);
            mTvNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSendCount(int count) {

    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mPresenter.onCheckedChanged(checkedId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
