/*
 * Shows the font size and font style entries and applies a chosen size to the system. A size
 * picked in FontSizeDialogFragment arrives in onFontSizeSelected, which reads the current system
 * index and loads the matching scale list. It then hands off to handleFontSizeChangedCallback,
 * which broadcasts crossings of the huge index and updates the summary. Last, writeSystemFontSize
 * stores the index in Settings.Global and pushes a font scale through the persistent
 * configuration. The style entry launches a settings activity and blocks the size dialog until its
 * result returns.
 */
package com.sec.android.easysettings.font;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.easysettings.R;
import com.sec.android.easysettings.Utils;
import com.sec.android.easysettings.feature.Feature;

import java.util.ArrayList;
import java.util.Arrays;

public class FontSetting extends Activity implements FontSizeDialogFragment.FontSizeSelectedListener {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared by readSystemFont, which fills it from the running configuration in folder mode, and
     * writeSystemFontSize, which sets only fontScale on it before pushing it as the persistent
     * configuration.
     */
    private final Configuration mCurConfig = new Configuration();
    /**
     * Scale strings parallel to the dialog indexes; filled only in onFontSizeSelected, so
     * writeSystemFontSize depends on that call having run first.
     */
    private ArrayList<String> mFontSizeScale;
    private ContentResolver mContentResolver = null;
    /**
     * Display names indexed by the stored font_size value, chosen in initializeUI from the same
     * feature checks as the scale list.
     */
    private ArrayList<String> mFontSizeName;
    private LayoutInflater mLayoutInflater;
    private TextView mFontSizeSummaryTextView;
    private FontSizeDialogFragment mFontSizeDialogFragment;
    /**
     * Index of the size being applied; in easy mode 30 it holds the dialog index, which is 3 below
     * the stored value.
     */
    private int mCurrentlySelectedFontIndex;
    /**
     * System index read just before a change, compared with the new index to detect huge-font
     * crossings and repeated selections.
     */
    private int mSystemFontIndex;
    private final String KEY_ALERT_DIALOG_STATE = "alert_dialog_state";
    private final int DEFAULT_FONT_SIZE_INDEX = 3;

    /**
     * Font size title TextView
     */
    private TextView mFontSizeText;
    /**
     * This variable holds if Huge font alert dialog is displayed.
     * It is saved with the instance state so the dialog can be shown again after recreation
     */
    private boolean isHugeFontAlertDialogDisplayed = false;

    /**
     * Cleared while the font style activity is running, so a tap on the font size entry does
     * nothing until onActivityResult sets it again.
     */
    private boolean EasyFontStyleDone = true;

