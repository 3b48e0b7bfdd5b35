/*
 * Lets the user set the ringtone, notification and media volumes with three seek bars, paired
 * plus/minus buttons and D-pad keys, and choose the default ringtone for two ringtone rows. Touch
 * drags, button clicks and key steps all end in onProgressChanged, which writes the AudioManager
 * stream volume and the matching Settings.System value, then refreshes the label, the icon and the
 * plus/minus buttons. Two broadcast receivers, registered in onCreate and unregistered in
 * onDestroy, keep the bars in step with ringer-mode, volume, headset, Bluetooth A2DP and dock
 * changes. Preview sound is one shared mRingtone, chosen by setRingtoneUri and started through
 * mHandler once audio focus is granted. Ringtone choice goes through the system picker (request 1)
 * or, when a result carries code 1, an audio content chooser (request 2) whose file is added to
 * the media store before it becomes the default.
 */
package com.sec.android.easysettings.volume;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.easysettings.R;
import com.sec.android.easysettings.Utils;

import java.io.File;

/**
 * The activity is its own seek-bar, click, key and handler callback, so each callback tells the
 * three bars and six buttons apart by comparing the passed view with the stored fields.
 */
public class VolumeSetting extends Activity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnKeyListener, Handler.Callback {
    private AudioManager mAudioManager;
    private SeekBar mRingtoneVolumeSeekBar;
    private TextView mRingtoneVolumeTextView;
    private ImageView mRingtoneVolumeImageView;
    private SeekBar mNotificationVolumeSeekBar;
    private TextView mNotificationVolumeTextView;
    private ImageView mNotificationVolumeImageView;
    private SeekBar mMediaVolumeSeekBar;
    private TextView mMediaVolumeTextView;
    private ImageView mMediaVolumeImageView;
    /**
     * Six buttons in fixed pairs: 0/1 ringtone plus/minus, 2/3 notification, 4/5 media.
     * changeButtonState relies on each plus button sitting at an even index with its minus button
     * at the next index.
     */
    private ImageButton[] mVolumePlusMinusButtons;
    private TextView mRingtoneTextView;
    /**
     * The _SIM2 views form the second ringtone row, which onResume, onClick and onActivityResult
     * tie to ringtone type 128 instead of TYPE_RINGTONE.
     */
    private TextView mRingtoneTextView_SIM2;
    private TextView mRingtoneSummaryTextView;
    private TextView mRingtoneSummaryTextView_SIM2;
    private View mSetRingtonelayout;
    private View mSetRingtoneLine1;
    private View mSetRingtonelayout_SIM2;

    /**
     * The one preview sound shared by all three bars. setRingtoneUri replaces it, handleMessage
     * plays it, and onPause, onDestroy and audio-focus loss stop and drop it.
     */
    private Ringtone mRingtone;
    private Uri mUri;

    /**
     * Cleared by the first touch, button click or key on a bar. At that moment mCurrentSeekbar is
     * reset to null, because until then it reflects only the setProgress calls made by onResume,
     * not a bar the user chose.
     */
    private boolean isFirstRingtoneTouch = true;
    /**
     * Records which row opened the picker, TYPE_RINGTONE or 128. onClick sets it and
     * onActivityResult reads it when the result comes back.
     */
    private int ringtoneType = RingtoneManager.TYPE_RINGTONE;

    /**
     * These two flags remember the icon currently shown, so updateMediaIcon and
     * updateNotificationIcon change the drawable only when the volume crosses to or from zero.
     */
    private boolean isMediaVolumeMute = false;
    private boolean isNotificationVolumeMute = false;

    /**
     * Slots are indexed by stream: 0 ringtone, 1 notification, 2 media. mDisabledIcons has only
     * the ringtone and notification slots, which are the ones the vibrate ringer mode uses.
     */
    private Drawable[] mEnabledIcons;
    private Drawable[] mDisabledIcons;
    private Drawable[] mSilentIcons;

    /**
     * Set just before a button or D-pad step calls setProgress, so onProgressChanged writes the
     * value as it would for a user drag. onProgressChanged clears it on entry, and onClick and
     * onKey clear it again after each step.
     */
    private boolean fromButtons;
    /**
     * The bar that last reported a progress change. setRingtoneUri compares against it to leave a
     * playing preview running when the same bar moves again.
     */
    private SeekBar mCurrentSeekbar;

    /**
     * Read once when the class is loaded, so it does not follow later SIM changes. onResume reads
     * getInsertedSimCount again for its second visibility check.
     */
    private static final int multiSimNum = MultiSimManager.getInsertedSimCount();

    /**
     * Message 0 plays the preview. Message 1 first resyncs the media bar with the music stream and
     * then plays it. Both are handled by this activity's handleMessage.
     */
    Handler mHandler = new Handler(this);

    /**
     * Only the music and notification streams get the mute-icon toggle here. The ring icon is
     * driven by the ringer mode in setVolume and in the receiver.
     */
    private void updateStreamIcons(int streamType, int progress) {
        if (streamType == AudioManager.STREAM_MUSIC) {
            updateMediaIcon(progress);
        } else if (streamType == AudioManager.STREAM_NOTIFICATION) {
            updateNotificationIcon(progress);
        }
    }

    /**
     * Decides from the live music volume read from AudioManager. Example: with the flag false and
     * the stream at 0, it shows the silent icon and sets the flag; a second call at 0 changes
     * nothing.
     */
    private void updateMediaIcon(int progress) {
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (isMediaVolumeMute && current > 0) {
            isMediaVolumeMute = false;
            mMediaVolumeImageView.setImageDrawable(mEnabledIcons[2]);
        } else if (!isMediaVolumeMute && current == 0) {
            isMediaVolumeMute = true;
            mMediaVolumeImageView.setImageDrawable(mSilentIcons[2]);
        }
    }

