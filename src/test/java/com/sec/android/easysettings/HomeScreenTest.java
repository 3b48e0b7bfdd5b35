/*
 * Robolectric tests for EasySettingsHomeActivity. They check which tiles are visible, what their
 * labels say, and which activity or action each click starts. Cases cover the defaults and
 * overridden system properties for easy mode 3.0, product name, device UI and sales code. Each
 * case opens a fresh activity after changing a property, so the new values are read during
 * creation. assertShown and assertOpens pass the tile's resource entry name as the assertion
 * message, so a failure names the tile.
 */
package com.sec.android.easysettings;

import static com.sec.android.easysettings.ScreenText.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.sec.android.easysettings.font.FontSetting;
import com.sec.android.easysettings.touchsensibility.TouchSensibilitySetting;
import com.sec.android.easysettings.volume.VolumeSetting;
import com.sec.android.easysettings.wifibluetooth.WifiBluetoothSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The property key shared by the easy-mode overrides in several tests.
     */
    private static final String EASY_MODE_30 = "SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30";

    private final Application app = RuntimeEnvironment.getApplication();

    private static EasySettingsHomeActivity open() {
        return Robolectric.buildActivity(EasySettingsHomeActivity.class).setup().get();
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached, so a tile
     * hidden through its parent counts as hidden.
     */
    private static void assertShown(Activity home, boolean shown, int... tiles) {
        for (int tile : tiles) {
            assertEquals(home.getResources().getResourceEntryName(tile), shown, home.findViewById(tile).isShown());
        }
    }

    @Test
    public void launcherIntentOpensHomeScreenWithItsTiles() {
        // Resolves the manifest's launcher entry and checks that it points at the home activity,
        // then starts the activity from that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EasySettingsHomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(EasySettingsHomeActivity.class, launch).setup().get();
        assertShown(home, true, R.id.layout_sound, R.id.layout_ringtone, R.id.layout_brightness,
                R.id.layout_font, R.id.layout_wifi_bt, R.id.layout_touch, R.id.layout_datausage,
                R.id.layout_appmanager, R.id.layout_wallpaper, R.id.layout_homescreen,
                R.id.layout_screenlock, R.id.layout_notification_panel, R.id.button_moreSettings);
        assertShown(home, false, R.id.layout_power_saving, R.id.layout_wifi, R.id.layout_bluetooth,
                R.id.layout_account, R.id.layout_easymode, R.id.layout_more_settings);
    }

    @Test
    public void tilesFollowEasyModeProductNameAndShopDemo() {
        // With easy mode 3.0, the combined Wi-Fi/Bluetooth tile gives way to separate Wi-Fi and
        // Bluetooth tiles. App manager, home screen, account and power saving hide, and the
        // easy-mode and more-settings tiles show.
        ShadowSystemProperties.override(EASY_MODE_30, "true");
        Activity easy = open();
        assertShown(easy, false, R.id.layout_appmanager, R.id.layout_homescreen, R.id.button_moreSettings,
                R.id.layout_wifi_bt, R.id.layout_account, R.id.layout_power_saving);
        assertShown(easy, true, R.id.layout_easymode, R.id.layout_more_settings, R.id.layout_wifi,
                R.id.layout_bluetooth);

        ShadowSystemProperties.override(EASY_MODE_30, "false");
        // With easy mode off, this product name shows Wi-Fi, account and the combined tile, but
        // not Bluetooth.
        ShadowSystemProperties.override("ro.product.name", "meliuslte");
        Activity melius = open();
        assertShown(melius, true, R.id.layout_wifi, R.id.layout_account, R.id.layout_wifi_bt);
        assertShown(melius, false, R.id.layout_bluetooth);

        // The shopdemo secure setting set to 1 hides the screen-lock tile.
        Settings.Secure.putInt(app.getContentResolver(), "shopdemo", 1);
        assertShown(open(), false, R.id.layout_screenlock);
    }

    @Test
    public void homeScreenTileLabelsFollowDeviceUiAndSalesCode() {
        ShadowSystemProperties.override("ro.product.name", "jflteuc");
        assertEquals(app.getString(R.string.homescreen_icon_label_easymode), text(open(), R.id.text_homescreen));

        ShadowSystemProperties.override("ro.product.name", "generic");
        // A generic product with the 2013 settings UI flag gets the same label as the product name
        // above, so either condition selects it.
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_2013_SETTINGS_UI", "true");
        assertEquals(app.getString(R.string.homescreen_icon_label_easymode), text(open(), R.id.text_homescreen));

        // Sales code DCM, still with the 2013 UI flag, switches to the JPN strings and the
        // change-home shortcut icon; the home-screen and notification-panel tiles both read the
        // change-home label.
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        Activity dcm = open();
        String changeHome = app.getString(R.string.homescreen_icon_label_changehome_JPN);
        assertEquals(changeHome, text(dcm, R.id.text_homescreen));
        assertEquals(changeHome, text(dcm, R.id.text_notification_panel));
        assertEquals(app.getString(R.string.homescreen_icon_label_easymode_JPN), text(dcm, R.id.text_easyhomescreen));
        assertEquals(R.drawable.ic_settings_easymode_shortcut_changehome,
                shadowOf(dcm.findViewById(R.id.img_notification_panel).getBackground()).getCreatedFromResId());
    }

    private static Intent click(Activity home, int tile) {
        home.findViewById(tile).performClick();
        // getNextStartedActivity consumes the intent, so each click is checked against its own
        // intent; if a click starts nothing it returns null, and the caller's getComponent throws.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Activity home, int tile, String className) {
        ComponentName component = click(home, tile).getComponent();
        assertEquals(home.getResources().getResourceEntryName(tile), className, component.getClassName());
    }

    @Test
    public void tilesForOtherAppsSendTheirIntents() {
        Activity home = open();
        assertOpens(home, R.id.layout_appmanager, "com.sec.android.app.controlpanel.activity.JobManagerActivity");
        assertOpens(home, R.id.layout_homescreen, "com.android.settings.Settings$EasyModeSettingsActivity");
        assertOpens(home, R.id.layout_notification_panel, "com.android.settings.Settings$NotificationPanelMenuActivity");
        assertOpens(home, R.id.layout_power_saving, "com.android.settings.fuelgauge.BatteryAndPowersaving");
        assertOpens(home, R.id.layout_wallpaper, "com.android.settings.LockScreenWallpaper");
        // These tiles launch by action rather than by an explicit component.
        assertEquals("android.settings.SETTINGS", click(home, R.id.button_moreSettings).getAction());
        assertEquals(Settings.ACTION_ADD_ACCOUNT, click(home, R.id.layout_account).getAction());
        assertEquals("android.app.action.SET_NEW_PASSWORD", click(home, R.id.layout_screenlock).getAction());

        ShadowSystemProperties.override(EASY_MODE_30, "true");
        Activity easy = open();
        assertOpens(easy, R.id.layout_wifi, "com.android.settings.wifi.WifiSettings");
        assertOpens(easy, R.id.layout_bluetooth, "com.android.settings.bluetooth.BluetoothSettings");
        assertOpens(easy, R.id.layout_easymode, "com.android.settings.Settings$EasyModeAppActivity");
        // In easy mode the notification-panel tile targets a different settings class than in the
        // default layout.
        assertOpens(easy, R.id.layout_notification_panel, "com.android.settings.NotificationPanelSettings");
        assertEquals("android.settings.SETTINGS", click(easy, R.id.layout_more_settings).getAction());
        // no wallpaper chooser, then chooser version 3 and 4
        assertOpens(easy, R.id.layout_wallpaper, "com.android.settings.Settings$WallpaperSettingsActivity");
        PackageInfo chooser = new PackageInfo();
        chooser.packageName = "com.sec.android.app.wallpaperchooser";
        // Version 3 still opens the settings wallpaper screen; version 4 switches to the chooser's
        // own picker with fromEasySettings set.
        chooser.versionCode = 3;
        shadowOf(app.getPackageManager()).installPackage(chooser);
        assertOpens(easy, R.id.layout_wallpaper, "com.android.settings.Settings$WallpaperSettingsActivity");
        chooser.versionCode = 4;
        // Installing the same PackageInfo again after changing versionCode replaces the installed
        // entry.
        shadowOf(app.getPackageManager()).installPackage(chooser);
        Intent picker = click(easy, R.id.layout_wallpaper);
        assertEquals("com.sec.android.app.wallpaperchooser.WallpaperPickerActivity", picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("fromEasySettings", false));

        // The DCM sales code applies with easy mode still on, and both tiles then open the DCM
        // home settings.
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        Activity dcm = open();
        assertOpens(dcm, R.id.layout_homescreen, "com.android.settings.Settings$DCMHomeSettingsActivity");
        assertOpens(dcm, R.id.layout_notification_panel, "com.android.settings.Settings$DCMHomeSettingsActivity");
    }

    @Test
    public void tilesForThisAppOpenItsScreens() {
        Activity home = open();
        // These tiles start the app's own activities, matched by class name.
        assertOpens(home, R.id.layout_font, FontSetting.class.getName());
        assertOpens(home, R.id.layout_ringtone, VolumeSetting.class.getName());
        assertOpens(home, R.id.layout_wifi_bt, WifiBluetoothSetting.class.getName());
        assertOpens(home, R.id.layout_touch, TouchSensibilitySetting.class.getName());
    }
}
