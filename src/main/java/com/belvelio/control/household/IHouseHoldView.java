/*
 * Callbacks the household presenter uses to attach its adapter, header and footer to the list and
 * read the purifier switch.
 */
package com.belvelio.control.household;

import android.view.View;
import android.widget.ListAdapter;

import com.belvelio.library.mvp.view.UiView;

/**
 * @description 家居活动界面对象回调
 */
public interface IHouseHoldView extends UiView {
    void setAdapter(ListAdapter adapter);
    void addHeadView(View view);
    void addFootVew(View view);
    void setPurifierSwitch(boolean isOpen);
    boolean getPurifierSwitch();
}
