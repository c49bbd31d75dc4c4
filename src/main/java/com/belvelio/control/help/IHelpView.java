/*
 * View contract for the help screen: a presenter can set an empty view, a list adapter and a title
 * through it, and can reach the underlying ListView.
 */
package com.belvelio.control.help;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

public interface IHelpView extends UiView {
    /**
     * 空布局
     * @param view
     */
    void setEmptyView(View view);
    /**
     * 数据
     * @param string
     */
    void setNext(String string);

    ListView getListView();
    /**
     * adapter
     */
    void setAdapter(ListAdapter mAdapter);

    /**
     * 设置标题
     * @param string
     */
    void setTitle(String string);
}
