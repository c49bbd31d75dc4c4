/*
 * Contract the presenter uses to toggle the rename panel and install the device-list adapter.
 */
package com.belvelio.control.household.housesetting;

import com.belvelio.library.mvp.view.UiView;

public interface IHouseSettingView extends UiView
{
	public void setEditNameView(String areaName);
	public void exitEditNameView();
	public void setAdapter(HouseSettingAdapter myAdapter);
}
