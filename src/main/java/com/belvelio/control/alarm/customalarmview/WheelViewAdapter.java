/*
 * Supplies a wheel's item count, its item views, and an empty-item view, recycling convertView
 * when given, and lets observers register for data changes.
 */
package com.belvelio.control.alarm.customalarmview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
