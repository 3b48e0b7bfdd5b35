/*
 * Robolectric tests of the home screen's sound-mode and brightness tiles. setUp gives each test a
 * freshly resumed EasySettingsHomeActivity. A test taps a tile through tap(), which idles the main
 * looper and returns the newest dialog, then checks the ringer mode, Settings.System values or the
 * dialog's state. Settings, audio state and system properties live in Robolectric's per-test
 * environment, so each test sets what it needs before tapping. tearDown takes the activity down
 * and idles again so that dialogs and observers are released before the next test.
 */
package com.sec.android.easysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundAndBrightnessTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private ActivityController<EasySettingsHomeActivity> controller;
    private EasySettingsHomeActivity home;

    @Before
    public void setUp() {
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // tiles can be clicked at once.
        controller = Robolectric.buildActivity(EasySettingsHomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        // The brightness test resumes after its own pause so that this sequence starts from a
        // resumed activity in every test; the idle runs work posted during teardown.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns ShadowDialog's newest dialog, or null when no dialog was shown in this test, as the
     * low-battery case expects; if the tap shows nothing after an earlier dialog, that earlier
     * dialog comes back instead.
     */
    private AlertDialog tap(int tile) {
        home.findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean ticked(AlertDialog dialog, int radio) {
        return ((RadioButton) dialog.findViewById(radio)).isChecked();
    }

    @Test
    public void soundModeDialogTicksTheRingerModeAndSetsAnother() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        AlertDialog dialog = tap(R.id.layout_sound);
        // Kept so the end of the test can prove that reopening builds a new fragment instead of
        // reusing this one.
        Fragment shown = home.getFragmentManager().findFragmentByTag("sound_mode");
        assertTrue(ticked(dialog, R.id.sound_mode_vibrate_radioButton));
        assertFalse(ticked(dialog, R.id.sound_mode_sound_radioButton));

        // a second tap opens no second dialog
        home.findViewById(R.id.layout_sound).performClick();
        ShadowLooper.idleMainLooper();
        // getShownDialogs counts every dialog shown in the test, so 1 means the second click added
        // none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // a ringer change made elsewhere moves the tick
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Idling lets the dialog's ringer listener run before the radio buttons are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ticked(dialog, R.id.sound_mode_sound_radioButton));
        assertFalse(ticked(dialog, R.id.sound_mode_vibrate_radioButton));

        dialog.findViewById(R.id.sound_mode_mute_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the mute row must both set the internal ringer mode to silent and close the
        // dialog.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerModeInternal());
        assertFalse(dialog.isShowing());

        // the closed dialog is not kept: the next tap shows a new one
        assertTrue(tap(R.id.layout_sound).isShowing());
        assertNotSame(shown, home.getFragmentManager().findFragmentByTag("sound_mode"));
    }

    /**
     * Bounds of the brightness setting; the tests derive their expected slider values from these
     * bounds instead of fixing numbers.
     */
    private int min() {
        return app.getSystemService(PowerManager.class).getMinimumScreenBrightnessSetting();
    }

    private int max() {
        return app.getSystemService(PowerManager.class).getMaximumScreenBrightnessSetting();
    }

    /**
     * setProgress alone reports fromUser false; the explicit call with true imitates a finger
     * drag, so the listener sees both calls.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void brightnessSliderMapsOntoTheRangeOkStoresAndCancelRestores() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        AlertDialog dialog = tap(R.id.layout_brightness);
        SeekBar bar = dialog.findViewById(R.id.seekBarBrightness);
        // The slider has 10000 steps whatever the brightness range is.
        assertEquals(10000, bar.getMax());
        // Expected progress is (brightness − min) / (max − min) × 10000, truncated: with a range
        // of 0 to 255, brightness 100 gives 3921.
        assertEquals((int) ((100f - min()) / (max() - min()) * 10000), bar.getProgress());
        // no light sensor: no automatic mode
        assertEquals(View.GONE, dialog.findViewById(R.id.checkBoxBrightness).getVisibility());

        drag(bar, 5000);
        // The inverse mapping rounds: with a range of 0 to 255, progress 5000 gives round(127.5) +
        // 0 = 128.
        int middle = Math.round(5000 * (max() - min()) / 10000f) + min();
        // The value is written while dragging, before any button is pressed.
        assertEquals(middle, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(middle, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        dialog = tap(R.id.layout_brightness);
        drag((SeekBar) dialog.findViewById(R.id.seekBarBrightness), 10000);
        assertEquals(max(), Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel restores the value held when this dialog opened, which is middle from the last
        // OK, not the 100 set at the start.
        assertEquals(middle, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        // pausing the home screen restores the old brightness and closes the dialog
        dialog = tap(R.id.layout_brightness);
        drag((SeekBar) dialog.findViewById(R.id.seekBarBrightness), 0);
        // Pausing with a dragged but unconfirmed value must undo it, as Cancel does.
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(middle, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertFalse(dialog.isShowing());
        // the closed dialog no longer watches the brightness settings
        assertTrue(shadowOf(resolver).getContentObservers(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS)).isEmpty());
        // Resumed again so that tearDown's pause starts from a resumed activity.
        controller.resume();
    }

    @Test
    public void automaticCheckBoxAndDetailSliderWithALightSensor() {
        // A light sensor is what makes the automatic check box appear; without one the box is
        // GONE, as the previous test shows.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // The FloatingFeature stub reads system properties, so this override turns the detail
        // feature on.
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AUTOMATIC_BRIGHTNESS_DETAIL", "true");
        // Starting in manual mode lets the test see the check box switch to automatic and Cancel
        // switch back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        AlertDialog dialog = tap(R.id.layout_brightness);
        CheckBox automatic = dialog.findViewById(R.id.checkBoxBrightness);
        assertTrue(automatic.isShown());
        automatic.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // In automatic mode the manual slider is disabled.
        assertFalse(dialog.findViewById(R.id.seekBarBrightness).isEnabled());

        SeekBar detail = dialog.findViewById(R.id.auto_detail_seekbar);
        assertTrue(detail.isShown());
        detail.setProgress(7);
        // No drag helper is used here: a plain setProgress to step 7 is expected to store 140.
        assertEquals(140, Settings.System.getInt(resolver, "auto_brightness_detail", -1));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Cancel restores both the mode and the detail key, which then reads 100 rather than 140.
        assertEquals(100, Settings.System.getInt(resolver, "auto_brightness_detail", -1));

        // a CSC value of "off" removes the detail slider
        ShadowSystemProperties.override("CscFeature_Setting_ConfigAutomaticBrightnessDetail", "off");
        dialog = tap(R.id.layout_brightness);
        // Cancel restored manual mode, so this click turns automatic on again, the state in which
        // the detail slider showed before.
        dialog.findViewById(R.id.checkBoxBrightness).performClick();
        assertFalse(dialog.findViewById(R.id.auto_detail_seekbar).isShown());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void lowBatteryShowsAWarningInsteadOfTheBrightnessDialog() {
        // A sticky broadcast is kept, so the screen sees level 5 and discharging whether it
        // registers its receiver now or already did.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        // No dialog has been shown in this test, so tap returns null; a toast warns instead.
        assertNull(tap(R.id.layout_brightness));
        assertEquals(app.getString(R.string.battery_low_warning), ShadowToast.getTextOfLatestToast());

        // Same level but charging: the warning no longer applies and the dialog opens.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = tap(R.id.layout_brightness);
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and undoes any change before tearDown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }
}
