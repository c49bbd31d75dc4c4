/*
 * Title setter and widgets DeviceListPresenter needs from its screen; DeviceListView implements
 * it.
 */
package com.belvelio.control.map.Bluetooth;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvelio.library.mvp.view.UiView;

public interface IDeviceListView extends UiView {


    void setTitle(String title);

    ListView getListView();

    ImageView getIvScanning();

    LinearLayout scanning_buletooth_device();

    LinearLayout noPairBlueToothDevces();

}
