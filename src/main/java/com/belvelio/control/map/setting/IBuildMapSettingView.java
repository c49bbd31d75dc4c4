/*
 * View contract the build-map presenter drives: a title setter plus the check image and status
 * text of the Wi-Fi, Bluetooth and hotspot rows.
 */
package com.belvelio.control.map.setting;

import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.library.mvp.view.UiView;

public interface IBuildMapSettingView extends UiView {
	public void setTitle(String title);
	
	public ImageView getWifiImage();
	public ImageView getBluetoothImage();
	public ImageView getHotspotImage();
	
	public TextView getWifiText();
	public TextView getBluetoothText();
	public TextView getHotspotText();
}
