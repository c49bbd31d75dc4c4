/*
 * Contract for the home menu screen: it gives the launching Intent and a hook to refresh the
 * center page info.
 */
package com.belvelio.control.home.menu;

import android.content.Intent;

import com.belvelio.control.IControlView;

public interface IMenuView extends IControlView {

    Intent getIntent();

	void updateJHQInfo();
}
