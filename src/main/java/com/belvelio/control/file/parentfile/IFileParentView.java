/*
 * Operations the folder list presenter uses on its screen: reach the list, bind an adapter to the
 * list or the grid, and set the title and the empty view.
 */
package com.belvelio.control.file.parentfile;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

public interface IFileParentView extends UiView {

    public ListView getListView();
    public void setListViewAdapter(BaseAdapter mAdapter);
    public void setGridViewAdapter(BaseAdapter mAdapter);
    public void setTitle(String string);
    public  void setEmptyView(View view);

}
