/*
 * Contract for the music file screen. A presenter uses these calls to set its title and empty
 * view, to set adapters on both a ListView and a GridView, and to update its bottom area, next
 * text and send count.
 */
package com.belvelio.control.file.music;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

/**
 * @ Description: 展示某个种类的文件的接口
 */

public interface IMusicFileShowView extends UiView {
    void setTitle(String ltvTtitle);
    void setEmptyView(View emptyView);
    ListView getListView();
    void setAdapter(ListAdapter mAdapter);
    void setGridAdapter(ListAdapter mAdapter);
    Intent getIntent();
    void setBottomVisiable(boolean visiable);
    void setNext(String next);
    void setSendCount(int count);
    GridView getGridView();
}
