/*
 * A single test, given its own sandbox, that turns on easy mode 3.0 and seven-step font sizes
 * before FontSetting loads. It then picks a size through FontTest.pickSize and checks the stored
 * font_size and the single FONT_SIZE_CHANGED broadcast.
 */
package com.sec.android.easysettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.sec.android.easysettings.font.FontSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.stream.Collectors;

/**
 * FontSetting fixes its huge-size index when its class loads. The instrumented package gives this
 * class a sandbox, and so a class load, of its own, made with easy mode 3.0 on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sec.android.easysettings.font")
public class FontEasyModeTest {

    @Test
    public void pickingTheHugeSizeFromTheSmallestAnnouncesTheLargeFont() {
        // These overrides must be in place before FontSetting first loads in this sandbox, because
        // its huge-size index is fixed when the class loads.
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30", "true");
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE", "true");
        Application app = RuntimeEnvironment.getApplication();
        // the easy-mode list starts at stored step 3
        Settings.Global.putInt(app.getContentResolver(), "font_size", 3);
        FontSetting font = Robolectric.buildActivity(FontSetting.class).setup().get();

        FontTest.pickSize(font, 3);
        // Row 3 of a list that starts at stored step 3 stores step 6, 3 + 3.
        assertEquals(6, Settings.Global.getInt(app.getContentResolver(), "font_size", -1));
        List<Intent> changed = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "android.settings.FONT_SIZE_CHANGED".equals(sent.getAction()))
                .collect(Collectors.toList());
        // Exactly one FONT_SIZE_CHANGED is expected, and its large_font extra is 1.
        assertEquals(1, changed.size());
        assertEquals(1, changed.get(0).getIntExtra("large_font", -1));
    }
}