    /**
     * Decides from the passed progress. Example: with the flag true and progress 3, it restores
     * the enabled icon and clears the flag; progress 0 while the flag is false shows the silent
     * icon.
     */
    private void updateNotificationIcon(int progress) {
        if (isNotificationVolumeMute && progress > 0) {
            isNotificationVolumeMute = false;
            mNotificationVolumeImageView.setImageDrawable(mEnabledIcons[1]);
        } else if (!isNotificationVolumeMute && progress == 0) {
            isNotificationVolumeMute = true;
            mNotificationVolumeImageView.setImageDrawable(mSilentIcons[1]);
        }
    }

    /**
     * Builds the summary text for a ringtone type. If the default ringtone URI gives no Ringtone,
     * it returns the app's "none" string. Otherwise it starts from a framework string and replaces
     * it with the media TITLE when the type's actual URI resolves to a row, or with another
     * framework string when that type has no URI.
     */
    private String getRingtoneName(int type) {

        String ringtoneName = null;
        // Whether a ringtone exists is checked against the default ringtone URI, whatever the type
        // argument is. Only the title lookup uses the type.
        Ringtone ringtone = RingtoneManager.getRingtone(this,
                Settings.System.DEFAULT_RINGTONE_URI);
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(this, type);
        if (ringtone != null) {
            // framework string resource
            ringtoneName = getString(17040295);
            if (uri != null) {
                // A null cursor, an empty cursor or an SQLiteException leaves the framework string
                // set above as the result.
                try {
                    Cursor ringtoneCursor = getContentResolver().query(uri,
                            new String[] {
                                MediaStore.MediaColumns.TITLE,
                            }, null, null, null);
                    if (ringtoneCursor != null) {
                        if (ringtoneCursor.moveToFirst()) {
                            ringtoneName = ringtoneCursor.getString(0);
                        }
                        ringtoneCursor.close();
                    }
                } catch (SQLiteException sqle) {
                    sqle.printStackTrace();
                }
            } else {
                // framework string resource
                ringtoneName = getString(17040293);
            }
        } else {
            ringtoneName = getResources().getString(R.string.rintone_none);
        }

        return ringtoneName;
    }

    private int getMaxVolume(int streamType) {
        return mAudioManager.getStreamMaxVolume(streamType);
    }

    private int getVolume(int streamType) {
        return mAudioManager.getStreamVolume(streamType);
    }

