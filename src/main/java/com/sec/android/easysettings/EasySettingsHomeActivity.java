/*
 * An easy settings home screen whose tiles each open a settings screen, either as a dialog
 * fragment for sound mode and brightness, or by starting an activity in this app or in the system
 * settings package. onCreate lays out the view, resets the two static dialog flags, wires one
 * shared click listener to every tile in init, and relabels tiles by feature flag and sales code.
 * A battery receiver registered in onResume and unregistered in onPause keeps a static low-battery
 * flag, which blocks the brightness dialog. onPause also restores and dismisses a brightness
 * dialog that this screen showed.
 */
package com.sec.android.easysettings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.easysettings.brightness.BrightnessSetting;
import com.sec.android.easysettings.feature.Feature;
import com.sec.android.easysettings.font.FontSetting;
import com.sec.android.easysettings.soundmode.SoundModeSetting;
import com.sec.android.easysettings.touchsensibility.TouchSensibilitySetting;
import com.sec.android.easysettings.volume.VolumeSetting;
import com.sec.android.easysettings.wifibluetooth.WifiBluetoothSetting;

public class EasySettingsHomeActivity extends Activity {
    /**
     * Holds the status extra from the last battery broadcast whose level was at or below 5. The
     * receiver writes it just before the charging test and is the only code here that reads it.
     */
    private static  int battStatus = 10000;
    /**
     * Written only by the battery receiver and read by the brightness tile. While true, tapping
     * that tile shows a toast instead of the dialog. It is static, so it keeps its last value
     * across activity instances.
     */
    public static boolean isLowbattery = false;
    /**
     * Becomes true when the sound mode dialog is shown, which blocks a second show. onCreate
     * resets it to false. It is public static, so other code can reset it too.
     */
    public static boolean isSoundFragmentAdded = false;
    /**
     * Same role as the sound flag, for the brightness dialog. onPause also reads it to decide
     * whether to restore and dismiss brightnessMode.
     */
    public static boolean isBrightnessFragmentAdded = false;
    /**
     * Set to this activity in onCreate. Used for the low-battery toast and for the intents started
     * with FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context mContext = null;
    private TextView mhomescreen;
    private TextView mEasymode;

    /**
     * Tracks only ACTION_BATTERY_CHANGED; other actions are logged and ignored. Because it is
     * registered in onResume, the sticky battery intent usually delivers the current level right
     * away.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("EasySettingsHome", "mIntentReceiver.onReceive: action=" + action + ", intent=" + intent);

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing level extra reads as 0, which falls into the low branch. Example:
                // level 4 and discharging sets isLowbattery true, level 4 and charging sets it
                // false, and level 50 sets it false whatever the status.
                int ilevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Low battery only counts while the device is not charging
                if(ilevel <= 5) {
                    // A missing status reads as BATTERY_STATUS_UNKNOWN. That is not CHARGING, so a
                    // low level with no status counts as low battery.
                    battStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    if (BatteryManager.BATTERY_STATUS_CHARGING == battStatus) {
                        isLowbattery = false;
                    } else {
                        isLowbattery = true;
                    }
                } else {
                    isLowbattery = false;
                }
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // The layout must be set before init and the label changes below, since they all look
        // views up with findViewById.
        setContentView(R.layout.easysettings_home);
        mContext = this;
        // Both dialog guards start false for each new instance, so a flag left true by an earlier
        // instance cannot block the dialogs here.
        isSoundFragmentAdded = false;
        isBrightnessFragmentAdded = false;
        init(savedInstanceState);
        // With the 2013 settings UI flag, the home screen tile is relabelled with the easy mode
        // text.
        if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_2013_SETTINGS_UI")) {
            mhomescreen = (TextView)findViewById(R.id.text_homescreen);
            mhomescreen.setText(R.string.homescreen_icon_label_easymode);
        }
        // For the "DCM" sales code, this block runs after the relabel above, so its text for
        // text_homescreen wins. It also turns the notification panel tile into a second
        // change-home tile, which matches the click cases for both tiles.
        if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
            mEasymode = (TextView)findViewById(R.id.text_easyhomescreen);
            mEasymode.setText(R.string.homescreen_icon_label_easymode_JPN);

            ImageView homescreenImage = (ImageView) findViewById(R.id.img_homescreen);
            if( homescreenImage != null )
                homescreenImage.setBackgroundResource(R.drawable.ic_settings_easymode_shortcut_changehome);

            TextView homescreenText = (TextView) findViewById(R.id.text_homescreen);
            if( homescreenText != null )
                homescreenText.setText(R.string.homescreen_icon_label_changehome_JPN);

            ImageView changeHomeImage = (ImageView) findViewById(R.id.img_notification_panel);
            // Unlike the lookups around it, this one has no null check, so with this sales code
            // the layout must contain img_notification_panel.
            changeHomeImage.setBackgroundResource(R.drawable.ic_settings_easymode_shortcut_changehome);

            TextView changeHomeText = (TextView) findViewById(R.id.text_notification_panel);
            // If the notification panel text view is absent, the change-home label goes on the
            // more-settings text view instead.
            if( changeHomeText == null )
                changeHomeText = (TextView) findViewById(R.id.text_more_settings);
            if( changeHomeText != null )
                changeHomeText.setText(R.string.homescreen_icon_label_changehome_JPN);
        }
        // Called last, once the content view and labels are in place.
        setIndicatorTransparency();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so battery updates arrive only
        // while the screen is in the foreground.
        IntentFilter filter = new IntentFilter ();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mIntentReceiver, filter);
        Log.i("EasySettingsHome", "onResume() : registerReceiver Intent.ACTION_BATTERY_CHANGED");
    }


    private void init (Bundle savedState) {

        // The product name is read once and tested for "melius" to decide whether the Wi-Fi and
        // account tiles stay visible.
        String productName = SystemProperties.get("ro.product.name");

        // These lookups are not null-checked, so the layout must contain every one of these ids.
        // All tiles share viewOnClickListener, which dispatches on the view id.
        findViewById(R.id.layout_sound).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_font).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_brightness).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_ringtone).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_wifi_bt).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_wifi).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_bluetooth).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_appmanager).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_datausage).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_touch).setOnClickListener(viewOnClickListener);

        // The power saving tile is optional in the layout, so it is wired only if present.
        if (findViewById(R.id.layout_power_saving) != null) {
            findViewById(R.id.layout_power_saving).setOnClickListener(viewOnClickListener);
        }

        findViewById(R.id.layout_wallpaper).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_homescreen).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_easymode).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_account).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_screenlock).setOnClickListener(viewOnClickListener);
        findViewById(R.id.layout_notification_panel).setOnClickListener(viewOnClickListener);
        findViewById( R.id.layout_more_settings ).setOnClickListener(viewOnClickListener);
        findViewById(R.id.button_moreSettings).setOnClickListener(viewOnClickListener);

        // With the EASY_MODE_30 flag, the combined Wi-Fi/Bluetooth tile, app manager, home screen
        // tile and more-settings button are hidden, and line_four is shown. Otherwise the easy
        // mode, more-settings layout and separate Bluetooth tiles are hidden. Wi-Fi is hidden too
        // unless the product name contains "melius".
        if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
            findViewById(R.id.layout_appmanager).setVisibility(View.GONE);
            findViewById(R.id.layout_homescreen).setVisibility(View.GONE);
            findViewById(R.id.button_moreSettings).setVisibility(View.GONE);
            findViewById(R.id.layout_wifi_bt).setVisibility(View.GONE);
            findViewById(R.id.line_four).setVisibility(View.VISIBLE);
        } else {
            if(Utils.isJ_Device()) {
                // mEasymode is pointed at the home screen text view here, not text_easyhomescreen.
                // It is then given the easy mode label.
                mEasymode = (TextView)findViewById(R.id.text_homescreen);
                mEasymode.setText(R.string.homescreen_icon_label_easymode);
            }
            findViewById(R.id.layout_easymode).setVisibility(View.GONE);
            findViewById(R.id.layout_more_settings).setVisibility(View.GONE);
            if (!productName.contains("melius"))
                findViewById(R.id.layout_wifi).setVisibility(View.GONE);
            findViewById(R.id.layout_bluetooth).setVisibility(View.GONE);
        }
        // This check runs whatever the feature flag, so the account tile is visible only for
        // product names containing "melius".
        if (!productName.contains("melius"))
            findViewById(R.id.layout_account).setVisibility(View.GONE);

        // A secure "shopdemo" setting equal to 1 hides the screen lock tile. A missing setting
        // reads as 0 and keeps it visible.
        if (Settings.Secure.getInt(getContentResolver(), "shopdemo", 0) == 1 ) {
            findViewById(R.id.layout_screenlock).setVisibility(View.GONE);
        }

        // Power saving is hidden whenever the layout contains it, whichever branch ran above.
        if (findViewById(R.id.layout_power_saving) != null) {
            findViewById(R.id.layout_power_saving).setVisibility(View.GONE);
        }
    }

    View.OnClickListener viewOnClickListener = new View.OnClickListener () {
        @Override
        public synchronized void onClick(View v) {
            FragmentTransaction mFragmentTransaction = null;
            SoundModeSetting soundMode = null;
            Fragment prevSoundMode = null;

            switch (v.getId()) {
                case R.id.layout_sound:
                	// A previous "sound_mode" fragment is removed in the same transaction that
                	// shows the new one. The back stack entry lets Back reverse the whole change.
                	mFragmentTransaction = getFragmentManager().beginTransaction();
                    prevSoundMode = getFragmentManager().findFragmentByTag("sound_mode");
                    if (prevSoundMode != null)
                    	mFragmentTransaction.remove(prevSoundMode);
                    mFragmentTransaction.addToBackStack(null);
                	soundMode = SoundModeSetting.newInstance ();
                    // DialogFragment.show commits the transaction. When isSoundFragmentAdded is
                    // already true, nothing is shown and the transaction, with its remove, is
                    // never committed.
                    if ( prevSoundMode!= soundMode && !isSoundFragmentAdded) {
                        isSoundFragmentAdded = true;
                        soundMode.show(mFragmentTransaction, "sound_mode");
                    }
                    break;
                case R.id.layout_font:
                    Intent intentFontSetting = new Intent(EasySettingsHomeActivity.this, FontSetting.class);
                    intentFontSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentFontSetting);
                    break;
                case R.id.layout_brightness:
                // isLowbattery comes from the battery receiver, so it holds only what the last
                // broadcast reported while resumed.
                if(isLowbattery){
                    Toast.makeText (mContext, R.string.battery_low_warning,Toast.LENGTH_SHORT).show ();
                } else {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prevDialog = getFragmentManager().findFragmentByTag("brightness");
                    if (prevDialog != null) {
                        ft.remove(prevDialog);
                    }

                    ft.addToBackStack(null);

                    // brightnessMode is replaced on every tap that passes the low-battery check,
                    // before the flag test. onPause acts on whichever instance it holds last.
                    brightnessMode = BrightnessSetting.newInstance (getApplicationContext());

                    // Shown under the "brightness" tag only while isBrightnessFragmentAdded is
                    // false. Setting the flag first blocks repeat taps from stacking dialogs.
                    if ( prevDialog != brightnessMode &&!isBrightnessFragmentAdded) {
                        isBrightnessFragmentAdded = true;
                        brightnessMode.show (ft, "brightness");
                    }
                }
                    break;
                case R.id.layout_ringtone:
                    Intent intent = new Intent(EasySettingsHomeActivity.this, VolumeSetting.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.layout_wifi:
                    Intent intentWifi = new Intent ("android.intent.action.MAIN");
                    intentWifi.setClassName ("com.android.settings", "com.android.settings.wifi.WifiSettings");
                    intentWifi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity (intentWifi);
                    break;
                case R.id.layout_appmanager:
                    Intent intentAppManager = new Intent("android.intent.action.MAIN");
                    intentAppManager.setClassName("com.sec.android.app.controlpanel", "com.sec.android.app.controlpanel.activity.JobManagerActivity");
                    intentAppManager.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentAppManager);
                    break;
                case R.id.layout_datausage:
                    // The popup depends on the network management service reporting bandwidth
                    // control enabled. A RemoteException leaves needPopup false, so the tap then
                    // does nothing.
                    INetworkManagementService mNwService = INetworkManagementService.Stub.asInterface(ServiceManager.getService("network_management"));
                    boolean needPopup = false;
                    try {
                        needPopup = mNwService.isBandwidthControlEnabled();
                    } catch (RemoteException e) {
                    }
                    if (needPopup) {
                        Intent intentDataUsage = null;
                        int mInsertedSim = 0;
                        intentDataUsage = new Intent("android.intent.action.MAIN");
                        // On multi-SIM devices, getInsertedSim decides the screen: 2 opens the
                        // tabbed data usage activity, and any other value opens the single data
                        // usage activity. The value is passed as "simSlot" in both cases.
                        // Single-SIM devices get no simSlot extra.
                        if (MultiSimManager.getSimSlotCount() > 1) {
                            Log.i("EasySettingsHome", "MultiSIM");
                            mInsertedSim = Utils.getInsertedSim();
                            if (mInsertedSim == 2) {
                                intentDataUsage.setClass(getApplicationContext(), DataUsageTabActivity.class);
                            } else {
                                intentDataUsage.setClass(getApplicationContext(), DataUsageActivity.class);
                            }
                            intentDataUsage.putExtra("simSlot", mInsertedSim);
                        } else {
                            Log.i("EasySettingsHome","SingleSIM");
                            intentDataUsage.setClass(getApplicationContext(), DataUsageActivity.class);
                        }
                        intentDataUsage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentDataUsage);
                    }

                    break;
                case R.id.layout_touch:
                    Intent intentTouchSensibility = new Intent(EasySettingsHomeActivity.this, TouchSensibilitySetting.class);
                    intentTouchSensibility.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentTouchSensibility);
                    break;
                case R.id.layout_homescreen:
                    // This sales code makes the tile a change-home tile, matching its relabel in
                    // onCreate. It is started through mContext with FLAG_ACTIVITY_NEW_TASK.
                    if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
                        Intent mchange_home = new Intent("android.intent.action.MAIN");
                        mchange_home.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DCMHomeSettingsActivity"));
                        mchange_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(mchange_home);
                    } else {
                    Intent intentHomeScreenMode = new Intent("android.intent.action.MAIN");
                    intentHomeScreenMode.addCategory("android.intent.category.LAUNCHER");
                    // EASY_MODE_30 is tested before the 2013 UI flag, so with both set the easy
                    // mode app screen opens. With neither set, the easy mode settings activity
                    // opens.
                    if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
                        intentHomeScreenMode.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$EasyModeAppActivity"));
                    } else if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_2013_SETTINGS_UI")) {
                        intentHomeScreenMode.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$EasyModeActivity"));
                    } else {
                        intentHomeScreenMode.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$EasyModeSettingsActivity"));
                    }
                    intentHomeScreenMode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentHomeScreenMode);
                    }
                    break;
                case R.id.layout_account:
                    // Account and screen lock open through public actions, not explicit
                    // components, so the system resolves the handler.
                    Intent mAccount = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
                    mAccount.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mAccount);
                    break;
                case R.id.layout_screenlock:
                    Intent mscreenlock = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                    mscreenlock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mscreenlock);
                    break;
                case R.id.layout_power_saving:
                    Intent mpowersaving = new Intent("android.intent.action.MAIN");
                    mpowersaving.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.fuelgauge.BatteryAndPowersaving"));
                    mpowersaving.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mpowersaving);
                    break;
                case R.id.layout_notification_panel:
                    // Same change-home branch as the home screen tile, because onCreate relabels
                    // this tile as change home for this sales code.
                    if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
                        Intent mchange_home = new Intent("android.intent.action.MAIN");
                        mchange_home.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DCMHomeSettingsActivity"));
                        mchange_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(mchange_home);
                    } else {
                    Intent mnotification_panel = new Intent("android.intent.action.MAIN");
                    // With EASY_MODE_30 this opens a plain NotificationPanelSettings class;
                    // otherwise it opens the Settings inner activity.
                    if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
                        mnotification_panel.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.NotificationPanelSettings"));
                    } else {
                        mnotification_panel.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$NotificationPanelMenuActivity"));
                    }
                    mnotification_panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mnotification_panel);
                    }
                    break;
                case R.id.button_moreSettings:
                    // The more-settings button adds only NEW_TASK. The more-settings layout below
                    // also adds CLEAR_TASK, which clears any existing task of the settings
                    // activity it starts.
                    Intent intentMoreSettings = new Intent("android.settings.SETTINGS");
                    intentMoreSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentMoreSettings);
                    break;
                case R.id.layout_wifi_bt:
                    Intent intentWifiBluetooth = new Intent(EasySettingsHomeActivity.this, WifiBluetoothSetting.class);
                    intentWifiBluetooth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentWifiBluetooth);
                    break;
                case R.id.layout_bluetooth:
                    Intent intentBluetooth = new Intent ("android.intent.action.MAIN");
                    intentBluetooth.setClassName ("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                    intentBluetooth.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity (intentBluetooth);
                    break;
                case R.id.layout_wallpaper:
                    Intent wallpaperIntent = new Intent( "android.intent.action.MAIN");
                    // With EASY_MODE_30, the wallpaper chooser package is used only if its
                    // versionCode is above 3. Example: versionCode 3 opens the Settings wallpaper
                    // screen, and 4 opens the chooser's picker. A missing package also falls back
                    // to Settings.
                    if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
                        try {
                            PackageInfo Info = EasySettingsHomeActivity.this.getPackageManager()
                                    .getPackageInfo("com.sec.android.app.wallpaperchooser",
                                            0);
                            if (Info != null && Info.versionCode <= 3) {
                                wallpaperIntent.setComponent(new ComponentName("com.android.settings",
                                        "com.android.settings.Settings$WallpaperSettingsActivity"));
                            } else {
                                wallpaperIntent.setComponent(new ComponentName(
                                        "com.sec.android.app.wallpaperchooser",
                                        "com.sec.android.app.wallpaperchooser.WallpaperPickerActivity"));
                            }
                        } catch (PackageManager.NameNotFoundException e1) {
                            wallpaperIntent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$WallpaperSettingsActivity"));
                            Log
                                    .i("EasySettingsHome",
                                            "KKK there is no wallpaperchooser package, calling default settings");
                        }

                    } else {
                        wallpaperIntent.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.LockScreenWallpaper"));
                    }
                    // Every wallpaper path carries fromEasySettings=true, whichever component was
                    // chosen.
                    wallpaperIntent.putExtra("fromEasySettings", true);
                    startActivity(wallpaperIntent);
                    break;
                case R.id.layout_easymode:
                    Intent intentEasyMode = new Intent("android.intent.action.MAIN");
                    intentEasyMode.addCategory("android.intent.category.LAUNCHER");
                    // Only the 2013 UI flag without EASY_MODE_30 opens EasyModeActivity. Both
                    // other cases open EasyModeAppActivity, unlike the home screen tile, whose
                    // fallback is EasyModeSettingsActivity.
                    if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
                        intentEasyMode.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$EasyModeAppActivity"));
                    } else if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_2013_SETTINGS_UI")) {
                        intentEasyMode.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$EasyModeActivity"));
                    } else {
                        intentEasyMode.setComponent(new ComponentName("com.android.settings",
                                "com.android.settings.Settings$EasyModeAppActivity"));
                    }
                    intentEasyMode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentEasyMode);
                    break;
                case R.id.layout_more_settings:
                    Intent intentSettings = new Intent("android.settings.SETTINGS");
                    intentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentSettings);
                    break;
            }
        }
    };
    @Override
    public void onPause() {
        Log.i("EasySettingsHome", "KKK onPause isBrightnessFragmentAdded = "+isBrightnessFragmentAdded);
        // super.onPause runs before the dialog cleanup and receiver removal.
        super.onPause ();
        // Only a brightness dialog shown by this listener is restored and dismissed, with
        // restoreOldState called before dismiss. isBrightnessFragmentAdded is left as is here.
        if ( brightnessMode != null && isBrightnessFragmentAdded) {
            brightnessMode.restoreOldState();
            brightnessMode.dismiss();
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // It is swallowed, so a pause without a matching registration does not crash.
        try {
            unregisterReceiver(mIntentReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private void setIndicatorTransparency() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is OR-ed into the attributes object the window
        // returns, so existing flags are kept.
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    }
    /**
     * The last BrightnessSetting made by the brightness tile. It is null until that tile is first
     * tapped without low battery, so onPause checks for null before use.
     */
    BrightnessSetting brightnessMode;

}
