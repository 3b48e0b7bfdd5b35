/*
 * Lets the user pick the tap-and-hold delay stored in Settings.Secure LONG_PRESS_TIMEOUT. Two
 * resource arrays, values and titles, are paired by index and turned into a value-to-title map
 * that drives the summary text. onResume shows the title for the stored value. Tapping the row
 * opens a single-choice dialog preselected at the stored value, and picking an entry writes it and
 * updates the summary.
 */
package com.sec.android.easysettings.touchsensibility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sec.android.easysettings.R;

import java.util.HashMap;
import java.util.Map;

public class TouchSensibilitySetting extends Activity {

    /**
     * Fallback used whenever LONG_PRESS_TIMEOUT is unset; initView takes it from the first entry
     * of the values array.
     */
    int mLongPressTimeoutDefault;
    String[] mTapAndHoldValues;
    private TextView mTapAndHoldDelaySummaryTextView;
    private final String HOME_KEY_PRESS_TIMEOUT = "home_key_press_timeout";
    /**
     * Keys are the values as strings, so a stored int must be converted with String.valueOf before
     * lookup.
     */
    private final Map<String, String> mLongPressTimeoutValueToTitleMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_sensibility_setting);

        View tapAndHoldDelay = findViewById(R.id.tap_hold_delay_layout);
        mTapAndHoldValues = getResources().getStringArray(R.array.long_press_timeout_selector_values);
        mTapAndHoldDelaySummaryTextView = (TextView)findViewById(R.id.tap_hold_delay_summary_textView);
        // Must run before the click handler or onResume, since both need the default and the map
        // it builds.
        initView();
        tapAndHoldDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int currentvalue = Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.LONG_PRESS_TIMEOUT,
                        mLongPressTimeoutDefault);
                String currentValueString = String.valueOf(currentvalue);
                // Stays 0 when the stored value matches none of the first three entries. Example:
                // if the stored value equals values[1], index becomes 1 and that title is
                // preselected.
                int index = 0;
                for (int i = 0; i < 3; i++) {
                    if (mTapAndHoldValues[i].equals(currentValueString)) {
                        index = i;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        TouchSensibilitySetting.this);
                builder.setTitle(R.string.tap_hold_delay_textview_title_text);
                builder.setSingleChoiceItems(
                        R.array.long_press_timeout_selector_titles, index,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {
                                // The tapped position indexes the titles list, which lines up with
                                // the values array, so the same index gives the value to store.
                                String valueString = mTapAndHoldValues[i];
                                Settings.Secure.putInt(
                                        getContentResolver(),
                                        Settings.Secure.LONG_PRESS_TIMEOUT,
                                        Integer.parseInt(valueString));
                                // The summary is refreshed right away instead of waiting for the
                                // next onResume.
                                mTapAndHoldDelaySummaryTextView.setText(mLongPressTimeoutValueToTitleMap.get(valueString));
                                dialogInterface.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.alert_dialog_cancel_button_text,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog,
                                    final int which) {
                                // Cancelling closes the dialog without writing anything.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on each resume picks up changes made to the setting while this activity was in
        // the background.
        updateUI(); 
    }

    private void initView() {

        String[] mTapAndHoldValues = getResources().getStringArray(
                R.array.long_press_timeout_selector_values);
        mLongPressTimeoutDefault = Integer.parseInt(mTapAndHoldValues[0]);

        String[] mTapAndHoldTitles = getResources().getStringArray( R.array.long_press_timeout_selector_titles);
        int length = mTapAndHoldValues.length;
        // The titles array needs at least as many entries as the values array, or indexing it
        // throws.
        for(int i = 0; i < length; i++){
            mLongPressTimeoutValueToTitleMap.put(mTapAndHoldValues[i], mTapAndHoldTitles[i]);
        }
    }

    /*
     * Updates User Interface text
     */
    private void updateUI() {
        int value = Settings.Secure.getInt(getContentResolver(),
                Settings.Secure.LONG_PRESS_TIMEOUT, mLongPressTimeoutDefault);
        String valueString = String.valueOf(value);

        // A stored value absent from the map yields null, which leaves the summary empty.
        mTapAndHoldDelaySummaryTextView.setText(mLongPressTimeoutValueToTitleMap.get(valueString));
    }
}
