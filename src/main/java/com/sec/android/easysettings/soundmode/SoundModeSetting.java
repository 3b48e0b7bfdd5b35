/*
 * Shows a three-row dialog for choosing the ringer mode (sound, vibrate, mute) and keeps that
 * choice in step with the system. All per-row state lives in parallel arrays indexed 0 to 2, which
 * onCreate allocates along with the drawables. initializeView fills the arrays from the inflated
 * layout and ticks the row matching the current mode. A tap writes the mode through AudioManager
 * and dismisses the dialog, while a broadcast receiver re-ticks rows when the mode changes
 * elsewhere. onDestroy unregisters that receiver and clears both the shared static instance and
 * the home activity's flag, so the next newInstance builds a fresh fragment.
 */
package com.sec.android.easysettings.soundmode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.sec.android.easysettings.EasySettingsHomeActivity;
import com.sec.android.easysettings.R;

public class SoundModeSetting extends DialogFragment implements View.OnClickListener {

    /**
     * Shared single instance handed out by newInstance; reset to null only in onDestroy.
     */
    private static SoundModeSetting mSoundModeSetting = null;
    /**
     * The arrays below share one index order (0 = sound, 1 = vibrate, 2 = mute), and every loop
     * walks indices 0 to 2 across all of them together.
     */
    RadioButton[] mSoundModeRadioButtons;
    View[] mSoundModeItemViews;
    AudioManager mAudioManager;
    Drawable[] mEnabledModeDrawables;
    Drawable[] mDisabledModeDrawables;
    ImageView[] mSoundModeIconsImageViews;

    /**
     * Hands back the same fragment on every call until onDestroy clears the static field, so
     * callers never get a second instance while one is shown.
     */
    public static SoundModeSetting newInstance(){
        if(mSoundModeSetting == null){
            mSoundModeSetting = new SoundModeSetting();
        }
        return mSoundModeSetting ;
    }

    /**
     * Maps each row index to its AudioManager ringer constant; filled in initializeView and read
     * by onClick and the receiver to match rows against the system mode.
     */
    int[] mRingerModes;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setShowsDialog(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // The arrays must exist before onCreateDialog, because initializeView writes into them by
        // index.
        mSoundModeRadioButtons = new RadioButton[3];
        mSoundModeItemViews = new View[3];
        mAudioManager = (AudioManager) getActivity().getBaseContext()
                .getSystemService(Context.AUDIO_SERVICE);

        mRingerModes = new int[3];
        IntentFilter intentFilterSound = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment.
        getActivity().registerReceiver(receiver, intentFilterSound);

        mEnabledModeDrawables = new Drawable[3];
        mDisabledModeDrawables = new Drawable[3];
        mSoundModeIconsImageViews = new ImageView[3];
        // Loaded now because initializeView needs the enabled drawables when it marks the current
        // mode.
        getDrawablesFromResources();
    }