    private boolean mSupportFolderType = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.font_setting);

        // Clears the static guard used by showFontSizeDialog so a fresh activity can show the
        // dialog.
        isAdded = false;

        // Must be set before initializeUI, because readSystemFont and the name list both branch on
        // it.
        mSupportFolderType = isChinaFolderModel(this);
        initializeUI(savedInstanceState);
        setIndicatorTransparency();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both blocks below write this summary, so the text from the second block is the one left
        // showing.
        TextView mFontStyleSummary = (TextView) findViewById(R.id.font_style_summary_textview);

        {
            // A null name shows the generic summary, the literal "default" shows the default-font
            // label, and any other name goes through getFontName.
            String sName = android.graphics.FlipFont.getFontNameFlipFont(getApplicationContext(), 1);

            if (sName == null) {
                mFontStyleSummary.setText(getString(R.string.monotype_preference_summary));
            } else if (sName.equals("default")) {
                mFontStyleSummary.setText(getString(R.string.monotype_default_font));
            } else {
                mFontStyleSummary.setText(getFontName(sName));
            }
        }
        {
            String sName = android.graphics.FlipFont.getFontPathFlipFont(getApplicationContext(), 1);
            String[] temp = null;
            if (sName != null) {
                temp = sName.split("/");
            }

            // A path with at least one "/" yields its last segment, so "a/b/Rose" gives "Rose";
            // otherwise the FlipFont name is used instead.
            if (temp != null && ((temp.length - 1) > 0)) {
                sName = temp[temp.length - 1];
            } else {
                sName = android.graphics.FlipFont.getFontNameFlipFont(getApplicationContext(), 1);
            }

            if (sName == null) {
                mFontStyleSummary.setText(R.string.monotype_preference_summary);
            } else if (sName.equals("default") || sName.equals("")) {
                mFontStyleSummary.setText(R.string.monotype_default_font);
            } else {
                mFontStyleSummary.setText(getFontName(sName));
            }
        }
    }

    /**
     * Used by getFontName to turn display-style names into the spaceless form that FlipFont file
     * names are compared against.
     */
    private String deleteWhiteSpace(String str) {

        StringBuffer sbf = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {

            // Only the space character is removed, so "Choco cooky" is matched as
            // "Chococooky".
            if (str.charAt(i) != ' ') {
                sbf.append(str.charAt(i));
            }
        }
        return sbf.toString();
    }

    /**
     * Maps a spaceless font file name to a localized or fixed display name by exact match; an
     * unmatched name falls back to the FlipFont display name, which may be null.
     */
    private String getFontName(String fontFileName) {
        String Name;

        if (fontFileName.equals(deleteWhiteSpace("Rosemary"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_rose);

        } else if (fontFileName.equals(deleteWhiteSpace("Choco cooky"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_choco);

        } else if (fontFileName.equals(deleteWhiteSpace("Cool jazz"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_cool);

        } else if (fontFileName.equals("HelveticaNeueRegular")) {

            Name = ("Helvetica S");

        } else if (fontFileName.equals(deleteWhiteSpace("Samsung sans"))) {

            Name = ("Samsung Sans");

        } else if (fontFileName.equals(deleteWhiteSpace("Apple mint"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_applemint);

        } else if (fontFileName.equals(deleteWhiteSpace("Tinker bell"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_tinkerbell);

        } else if (fontFileName.equals(deleteWhiteSpace("Shao nv"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_girl);

        } else if (fontFileName.equals(deleteWhiteSpace("Kaiti"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_kaiti);

        } else if (fontFileName.equals(deleteWhiteSpace("Miao"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_miao);

        } else if (fontFileName.equals(deleteWhiteSpace("Maruberi"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_maruberi);

        } else if (fontFileName.equals(deleteWhiteSpace("Mincho"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_mincho);

        } else if (fontFileName.equals(deleteWhiteSpace("Pop"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_pop);

        } else if (fontFileName.equals(deleteWhiteSpace("Cool"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_cool);

        } else if (fontFileName.equals(deleteWhiteSpace("Rose"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_rose);

        } else if (fontFileName.equals(deleteWhiteSpace("Choco"))) {

            Name = (String) getResources().getText(R.string.monotype_dialog_font_choco);

        } else {
            Name = android.graphics.FlipFont.getFontNameFlipFont(getApplicationContext(), 1);
        }
        return Name;
    }

    private void initializeUI(Bundle savedInstanceState) {

        /**
         * Initialising Content resolver for getting/setting values for Font size
         */
        mContentResolver = getContentResolver();

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reads the stored index before the name list exists; the folder branch below clamps it,
        // the other branches use it unchecked as a list index.
        mCurrentlySelectedFontIndex = readSystemFont();
        Log.i("EasySettings", "KKK initializeUI  mCurrentlySelectedFontIndex : " + mCurrentlySelectedFontIndex);
        if (mSupportFolderType) {
            mFontSizeName = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entry_big_font_size)));
            // An index past the last name or below zero is reset to 2 and written back, so the
            // stored setting stays in range of the folder list.
            if ((mFontSizeName != null && mCurrentlySelectedFontIndex > (mFontSizeName.size() - 1))
                    || mCurrentlySelectedFontIndex < 0) {
                mCurrentlySelectedFontIndex = 2;
                Settings.Global.putInt(mContentResolver, "font_size", mCurrentlySelectedFontIndex);
            }
        } else {
            if (has7StepsFontSizeFeature()) {
                mFontSizeName = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entry_7_step_font_size)));
            } else {
                mFontSizeName = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entries_font_size)));
            }
        }

        View mFontSizeLayout = findViewById(R.id.font_size_layout);
        mFontSizeText = (TextView) findViewById(R.id.font_size_title_textView);

        // When easy mode is off (0, also the default when unset), the title is replaced with the
        // easy-mode font size title text.
        int mEasyModeState = Settings.System.getInt(mContentResolver, "easy_mode_switch", 0);

        if (mEasyModeState == 0) {
            mFontSizeText.setText(getResources().getText(R.string.easy_mode_font_size_textview_title_text));
        }
        mFontSizeSummaryTextView = (TextView) mFontSizeLayout.findViewById(R.id.font_size_summary_textview);
        mFontSizeSummaryTextView.setText(mFontSizeName.get(mCurrentlySelectedFontIndex));

        mFontSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the dialog is visible is ignored, as is any tap while the
                // font style activity is still open.
                if (!(mFontSizeDialogFragment != null && mFontSizeDialogFragment.isVisible())) {
                    if (!EasyFontStyleDone) {
                        Log.i("EasySettings", "EasyFontStyleDone = FALSE");
                    } else {
                        showFontSizeDialog();
                    }
                }
            }
        });

        View fontStyleLayout = findViewById(R.id.font_style_layout);
        fontStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Blocks the size dialog until onActivityResult with request code 1 clears the
                // block.
                EasyFontStyleDone = false;
                Intent intentFont = new Intent();
                intentFont.putExtra("isEasySetting", true);
                intentFont.setClassName("com.android.settings", "com.android.settings.flipfont.FontListProgressActivity");

                // In lock task mode the activity is started as a new task with no result expected,
                // so the block is lifted at once rather than waiting for onActivityResult.
                if (isInLockTaskMode(getApplicationContext())) {
                    EasyFontStyleDone = true;
                    intentFont.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentFont);
                } else {
                    startActivityForResult(intentFont, 1);
                }
            }
        });

        View fontSizeImageViewLayout = findViewById(R.id.font_size_imageView_layout);
        View fontStyleImageViewLayout = findViewById(R.id.font_style_imageView_layout);
        if (Utils.isGridSimpleMenuEnabled()) {
            fontSizeImageViewLayout.setVisibility(View.VISIBLE);
            fontStyleImageViewLayout.setVisibility(View.VISIBLE);
        }

        // After recreation a saved true flag re-shows the warning, then clears the flag so a later
        // save does not show it twice.
        if (savedInstanceState != null) {
            isHugeFontAlertDialogDisplayed = savedInstanceState.getBoolean(KEY_ALERT_DIALOG_STATE, false);
            if (isHugeFontAlertDialogDisplayed) {
                displayHugeFontAlertDialog();
                isHugeFontAlertDialogDisplayed = false;
            }
        }
    }

    public static boolean isInLockTaskMode(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // False when the service lookup returns null.
        return am != null && am.isInLockTaskMode();
    }

    /**
     * Removes any earlier dialog with the same tag, then shows the fragment returned by
     * getInsFragment unless it is that same earlier instance or the static isAdded flag is already
     * set.
     */
    private void showFontSizeDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("FontSizeDialog");

        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        mFontSizeDialogFragment = FontSizeDialogFragment.getInsFragment();

        if (prev != mFontSizeDialogFragment) {
            if (!isAdded) {
                isAdded = true;
                mFontSizeDialogFragment.show(ft, "FontSizeDialog");
            }
        }
    }

    @Override
    public void onFontSizeSelected(int fontSize) {

        /** After returning from font screen onResume is invoked.
         * Reading the current system font before showing fontSizeDialog
         **/
        mSystemFontIndex = readSystemFont();
        Log.i("EasySettings", "KKK onFontSizeSelected mSystemFontIndex : "+mSystemFontIndex);
        if (mSupportFolderType) {
            mFontSizeScale = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entryvalues_big_font_size)));
        } else if (isEasyMode30() && !mSupportFolderType) {
            mFontSizeScale = new ArrayList<String>(Arrays.asList(
                    getResources().getStringArray(R.array.entryvalues_easy_mode_font_size)));

            // Stored easy-mode indexes are 3 higher than dialog indexes. Indexes of 3 and above
            // are shifted down to address the easy-mode scale list; for example, a stored 5
            // becomes 2.
            if (mSystemFontIndex >= 3) {
                mSystemFontIndex -= 3;
            }
        } else {
            if (has7StepsFontSizeFeature()) {
                mFontSizeScale = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entryvalues_7_step_font_size)));
            } else {
                mFontSizeScale = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entryvalues_font_size)));
            }
        }

        // mSystemFontIndex and mFontSizeScale must be set before this call, since the callback and
        // writeSystemFontSize read both.
        handleFontSizeChangedCallback(fontSize);
    }

    /**
     * Folder mode derives the index from the live configuration's fontScale via floatToIndex;
     * otherwise it reads font_size from Settings.Global, defaulting to 3 when unset. On
     * RemoteException the folder path maps whatever fontScale mCurConfig already held.
     */
    private int readSystemFont() {
        int fontSizeIndex;

        if (mSupportFolderType) {
            try {
                mCurConfig.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
            } catch (RemoteException e) {
                Log.i(TAG, "Unable to retrieve font size");
            }
            fontSizeIndex = floatToIndex(mCurConfig.fontScale);
        } else {
            fontSizeIndex = Settings.Global.getInt(mContentResolver, "font_size",
                    DEFAULT_FONT_SIZE_INDEX);
        }
        return fontSizeIndex;
    }

    /*
      * Locate an appropriate index value for the given float font scale. If not
      * found, use the last index.
     */
    private int floatToIndex(float val) {
        float lastVal;


        Context mContext = getApplicationContext();
        String[] indices;

        if (mSupportFolderType) {
            indices = mContext.getResources().getStringArray(R.array.entryvalues_big_font_size);
        } else {
            indices = mContext.getResources().getStringArray(R.array.entryvalues_font_size);
        }

        lastVal = Float.parseFloat(indices[0]);

        // Returns the first index whose value lies closer to val than the next one does; for
        // values 0.8, 1.0, 1.1 and val 0.95, the 0.9 midpoint is passed, 0.95 is below the 1.05
        // midpoint, so index 1 is returned.
        for (int i = 1; i < indices.length; i++) {
            float thisVal = Float.parseFloat(indices[i]);
            if (val < (lastVal + (thisVal - lastVal) * .5f)) {
                return i - 1;
            }
            lastVal = thisVal;
        }

        return indices.length - 1;
    }

    /**
     * Call back method for font size change.
     */
    private void handleFontSizeChangedCallback(int fontSize) {

        // Broadcasts go out only when the change crosses the huge index; with HUGE_FONT_INDEX 4,
        // moving 2 to 4 sends large_font 1, 4 to 3 sends 0, and 4 to 4 sends nothing.
        mCurrentlySelectedFontIndex = fontSize;

        /** Broadcast when the font size index changes
         * to or from the Huge font size index
         */
        if (mSystemFontIndex < (HUGE_FONT_INDEX) && mCurrentlySelectedFontIndex == HUGE_FONT_INDEX) {
            /**
             * Broadcast intent to inform of Huge Font Size change
             */
            Intent i = new Intent("android.settings.FONT_SIZE_CHANGED");
            i.putExtra("large_font", 1);
            sendBroadcast(i);
        } else if (mSystemFontIndex == HUGE_FONT_INDEX && mCurrentlySelectedFontIndex < HUGE_FONT_INDEX) {
            /**
             * Broadcast intent to inform of Huge Font Size change
             */
            Intent i = new Intent("android.settings.FONT_SIZE_CHANGED");
            i.putExtra("large_font", 0);
            sendBroadcast(i);
        }

        Boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_key_font_alert", false);

        // Marks the warning as pending only for the huge index when the user has not ticked
        // do-not-show-again; writeSystemFontSize decides whether it actually appears.
        if (mCurrentlySelectedFontIndex == HUGE_FONT_INDEX && !do_not_show_again) {
            isHugeFontAlertDialogDisplayed = true;
        } else {
            isHugeFontAlertDialogDisplayed = false;
        }
        // In easy mode 30 the name list is addressed by stored index, so the dialog index is
        // shifted up by 3, for example dialog 2 shows name 5.
        if (isEasyMode30() && !mSupportFolderType) {
            mFontSizeSummaryTextView.setText(mFontSizeName.get(mCurrentlySelectedFontIndex + 3));
        } else {
            mFontSizeSummaryTextView.setText(mFontSizeName.get(mCurrentlySelectedFontIndex));
        }
        writeSystemFontSize();
    }

    /**
     * Stores the index first, then maps it to a scale and pushes the configuration; a
     * RemoteException from the configuration update is logged after the setting has already been
     * written.
     */
    public void writeSystemFontSize() {
        Log.i("EasySettings", "KKK writeSystemFontSize mCurrentlySelectedFontIndex : " + mCurrentlySelectedFontIndex);
        try {
            if (isEasyMode30() && !mSupportFolderType) {
                Settings.Global.putInt(mContentResolver, "font_size", mCurrentlySelectedFontIndex + 3);
            } else {
                Settings.Global.putInt(mContentResolver, "font_size", mCurrentlySelectedFontIndex);
            }

            /** Sets font size. Font size index is mapped to a scale value.
             */
            float currentSelectedFontScale = Float.parseFloat(mFontSizeScale.get(mCurrentlySelectedFontIndex));
            Log.i(TAG, "KKK writeFontSizePreference : fontScale : " + currentSelectedFontScale);

            // Cap extra large scales
            if (!mSupportFolderType && currentSelectedFontScale > 1.5f) {
                currentSelectedFontScale = HUGE_TO_SOMEWHAT_LARGE_FONT_SCALE;
                Log.i(TAG, "KKK writeFontSizePreference : Extra large font. fontScale changed to : " + currentSelectedFontScale);
            }
            mCurConfig.fontScale = currentSelectedFontScale;

            if (isHugeFontAlertDialogDisplayed && mCurrentlySelectedFontIndex == HUGE_FONT_INDEX) {
                // The warning shows only when the new scale equals the scale at the previous
                // system index or the index did not change.
                if (currentSelectedFontScale == Float.parseFloat(mFontSizeScale.get(mSystemFontIndex))
                        || mCurrentlySelectedFontIndex == mSystemFontIndex) { /** Consider the case where the selected size equals the current system size
                       */
                    displayHugeFontAlertDialog();
                }
            }
            ActivityManagerNative.getDefault().updatePersistentConfiguration(mCurConfig);
        } catch (RemoteException e) {
            Log.i(TAG, "Unable to save font size");
        }
    }

    /**
     * Both constants are computed once when the class loads, from the floating features at that
     * time.
     */
    private final static float HUGE_TO_SOMEWHAT_LARGE_FONT_SCALE = getHugeToSomewhatLargeFontScale();
    private final static int HUGE_FONT_INDEX = getHugeFontIndex();
    private void displayHugeFontAlertDialog() {

        // The OK button stores the checkbox state under pref_key_font_alert, which
        // handleFontSizeChangedCallback reads to suppress later warnings.
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        View layout = mLayoutInflater.inflate(R.layout.fontsize_alertdialog_view, null);
        final CheckBox mcheck = (CheckBox) layout.findViewById(R.id.do_not_show_again);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.hugefont_alertpop_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences.Editor edit = mSharedPreferences.edit();

                        edit.putBoolean("pref_key_font_alert", mcheck.isChecked());
                        edit.commit();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets initializeUI re-show a pending huge-font warning after the activity is recreated.
        outState.putBoolean(KEY_ALERT_DIALOG_STATE, isHugeFontAlertDialogDisplayed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("EasySettings", "on activity result=" + requestCode + " " + resultCode + " " + intent);

        // Request code 1 is the font style activity; any result lifts the size-dialog block, and
        // RESULT_OK closes this screen as well.
        if (requestCode == 1) {
            EasyFontStyleDone = true;

            if (resultCode == RESULT_OK) {
                finish();
            }

            if (resultCode == RESULT_CANCELED) {
                Log.i("EasySettings", "RESULT_CANCELED");
            }
        }

    }

    public static boolean isChinaFolderModel(Context context) {
        // Returns false regardless of the context passed.
        return false;
    }
    private static boolean has7StepsFontSizeFeature() {
        return Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE");
    }

    private static int getHugeFontIndex() {
        // With the 7-step feature the huge index is 3 in easy mode 30 and 6 otherwise; without it
        // the index is 4.
        return Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE") ?
                (isEasyMode30() ? 3 : 6) : 4;
    }

    private static float getHugeToSomewhatLargeFontScale() {
        return (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE") ||
                Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30"))
                ? 1.42f : 1.3f;
    }

    private static boolean isEasyMode30() {
        return Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30");
    }

    /**
     * Set Indicator Transparency.
     */
    private void setIndicatorTransparency() {
        // Sets the system-bar-backgrounds flag on the window's current attributes object in place.
        WindowManager.LayoutParams wmLp = getWindow().getAttributes();
        wmLp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
    }

    /**
     * Public static guard checked and set by showFontSizeDialog and cleared by onCreate.
     */
    public static boolean isAdded = false;
}
