/*
 * Robolectric tests for FontSetting. Choosing a size from its dialog writes font_size and
 * FONT_SCALE and updates the application configuration, and the huge size raises an alert until
 * the user dismisses it with "do not show again". The style summary follows the
 * persist.sys.flipfont property and the result of the font-list activity. pickSize drives the size
 * dialog the way a tap does, and FontEasyModeTest shares it.
 */
package com.sec.android.easysettings;

import static com.sec.android.easysettings.ScreenText.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sec.android.easysettings.font.FontSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** Opens the size dialog and taps the row at the position, as a user would. */
    static void pickSize(FontSetting font, int position) {
        font.findViewById(R.id.font_size_layout).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the size dialog just opened; its list view holds the size rows.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view_fontsize);
        // The row is built fresh from the adapter and is not attached to the list, so the click
        // reaches only a listener the adapter set on the row view itself.
        list.getAdapter().getView(position, null, list).performClick();
        // Runs messages posted up to 100 ms ahead, covering work scheduled with a delay after the
        // pick.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pickedSizeIsStoredAndAppliedAndTheHugeSizeIsCapped() {
        ActivityController<FontSetting> controller = Robolectric.buildActivity(FontSetting.class).setup();
        FontSetting font = controller.get();
        assertEquals("Extra large", text(font, R.id.font_size_summary_textview));

        // Position 2 stores step 2 with scale 1.15, applies it to the configuration and shows
        // "Large".
        pickSize(font, 2);
        assertEquals(2, Settings.Global.getInt(resolver, "font_size", -1));
        assertEquals(1.15f, Settings.System.getFloat(resolver, Settings.System.FONT_SCALE, 0), 0.001);
        assertEquals(1.15f, app.getResources().getConfiguration().fontScale, 0.001);
        assertEquals("Large", text(font, R.id.font_size_summary_textview));

        // the huge size (1.7) is stored as 1.3
        pickSize(font, 4);
        assertEquals(4, Settings.Global.getInt(resolver, "font_size", -1));
        assertEquals(1.3f, app.getResources().getConfiguration().fontScale, 0.001);
        // Driving the lifecycle to destroy runs the teardown paths after the scale changes.
        controller.pause().stop().destroy();
    }

    @Test
    public void hugeSizeAlertShowsUntilDoNotShowAgain() {
        FontSetting font = Robolectric.buildActivity(FontSetting.class).setup().get();
        pickSize(font, 4);
        // After the huge size is picked, the latest dialog is the alert, not the size list.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNotNull(alert.findViewById(R.id.do_not_show_again));
        ((CheckBox) alert.findViewById(R.id.do_not_show_again)).setChecked(true);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        pickSize(font, 4);
        // With "do not show again" saved, no alert follows, so the latest dialog is the size list
        // itself, which has no such checkbox.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.do_not_show_again));
    }

    @Test
    public void styleSummaryFollowsTheFlipFontAndTheFontListResult() {
        ActivityController<FontSetting> controller = Robolectric.buildActivity(FontSetting.class).setup();
        FontSetting font = controller.get();
        // With no flipfont property set, the summary shows the monotype preference summary.
        assertEquals(app.getString(R.string.monotype_preference_summary),
                text(font, R.id.font_style_summary_textview));

        ShadowSystemProperties.override("persist.sys.flipfont", "default");
        // Pausing and resuming makes the screen re-read the property, since the summary is
        // refreshed on resume.
        controller.pause().resume();
        assertEquals(app.getString(R.string.monotype_default_font), text(font, R.id.font_style_summary_textview));

        // A font file path shows as the matching font name, not as the path.
        ShadowSystemProperties.override("persist.sys.flipfont", "/data/app_fonts/Chococooky");
        controller.pause().resume();
        assertEquals(app.getString(R.string.monotype_dialog_font_choco), text(font, R.id.font_style_summary_textview));

        font.findViewById(R.id.font_style_layout).performClick();
        Intent fontList = shadowOf(font).getNextStartedActivity();
        assertEquals("com.android.settings.flipfont.FontListProgressActivity", fontList.getComponent().getClassName());
        // A cancelled result keeps the screen open; only RESULT_OK finishes it.
        shadowOf(font).receiveResult(fontList, Activity.RESULT_CANCELED, null);
        assertFalse(font.isFinishing());
        shadowOf(font).receiveResult(fontList, Activity.RESULT_OK, null);
        assertTrue(font.isFinishing());

        // in lock-task mode the font list starts in a new task
        shadowOf(app.getSystemService(ActivityManager.class)).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_LOCKED);
        FontSetting locked = Robolectric.buildActivity(FontSetting.class).setup().get();
        locked.findViewById(R.id.font_style_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(locked).getNextStartedActivityForResult();
        assertTrue((started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A negative request code means no result will come back, so in this mode the list is a
        // plain start.
        assertEquals(-1, started.requestCode);
    }
}