    /**
     * Writes one stream volume and, for the ring stream, makes the UI follow the ringer mode. Ring
     * values go out with FLAG_ALLOW_RINGER_MODES, so the write itself may change the ringer mode.
     * The mode is then read back: silent or vibrate pins the ring bar at 0 and disables the
     * notification bar, and normal re-enables it.
     */
    private void setVolume(int progress, int streamType) {
        if (streamType == AudioManager.STREAM_RING) {
            // While the ringer is silent, a ring value of 0 is not written, so the phone stays
            // silent. Example: silent mode with progress 0 writes nothing, but progress 2 is
            // written and may leave silent mode.
            if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT || progress > 0) {
                mAudioManager.setStreamVolume(streamType, progress,
                        AudioManager.FLAG_ALLOW_RINGER_MODES);
            }

            // The mode is read again after the write because the write may have switched it.
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                // This nested setProgress re-enters onProgressChanged with fromUser false.
                // fromButtons was already cleared there, so that call only refreshes the label and
                // buttons and writes no volume.
                mRingtoneVolumeSeekBar.setProgress(0);
                mRingtoneVolumeImageView.setImageDrawable(mSilentIcons[0]);
                mNotificationVolumeImageView.setImageDrawable(mSilentIcons[1]);
                changeState();
            } else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                mRingtoneVolumeSeekBar.setProgress(0);
                mRingtoneVolumeImageView.setImageDrawable(mDisabledIcons[0]);
                mNotificationVolumeImageView.setImageDrawable(mDisabledIcons[1]);
                changeState();
            } else {
                restoreState();
            }
        } else {
            // Other streams are written with no flags, so no system volume panel or feedback sound
            // accompanies the change.
            mAudioManager.setStreamVolume(streamType, progress, 0);
        }
    }

    /**
     * The receivers registered here deliver on the main thread, so neither can run until onCreate
     * has returned and the views below are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_volume_settings);
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.addAction(AudioManager.VOLUME_CHANGED_ACTION);
        registerReceiver(receiver, filter);
        IntentFilter intentFilterVolume = new IntentFilter();
        intentFilterVolume.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilterVolume.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilterVolume.addAction(Intent.ACTION_DOCK_EVENT);
        registerReceiver(mVolumeChangeReceiver, intentFilterVolume);
        fromButtons = false;
        mCurrentSeekbar = null;

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mMediaVolumeSeekBar = (SeekBar) findViewById(R.id.volume_media_seekBar);
        // Each bar's range equals its stream's maximum, so a bar position and the stream volume
        // index map one to one.
        mMediaVolumeSeekBar.setMax(getMaxVolume(AudioManager.STREAM_MUSIC));
        if (mMediaVolumeSeekBar != null) {
            // A new main-thread Handler defers the first dual-colour pass by 10 ms, so it runs
            // after the rest of onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDualColorSeekbar(mMediaVolumeSeekBar);
                }
            }, 10);
        }
        mMediaVolumeSeekBar.setOnSeekBarChangeListener(this);
        mMediaVolumeSeekBar.setOnKeyListener(this);
        mMediaVolumeTextView = (TextView) findViewById(R.id.volume_media_textView);
        mMediaVolumeImageView = (ImageView) findViewById(R.id.volume_media_imageView);
        mMediaVolumeImageView.setColorFilter(this.getResources()
                .getColor(R.color.volume_icon_enable),
                android.graphics.PorterDuff.Mode.SRC_IN);

        mRingtoneVolumeSeekBar = (SeekBar) findViewById(R.id.volume_ringtone_seekBar);
        mRingtoneVolumeSeekBar.setMax(getMaxVolume(AudioManager.STREAM_RING));
        mRingtoneVolumeSeekBar.setOnSeekBarChangeListener(this);
        mRingtoneVolumeSeekBar.setOnKeyListener(this);
        mRingtoneVolumeTextView = (TextView) findViewById(R.id.volume_ringtone_textView);
        mRingtoneVolumeImageView = (ImageView) findViewById(R.id.volume_ringtone_imageView);
        mRingtoneVolumeImageView.setColorFilter(this.getResources()
                .getColor(R.color.volume_icon_enable),
                android.graphics.PorterDuff.Mode.SRC_IN);

        mNotificationVolumeSeekBar = (SeekBar) findViewById(R.id.volume_notification_seekBar);
        mNotificationVolumeSeekBar.setMax(getMaxVolume(AudioManager.STREAM_NOTIFICATION));
        mNotificationVolumeSeekBar.setOnSeekBarChangeListener(this);
        mNotificationVolumeSeekBar.setOnKeyListener(this);
        mNotificationVolumeTextView = (TextView) findViewById(R.id.volume_notification_textView);
        mNotificationVolumeImageView = (ImageView) findViewById(R.id.volume_notification_imageView);
        mNotificationVolumeImageView.setColorFilter(this.getResources()
                .getColor(
                        R.color.volume_icon_enable),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // The assignment order sets the pair layout that changeButtonState and onClick index into.
        mVolumePlusMinusButtons = new ImageButton[6];
        mVolumePlusMinusButtons[0] = (ImageButton) findViewById(
                R.id.volume_ringtone_plus_imageButton);
        mVolumePlusMinusButtons[1] = (ImageButton) findViewById(
                R.id.volume_ringtone_minus_imageButton);
        mVolumePlusMinusButtons[2] = (ImageButton) findViewById(
                R.id.volume_notification_plus_imageButton);
        mVolumePlusMinusButtons[3] = (ImageButton) findViewById(
                R.id.volume_notification_minus_imageButton);
        mVolumePlusMinusButtons[4] = (ImageButton) findViewById(
                R.id.volume_media_plus_imageButton);
        mVolumePlusMinusButtons[5] = (ImageButton) findViewById(
                R.id.volume_media_minus_imageButton);

        for (int count = 0; count < mVolumePlusMinusButtons.length; count++) {
            mVolumePlusMinusButtons[count].setOnClickListener(this);
        }

        // framework drawable resources
        mEnabledIcons = new Drawable[3];
        mEnabledIcons[0] = this.getResources().getDrawable(17304086);
        mEnabledIcons[1] = this.getResources().getDrawable(17304086);
        mEnabledIcons[2] = this.getResources().getDrawable(17304086);

        mDisabledIcons = new Drawable[2];
        mDisabledIcons[0] = this.getResources().getDrawable(17304094);
        mDisabledIcons[1] = this.getResources().getDrawable(17304094);

        mSilentIcons = new Drawable[3];
        mSilentIcons[0] = this.getResources().getDrawable(17304066);
        mSilentIcons[1] = this.getResources().getDrawable(17304066);
        mSilentIcons[2] = this.getResources().getDrawable(17304066);

        mSetRingtonelayout = findViewById(R.id.ringtone_layout);
        mSetRingtonelayout.setOnClickListener(this);
        mSetRingtoneLine1 = findViewById(R.id.ringtone_layout_line1);
        mSetRingtonelayout_SIM2 = findViewById(R.id.ringtone_layout2);
        mSetRingtonelayout_SIM2.setOnClickListener(this);
        mRingtoneTextView = (TextView) findViewById(R.id.ringtone_title_textView);
        // Multi-SIM builds relabel the first row. The second row keeps the title from its layout.
        if (Utils.isMultisimModel()) {
            mRingtoneTextView.setText(getString(R.string.ringtone_textview_title_text_sim1));
        }
        mRingtoneTextView_SIM2 = (TextView) findViewById(R.id.ringtone_title_textView_SIM2);
        mRingtoneSummaryTextView = (TextView) findViewById(R.id.ringtone_summary_textview);
        mRingtoneSummaryTextView_SIM2 = (TextView) findViewById(R.id.ringtone_summary_textview_SIM2);

        // This is an initial pass made while the bars are still at their layout progress. Later
        // setProgress calls recompute the buttons through onProgressChanged.
        changeButtonState(mMediaVolumeSeekBar);
        changeButtonState(mRingtoneVolumeSeekBar);
        changeButtonState(mNotificationVolumeSeekBar);

        // When the all_sound_off system setting is 1, this only broadcasts the sound-off toast
        // request to all users. Nothing else on this screen changes.
        if (Settings.System.getInt(getContentResolver(), "all_sound_off", 0) == 1) {
            Intent intent3 = new Intent("android.intent.action.SOUND_OFF_TOAST");
            this.sendBroadcastAsUser(intent3, UserHandle.ALL);
        }
        TextView volumetw = (TextView) findViewById(R.id.volume_category_textView);
        volumetw
        .setContentDescription(getString(R.string.volume_category_textview_text) + ", " +
                getString(R.string.accessibility_header));

        setIndicatorTransparency();
    }

    /**
     * fromButtons is read and then cleared first, so the nested setProgress calls below (in
     * setVolume and the media resync) count as programmatic and write no volumes again. Writes
     * happen only for user drags and button or key steps. Progress set by onResume, the receivers
     * or the handler only refreshes the label, icon and buttons.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean wasFromButtons = fromButtons;
        fromButtons = false;
        if (fromUser || wasFromButtons) {
            if (seekBar ==  mMediaVolumeSeekBar) {
                setVolume(progress, AudioManager.STREAM_MUSIC);
                // The value is also stored under the stream's Settings.System volume key, kept
                // next to the AudioManager write.
                Settings.System.putInt(getContentResolver(), Settings.System.VOLUME_MUSIC, progress);
            } else if (seekBar == mRingtoneVolumeSeekBar) {
                setVolume(progress, AudioManager.STREAM_RING);
                Settings.System.putInt(getContentResolver(), Settings.System.VOLUME_RING, progress);
            } else if (seekBar == mNotificationVolumeSeekBar) {
                setVolume(progress, AudioManager.STREAM_NOTIFICATION);
                Settings.System.putInt(getContentResolver(), Settings.System.VOLUME_NOTIFICATION, progress);
            }
        }
        mCurrentSeekbar = seekBar;

        // Button and key steps ask for a preview on every step, but only when none is playing.
        // Drags ask for one only when the touch ends, in onStopTrackingTouch.
        if (wasFromButtons) {
            if (mRingtone != null) {
                if (!mRingtone.isPlaying()) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }

        // The media bar is reset to the level AudioManager reports for music, so the bar, the
        // label and the icon all show the stream's actual value even when it differs from the
        // requested progress.
        if (seekBar == mMediaVolumeSeekBar) {
            mMediaVolumeTextView.setText(toDigitString(getVolume(AudioManager.STREAM_MUSIC)));
            // sync the seekbar with the actual music stream volume
            int musicProgress = getVolume(AudioManager.STREAM_MUSIC);
            mMediaVolumeSeekBar.setProgress(musicProgress);

            if (musicProgress == 0) {
                mMediaVolumeImageView.setImageDrawable(mSilentIcons[2]);
            } else {
                mMediaVolumeImageView.setImageDrawable(mEnabledIcons[2]);
            }

        } else if (seekBar == mRingtoneVolumeSeekBar) {
            mRingtoneVolumeTextView.setText(toDigitString(
                    getVolume(AudioManager.STREAM_RING)));
        } else if (seekBar == mNotificationVolumeSeekBar) {
            mNotificationVolumeTextView.setText(toDigitString(
                    getVolume(AudioManager.STREAM_NOTIFICATION)));
        }

        changeButtonState(seekBar);
    }

    /**
     * Picks the preview for the touched bar before the drag starts. The sound itself starts from
     * onStopTrackingTouch.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isFirstRingtoneTouch) {
            isFirstRingtoneTouch = false;
            mCurrentSeekbar = null;
        }
        setRingtoneUri(seekBar);
    }

    /**
     * Posts message 0 so handleMessage requests focus and plays. Nothing is posted while a preview
     * is still playing, and with mRingtone null there is nothing to play.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mRingtone != null) {
            if (!mRingtone.isPlaying()) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Used when the ringer is silent or vibrate. The notification bar is forced to 0 and disabled,
     * and its buttons take the disabled branch of changeButtonState. Because setProgress(0)
     * arrives in onProgressChanged as programmatic, the notification stream volume itself is left
     * unchanged.
     */
    private void changeState() {
        mNotificationVolumeSeekBar.setProgress(0);
        mNotificationVolumeSeekBar.setEnabled(false);
        changeButtonState(mNotificationVolumeSeekBar);
    }

    /**
     * Acts only when the notification bar is disabled, so repeated calls in normal mode leave the
     * icons and progress alone. The bar is refilled from the notification stream volume, not from
     * its earlier position.
     */
    private void restoreState() {
        if (!mNotificationVolumeSeekBar.isEnabled()) {
            mNotificationVolumeSeekBar.setEnabled(true);
            mNotificationVolumeSeekBar.setProgress(getVolume(AudioManager.STREAM_NOTIFICATION));
            mNotificationVolumeImageView.setImageDrawable(mEnabledIcons[1]);
            mRingtoneVolumeImageView.setImageDrawable(mEnabledIcons[0]);
            changeButtonState(mNotificationVolumeSeekBar);
        }
    }

    /**
     * Maps a bar to its plus button index (0, 2 or 4); the minus button is that index plus one,
     * and an unmatched bar falls back to index 0. Example: with max 7, progress 7 disables plus
     * and enables minus, progress 0 does the reverse, and a disabled bar disables both.
     * setPressed(false) clears any pressed look on a button before it is disabled.
     */
    private void changeButtonState(SeekBar seekbar) {
        int buttonIndex = 0;
        if (seekbar == mRingtoneVolumeSeekBar) {
            buttonIndex = 0;
        } else if (seekbar == mNotificationVolumeSeekBar) {
            buttonIndex = 2;
        } else if (seekbar == mMediaVolumeSeekBar) {
            buttonIndex = 4;
        }
        if (!seekbar.isEnabled()) { //disable
            mVolumePlusMinusButtons[buttonIndex].setPressed(false);
            mVolumePlusMinusButtons[buttonIndex].setEnabled(false);
            mVolumePlusMinusButtons[buttonIndex + 1].setPressed(false);
            mVolumePlusMinusButtons[buttonIndex + 1].setEnabled(false);
        } else if (seekbar.getProgress() == seekbar.getMax()) {
            // if max
            mVolumePlusMinusButtons[buttonIndex].setPressed(false);
            mVolumePlusMinusButtons[buttonIndex].setEnabled(false);
            mVolumePlusMinusButtons[buttonIndex + 1].setEnabled(true);
        } else if (seekbar.getProgress() == 0) {
            // if min
            mVolumePlusMinusButtons[buttonIndex].setEnabled(true);
            mVolumePlusMinusButtons[buttonIndex + 1].setPressed(false);
            mVolumePlusMinusButtons[buttonIndex + 1].setEnabled(false);
        } else {
            mVolumePlusMinusButtons[buttonIndex].setEnabled(true);
            mVolumePlusMinusButtons[buttonIndex + 1].setEnabled(true);
        }
    }

    /**
     * Reloads all three bars from AudioManager every time the screen resumes. Each setProgress
     * that changes a value arrives in onProgressChanged as programmatic, so labels and buttons
     * update but no volume is written.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mRingtoneVolumeSeekBar.setProgress(getVolume(AudioManager.STREAM_RING));
        mMediaVolumeSeekBar.setProgress(getVolume(AudioManager.STREAM_MUSIC));
        mNotificationVolumeSeekBar.setProgress(getVolume(AudioManager.STREAM_NOTIFICATION));
        // In silent mode, setVolume with 0 writes nothing, because the silent case skips a zero
        // write. It still pins the ring bar at 0, shows the silent icons and disables the
        // notification bar.
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            setVolume(0, AudioManager.STREAM_RING);
        }

        updateMediaIcon(getVolume(AudioManager.STREAM_MUSIC));
        updateNotificationIcon(getVolume(AudioManager.STREAM_NOTIFICATION));

        mMediaVolumeTextView.setText(toDigitString(mMediaVolumeSeekBar.getProgress()));
        mRingtoneVolumeTextView.setText(toDigitString(
                mRingtoneVolumeSeekBar.getProgress()));
        mNotificationVolumeTextView.setText(toDigitString(
                mNotificationVolumeSeekBar.getProgress()));
        // The two summary rows show the names for TYPE_RINGTONE and for type 128.
        mRingtoneSummaryTextView.setText(getRingtoneName(RingtoneManager.TYPE_RINGTONE));
        mRingtoneSummaryTextView_SIM2
                .setText(getRingtoneName(128));

        // The value of kind decides which ringtone rows show below: 0 keeps the first row, 1 keeps
        // the second row, and 2 defers to the phone1_on and phone2_on settings.
        int kind = Utils.getInsertedSim();
        // With fewer than two SIMs counted at class load, only one row shows and the divider line
        // is hidden. Any kind other than 1 keeps the first row.
        if(multiSimNum < 2){
            if(kind == 0) {
                Log.w("VolumeSetting", "SIM1_READY");
                mSetRingtonelayout_SIM2.setVisibility(View.GONE);
            } else if(kind == 1) {
                Log.w("VolumeSetting", "SIM2_READY");
                mSetRingtonelayout.setVisibility(View.GONE);
            } else {
                Log.w("VolumeSetting", "DEFAULT");
                mSetRingtonelayout_SIM2.setVisibility(View.GONE);
            }
            mSetRingtoneLine1.setVisibility(View.GONE);
        }

        Log.w("VolumeSetting",
                "MultiSimManager.getInsertedSimCount() : "
                        + MultiSimManager.getInsertedSimCount());
        // This check uses the live SIM count and runs after the block above, so it overrides that
        // block's visibility when both apply.
        if ((Utils.isChinaModel() || Utils.isHKModel())
                        && MultiSimManager.getInsertedSimCount() > 1) {
            if (kind == 2) {
                Log.w("VolumeSetting", "SIM1SIM2_READY");

                // phone1_on equal to 0 (1 when unset) shows only the second row. Otherwise
                // phone2_on equal to 0 shows only the first row. Otherwise both rows and the
                // divider show.
                boolean simon1 = (Settings.System.getInt(getBaseContext()
                        .getContentResolver(),
                        "phone1_on", 1) == 0);
                if (simon1) {
                    mSetRingtonelayout.setVisibility(View.GONE);
                    mSetRingtonelayout_SIM2.setVisibility(View.VISIBLE);
                    mSetRingtoneLine1.setVisibility(View.GONE);
                    Log.w("VolumeSetting", "SIM1 ON:"
                            + Settings.System.getInt(getBaseContext()
                                    .getContentResolver(),
                                    "phone1_on", 1));
                } else {
                    boolean simon2 = (Settings.System.getInt(getBaseContext()
                            .getContentResolver(),
                            "phone2_on", 1) == 0);
                    if (simon2) {
                        mSetRingtonelayout.setVisibility(View.VISIBLE);
                        mSetRingtonelayout_SIM2.setVisibility(View.GONE);
                        mSetRingtoneLine1.setVisibility(View.GONE);
                        Log.w("VolumeSetting", "SIM2 ON:"
                                + Settings.System.getInt(getBaseContext()
                                        .getContentResolver(),
                                        "phone2_on", 1));
                    } else {
                        mSetRingtonelayout.setVisibility(View.VISIBLE);
                        mSetRingtonelayout_SIM2.setVisibility(View.VISIBLE);
                        mSetRingtoneLine1.setVisibility(View.VISIBLE);
                        Log.w("VolumeSetting", "SIM1SIM2_ON");
                    }
                }
            } else if (kind == 0) {
                Log.w("VolumeSetting", "SIM1_READY");
                mSetRingtonelayout.setVisibility(View.VISIBLE);
                mSetRingtonelayout_SIM2.setVisibility(View.GONE);
                mSetRingtoneLine1.setVisibility(View.GONE);
            } else if (kind == 1) {
                Log.w("VolumeSetting", "SIM2_READY");
                mSetRingtonelayout.setVisibility(View.GONE);
                mSetRingtonelayout_SIM2.setVisibility(View.VISIBLE);
                mSetRingtoneLine1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a preview that is playing is stopped, dropped and has its queued handler messages
     * removed; a finished preview stays in mRingtone. Audio focus is released in every case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRingtone != null) {
            if (mRingtone.isPlaying()) {
                mRingtone.stop();
                mRingtone = null;
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioManager.unregisterAudioFocusRequest(mAudioFocusListener);
        }
    }

    /**
     * The ringer mode is read before the action is checked. So a volume broadcast that arrives in
     * silent or vibrate mode takes a ringer-mode branch and never reaches the VOLUME_CHANGED
     * branch. The final else handles a ringer-mode broadcast in normal mode: it reapplies the
     * current ring volume through setVolume, which re-enables the notification bar.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            int ringerMode = mAudioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                mRingtoneVolumeSeekBar.setProgress(0);
                mRingtoneVolumeImageView.setImageDrawable(mSilentIcons[0]);
                mRingtoneVolumeImageView.setColorFilter(context.getResources()
                        .getColor(
                                R.color.volume_icon_enable),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                mNotificationVolumeImageView.setImageDrawable(mSilentIcons[1]);
                mNotificationVolumeImageView.setColorFilter(context.getResources()
                        .getColor(
                                R.color.volume_icon_enable),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                // In silent mode, the ring bar and its plus button are also disabled, but only
                // when the zen mode is ZEN_MODE_NO_INTERRUPTIONS.
                boolean disableRingtone = Settings.Global.getInt(getContentResolver(),
                        Settings.Global.ZEN_MODE, Settings.Global.ZEN_MODE_OFF)
                        == Settings.Global.ZEN_MODE_NO_INTERRUPTIONS;
                if (disableRingtone) {
                    mRingtoneVolumeSeekBar.setEnabled(false);
                    mVolumePlusMinusButtons[0].setEnabled(false);
                }
                changeState();
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                // Vibrate mode re-enables what the silent, no-interruptions branch may have
                // disabled, then pins the ring bar at 0.
                mRingtoneVolumeSeekBar.setEnabled(true);
                mVolumePlusMinusButtons[0].setEnabled(true);
                mRingtoneVolumeSeekBar.setProgress(0);
                mRingtoneVolumeImageView.setImageDrawable(mDisabledIcons[0]);
                mRingtoneVolumeImageView.setColorFilter(context.getResources()
                        .getColor(
                                R.color.volume_icon_enable),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                mNotificationVolumeImageView.setImageDrawable(mDisabledIcons[1]);
                mNotificationVolumeImageView.setColorFilter(context.getResources()
                        .getColor(
                                R.color.volume_icon_enable),
                        android.graphics.PorterDuff.Mode.SRC_IN);
                changeState();
            } else if (AudioManager.VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                mRingtoneVolumeSeekBar.setEnabled(true);
                if (mRingtoneVolumeSeekBar.getProgress() == mRingtoneVolumeSeekBar.getMax()) {
                    mVolumePlusMinusButtons[0].setEnabled(false);
                } else {
                    mVolumePlusMinusButtons[0].setEnabled(true);
                }
                // Missing extras default to 0, which matches none of the stream checks below, so
                // only updateStreamIcons runs and it ignores that stream.
                int streamType = intent.getIntExtra(
                        AudioManager.EXTRA_VOLUME_STREAM_TYPE, 0);
                int streamValue = intent.getIntExtra(
                        AudioManager.EXTRA_VOLUME_STREAM_VALUE, 0);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    // The music resync waits 200 ms and runs in handleMessage as message 1, which
                    // also plays the preview if one is set.
                    mHandler.sendEmptyMessageDelayed(1, 200);
                } else if (streamType == AudioManager.STREAM_RING) {
                    // A ring change made outside this screen moves the bar directly and posts
                    // message 0, so a prepared preview plays.
                    mRingtoneVolumeSeekBar.setProgress(streamValue);
                    mHandler.sendEmptyMessage(0);
                    int notificationVolume = getVolume(AudioManager.STREAM_NOTIFICATION);
                    if (notificationVolume == 0) {
                        mNotificationVolumeImageView.setImageDrawable(mSilentIcons[1]);
                    }
                    mNotificationVolumeImageView.setColorFilter(context.getResources()
                            .getColor(
                                    R.color.volume_icon_enable),
                            android.graphics.PorterDuff.Mode.SRC_IN);
                }
                updateStreamIcons(streamType, streamValue);

            } else {
                setVolume(getVolume(AudioManager.STREAM_RING),
                        AudioManager.STREAM_RING);
            }
        }
    };

    /**
     * Prepares, but does not play, the preview for a bar. It returns early during a ringing or
     * off-hook call, or when the same bar's preview is already playing. Otherwise it stops any
     * playing preview and builds a new Ringtone on the bar's stream.
     */
    private void setRingtoneUri(SeekBar seekBar) {
        ITelephony phoneServ = ITelephony.Stub.asInterface(ServiceManager
                .checkService("phone"));

        // Without the phone service, or after a RemoteException, the call-state check is skipped
        // and the preview is still prepared.
        if (phoneServ != null) {
            try {
                // a ringing or active call means no preview is played
                if (phoneServ.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    return;
                }

                if (phoneServ.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    return;
                }
            } catch (RemoteException e) {
            }
        }

        // When the same bar moves again while its preview plays, the sound keeps running instead
        // of restarting on each step.
        if (mCurrentSeekbar == seekBar) {
            if (mRingtone != null) {
                if (mRingtone.isPlaying()) {
                    return;
                }
            }
        }

        // Stopping here also queues message 0. When that message is handled, it plays whatever
        // mRingtone holds by then, which is the Ringtone built below.
        if (mRingtone != null) {
            if (mRingtone.isPlaying()) {
                mRingtone.stop();
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(0);
            }
        }

        // The media preview uses a URI into this package's resources. The ringtone and
        // notification bars use the user's default ringtone and notification sounds.
        if (seekBar == mMediaVolumeSeekBar) {
            mUri = getMediaVolumeUri();
            mRingtone = RingtoneManager.getRingtone(getApplicationContext(),
                    mUri);

            if (mRingtone != null) {
                mRingtone.setStreamType(AudioManager.STREAM_MUSIC);
            }
        } else if (seekBar == mRingtoneVolumeSeekBar) {
            mUri = Settings.System.DEFAULT_RINGTONE_URI;
            mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mUri);
            if (mRingtone != null) {
                mRingtone.setStreamType(AudioManager.STREAM_RING);
            }
        } else if (seekBar == mNotificationVolumeSeekBar) {
            mUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            mRingtone = RingtoneManager.getRingtone(getApplicationContext(), mUri);
            if (mRingtone != null) {
                mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
            }
        }
    }

    /**
     * Builds an android.resource URI from this package's name and a fixed numeric resource ID.
     */
    private Uri getMediaVolumeUri() {
        return Uri.parse("android.resource://" + getApplicationContext().getPackageName()
                + "/2131034112");
    }

    /**
     * Volume up, down and mute key-down events are consumed and not passed on while this activity
     * has focus. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                handled = true;
                break;
        }
        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Matches onKeyDown, so the key-up event of those volume keys is consumed as well.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                handled = true;
                break;
        }
        if (handled) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Unlike onPause, this stops the preview whether or not it is playing and removes every queued
     * handler message. Each unregisterReceiver call pairs with a registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mRingtone != null) {
            mRingtone.stop();
        }
        mHandler.removeCallbacksAndMessages(null);
        mRingtone = null;

        unregisterReceiver(receiver);
        unregisterReceiver(mVolumeChangeReceiver);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioManager.unregisterAudioFocusRequest(mAudioFocusListener);
        }
    }

    /**
     * Message 1 first resyncs the media bar. Both messages then play mRingtone if one is set and
     * focus is granted. Returning false lets the Handler's own handleMessage run afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            mMediaVolumeSeekBar.setProgress(
                    getVolume(AudioManager.STREAM_MUSIC));
        }
        if (mRingtone != null) {
            if (requestAudioFocus()) {
                mRingtone.play();
            }
        }
        return false;
    }



    /**
     * Moves the bar one step: up when amount is 1, down for any other value. At the max or at 0 it
     * only refreshes the buttons. Example: ring bar at 5 with plus gives fromButtons set, preview
     * prepared, progress 6, STREAM_RING written as 6 and message 0 posted. The preview is prepared
     * before setProgress so that onProgressChanged's play request finds the right Ringtone.
     */
    private void changeVolumeValues(SeekBar seekbar, int amount) {
        if (amount == 1) {
            if (seekbar.getProgress() != seekbar.getMax()) { // plus
                fromButtons = true;
                setRingtoneUri(seekbar);
                seekbar.setProgress(seekbar.getProgress() + 1);
            }
        } else {
            if (seekbar.getProgress() != 0) { // minus
                fromButtons = true;
                setRingtoneUri(seekbar);
                seekbar.setProgress(seekbar.getProgress() - 1);
            }
        }
        changeButtonState(seekbar);
    }

    /**
     * Each ringtone row opens the system picker with request code 1 and its current URI
     * preselected. Both rows ask the picker for TYPE_RINGTONE sounds; ringtoneType records which
     * row asked, so onActivityResult saves the pick under TYPE_RINGTONE or 128.
     */
    @Override
    public void onClick(View view) {
        if (view == mSetRingtonelayout) {
            mCurrentSeekbar = null;
            final Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE);
            Uri currentRingtone = RingtoneManager.getActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_RINGTONE);
            if (currentRingtone != null) {
                ringtoneIntent
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
            } else {
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,(Uri) null);
            }
            ringtoneType = RingtoneManager.TYPE_RINGTONE;
            ringtoneIntent.putExtra("neutral_button", true);
            ringtoneIntent.putExtra("neutral_button_text", getString(R.string.volume_ringtone_add_button));
            startActivityForResult(ringtoneIntent, 1);
        } else if (view == mSetRingtonelayout_SIM2) {
            mCurrentSeekbar = null;
            final Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE);
            Uri currentRingtone = RingtoneManager.getActualDefaultRingtoneUri(getBaseContext(), 128);
            if (currentRingtone != null) {
                ringtoneIntent
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
            } else {
                ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,(Uri) null);
            }
            ringtoneType = 128;
            ringtoneIntent.putExtra("neutral_button", true);
            ringtoneIntent.putExtra("neutral_button_text", getString(R.string.volume_ringtone_add_button));
            startActivityForResult(ringtoneIntent, 1);
        } else {
            // Plus and minus buttons share the first-interaction reset used by touches and keys.
            if (isFirstRingtoneTouch) {
                isFirstRingtoneTouch = false;
                mCurrentSeekbar = null;
            }

            if (view == mVolumePlusMinusButtons[0]) {
                changeVolumeValues(mRingtoneVolumeSeekBar, 1);
            } else if (view == mVolumePlusMinusButtons[1]) {
                changeVolumeValues(mRingtoneVolumeSeekBar, -1);
            } else if (view == mVolumePlusMinusButtons[2]) {
                changeVolumeValues(mNotificationVolumeSeekBar, 1);
            } else if (view == mVolumePlusMinusButtons[3]) {
                changeVolumeValues(mNotificationVolumeSeekBar, -1);
            } else if (view == mVolumePlusMinusButtons[4]) {
                changeVolumeValues(mMediaVolumeSeekBar, 1);
            } else if (view == mVolumePlusMinusButtons[5]) {
                changeVolumeValues(mMediaVolumeSeekBar, -1);
            }

            // Cleared after every step. When the step changed progress, onProgressChanged has
            // already cleared it.
            fromButtons = false;
        }
    }

    /**
     * Only D-pad right and left key-down events are handled, each as one plus or minus step of the
     * focused bar. Returning true keeps the SeekBar's own key handling from moving it a second
     * time. Every other key, and every key-up event, returns false, though the first-interaction
     * reset above still runs for them.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        int viewId = view.getId();
        if (isFirstRingtoneTouch) {
            isFirstRingtoneTouch = false;
            mCurrentSeekbar = null;
        }

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (viewId == mRingtoneVolumeSeekBar.getId()) {
                            changeVolumeValues(mRingtoneVolumeSeekBar, 1);
                        } else if (viewId == mNotificationVolumeSeekBar.getId()) {
                            changeVolumeValues(mNotificationVolumeSeekBar, 1);
                        } else if (viewId == mMediaVolumeSeekBar.getId()) {
                            changeVolumeValues(mMediaVolumeSeekBar, 1);
                        }

                        fromButtons = false;
                        result = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (viewId == mRingtoneVolumeSeekBar.getId()) {
                            changeVolumeValues(mRingtoneVolumeSeekBar, -1);
                        } else if (viewId == mNotificationVolumeSeekBar.getId()) {
                            changeVolumeValues(mNotificationVolumeSeekBar, -1);
                        } else if (viewId == mMediaVolumeSeekBar.getId()) {
                            changeVolumeValues(mMediaVolumeSeekBar, -1);
                        }

                        fromButtons = false;
                        result = true;
                        break;
                    default:
                        break;
                }
        }
        return result;
    }

    /**
     * With request 1 and RESULT_OK, the picked URI, possibly null, becomes the default for the
     * recorded ringtoneType with no further checks. With request 2 and RESULT_OK, the chosen
     * content goes through handleRingtonePicked. Any result with code 1 opens an audio content
     * chooser as request 2, whose result comes back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && (requestCode == 1)) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(),
                RingtoneManager.TYPE_RINGTONE, uri);
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(),
                        128, uri);
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The chosen item's data string is parsed back into a Uri. ringtoneType still holds
            // the row chosen before the picker opened.
            Uri uri = Uri.parse(data.getDataString());
            if (uri != null) {
                if (ringtoneType == RingtoneManager.TYPE_RINGTONE)
                    handleRingtonePicked(uri, RingtoneManager.TYPE_RINGTONE);
                else
                    handleRingtonePicked(uri, 128);
            }

        } else if (resultCode == 1) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.setType("audio/*");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivityForResult(i, 2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skips null and default URIs. When the ro.csc.sales_code property equals DCM, it also
     * requires canSetRingtone. file: URIs are first added to the media store, and a failed insert
     * stops here. The row is then flagged IS_RINGTONE and set as the default for type; any
     * exception in those two steps shows the unable-to-set toast.
     */
    public void handleRingtonePicked(Uri uri, int type) {

        if (uri != null && !RingtoneManager.isDefault(uri)
                && (!"DCM".equals(SystemProperties.get("ro.csc.sales_code"))
                        || canSetRingtone(this, uri))) {
            if (uri.getScheme().equals("file")) {
                uri = updateMediaDB(uri);
                if (uri == null) {
                    return;
                }
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
            try {
                getContentResolver().update(uri, values, null, null);
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            } catch (Exception ex) {
                Toast.makeText(this, R.string.unable_to_set_as_ringtone, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean canSetRingtone(Context context, Uri ringtoneUri) {
        if ("DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
            if (ringtoneUri != null) {
                if (ringtoneUri.toString().contains("content://media/")) {
                    DrmManagerClient mDrmClient = new DrmManagerClient(context);
                    try {
                        if (mDrmClient.canHandle(ringtoneUri, null)) {
                            int mDrmType = DrmStore.Action.RINGTONE;
                            int rightSts = mDrmClient.checkRightsStatus(ringtoneUri, mDrmType);
                            if (rightSts != DrmStore.RightsStatus.RIGHTS_VALID) {
                                return false;
                            }
                        }
                        Ringtone rtTemp = RingtoneManager.getRingtone(context, ringtoneUri);
                        if (rtTemp == null) {
                            return false;
                        }
                    } catch (Exception e) {

                    } finally {
                        mDrmClient.release();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Adds a file to the media store as an audio row. It takes the file's extension, rejects known
     * non-audio MIME types, deletes any row for the same absolute path, then inserts a fresh row
     * and returns the insert's URI. Example: song.MP3 gives MP3, lowercased to mp3, MIME
     * audio/mpeg, accepted; a.txt gives text/plain and returns null.
     */
    private Uri updateMediaDB(Uri mOldFile) {
        Uri mNewFile = null;
        String filePath = mOldFile.getPath();
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        // If MimeTypeMap finds no extension, everything after the last dot is used. A path with no
        // dot keeps the empty extension, which has no MIME type, so the file is accepted.
        if (TextUtils.isEmpty(extension)) {
            int lastDot = filePath.lastIndexOf('.');
            if (lastDot  >= 0) {
                extension = filePath.substring(lastDot + 1);
            }
        }

        try {
            String mimeType = MimeTypeMap.getSingleton().
                    getMimeTypeFromExtension(extension.toLowerCase());
            // only audio files and files of unknown type are accepted
            if (mimeType != null && !mimeType.startsWith("audio")) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        File mSoundFile = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, mSoundFile.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, mSoundFile.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.SIZE, mSoundFile.length());

        // Deleting by DATA first keeps one row per path, so picking the same file again replaces
        // its row instead of adding another.
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(mSoundFile.getAbsolutePath());
        getContentResolver().delete(newUri, MediaStore.Audio.Media.DATA + "=?",
                new String[] { mSoundFile.getAbsolutePath() });
        mNewFile = getContentResolver().insert(newUri, values);

        return mNewFile;
    }

    /**
     * Asks up to five times in a row for transient focus on the music stream and stops at the
     * first grant. Returns false only when the last attempt reports REQUEST_FAILED.
     */
    private boolean requestAudioFocus() {
        Log.v("VolumeSetting", "requestAudioFocus()");

        int audioFocusResult = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        for (int retry = 0; retry < 5; ++retry) {
            audioFocusResult = mAudioManager.requestAudioFocus(mAudioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                break;
            }
        }

        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.w("VolumeSetting", "requestAudioFocus is failed");
            return false;
        }

        return true;
    }

    /**
     * Any focus loss, including a transient loss that allows ducking, stops and drops a playing
     * preview and removes queued play messages. A preview that is not playing stays set. Focus
     * gains need no action.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    Log.d("VolumeSetting", "onAudioFocusChange - focusChange : " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (mRingtone != null) {
                                if (mRingtone.isPlaying()) {
                                    mRingtone.stop();
                                    mRingtone = null;
                                    mHandler.removeCallbacksAndMessages(null);
                                }
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            break;
                    }
                }
            };
    /**
     * String.format uses the default locale here, so the digits may be that locale's numerals
     * rather than ASCII.
     */
    public final String toDigitString(int value) {
        return String.format("%d", value);
    }

    private void setIndicatorTransparency() {
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    }

    /**
     * Handles headset plug, A2DP connection and dock events. It waits 100 ms, which blocks the
     * main thread for that time, then reloads the media bar from the music stream and refreshes
     * its buttons.
     */
    private BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null)
                return;
            if (mMediaVolumeSeekBar == null)
                return;

            SystemClock.sleep(100);

            Log.d("VolumeSetting", "onReceive call dual color");
            setDualColorSeekbar(mMediaVolumeSeekBar);
            mMediaVolumeSeekBar.setProgress(
                    getVolume(AudioManager.STREAM_MUSIC));
            changeButtonState(mMediaVolumeSeekBar);

        }
    };

    /**
     * Logs which output case applies (wired headset or A2DP on, or neither) and invalidates the
     * bar so it redraws.
     */
    private void setDualColorSeekbar(SeekBar sb) {
        if (mAudioManager.isWiredHeadsetOn() ||
                mAudioManager.isBluetoothA2dpOn()) {
            Log.d("VolumeSetting", "setDualColorSeekbar set dual");
        } else {
            Log.d("VolumeSetting", "setDualColorSeekbar set single");
        }
        sb.invalidate();
    }
}
