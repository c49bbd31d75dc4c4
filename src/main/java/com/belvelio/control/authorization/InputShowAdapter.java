/*
 * Backs a drop-down with phone numbers using two lists: phones holds every number in order, and
 * shown holds what the list displays. setSelect reorders phones and resets shown to all of it,
 * while the Filter rebuilds shown from phones by prefix. getCount, getItem and getView all read
 * shown.
 */
package com.belvelio.control.authorization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Drop-down of the phone numbers used before (at most three, kept by UserPresenter). Typing
 * narrows it to the numbers that start with the text; the selected number comes first.
 */
public class InputShowAdapter extends BaseAdapter implements Filterable {
    private final LinkedList<String> phones;
    private final Context context;
    private List<String> shown = new ArrayList<>();

    public InputShowAdapter(LinkedList<String> phones, Context context) {
        // A given list is kept by reference, so setSelect reorders the caller's list too; null
        // becomes an empty list.
        this.phones = phones == null ? new LinkedList<String>() : phones;
        this.context = context;
        shown.addAll(this.phones);
    }

    public void setSelect(String phone) {
        // Only a number already in the list moves to the front; an unknown number changes nothing
        // and leaves shown as filtered.
        if (phones.remove(phone)) {
            phones.addFirst(phone);
            // Shows the full list again, dropping any filter in effect.
            shown = new ArrayList<>(phones);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public String getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's one-line drop-down row has a TextView as its root, which the cast
            // below relies on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                List<String> matches = new ArrayList<>();
                for (String phone : phones) {
                    // Plain prefix match: "139" keeps "1391" but not "1381", and a null prefix
                    // keeps every number.
                    if (prefix == null || phone.startsWith(prefix.toString())) {
                        matches.add(phone);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // Replaces shown with the new list and leaves phones untouched.
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
