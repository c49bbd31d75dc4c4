/*
 * Pairs a title string with a view; the constructor stores both as given.
 */
package com.belvelio.control.home.homeCenter.info;

import android.view.View;

public class HomeItemBean {
	View itemView;
	String title;

	public HomeItemBean(String title, View itemView) {
		this.title = title;
		this.itemView = itemView;
	}

}
