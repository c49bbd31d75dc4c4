/*
 * Declares what the notification screen offers its presenter: title and unread-marker updates, the
 * list adapter, header and empty views, and switching between the menu and the message list. The
 * presenter reads getListView's visibility to tell whether a list is open.
 */
package com.belvelio.control.notification;

import android.view.View;
import android.widget.ListAdapter;

import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.library.mvp.view.UiView;

public interface INotification extends UiView {
    void showMessage();

    void setAdapter(ListAdapter adapter);

    void setTitle(String title);

    void setNoNoticontent(Boolean isNoContent);

    void showMessageTitle();

    public abstract void setNext(int redid);

    public abstract void setback(int redid);

    void setSystemHasUnred(boolean flag);

    void setUSerHasUnred(boolean flag);

    void addHeaderView(View view);

    PullToRefreshLayout getPullLayout();

    void setEmptyView(View view);

    PullToRefreshLayout getListView();
}
