/*
 * Activity that hosts DeviceListPresenter and hands it the widgets it drives. onViewInit finds the
 * page views, inflates a separate header layout holding the scanning row and the refresh button,
 * and adds it to the ListView as a header, so device rows start at position 1. setOnListener
 * routes the back, go-pair, empty-panel and refresh taps to the presenter's onClick.
 */
package com.belvelio.control.map.Bluetooth;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterActivity;
import com.ren001.control.R;

public class DeviceListView extends PresenterActivity<DeviceListPresenter>implements IDeviceListView,View.OnClickListener {

    private TextView mTvBack;
    private TextView mTvTitle;
    private ListView device_listview;
    private TextView mTvTimingAdd;
    private View thisDeviceDeatilView;
    private LinearLayout tv_scanning_buletooth_device;
    private LinearLayout noPairBlueToothDevces;
    private LinearLayout bt_refresh;
    private ImageView iv_scanning;
    private TextView tvGoPair;



    @Override
    public DeviceListPresenter createPresenter() {
        return new DeviceListPresenter(this);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.device_list_layout;
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public ListView getListView() {
        return device_listview;
    }

    @Override
    public ImageView getIvScanning() {
        return iv_scanning;
    }

    @Override
    public LinearLayout scanning_buletooth_device() {
        return tv_scanning_buletooth_device;
    }

    @Override
    public LinearLayout noPairBlueToothDevces() {
        return noPairBlueToothDevces;
    }

    @Override
    public Context getContext() {
        // The activity itself is the context for the dialogs, toasts and intents the presenter
        // creates.
        return this;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        mTvBack = (TextView) findViewById(R.id.tv_back_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title_view);
        tvGoPair= (TextView) findViewById(R.id.tv_go_pair);

        device_listview= (ListView) findViewById(R.id.device_listview);
        noPairBlueToothDevces= (LinearLayout) findViewById(R.id.no_pair_bluetooth_devces);

        // Inflated without a parent because addHeaderView attaches it; the scanning row, refresh
        // button and icon live inside it, so they are looked up on this view rather than the
        // activity.
        thisDeviceDeatilView =LayoutInflater.from(getContext()).inflate(R.layout.this_device_deatil_alout,null);
        tv_scanning_buletooth_device= (LinearLayout) thisDeviceDeatilView.findViewById(R.id.tv_scanning_buletooth_device);
        bt_refresh= (LinearLayout) thisDeviceDeatilView.findViewById(R.id.bt_refresh);
        iv_scanning=(ImageView) thisDeviceDeatilView.findViewById(R.id.iv_refresh_image);
        device_listview.addHeaderView(thisDeviceDeatilView);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();
        mTvBack.setOnClickListener(this);
        tvGoPair.setOnClickListener(this);
        noPairBlueToothDevces.setOnClickListener(this);
        bt_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every registered click goes to the presenter, which dispatches on the view id.
        mPresenter.onClick(v);
    }
}
