/*
 * View contract for a list screen: its title, a text via setNext, the adapter and empty view are
 * set on it, and it hands back its ListView.
 */
package com.belvelio.control.ui;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

public interface IListView extends UiView {
    void setNext(String text);

    void setAdapter(ListAdapter adapter);

    void setTitle(String title);

    ListView getListView();

    void setEmptyView(View emptyView);
}
