/*
 * Robolectric tests of the two ways the map screen can be told to reach the robot: the link-mode
 * setting screen and the Bluetooth device list. The first test turns Wi-Fi off, clicks the Wi-Fi
 * option and checks that Wi-Fi comes back on, that the stored mode changes and that a toast says
 * so. The second gives the shadow adapter one bonded device, picks it from the list, confirms the
 * dialog, and checks that the list screen finishes with RESULT_OK and the device's address as its
 * result.
 */
package com.belvelio.control.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.map.Bluetooth.DeviceListPresenter;
import com.belvelio.control.map.Bluetooth.DeviceListView;
import com.belvelio.control.map.setting.BuildMapSettingView;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the title view of the latest toast's custom layout, so a toast must already have been
     * shown or this throws a NullPointerException.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString();
    }

    @Test
    public void picksWifiLinkModeAndSwitchesWifiOn() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starting with Wi-Fi off is what lets the later isWifiEnabled assertion show that the
        // click switched it on.
        wifi.setWifiEnabled(false);
        // Stored as 1 first, so the 0 read back after the click can only come from the Wi-Fi
        // option being chosen.
        PreferencesUtils.putInt(app, "settingId", 1);
        Activity a = Robolectric.buildActivity(BuildMapSettingView.class).setup().get();
        // Runs what setup posted to the main looper before the click, so the click acts on a fully
        // started screen.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.map_setting_wifi).performClick();
        // Advancing the main looper by 200 ms runs the delayed work behind the click, including
        // the toast checked below.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(0, PreferencesUtils.getInt(app, "settingId"));
        assertEquals("WIFI已开启", toast());
    }

    @Test
    public void choosesBondedRobotFromBluetoothList() {
        // Both runtime permissions are granted first so the list screen can read bonded devices
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice robot = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(robot).setName("RobotBT");
        shadowOf(robot).setBondState(BluetoothDevice.BOND_BONDED);
        // Exactly one device is bonded, which the item count checked below depends on.
        shadowOf(adapter).setBondedDevices(Collections.singleton(robot));

        Activity a = Robolectric.buildActivity(DeviceListView.class).setup().get();
        ListView list = a.findViewById(R.id.device_listview);
        // Two items for one bonded device: the adapter holds one more row, and the device sits at
        // position 1, as the name check on the next lines shows.
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.device_o_name);
        assertEquals("RobotBT", name.getText().toString());
        list.performItemClick(null, 1, 1);
        // Choosing the device opens a confirmation dialog; the result is set only after its OK
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("00:11:22:33:44:55", shadowOf(a).getResultIntent().getStringExtra(DeviceListPresenter.EXTRA_DEVICE_ADDRESS));
    }
}
