/*
 * Contract the bind presenter uses to drive its screen: title, add button, list adapter, empty
 * state, finishing refresh and load-more, and list access.
 */
package com.belvelio.control.bind;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

public interface IBindView extends UiView {
    void setTitle(String title);
    void setNext(int ids);
    void setAdapter(ListAdapter adapter);
    void setEmptyView(boolean isEmtry);
    void refreshFinish();
    void loadMoreFinish();
    ListView getListView();

}