    /*
     * Builds the sound mode dialog with a cancel button
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater soundModeInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View soundModelayout = soundModeInflater
                .inflate(R.layout.sound_mode_setting, null, false);

        // Must run before setView so the row arrays and listeners are in place when the dialog is
        // built.
        initializeView(soundModelayout);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.sound_mode_dialog_title);
        dialog.setView(soundModelayout);
        dialog.setNegativeButton(R.string.sound_mode_title_cancel_button,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Dismissing removes the fragment, and its destruction then runs
                        // onDestroy, which frees the shared instance.
                        SoundModeSetting.this.dismiss();
                    }
                });
        return dialog.create();
    }
    private void initializeView(View soundModelayout) {
        mSoundModeRadioButtons[0] = (RadioButton) soundModelayout
                .findViewById(R.id.sound_mode_sound_radioButton);
        mSoundModeItemViews[0] = soundModelayout
                .findViewById(R.id.sound_mode_sound_layout);
        // Each row starts with a "not ticked" description; the loop at the end of initializeView
        // overwrites it for the row that matches the current mode.
        mSoundModeItemViews[0].setContentDescription(getString(R.string.sound_mode_dialog_title_sound) + ", "
                + getString(R.string.accessibility_notticked));
        mSoundModeIconsImageViews[0] = (ImageView) soundModelayout
                .findViewById(R.id.sound_mode_sound_imageView);
        mRingerModes[0] = AudioManager.RINGER_MODE_NORMAL;

        mSoundModeRadioButtons[1] = (RadioButton) soundModelayout
                .findViewById(R.id.sound_mode_vibrate_radioButton);
        mSoundModeItemViews[1] = soundModelayout
                .findViewById(R.id.sound_mode_vibrate_layout);
        mSoundModeItemViews[1].setContentDescription(getString(R.string.sound_mode_dialog_title_vibrate) + ", "
                + getString(R.string.accessibility_notticked));
        mSoundModeIconsImageViews[1] = (ImageView) soundModelayout
                .findViewById(R.id.sound_mode_vibrate_imageView);
        mRingerModes[1] = AudioManager.RINGER_MODE_VIBRATE;

        mSoundModeRadioButtons[2] = (RadioButton) soundModelayout
                .findViewById(R.id.sound_mode_mute_radioButton);
        mSoundModeItemViews[2] = soundModelayout
                .findViewById(R.id.sound_mode_mute_layout);
        mSoundModeItemViews[2].setContentDescription(getString(R.string.sound_mode_dialog_title_mute) + ", "
                + getString(R.string.accessibility_notticked));
        mSoundModeIconsImageViews[2] = (ImageView) soundModelayout
                .findViewById(R.id.sound_mode_mute_imageView);
        mRingerModes[2] = AudioManager.RINGER_MODE_SILENT;

        // Example: if the system reports RINGER_MODE_VIBRATE, only index 1 matches, so the vibrate
        // radio is checked, shows its enabled icon and gets a "ticked" description. If no constant
        // matches, no row is checked.
        int initialSoundMode = mAudioManager.getRingerModeInternal();
        for (int count = 0; count < 3; count++) {
            mSoundModeItemViews[count].setOnClickListener(this);
            if (initialSoundMode == mRingerModes[count]) {
                mSoundModeRadioButtons[count].setChecked(true);
                mSoundModeIconsImageViews[count]
                        .setImageDrawable(mEnabledModeDrawables[count]);

                // The index picks which row's title goes into the ticked description, in the same
                // order as the rows above.
                if(count == 0) {
                    mSoundModeItemViews[count].setContentDescription(getString(R.string.sound_mode_dialog_title_sound) +
                            ", " + getString(R.string.accessibility_ticked));
                }else if(count == 1){
                    mSoundModeItemViews[count].setContentDescription(getString(R.string.sound_mode_dialog_title_vibrate) +
                            ", " + getString(R.string.accessibility_ticked));
                } else if(count == 2) {
                    mSoundModeItemViews[count].setContentDescription(getString(R.string.sound_mode_dialog_title_mute) +
                            ", " + getString(R.string.accessibility_ticked));
                }
                
            }
        }

    }
    /**
     * Fills both icon arrays in the row order used everywhere else; onClick and the receiver
     * choose between them per row.
     */
    private void getDrawablesFromResources() {

        mEnabledModeDrawables[0] = getResources().getDrawable(
                R.drawable.ic_popup_easymode_sound);
        mEnabledModeDrawables[1] = getResources().getDrawable(
                R.drawable.ic_popup_easymode_vibrate);
        mEnabledModeDrawables[2] = getResources().getDrawable(
                R.drawable.ic_popup_easymode_mute);

        mDisabledModeDrawables[0] = getResources().getDrawable(
                R.drawable.ic_popup_easymode_sound);
        mDisabledModeDrawables[1] = getResources().getDrawable(
                R.drawable.ic_popup_easymode_vibrate);
        mDisabledModeDrawables[2] = getResources().getDrawable(
                R.drawable.ic_popup_easymode_mute);

    }

    /*
     * Radio button layout click listener
     */
    @Override
    public void onClick(View arg0) {
        // Only the row whose view was tapped is checked; every other row is unchecked and given
        // its disabled icon.
        for (int count = 0; count < 3; count++) {
            if (arg0 == mSoundModeItemViews[count]) {
                // The mode is written only when the tapped row was not already checked, so tapping
                // the current mode changes nothing in AudioManager. Example: tapping the mute row
                // (index 2) while sound is active sets RINGER_MODE_SILENT.
                if(!mSoundModeRadioButtons[count].isChecked()){
                    mAudioManager.setRingerModeInternal(mRingerModes[count]);
                }
                mSoundModeRadioButtons[count].setChecked(true);
                mSoundModeIconsImageViews[count]
                        .setImageDrawable(mEnabledModeDrawables[count]);
            } else {
                mSoundModeRadioButtons[count].setChecked(false);
                mSoundModeIconsImageViews[count]
                        .setImageDrawable(mDisabledModeDrawables[count]);
            }

        }
        // Any tap on a row closes the dialog after the mode and radios are updated.
        this.dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy while getActivity still returns the host used at
        // registration.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
        // Clearing the flag and the static field lets the home activity add a new sound mode
        // fragment later.
        EasySettingsHomeActivity.isSoundFragmentAdded = false;
        mSoundModeSetting = null;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The mode is read back from AudioManager rather than from the intent, and only the
            // checks and icons are refreshed, not the content descriptions.
            int newRingerMode = mAudioManager.getRingerModeInternal();
            for (int count = 0; count < 3; count++) {
                if (mRingerModes[count] == newRingerMode) {
                    mSoundModeRadioButtons[count].setChecked(true);
                    mSoundModeIconsImageViews[count]
                            .setImageDrawable(mEnabledModeDrawables[count]);
                } else {
                    mSoundModeRadioButtons[count].setChecked(false);
                    mSoundModeIconsImageViews[count]
                            .setImageDrawable(mDisabledModeDrawables[count]);
                }
            }
        }
    };

}
