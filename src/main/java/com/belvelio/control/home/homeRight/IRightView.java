/*
 * Contract the right-hand home panel offers its presenter: append a child view, clear the
 * container, and reach the hosting MenuView.
 */
package com.belvelio.control.home.homeRight;

import android.view.View;

import com.belvelio.control.IControlView;
import com.belvelio.control.home.menu.MenuView;

public interface IRightView extends IControlView {
    void addView(View convertView);

    void removeAllView();

    MenuView getFragmentAvtivity();
}
