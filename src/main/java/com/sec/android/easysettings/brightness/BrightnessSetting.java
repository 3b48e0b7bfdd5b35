/*
 * A dialog fragment that lets the user set screen brightness with a slider scaled 0 to 10000,
 * switch to automatic brightness when a light sensor exists and, where supported, pick an
 * automatic detail level from 0 to 10 that is stored as the level times 20. onCreate snapshots the
 * current brightness, mode and detail level and registers three settings observers that keep the
 * widgets in step with outside changes; onCreateDialog then builds the views. OK stores the slider
 * value, while Cancel or a back press writes the snapshot back once. The hard keyboard hidden
 * state, read as a folder being open or closed, decides which controls are enabled.
 */
package com.sec.android.easysettings.brightness;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.IDisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.display.BrightnessSynchronizer;
import com.sec.android.app.CscFeature;
import com.sec.android.easysettings.EasySettingsHomeActivity;
import com.sec.android.easysettings.R;
import com.sec.android.easysettings.feature.Feature;

import java.util.List;

public class BrightnessSetting extends DialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    View brightnessModeLayout;
    private CheckBox mCheckBox;
    private boolean mTracking;
    private boolean mAutomaticMode;
    /**
     * Mode read in initializeView; restoreOldState writes it back.
     */
    private int mOldAutomatic;
    private boolean mOldAutoMode;
    /**
     * Brightness at creation in slider units (0 to 10000), taken from getBrightness.
     */
    private int mOldBrightness;
    /**
     * Raw SCREEN_BRIGHTNESS value at creation, which restoreOldState writes back exactly as read.
     */
    private int mOldBrightness_DB;
    /**
     * -1 means there is no unsaved value. setBrightness with write false stores the raw value it
     * applied here, and a stored write or an outside brightness change resets it to -1.
     */
    private int mCurBrightness = -1;
    /**
     * Cap in raw units from the pref_siop_brightness preference, 255 when unset. A stored
     * brightness above it pins the slider at 10000.
     */
    private int mMaxBrightness ;
    /**
     * Raw brightness range from PowerManager; getBrightness and setBrightness map the slider
     * linearly between the minimum and this maximum.
     */
    private int mScreenBrightnessMaximum;
    private int mScreenBrightnessMinimum;
    private int currentLevel = 0;
    /**
     * Set once restoreOldState has run, so a later Cancel or cancel event does not write the
     * snapshot a second time.
     */
    private boolean mRestoredOldState;
    private boolean mAutomaticAvailable = false;
    private static BrightnessSetting brightnessSetting = null;
    private boolean supportAutoBrightnessDetail = false;
    /**
     * Lower end used only by brightnessToProgress, which pairs it with a fixed upper end of 255.
     */
    private int mScreenBrightnessDim = 20;

    private TextView mTwSeekBarText;
    private LinearLayout mTwSeekBarLayout;

    private SeekBar mSeekBar;
    private SeekBar mAutoDetailSeekBar = null;
    private SeekBar mTwSeekBar;
    private TextView mCheckBoxButton;

    /**
     * Static, so every instance uses whichever context newInstance received last.
     */
    private static Context mContext;
    /**
     * Stored detail level captured when the dialog is built; this dialog writes it in steps of 20,
     * from 0 to 200.
     */
    private int mOldAutoDetailLevel;
    LinearLayout seekbar_layout;

    /**
     * Last seen folder state; onConfigurationChanged compares against it so that only a real open
     * or close change rearranges the controls.
     */
    private boolean isCurrentFolderOpen = false;

    /**
     * Hands back one shared instance, made anew once onDestroy has cleared it, and replaces the
     * static context with the newest one, which every instance method then uses.
     */
    public static BrightnessSetting newInstance(Context context) {

        if (brightnessSetting == null) {
            brightnessSetting = new BrightnessSetting();
        }
        mContext = context;
        return brightnessSetting;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the fragment across activity recreation, so onCreate and the observer registration
        // below run once for its life rather than on every rotation.
        setRetainInstance(true);
        isCurrentFolderOpen = isFolderOpen(mContext);
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(
                Context.SENSOR_SERVICE);

        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);

        // Automatic mode is offered only if at least one light sensor is listed; otherwise
        // initializeView hides the checkbox.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getType() == Sensor.TYPE_LIGHT)
                mAutomaticAvailable = true;

        }

        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // Minimum and maximum must be read before getBrightness, which divides by their
            // difference.
            mScreenBrightnessMinimum = pm.getMinimumScreenBrightnessSetting();
            mScreenBrightnessMaximum = pm.getMaximumScreenBrightnessSetting();

            supportAutoBrightnessDetail = isSupportAutoBrightnessDetail();

            // The snapshot is kept twice: in slider units for setBrightness, and as the raw
            // setting (default 100) for the direct write in restoreOldState.
            mOldBrightness = getBrightness();
            mCurBrightness = mOldBrightness;
            mOldBrightness_DB = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 100);
            Log.secD("BrightnessActivity", "On create Brightness  :" + mCurBrightness
                    + " " + mOldBrightness);

            setShowsDialog(true);

            setStyle(STYLE_NO_TITLE, 0);

            // These registrations are removed in onDestroy. Registering here ties them to the
            // fragment rather than to each dialog built from it.
            mContext.getContentResolver().registerContentObserver(
                            Settings.System
                                    .getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                            true,
                            mBrightnessObserver);

            mContext.getContentResolver().registerContentObserver(
                            Settings.System
                                    .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                            true,
                            mBrightnessModeObserver);

            mContext.getContentResolver().registerContentObserver(
                            Settings.System
                                    .getUriFor("auto_brightness_detail"),
                            true,
                            mAutoBrightnessDetailObserver);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mRestoredOldState = false;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        brightnessModeLayout = inflater.inflate(
                R.layout.brightness_mode_setting, null, false);

        mSeekBar = (SeekBar) brightnessModeLayout
                .findViewById(R.id.seekBarBrightness);
        // 10000 steps match the scale used by getBrightness and setBrightness.
        mSeekBar.setMax(10000);
        mSeekBar.setOnSeekBarChangeListener(this);

        if (supportAutoBrightnessDetail) {
            mTwSeekBarLayout = (LinearLayout) brightnessModeLayout
                    .findViewById(R.id.auto_detail_seekbar_layout);
            seekbar_layout = (LinearLayout) brightnessModeLayout
                    .findViewById(R.id.seekbar_layout);

            mTwSeekBarText = (TextView) brightnessModeLayout
                    .findViewById(R.id.seekbar_split_text);

            mTwSeekBarLayout.setVisibility(View.GONE);

            // In automatic mode the detail bar replaces the main slider, except on a closed dual
            // folder device, where the main slider stays. In manual mode only the detail value
            // text is made visible.
            if (getBrightnessMode(0) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
               if(isDualFolderType(mContext) && !isFolderOpen(mContext) ){
                    seekbar_layout.setVisibility(View.VISIBLE);
                        Log.i("BrightnessActivity", "isFolderClose ");
                }else {
                    seekbar_layout.setVisibility(View.GONE);
                    mTwSeekBarLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mTwSeekBarText.setVisibility(View.VISIBLE);
            }


            mTwSeekBar = (SeekBar) brightnessModeLayout
                    .findViewById(R.id.auto_detail_seekbar);
            mTwSeekBar.setMax(10);

            mOldAutoDetailLevel = Settings.System.getInt(getActivity()
                    .getContentResolver(), "auto_brightness_detail", 100);
            // A stored 100, which is also the default when the setting is unset, gives level 5 of
            // 10; onProgressChanged multiplies by 20 again when storing.
            int detailLevel = mOldAutoDetailLevel / 20;
            mTwSeekBar.setOnSeekBarChangeListener(this);
            mTwSeekBar.setProgress(detailLevel);
            mTwSeekBarText.setText(toDigitString(detailLevel));
        }

        mCheckBox = (CheckBox) brightnessModeLayout
                .findViewById(R.id.checkBoxBrightness);
        mCheckBoxButton = (TextView) brightnessModeLayout
                .findViewById(R.id.checkBoxBrightness_button);

        // While a dual folder device is closed, a touch overlay over the checkbox shows a toast
        // saying automatic brightness is unavailable. Returning false lets the touch go on to the
        // views below.
        if (isDualFolderType(mContext)) {
            if (!isFolderOpen(mContext)) {
                mCheckBoxButton.setVisibility(View.VISIBLE);
                mCheckBoxButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (isDualFolderType(mContext)) {
                                if (!isFolderOpen(mContext)) {
                                    Toast.makeText(mContext,
                                            R.string.automatic_brightness_message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }

        if (mContext != null) {
            mMaxBrightness = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("pref_siop_brightness", -1);
            // Compared in raw units: with a cap of 200 and a stored 230, the slider is set to
            // 10000.
            mMaxBrightness = returnMaxBrightness(mMaxBrightness);
            if (Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100) > mMaxBrightness)
                mSeekBar.setProgress(10000);
            else
                mSeekBar.setProgress(mOldBrightness);
        }

        if (mAutomaticAvailable) {
            mCheckBox.setOnCheckedChangeListener(this);
            mOldAutoMode = getBrightnessMode(0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

        }
        // initializeView sets the slider again from getBrightness, so its value replaces the one
        // set just above.
        initializeView(brightnessModeLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.brightness_mode_dialog_title);

        builder.setView(brightnessModeLayout);

        // OK stores the slider value; write true also resets mCurBrightness.
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSeekBar != null)
                            setBrightness(mSeekBar.getProgress(), true);
                    }
                });

        // Cancel writes back the snapshot taken in onCreate.
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreOldState();
                    }
                });

        return builder.create();

    }

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
            super.onConfigurationChanged(newconfig);
            // Other configuration changes leave the controls alone; only a change from the cached
            // folder state is passed on.
            if(this.isCurrentFolderOpen != isFolderOpen(mContext)) {
                this.isCurrentFolderOpen = isFolderOpen(mContext);
                setFlipCloseStatus( newconfig.hardKeyboardHidden);
            }
    }

    /**
     * Expects a Configuration.hardKeyboardHidden value and acts only on dual folder devices while
     * the dialog is showing. Open re-enables the checkbox and shows either the detail bar or the
     * main slider, following the checkbox. Closed disables the checkbox, forces the manual slider
     * and adds the toast overlay.
     */
    public void setFlipCloseStatus( int state) {
        if (isDualFolderType(mContext) && (getDialog() != null && getDialog().isShowing())) {
            switch (state) {
                    case Configuration.HARDKEYBOARDHIDDEN_NO:
                        mCheckBox.setEnabled(true);
                        mCheckBoxButton.setVisibility(View.GONE);
                        if(mCheckBox.isChecked()) {
                           seekbar_layout.setVisibility(View.GONE);
                           mTwSeekBarLayout.setVisibility(View.VISIBLE);
                        }else {
                           seekbar_layout.setVisibility(View.VISIBLE);
                           mTwSeekBarLayout.setVisibility(View.GONE); 
                        }
                        break;
                    case Configuration.HARDKEYBOARDHIDDEN_YES:
                        mCheckBox.setEnabled(false);
                        seekbar_layout.setVisibility(View.VISIBLE);
                        mSeekBar.setEnabled(true);
                        mTwSeekBarLayout.setVisibility(View.GONE);
                        mCheckBoxButton.setVisibility(View.VISIBLE);
                            mCheckBoxButton.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View v, MotionEvent event) {
                                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                                        Toast.makeText(mContext,
                                                                R.string.automatic_brightness_message,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                    return false;
                                                }
                                            });
                        break;
                    }
            }
        }

    private void initializeView(View view) {

        mSeekBar.setProgress(getBrightness());
        Log.secD("BrightnessActivity", "progress " + brightnessToProgress(getBrightness()));
        if (mAutomaticAvailable) {
            mOldAutomatic = getBrightnessMode(0);
            mAutomaticMode = (mOldAutomatic == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            mCheckBox.setChecked(mAutomaticMode);
            // The slider is disabled in automatic mode because, while the folder reads as open,
            // setBrightness ignores slider values in that mode.
            mSeekBar.setEnabled(!mAutomaticMode);
            if(isDualFolderType(mContext) && !isFolderOpen(mContext)){
                mCheckBox.setEnabled(false);
                mSeekBar.setEnabled(true);
                if( getBrightnessMode(0) != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL){
                    // With a closed dual folder and a mode that is not manual, mOldAutomatic is
                    // not manual, so this sets mAutomaticMode to false. Slider moves then reach
                    // the screen even though the stored mode stays automatic.
                    mAutomaticMode = (mOldAutomatic == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            }
        } else {
            // Without a light sensor the checkbox is hidden and the slider always stays usable.
            mCheckBox.setVisibility(View.GONE);
            mSeekBar.setEnabled(true);
        }

    }

    public void restoreOldState() {

        if (!mRestoredOldState) {
            // Restore old state when Cancel button is pressed.

            if (mAutomaticAvailable)
                setMode(mOldAutomatic);

            Log.secD("BrightnessActivity", "restoreOldState - mOldBrightness : " + mOldBrightness);
            setBrightness(mOldBrightness, true);
            // Written raw whatever the mode. If the restored mode is automatic and setBrightness
            // skipped its write, this still puts back the original value.
            Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS,
                            mOldBrightness_DB);

            if (supportAutoBrightnessDetail) {
                Settings.System.putInt(mContext.getContentResolver(),
                                "auto_brightness_detail",
                                mOldAutoDetailLevel);
            }
            mRestoredOldState = true;
            mCurBrightness = -1;
        }
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the three registrations made in onCreate.
        mContext.getContentResolver().unregisterContentObserver(mBrightnessObserver);
        mContext.getContentResolver().unregisterContentObserver(mBrightnessModeObserver);
        mContext.getContentResolver().unregisterContentObserver(mAutoBrightnessDetailObserver);
        EasySettingsHomeActivity.isBrightnessFragmentAdded = false;
        // Clearing the static makes the next newInstance build a fresh fragment instead of
        // returning this destroyed one.
        brightnessSetting = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        restoreOldState();
        super.onCancel(dialog);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int mode = isChecked ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

        // setMode updates mAutomaticMode, which setBrightness below reads, so it must come first.
        setMode(mode);

            if (mContext != null
                    && Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100) > mMaxBrightness)
                mSeekBar.setProgress(10000);
            else
                mSeekBar.setProgress(getBrightness());
            mSeekBar.setEnabled(!mAutomaticMode);

            // With write false the value is applied to the display only and kept in mCurBrightness
            // instead of being stored.
            setBrightness(mSeekBar.getProgress(), false);

    }


    public int returnMaxBrightness(int maxBrightness){
        return maxBrightness == -1 ? 255 : maxBrightness;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        Log.secD("BrightnessActivity", "onTwSeekBarSplitProgressChanged progress = " + progress);

            if (seekBar == mSeekBar) {
                // Only user moves are applied. setProgress calls from the observers and from
                // initializeView arrive with fromUser false, so they are not written back.
                if (fromUser) {
                    if(isDualFolderType(mContext)){
                        if( !isFolderOpen(mContext)){
                            // Dragging the main slider on a closed dual folder device turns
                            // automatic mode off first: setChecked(false) runs onCheckedChanged,
                            // which switches to manual.
                            if(mCheckBox.isChecked()){
                                Toast.makeText(mContext,R.string.manual_brightness_message,Toast.LENGTH_SHORT).show();
                                mCheckBox.setChecked(false);
                            }
                        }
                    }
                    setBrightness(progress, true);
                }

            } else {

                // Stored on every change; for example, progress 7 is stored as 140 and shown as 7.
                int level = progress * 20;

                Settings.System.putInt(mContext.getContentResolver(),
                        "auto_brightness_detail", level);

                mTwSeekBarText.setText(toDigitString(progress));
            }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private int getBrightness() {

        getBrightnessMode(0);
        float value = 0;
        if( mContext != null)
        {
            value = Settings.System.getInt(
                            mContext.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 100);
             // With minimum 10, maximum 255 and a stored 132: (132 - 10) / 245 = 0.498, returned
             // as 4979. With no context the result is 0, and a stored value outside the range
             // gives a result outside 0 to 10000.
             value = (value - mScreenBrightnessMinimum) / (mScreenBrightnessMaximum - mScreenBrightnessMinimum);
        }

        return (int) (value * 10000);

    }

    private int getBrightnessMode(int defaultValue) {
        int brightnessMode = defaultValue;
        // Any failure, including a missing setting, leaves defaultValue. Every caller passes 0,
        // the value of SCREEN_BRIGHTNESS_MODE_MANUAL.
        try {
            brightnessMode = Settings.System.getInt(getActivity()
                    .getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception snfe) {

        }
        return brightnessMode;
    }

    /**
     * Maps the seek bar progress (0 to 10000) onto the range between the
     * minimum and maximum screen brightness settings.
     */
    private void setBrightness(int brightness, boolean write) {

        Log.secD("BrightnessActivity", "set brightness passed:" + brightness);


        Configuration config = mContext.getResources().getConfiguration();
        // In automatic mode the slider is applied only while the folder reads as closed.
        if (!(mAutomaticMode && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES)) {
            // Inverse of getBrightness: with minimum 10 and maximum 255, progress 4979 gives
            // round(4979 * 245 / 10000.0) + 10 = 122 + 10 = 132.
            int range = mScreenBrightnessMaximum - mScreenBrightnessMinimum;
            int value = Math.round((brightness * range / 10000.0f))
                    + mScreenBrightnessMinimum;

            // A RemoteException from the display service also skips the settings write below.
            try {
                IDisplayManager displayManager = IDisplayManager.Stub.asInterface(ServiceManager
                        .getService(Context.DISPLAY_SERVICE));
                if (displayManager != null) {
                    // The temporary brightness changes the screen at once without touching the
                    // stored setting; write decides whether it is also stored.
                    displayManager.setTemporaryBrightness(Display.DEFAULT_DISPLAY,
                            BrightnessSynchronizer.brightnessIntToFloat(value));
                }
                // A stored write makes the pending value obsolete. Otherwise the applied raw value
                // is remembered, unsaved.
                if (write) {
                    mCurBrightness = -1;
                    Settings.System.putInt(mContext.getContentResolver(),
                           Settings.System.SCREEN_BRIGHTNESS, value);

                } else {
                    mCurBrightness = value;
                }
            } catch (RemoteException doe) {

            }
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private boolean isSupportAutoBrightnessDetail() {

        // Automatic brightness detail needs both the CSC feature and the floating feature

        if (("off").equals(CscFeature.getInstance()
                .getString("CscFeature_Setting_ConfigAutomaticBrightnessDetail"))) {

            return false;
        } else {

            // Any CSC value other than off, including no value, leaves the decision to this
            // floating feature flag.
            if (!Feature.Floating.getEnableStatus(
                            "SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AUTOMATIC_BRIGHTNESS_DETAIL")) {

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Each observer posts to a Handler created when the fragment is constructed, so its callbacks
     * run on that thread's looper.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // An outside brightness change drops any unsaved value and redraws the slider from the
            // stored setting.
            mCurBrightness = -1;
            onBrightnessChanged();
        }
    };

    private void onBrightnessChanged() {
        mSeekBar.setProgress(getBrightness());
    }

    private ContentObserver mBrightnessModeObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onBrightnessModeChanged();
        }
    };

    private ContentObserver mAutoBrightnessDetailObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d("BrightnessActivity", "mTracking : " + mTracking);
            if(!mTracking){
                onAutoBrightnessDetailChanged();
            }
        }
    };

    /**
     * Keeps the checkbox, the slider and, where the detail bar exists, the two layouts in step
     * with the stored mode. setChecked with an unchanged state does not call onCheckedChanged, so
     * the dialog's own mode writes do not loop.
     */
    private void onBrightnessModeChanged() {
        boolean checked = getBrightnessMode(0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        Log.secD("BrightnessActivity", "onBrightnessModeChanged :" + checked);
        mCheckBox.setChecked(checked);
        mSeekBar.setProgress(getBrightness());
        mSeekBar.setEnabled(!checked);

        if (checked) {
            if (supportAutoBrightnessDetail) {
                seekbar_layout.setVisibility(View.GONE);
                mTwSeekBarLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (supportAutoBrightnessDetail) {
                seekbar_layout.setVisibility(View.VISIBLE);
                mTwSeekBarLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows the stored detail level divided by 20, so 140 appears as 7. Nothing happens if the
     * detail bar was never built.
     */
    private void onAutoBrightnessDetailChanged() {
        int level = Settings.System.getInt(mContext.getContentResolver(),
                "auto_brightness_detail", 100);
        if (mTwSeekBar != null) {
            mTwSeekBar.setProgress(level / 20);

            mTwSeekBarText.setText(toDigitString(level / 20));

        }
    }

    /**
     * A failure to store the mode is ignored, but mAutomaticMode has already been updated.
     */
    private void setMode(int mode) {
        mAutomaticMode = (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Log.secD("BrightnessActivity", "set Mode =" + mode);
        try {
                Settings.System.putInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
        }
    }

    /**
     * map brightness value from the dim level up to 255 onto 0 to 10000
     *
     * @param val brightness value
     * @return progress value
     */
    private int brightnessToProgress(int val) {
        // With the dim level at 20, a value of 137 gives 117 * 10000 / 235 = 4978 after integer
        // division. Values below 20 give negative results.
        int progress = (val - mScreenBrightnessDim) * 10000
                / (255 - mScreenBrightnessDim);
        return progress;
    }

    private static boolean isDualFolderType(Context context) {
        return false;
    }

    private static boolean isFolderOpen(Context context) {
        boolean isFlipOpen = false;
        // The folder counts as open only when the hard keyboard is reported as not hidden; a null
        // context or any other state counts as closed.
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                isFlipOpen = true;
            }
        }
        return isFlipOpen;
    }

   public final String toDigitString(int num) {
        // String.format uses the default locale, so the number is written in that locale's digits.
        return String.format("%d", num);
    }
}
