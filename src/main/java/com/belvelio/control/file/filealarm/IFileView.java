/*
 * Contract that FilePresenter drives its screen through. FileActivity implements it and supplies
 * getIntent by inheritance rather than by declaring it.
 */
package com.belvelio.control.file.filealarm;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

/**
 * @ Description: 文件分类别
 */

public interface IFileView extends UiView {
    void setTitle(String ltvTtitle);

    void setEmptyView(View emptyView);

    ListView getListView();

    void setAdapter(BaseAdapter mAdapter);

    Intent getIntent();
}
