package com.belvelio.control.household.addOther;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

/**
 * Contract through which a presenter drives a screen with a ListView and a grid: it sets their
 * adapters, the empty view and the list selection, toggles a brand layout and reads that
 * visibility back.
 */
public interface IAddHouseHoldView extends UiView{


    void setBackIcon(int visibility);

    ListView getListView();

    void setListAdapter(ListAdapter listAdapter);

    void setGridAdapter(ListAdapter listAdapter);

    void setBrandLayoutVisible(boolean visible);

    boolean getBrandVisible();

    void setEmptyView(View emptyView);

    void setListSelection(int listSelection);

    void hintInputMethod();

    void setEditextViewContent();
}
