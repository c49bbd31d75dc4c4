/*
 * Shows the phone's bonded Bluetooth devices in a list, lets the user unpair them, and returns a
 * chosen bonded device's address to the calling screen. onCreate, onResume and the delayed
 * BT_SCANNING_PROCESSING message each rebuild deviceList from getBondedDevices and switch between
 * the list header and the no-pair panel. The refresh button starts discovery and spins an icon,
 * and five seconds later handleMessage reloads the bonded set and stops both. The
 * isRefreshPairList and isAgainInit flags decide whether a reload is skipped, and whether it
 * reuses mDeviceListAdapter or builds a new one and registers the listeners. Tapping a bonded row
 * shows a warning dialog whose confirm button finishes with that row's address.
 */
package com.belvelio.control.map.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.home.homeCenter.HomePresenter;
import com.belvelio.control.map.Bean.DeviceScannBean;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.ren001.control.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeviceListPresenter extends ControlPresenter<IDeviceListView> {
    private BluetoothAdapter mBtAdapter;
    /**
     * What-code of the delayed message that ends a refresh scan; the refresh button posts it and
     * handleMessage consumes it.
     */
    private static final int BT_SCANNING_PROCESSING = 1;
    private Set<BluetoothDevice> pairedDevices;
    private List<DeviceScannBean> deviceList;
    private DeviceListAdapter mDeviceListAdapter;
    /**
     * Set by onCreate when it already filled a non-empty list, so the next onResume skips one
     * duplicate reload; onResume clears it again.
     */
    private boolean isRefreshPairList = false;
    //是否刷新
    private boolean isAgainInit = false;
    /**
     * Last result of removeBond in cancePair; it keeps its previous value when the reflective call
     * throws.
     */
    private Boolean isdelete = false;
    /**
     * Address of the tapped bonded device, read later by pairConnection once the dialog is
     * confirmed.
     */
    private String address;
    /**
     * Intent extra key under which pairConnection returns the chosen address.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    private Animation operatingAnim; //动画

    public DeviceListPresenter(IDeviceListView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.setTitle(getContext().getString(R.string.bulid_map_bluetooth));

        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.refresh_bt_rotate_anim);
        // A linear interpolator keeps the refresh icon turning at constant speed instead of easing
        // in and out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceList = new ArrayList<>();
        initHandler();
        pairedDevices = mBtAdapter.getBondedDevices();
        // With bonded devices the adapter is built here and both the row click and the unpair
        // callback are registered; otherwise the first later reload that finds devices has to do
        // this.
        if (pairedDevices.size() > 0) {
            mView.scanning_buletooth_device().setVisibility(View.VISIBLE);
            mView.noPairBlueToothDevces().setVisibility(View.GONE);
            isRefreshPairList = true;
            for (BluetoothDevice device : pairedDevices) {
                deviceList.add(new DeviceScannBean(device.getName(), device.getAddress()));
            }
            mDeviceListAdapter = new DeviceListAdapter(getContext());
            // The cast holds because deviceList is created as an ArrayList above.
            mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
            mView.getListView().setAdapter(mDeviceListAdapter);
            mView.getListView().setOnItemClickListener(mDeviceClickListener);
            adapterItemOnClick();
        }
        else {
            // Never cleared afterwards, so once set, every later non-empty reload builds a fresh
            // adapter and re-registers both listeners.
            isAgainInit = true;
            mView.scanning_buletooth_device().setVisibility(View.GONE);
            mView.noPairBlueToothDevces().setVisibility(View.VISIBLE);
            mView.getListView().setAdapter(null);
        }
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back_view:
                intent = new Intent(getContext(), HomePresenter.class);
                // Result code 2 marks a plain return, distinct from the -1 that pairConnection
                // sends with an address.
                setResult(intent, 2);
                exit();
                break;
            // Both the empty-state panel and the go-pair text open the system Bluetooth settings;
            // on return, onResume reloads the bonded list.
            case R.id.no_pair_bluetooth_devces:
            case R.id.tv_go_pair:
                intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;

            case R.id.bt_refresh:

                // Taps while a discovery is running are ignored, so repeated taps do not stack
                // scans or delayed messages.
                if (!mBtAdapter.isDiscovering()) {
                    mView.getIvScanning().setImageDrawable(getContext().getResources().getDrawable(R.mipmap.refresh_blue));
                    mView.getIvScanning().startAnimation(operatingAnim);
                    mBtAdapter.startDiscovery();
                    // After 5 * 1000 = 5000 ms handleMessage ends the scan; it refreshes from
                    // getBondedDevices, not from discovery results.
                    getHandler().sendEmptyMessageDelayed(BT_SCANNING_PROCESSING, 5 * 1000);
                    Log.e(TAG, "mBtAdapter.isDiscovering() " + mBtAdapter.isDiscovering());
                }
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BT_SCANNING_PROCESSING:
                Log.e(TAG, "Stop" + timer);
                // Re-fetches the default adapter; the local pairedDevices set hides the field of
                // the same name.
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
                // Cleared before refilling, so devices that are no longer bonded drop out.
                deviceList.clear();
                if (pairedDevices.size() > 0) {
                    mView.scanning_buletooth_device().setVisibility(View.VISIBLE);
                    mView.noPairBlueToothDevces().setVisibility(View.GONE);
                    for (BluetoothDevice device : pairedDevices) {
                        deviceList.add(new DeviceScannBean(device.getName(), device.getAddress()));
                    }
                    // Builds and wires a new adapter when isAgainInit is set, otherwise reuses the
                    // adapter created in onCreate.
                    if (isAgainInit) {
                        mDeviceListAdapter = new DeviceListAdapter(getContext());
                        mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
                        mView.getListView().setAdapter(mDeviceListAdapter);
                        mView.getListView().setOnItemClickListener(mDeviceClickListener);
                        adapterItemOnClick();
                    }
                    else {
                        mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
                        mView.getListView().setAdapter(mDeviceListAdapter);
                    }
                }
                else {
                    mView.scanning_buletooth_device().setVisibility(View.GONE);
                    mView.noPairBlueToothDevces().setVisibility(View.VISIBLE);
                    mView.getListView().setAdapter(null);
                }
                // Discovery and the spinning icon are stopped whichever branch ran.
                mBtAdapter.cancelDiscovery();
                mView.getIvScanning().clearAnimation();
                mView.getIvScanning().setImageDrawable(getContext().getResources().getDrawable(R.mipmap.refresh_gray));
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload once, right after onCreate filled the list; any later resume, for
        // example back from Bluetooth settings, reloads with the same logic as handleMessage.
        if (isRefreshPairList) {
            isRefreshPairList = false;
        }
        else {
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            deviceList.clear();
            if (pairedDevices.size() > 0) {
                mView.scanning_buletooth_device().setVisibility(View.VISIBLE);
                mView.noPairBlueToothDevces().setVisibility(View.GONE);
                for (BluetoothDevice device : pairedDevices) {
                    deviceList.add(new DeviceScannBean(device.getName(), device.getAddress()));
                }
                if (isAgainInit) {
                    mDeviceListAdapter = new DeviceListAdapter(getContext());
                    mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
                    mView.getListView().setAdapter(mDeviceListAdapter);
                    mView.getListView().setOnItemClickListener(mDeviceClickListener);
                    adapterItemOnClick();
                }
                else {
                    mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
                    mView.getListView().setAdapter(mDeviceListAdapter);
                }

            }
            else {
                mView.scanning_buletooth_device().setVisibility(View.GONE);
                mView.noPairBlueToothDevces().setVisibility(View.VISIBLE);
                mView.getListView().setAdapter(null);
            }
        }
    }

    // 设置取消配对的回调
    public void adapterItemOnClick() {
        // Registers the unpair callback on the current adapter; it must run after
        // mDeviceListAdapter is assigned.
        mDeviceListAdapter.setOnItemtListener(new DeviceListAdapter.OnItemListener() {

            @Override
            public void cancelPair(int postion) {
                // postion indexes deviceList directly, unlike the row click listener, which
                // subtracts one for the header; the address is read before the entry is removed.
                String addr = deviceList.get(postion).getDeviceAddress();
                deviceList.remove(postion);
                cancePair(addr);
                // An empty list after removal switches the screen to the no-pair panel.
                if (deviceList != null && deviceList.size() != 0) {
                    // Builds the adapter and row listener if none exists yet; otherwise the
                    // shortened list is handed to the existing adapter.
                    if (mDeviceListAdapter == null) {
                        mDeviceListAdapter = new DeviceListAdapter(getContext());
                        mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
                        mView.getListView().setAdapter(mDeviceListAdapter);
                        mView.getListView().setOnItemClickListener(mDeviceClickListener);
                    }
                    else {
                        mDeviceListAdapter.setSource((ArrayList<DeviceScannBean>) deviceList);
                    }
                }
                else {
                    mView.scanning_buletooth_device().setVisibility(View.GONE);
                    mView.noPairBlueToothDevces().setVisibility(View.VISIBLE);
                    mView.getListView().setAdapter(null);
                }
            }
        });
    }

    public void cancePair(String addr) {
        BluetoothDevice bluetoothDevice = mBtAdapter.getRemoteDevice(addr);
        try {
            // removeBond is looked up and invoked by reflection on the device; its Boolean result
            // is stored in isdelete, and any reflection failure is only printed.
            Method createBondMethod = BluetoothDevice.class.getMethod("removeBond");
            isdelete = (Boolean) createBondMethod.invoke(bluetoothDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "cancePair success" + isdelete);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a discovery still running if the screen closes within the five seconds before
        // handleMessage.
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
    }

    // adapter 的点击事件
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Position 0 is the header view that DeviceListView adds, so it is ignored and arg2 -
            // 1 maps a row to deviceList; for example, the first device is row 1 and index 0.
            if (arg2 != 0) {
                // Shows the toast only when an adapter exists but Bluetooth is switched off.
                if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
                    Toast.makeText(getContext(), "蓝牙未打开，请先打开蓝牙设备！", Toast.LENGTH_SHORT).show();
                }
                else {
                    String info = deviceList.get(arg2 - 1).getDeviceAddress();
                    // Keeps the last 17 characters, the length of a colon-separated MAC such as
                    // 00:11:22:33:44:55; a stored value shorter than 17 characters throws here,
                    // outside the try.
                    address = info.substring(info.length() - 17);
                    //获取建立链接的蓝牙 的配对信息
                    BluetoothDevice btDev = mBtAdapter.getRemoteDevice(address);
                    try {
                        // Only bonded devices get the warning dialog; taps on devices in other
                        // bond states do nothing.
                        if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
                            final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
                            dialog.setMessage("蓝牙构建地图需关闭机器人WIFI且不要用蓝牙连接其他设备，否则会造成地图建立失败");
                            dialog.setSubmitButton("知道了", new CustomHintDialog.IButtonOnClickLister() {
                                @Override
                                public void onClickLister() {
                                    // Dismisses the dialog first, then finishes the screen with
                                    // the selected address.
                                    dialog.dismiss();
                                    pairConnection();
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void pairConnection() {
        // Nothing happens until a row click has set address.
        if (!TextUtils.isEmpty(address)) {
            Intent intent = new Intent(getContext(), HomePresenter.class);
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            // Result code -1 carries the address back, unlike the code 2 used for a plain return.
            setResult(intent, -1);
            exit();
        }
    }

    private int timer = 0;

    /**
     * The hardware back key sends the same result code 2 as the on-screen back button and returns
     * true.
     */
    @Override public boolean onBackPressed() {
        Intent intent = new Intent(getContext(), HomePresenter.class);
        setResult(intent, 2);
        exit();
        return true;
    }
}
