/*
 * A dialog that lists the given appliances by area name in a plain ListView. Tapping a row closes
 * the dialog and hands the SelectedAppliance at that position to the callback. Row positions match
 * indexes in tvs because names is filled in the same order.
 */
package com.belvelio.control.household.addOther.householdView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvelio.control.household.bean.SelectedAppliance;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the added TVs by name; the one tapped is handed to the callback and the dialog closes.
 */
public class BindTvDialog extends Dialog {

    public interface onSelectCallBack {
        void onCallBack(SelectedAppliance selecTv);
    }

    private final List<SelectedAppliance> tvs;
    private final onSelectCallBack callBack;

    public BindTvDialog(Context context, int themeResId, List<SelectedAppliance> tvs, onSelectCallBack callBack) {
        super(context, themeResId);
        // A null list becomes an empty one, so the dialog opens with no rows instead of failing in
        // onCreate.
        this.tvs = tvs == null ? new ArrayList<SelectedAppliance>() : tvs;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择要绑定的电视");
        List<String> names = new ArrayList<>();
        for (SelectedAppliance tv : tvs) {
            names.add(tv.getAreaName());
        }
        ListView listView = new ListView(getContext());
        listView.setId(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so the callback may open other
                // UI without this dialog in the way.
                dismiss();
                callBack.onCallBack(tvs.get(position));
            }
        });
        setContentView(listView);
    }
}
