package com.belvelio.control.file;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

/**
 * The screen listing the files of one category or one folder group.
 */
public interface IFileShowView extends UiView {
    void setBottomVisiable(boolean visiable);

    void setListEmptyView(View emptyView);

    Intent getIntent();

    void setNext(String next);

    void setTitle(String title);

    /** Its parent must be a ViewGroup: the presenter adds the empty view to it. */
    ListView getListView();

    void setAdapter(BaseAdapter adapter);
}
