package com.sec.android.easysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherIntentOpensHomeScreenWithItsTiles() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EasySettingsHomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(EasySettingsHomeActivity.class, launch).setup().get();
        for (int tile : new int[] {R.id.layout_sound, R.id.layout_ringtone, R.id.layout_brightness,
                R.id.layout_font, R.id.layout_wifi_bt, R.id.layout_datausage, R.id.layout_appmanager,
                R.id.layout_wallpaper, R.id.layout_homescreen, R.id.layout_screenlock,
                R.id.layout_notification_panel, R.id.button_moreSettings}) {
            assertTrue(home.getResources().getResourceEntryName(tile), home.findViewById(tile).isShown());
        }
        assertFalse(home.findViewById(R.id.layout_power_saving).isShown());
    }
}
