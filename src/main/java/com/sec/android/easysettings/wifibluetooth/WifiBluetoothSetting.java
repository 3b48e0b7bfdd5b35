/*
 * Shows Wi-Fi and Bluetooth each as a row with a status summary and an on/off switch. Tapping a
 * row opens the system settings page for that radio. Flipping a switch asks WifiManager or
 * BluetoothAdapter to change the radio and greys the switch out until a broadcast reports the new
 * state. getWifiState and getBluetoothState read the radio, sync the switch without firing the
 * listener, and return summary text; onResume and both receivers call them. The isUserEvent and
 * isWifiDisabling flags are shared between the switch listener and the receivers.
 */
package com.sec.android.easysettings.wifibluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.easysettings.R;

public class WifiBluetoothSetting extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private View mWifiView;
	private View mBluetoothView;

	private TextView mWifiStatusTextView;
	private Switch mWifiSwitch;
	private TextView mBluetoothStatusTextView;
	private Switch mBluetoothSwitch;

	private WifiManager mWifiManager;
	private BluetoothAdapter mBluetoothAdapter;

	private Drawable[] mEnabledIcons;
	private Drawable[] mDisabledIcons;

	private final String STATUS_ON = "On";
	private final String STATUS_OFF = "Off";
	private final String STATUS_CONNECTING = "Connecting...";

	/**
	 * Both flags are set in onCheckedChanged; each receiver clears isUserEvent after refreshing,
	 * and the Wi-Fi receiver clears isWifiDisabling only once it sees WIFI_STATE_DISABLED.
	 */
	private boolean isUserEvent = false; // true while a switch change comes
											// from the user
	private boolean isWifiDisabling = false; // set while the user is turning
												// Wi-Fi off

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_bluetooth_settings_layout);
		mWifiView = findViewById(R.id.wifi_layout);
		mBluetoothView = findViewById(R.id.bluetooth_layout);

		mWifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Adding wifi
		mWifiStatusTextView = (TextView) findViewById(R.id.wifi_summary_textView);
		mWifiSwitch = (Switch) findViewById(R.id.wifi_switch);

		// Adding bluetooth
		mBluetoothStatusTextView = (TextView) findViewById(R.id.bluetooth_summary_textView);
		mBluetoothSwitch = (Switch) findViewById(R.id.bluetooth_switch);

		// Adding Icons
		mEnabledIcons = new Drawable[2];
		mEnabledIcons[0] = getResources().getDrawable(
				R.drawable.setting_easymode_wifi_on);
		mEnabledIcons[1] = getResources().getDrawable(
				R.drawable.setting_easymode_bluetooth_on);

		mDisabledIcons = new Drawable[2];
		mDisabledIcons[0] = getResources().getDrawable(
				R.drawable.setting_easymode_wifi_off);
		mDisabledIcons[1] = getResources().getDrawable(
				R.drawable.setting_easymode_bluetooth_off);

		// Adding listener
		mWifiView.setOnClickListener(this);
		mWifiSwitch.setOnCheckedChangeListener(this);
		// The returned text is dropped here; the call only syncs the switch to the radio, and the
		// summaries are filled in onResume.
		getWifiState();
		mBluetoothView.setOnClickListener(this);
		mBluetoothSwitch.setOnCheckedChangeListener(this);
		getBluetoothState();

		// Register the broadcast receiver
		IntentFilter wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiIntentFilter
				.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter
				.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		wifiIntentFilter
				.addAction("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION");// Cancel
																						// response
		wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Both receivers stay registered from onCreate until onDestroy, so they keep updating the
		// views while the activity is in the background.
		registerReceiver(mWifiReceiver, wifiIntentFilter);

		IntentFilter bluetoothIntentFilter = new IntentFilter();
		bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mBluetoothReceiver, bluetoothIntentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the off case is handled: the switch is unchecked and re-enabled, since a toggle in
		// flight leaves it disabled until a broadcast arrives.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiSwitch.setChecked(false);
			mWifiSwitch.setEnabled(true);
		}
		getBluetoothState();
		mWifiStatusTextView.setText(getWifiState());
		mBluetoothStatusTextView.setText(getBluetoothState());
	}

	private String getWifiState() {
		String stateString;
		// The listener is detached so the setChecked calls below do not reach onCheckedChanged and
		// start another enable or disable; every branch reattaches it before returning.
		mWifiSwitch.setOnCheckedChangeListener(null);
		if (mWifiManager.isWifiEnabled()) {
			if (!isUserEvent) { // if user didn't do anything. (don't touch
								// toggle switch)
				mWifiSwitch.setChecked(true);
			}
			mWifiSwitch.setOnCheckedChangeListener(this);
			WifiInfo curWifiInfo = mWifiManager.getConnectionInfo();
			// while the user is turning Wi-Fi off, report it as off
			if (isWifiDisabling) {
				stateString = getString(R.string.wifi_display_summary_off);
			} else {
				// An enabled radio with no SSID reads as on; with an SSID it shows the network
				// name once TYPE_WIFI is connected, otherwise the connecting text.
				if (curWifiInfo.getSSID() == null
						|| curWifiInfo.getSSID().equals("")) {
					stateString = getString(R.string.wifi_display_summary_on);
				} else { // if SSID != null , check wifi connection state.
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (networkInfo != null && networkInfo.isConnected()) {
						stateString = curWifiInfo.getSSID();
					} else {
						stateString = getString(R.string.wifi_display_status_connecting);
					}
				}
			}
		} else {
			if (!isUserEvent) {
				mWifiSwitch.setChecked(false);
			}
			mWifiSwitch.setOnCheckedChangeListener(this);
			stateString = getString(R.string.wifi_display_summary_off);
		}
		return stateString;
	}

	private String getBluetoothState() {
		String stateString;
		mBluetoothSwitch.setOnCheckedChangeListener(null);
		// Same detach, sync and reattach pattern as getWifiState, but Bluetooth has only on and
		// off summaries.
		if (!mBluetoothAdapter.isEnabled()) {
			if (!isUserEvent) {
				mBluetoothSwitch.setChecked(false);
			}
			mBluetoothSwitch.setOnCheckedChangeListener(this);
			stateString = getString(R.string.wifi_display_summary_off);
		} else {
			if (!isUserEvent) { // when user did nothing.
				mBluetoothSwitch.setChecked(true);
			}
			mBluetoothSwitch.setOnCheckedChangeListener(this);
			stateString = getString(R.string.wifi_display_summary_on);
		}
		return stateString;
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity against the two views found in onCreate; any other view is
		// ignored.
		if (v == mWifiView) {
			// go to Wi-Fi settings
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setClassName("com.android.settings",
					"com.android.settings.wifi.WifiSettings");
			startActivity(i);
		} else if (v == mBluetoothView) {
			// go to Bluetooth settings
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setClassName("com.android.settings",
					"com.android.settings.bluetooth.BluetoothSettings");
			startActivity(i);
		}
	}

	// called on when toggle switch is switched on/off
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Setting this first stops the state readers from overwriting the switch position the user
		// just chose until the next broadcast arrives.
		isUserEvent = true;
		if (buttonView == mWifiSwitch) {
			// The switch stays disabled until a receiver sees a settled state, so the user cannot
			// flip it again mid-transition.
			mWifiSwitch.setEnabled(false);
			if (isChecked) {
				mWifiManager.setWifiEnabled(true);
				isWifiDisabling = false;
			} else {
				mWifiManager.setWifiEnabled(false);
				isWifiDisabling = true;
			}
		} else if (buttonView == mBluetoothSwitch) {
			mBluetoothSwitch.setEnabled(false);
			if (isChecked) {
				mBluetoothAdapter.enable();
			} else {
				mBluetoothAdapter.disable();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for any returned result; with the listener attached, checking an unchecked
		// Bluetooth switch goes through onCheckedChanged and calls enable().
		mBluetoothSwitch.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate.
		unregisterReceiver(mWifiReceiver);
		unregisterReceiver(mBluetoothReceiver);
	}

	// Creating broadcast receiver needed to call when wifi/bluetooth state is
	// changed.
	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both refresh calls run before isUserEvent is cleared, so while a user flip is
			// pending they leave the switch's checked state alone.
			mWifiStatusTextView.setText(getWifiState());
			getWifiState();
			isUserEvent = false; // set flag false

			// Only WIFI_STATE_CHANGED_ACTION carries this extra; for the other actions the -1
			// default matches no case, so just the summary refresh applies.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED: {
				mWifiSwitch.setEnabled(true);
				// Clearing the flag here ends the forced off summary that getWifiState shows while
				// the radio is shutting down.
				isWifiDisabling = false;
				break;
			}
			case WifiManager.WIFI_STATE_DISABLING: {
				mWifiSwitch.setEnabled(false);
				break;
			}
			case WifiManager.WIFI_STATE_ENABLING: {
				mWifiSwitch.setEnabled(false);
				break;
			}
			case WifiManager.WIFI_STATE_ENABLED: {
				mWifiSwitch.setEnabled(true);
				break;
			}
			}
			// the Wi-Fi dialog was cancelled while the switch is off
			if ("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION".equals(intent.getAction())) {
				// On the dialog-cancel broadcast, an unchecked switch that a pending toggle had
				// disabled is made usable again.
				if (!mWifiSwitch.isChecked()) {
					mWifiSwitch.setChecked(false);
					mWifiSwitch.setEnabled(true);
				}
			}
		}
	};

	private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mBluetoothStatusTextView.setText(getBluetoothState());
			getBluetoothState();
			isUserEvent = false;

			// ERROR as the default sends an intent without the extra to the default branch, which
			// unchecks and re-enables the switch.
			int bluetoothState = intent.getIntExtra(
					BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR);
			switch (bluetoothState) {
			case BluetoothAdapter.STATE_OFF: {
				// With the listener attached, unchecking a still-checked switch here goes through
				// onCheckedChanged and calls disable().
				mBluetoothSwitch.setChecked(false);
				mBluetoothSwitch.setEnabled(true);
				break;
			}
			case BluetoothAdapter.STATE_TURNING_OFF: {
				mBluetoothSwitch.setEnabled(false);
				break;
			}
			case BluetoothAdapter.STATE_ON: {
				mBluetoothSwitch.setEnabled(true);
				break;
			}
			case BluetoothAdapter.STATE_TURNING_ON: {
				mBluetoothSwitch.setEnabled(false);
				break;
			}
			// Any state outside the four known values is treated like off.
			default: {
				mBluetoothSwitch.setChecked(false);
				mBluetoothSwitch.setEnabled(true);
				break;
			}
			}
		}
	};
}
