package com.belvelio.control.household.CustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items a SwipeMenuCreator puts on one list row.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
