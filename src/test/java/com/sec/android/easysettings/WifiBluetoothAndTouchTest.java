/*
 * Robolectric tests of the Wi-Fi and Bluetooth switch screen and of the touch-delay dialog. The
 * Wi-Fi and Bluetooth tests toggle the radio through the screen's switch. They then send the
 * platform's state broadcast themselves and idle the main looper, so the screen's receivers update
 * the switch and the summary. Connection details are faked through the WifiInfo, WifiManager and
 * ConnectivityManager shadows. The touch test picks a list item in the dialog and reads
 * Settings.Secure and the summary back.
 */
package com.sec.android.easysettings;

import static com.sec.android.easysettings.ScreenText.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Switch;

import com.sec.android.easysettings.touchsensibility.TouchSensibilitySetting;
import com.sec.android.easysettings.wifibluetooth.WifiBluetoothSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiBluetoothAndTouchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The broadcast the platform sends when the Wi-Fi radio settles. */
    private void broadcastWifiState(int state) {
        // Sent by the test after each toggle, so the screen handles the state change at a chosen
        // point; the idle delivers it.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wifiSwitchTurnsWifiOnAndOffAndTheSummaryFollowsTheConnection() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Starting with Wi-Fi off fixes the switch and the summary before the screen is built.
        wifi.setWifiEnabled(false);
        ActivityController<WifiBluetoothSetting> controller = Robolectric.buildActivity(WifiBluetoothSetting.class).setup();
        WifiBluetoothSetting screen = controller.get();
        Switch wifiSwitch = screen.findViewById(R.id.wifi_switch);
        assertFalse(wifiSwitch.isChecked());
        assertEquals(app.getString(R.string.wifi_display_summary_off), text(screen, R.id.wifi_summary_textView));

        wifiSwitch.performClick();
        assertTrue(wifi.isWifiEnabled());
        // Between the click and the state broadcast the switch stays disabled.
        assertFalse(wifiSwitch.isEnabled());
        broadcastWifiState(WifiManager.WIFI_STATE_ENABLED);
        assertTrue(wifiSwitch.isEnabled());
        // Wi-Fi is enabled but has no connection yet, so the summary says connecting.
        assertEquals(app.getString(R.string.wifi_display_status_connecting), text(screen, R.id.wifi_summary_textView));

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        // Connected Wi-Fi network info plus a WifiInfo with an SSID is what makes the summary name
        // the network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        // Pause and resume make the screen read the connection again.
        controller.pause().resume();
        // Compared with getSSID() rather than with "Home", so any quotes WifiInfo adds are
        // matched.
        assertEquals(wifi.getConnectionInfo().getSSID(), text(screen, R.id.wifi_summary_textView));

        wifiSwitch.performClick();
        assertFalse(wifi.isWifiEnabled());
        broadcastWifiState(WifiManager.WIFI_STATE_DISABLED);
        assertTrue(wifiSwitch.isEnabled());
        assertEquals(app.getString(R.string.wifi_display_summary_off), text(screen, R.id.wifi_summary_textView));

        // turned on elsewhere, the still connected network is named again
        wifi.setWifiEnabled(true);
        broadcastWifiState(WifiManager.WIFI_STATE_ENABLED);
        assertTrue(wifiSwitch.isChecked());
        // The connection info was never cleared, so turning Wi-Fi on from outside brings the
        // network name back.
        assertEquals(wifi.getConnectionInfo().getSSID(), text(screen, R.id.wifi_summary_textView));

        screen.findViewById(R.id.wifi_layout).performClick();
        // Tapping the row outside the switch opens the platform's Wi-Fi settings activity.
        assertEquals("com.android.settings.wifi.WifiSettings",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothSwitchTurnsBluetoothOnAndOff() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the switch is unchecked when the screen is built.
        adapter.disable();
        WifiBluetoothSetting screen = Robolectric.buildActivity(WifiBluetoothSetting.class).setup().get();
        Switch bluetoothSwitch = screen.findViewById(R.id.bluetooth_switch);
        assertFalse(bluetoothSwitch.isChecked());

        bluetoothSwitch.performClick();
        assertTrue(adapter.isEnabled());
        // The test sends STATE_ON itself; the switch is enabled again and the summary turns on
        // only after the broadcast is handled.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(bluetoothSwitch.isEnabled());
        assertEquals(app.getString(R.string.wifi_display_summary_on), text(screen, R.id.bluetooth_summary_textView));

        bluetoothSwitch.performClick();
        assertFalse(adapter.isEnabled());

        screen.findViewById(R.id.bluetooth_layout).performClick();
        assertEquals("com.android.settings.bluetooth.BluetoothSettings",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchDialogStoresTheLongPressTimeoutAndTheSummaryNamesIt() {
        ActivityController<TouchSensibilitySetting> controller = Robolectric.buildActivity(TouchSensibilitySetting.class).setup();
        TouchSensibilitySetting touch = controller.get();
        touch.findViewById(R.id.tap_hold_delay_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the second choice of the list dialog.
        shadowOf(dialog).clickOnItem(1);

        // Choice 1 stores a long-press timeout of 1000 ms, and the summary names it Medium.
        assertEquals(1000, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, -1));
        assertEquals("Medium", text(touch, R.id.tap_hold_delay_summary_textView));

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 700);
        controller.pause().resume();
        // A 700 ms timeout matches none of the dialog's choices, so after resume the summary is
        // empty.
        assertEquals("", text(touch, R.id.tap_hold_delay_summary_textView));
    }
}
