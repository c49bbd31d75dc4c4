/*
 * Holds the settings of one swipe-menu entry. The fields are package-private with no getters, so
 * code in this package reads them directly, and they stay 0 or null until set.
 */
package com.belvelio.control.household.CustomView;

import android.content.Context;

/**
 * One entry of a row's swipe menu.
 */
public class SwipeMenuItem {

    int width;
    int background;
    int titleSize;
    String title;
    int titleColor;

    public SwipeMenuItem(Context context) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBackground(int resId) {
        this.background = resId;
    }

    public void setTitleSize(int size) {
        this.titleSize = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }
}
