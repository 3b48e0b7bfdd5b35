/*
 * Robolectric tests of the VolumeSetting screen: volume buttons, keys and ringer-mode locking,
 * ringtone picking for two SIMs, SIM-dependent row visibility, and the sound preview played while
 * a slider is touched. open() builds, resumes and idles a fresh activity. Tests call it again
 * after changing system properties or settings, because the screen reads them when it is created.
 * Picker and chooser answers are fed back with ShadowActivity.receiveResult on the intent the
 * screen started. Outcomes are read from AudioManager, Settings.System, RingtoneManager or the
 * MediaStore rows in Robolectric's content resolver.
 */
package com.sec.android.easysettings;

import static com.sec.android.easysettings.ScreenText.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.sec.android.easysettings.volume.VolumeSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    /**
     * The idle after setup runs the work the screen posts while starting, before any view is
     * inspected.
     */
    private static ActivityController<VolumeSetting> open() {
        ActivityController<VolumeSetting> controller = Robolectric.buildActivity(VolumeSetting.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Inserts a MediaStore audio row with the given title; its URI serves as a picker answer or a
     * default ringtone, and the title is what the ringtone summaries show.
     */
    private Uri addAudio(String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
        return resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void buttonsAndKeysSetStreamVolumesAndSilentLocksNotifications() {
        // Ring at 3 and music at 5, so one step up or down lands both on 4.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        VolumeSetting volume = open().get();

        volume.findViewById(R.id.volume_ringtone_plus_imageButton).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        // A button step also copies the level into Settings.System and into the number label.
        assertEquals(4, Settings.System.getInt(resolver, Settings.System.VOLUME_RING, -1));
        assertEquals("4", text(volume, R.id.volume_ringtone_textView));

        volume.findViewById(R.id.volume_media_minus_imageButton).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, Settings.System.getInt(resolver, Settings.System.VOLUME_MUSIC, -1));

        SeekBar media = volume.findViewById(R.id.volume_media_seekBar);
        // onKey is called on the activity directly, with the media slider as the source; it
        // returns true as consumed and raises music from 4 to 5.
        assertTrue(volume.onKey(media, KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // volume keys are swallowed
        assertTrue(volume.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Music stays at 5 after the volume-up key.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ShadowLooper.idleMainLooper();
        SeekBar notification = volume.findViewById(R.id.volume_notification_seekBar);
        // In silent mode the notification slider is disabled and shown at 0, and its plus button
        // is disabled too.
        assertFalse(notification.isEnabled());
        assertEquals(0, notification.getProgress());
        assertFalse(volume.findViewById(R.id.volume_notification_plus_imageButton).isEnabled());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ShadowLooper.idleMainLooper();
        // Back in normal mode the slider is usable again.
        assertTrue(notification.isEnabled());
    }

    @Test
    public void pickedRingtonesBecomeTheDefaultsOfBothSims() {
        // Two titled rows let the test tell the SIM1 and SIM2 picks apart.
        Uri bells = addAudio("Bells");
        Uri chimes = addAudio("Chimes");
        ActivityController<VolumeSetting> controller = open();
        VolumeSetting volume = controller.get();

        volume.findViewById(R.id.ringtone_layout).performClick();
        // The picker never runs; its intent is only captured so that a result can be delivered to
        // the screen's onActivityResult.
        ShadowActivity.IntentForResult picker = shadowOf(volume).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(volume).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bells));
        // A SIM1 pick becomes the TYPE_RINGTONE default.
        assertEquals(bells, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        volume.findViewById(R.id.ringtone_layout2).performClick();
        picker = shadowOf(volume).getNextStartedActivityForResult();
        shadowOf(volume).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chimes));
        // A SIM2 pick is stored under ringtone type 128 and leaves SIM1's default at Bells.
        assertEquals(chimes, RingtoneManager.getActualDefaultRingtoneUri(app, 128));
        assertEquals(bells, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // Pause and resume refresh both summaries, which show the MediaStore titles.
        controller.pause().resume();
        assertEquals("Bells", text(volume, R.id.ringtone_summary_textview));
        assertEquals("Chimes", text(volume, R.id.ringtone_summary_textview_SIM2));
    }

    /** Taps the SIM1 row, the picker's extra button, and answers the audio chooser with the URI. */
    private static void chooseAudio(VolumeSetting volume, Uri picked) {
        volume.findViewById(R.id.ringtone_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(volume).getNextStartedActivityForResult();
        assertTrue(picker.intent.getBooleanExtra("neutral_button", false));
        // the picker's extra button answers 1 and opens an audio chooser
        shadowOf(volume).receiveResult(picker.intent, 1, null);
        // The screen answers result 1 by starting a second activity, the audio chooser, whose
        // intent is checked here.
        ShadowActivity.IntentForResult chooser = shadowOf(volume).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        assertEquals("audio/*", chooser.intent.getType());
        // The chooser result carries the chosen file in the intent's data, not in an extra.
        shadowOf(volume).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void chosenAudioFileIsAddedToTheMediaStoreAndBecomesTheRingtone() {
        VolumeSetting volume = open().get();
        // A file URI that has no MediaStore row yet.
        chooseAudio(volume, Uri.parse("file:///sdcard/Music/tone.ogg"));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The new default ringtone points at a MediaStore row the screen inserted: DATA is the
        // file path, TITLE is the file name with its extension, and IS_RINGTONE is 1.
        try (Cursor row = resolver.query(ringtone, new String[] {MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("/sdcard/Music/tone.ogg", row.getString(0));
            assertEquals("tone.ogg", row.getString(1));
            assertEquals(1, row.getInt(2));
        }

        // with sales code DCM a media store file passes the DRM check
        ShadowSystemProperties.override("ro.csc.sales_code", "DCM");
        Uri bells = addAudio("Bells");
        // A new screen is opened so that it reads the changed sales code; the media store URI is
        // then used as the ringtone unchanged.
        chooseAudio(open().get(), bells);
        assertEquals(bells, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void ringtoneRowsFollowTheSimStates() {
        // With Robolectric's default properties only the SIM1 row shows; the SIM2 row and the
        // ringtone_layout_line1 view are hidden.
        VolumeSetting volume = open().get();
        assertTrue(volume.findViewById(R.id.ringtone_layout).isShown());
        assertFalse(volume.findViewById(R.id.ringtone_layout2).isShown());
        assertFalse(volume.findViewById(R.id.ringtone_layout_line1).isShown());

        // The property holds one comma-separated state per slot, as MultiSimManager reads it: slot
        // 0 is ABSENT and slot 1 is READY, so only the SIM2 row shows.
        ShadowSystemProperties.override("gsm.sim.state", "ABSENT,READY");
        volume = open().get();
        assertFalse(volume.findViewById(R.id.ringtone_layout).isShown());
        assertTrue(volume.findViewById(R.id.ringtone_layout2).isShown());

        // China: both rows, unless a SIM is switched off
        shadowOf(app.getSystemService(TelephonyManager.class)).setActiveModemCount(2);
        ShadowSystemProperties.override("gsm.sim.state", "READY,READY");
        ShadowSystemProperties.override("ro.csc.sales_code", "CHN");
        volume = open().get();
        assertTrue(volume.findViewById(R.id.ringtone_layout).isShown());
        assertTrue(volume.findViewById(R.id.ringtone_layout2).isShown());
        assertTrue(volume.findViewById(R.id.ringtone_layout_line1).isShown());

        // phone1_on at 0 switches SIM1 off, which hides its row even with the CHN sales code.
        Settings.System.putInt(resolver, "phone1_on", 0);
        volume = open().get();
        assertFalse(volume.findViewById(R.id.ringtone_layout).isShown());
        assertTrue(volume.findViewById(R.id.ringtone_layout2).isShown());

        Settings.System.putInt(resolver, "phone1_on", 1);
        // With phone1 back on and phone2 off, the visible rows swap.
        Settings.System.putInt(resolver, "phone2_on", 0);
        volume = open().get();
        assertTrue(volume.findViewById(R.id.ringtone_layout).isShown());
        assertFalse(volume.findViewById(R.id.ringtone_layout2).isShown());
    }

    /**
     * Reads the private mRingtone field; the tests treat null as no preview.
     */
    private Ringtone preview(VolumeSetting volume) {
        return ReflectionHelpers.getField(volume, "mRingtone");
    }

    @Test
    public void touchedSliderPreviewsItsSoundWithFocusButNotDuringACall() {
        // The default ringtone points at a real MediaStore row and the ring volume is nonzero, so
        // the preview has a sound to play.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, addAudio("Bells"));
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        VolumeSetting volume = open().get();
        SeekBar ring = volume.findViewById(R.id.volume_ringtone_seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(ring).getOnSeekBarChangeListener();

        // A whole touch, start then stop, followed by idling, is what the test expects to request
        // transient focus and start the preview.
        listener.onStartTrackingTouch(ring);
        listener.onStopTrackingTouch(ring);
        ShadowLooper.idleMainLooper();
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, focus.durationHint);
        assertTrue(preview(volume).isPlaying());

        // The test stands in for the platform by calling the registered focus listener with a
        // loss; the preview must then be released at once.
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(preview(volume));

        // A fresh screen is opened after the call state changes; touching its notification slider
        // must start no preview.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        VolumeSetting inCall = open().get();
        SeekBar notification = inCall.findViewById(R.id.volume_notification_seekBar);
        shadowOf(notification).getOnSeekBarChangeListener().onStartTrackingTouch(notification);
        assertNull(preview(inCall));
    }
}
