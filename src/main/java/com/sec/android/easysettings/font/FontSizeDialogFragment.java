/*
 * Shows a dialog that lists font size choices and draws each row's label at a sample size, then
 * reports the chosen row to the hosting activity. The list and the sample sizes depend on the
 * device variant: China folder model, easy mode 30, 7-step font size, or the default list. init
 * reads the current index, either from the system configuration's fontScale or from the
 * Settings.Global "font_size" value, and that row is shown checked. A row tap or an Enter or D-pad
 * centre key posts the row position through mHandler, and the handler calls the host's
 * FontSizeSelectedListener. The static instance and FontSetting.isAdded are both cleared in
 * onDestroy.
 */
package com.sec.android.easysettings.font;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.android.easysettings.R;
import com.sec.android.easysettings.feature.Feature;

import java.util.ArrayList;
import java.util.Arrays;

public class FontSizeDialogFragment extends DialogFragment {
    private Context mContext;
    private ListView mFontSizeListView;
    private ArrayList<String> mFontSizeNames;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared instance handed out by getInsFragment and set back to null in onDestroy, so the next
     * call after a destroy builds a new fragment.
     */
    private static FontSizeDialogFragment mFontSizeDialogFragment;
    /**
     * Row that is drawn checked. In easy mode 30 it is the stored value minus
     * DEFAULT_FONT_SIZE_INDEX, so a stored 4 becomes row 1. It is not updated when the user taps a
     * row.
     */
    private int mPrevSelectedFontIndex;
    /**
     * Fallback when the "font_size" setting is missing, and also the offset subtracted from that
     * setting in easy mode 30.
     */
    private final int DEFAULT_FONT_SIZE_INDEX = 3;
    /**
     * Set true in init and cleared after the first key event that checks a radio button, so the
     * click sound plays at most once per init.
     */
    private boolean isPress = false;
    /**
     * Set in init from FontSetting.isChinaFolderModel. It chooses the name array, the sample
     * sizes, and whether readSystemFont uses fontScale.
     */
    boolean mSupportFolderType = false;
    /**
     * Scratch configuration that readSystemFont refreshes from the system configuration before
     * reading its fontScale.
     */
    private final Configuration mCurConfig = new Configuration();
    private FontSizeSelectedListener mFontSizeSelectedListener;
    /**
     * Created with no Looper argument, so it runs on the thread that built the fragment. msg.what
     * carries the row position, and mFontSizeSelectedListener must already be set by onAttach.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mFontSizeSelectedListener.onFontSizeSelected(msg.what);
        }
    };
    /**
     * getItem returns null and getItemId returns 0, so checked state is not tracked by the
     * ListView. getView and the key listener set each RadioButton by hand.
     */
    private class FontListViewAdapter extends BaseAdapter {
        private int layoutId;

        /**
         * Stored as the row's tag so that recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            private TextView mFontName;
            private RadioButton mRadioButton;
        }

        FontListViewAdapter(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return mFontSizeNames.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(layoutId, null);
                holder = new ViewHolder();
                holder.mFontName = (TextView) convertView.findViewById(R.id.tv_font_name);
                holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Sample text size in dip, taken from the table for the active variant. Positions not
            // listed fall to the default branch. In the 7-step table position 2 gets 21, and in
            // the last table any position past 4 keeps 0.
            float fontSize = 0;
            if(mSupportFolderType) {
                switch (position) {
                    case 1:
                        fontSize = 28;
                        break;
                    case 2:
                        fontSize = 36;
                        break;
                    default:
                        fontSize = 26;
                        break;
                }
            } else if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30")) {
                switch (position) {
                    case 0:
                        fontSize = 23;
                        break;
                    case 2:
                        fontSize = 30;
                        break;
                    case 3:
                        fontSize = 36;
                        break;
                    default:
                        fontSize = 25;
                        break;
                }
            } else if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE")) {
                switch (position) {
                    case 0:
                        fontSize = 15;
                        break;
                    case 1:
                        fontSize = 18;
                        break;
                    case 3:
                        fontSize = 23;
                        break;
                    case 4:
                        fontSize = 25;
                        break;
                    case 5:
                        fontSize = 30;
                        break;
                    case 6:
                        fontSize = 36;
                        break;
                    default:
                        fontSize = 21;
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        fontSize = 17;
                        break;
                    case 1:
                        fontSize = 19;
                        break;
                    case 2:
                        fontSize = 22;
                        break;
                    case 3:
                        fontSize = 28;
                        break;
                    case 4:
                        fontSize = 37;
                        break;
                    default:
                        break;
                }
            }

            holder.mFontName.setText(mFontSizeNames.get(position));
            holder.mFontName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
            // The radio is not clickable, so taps reach the row's click listener instead.
            holder.mRadioButton.setClickable(false);
            // Rows are recycled, so the checked state is reset on every bind before being set from
            // mPrevSelectedFontIndex.
            holder.mRadioButton.setChecked(false);

            if (position == mPrevSelectedFontIndex) {
                holder.mRadioButton.setChecked(true);
            } else {
                holder.mRadioButton.setChecked(false);
            }

            // On a tap, the old row's radio is unchecked only if that row is on screen. getChildAt
            // is given an index relative to the first visible row, so with first visible 2 and
            // previous index 4 it uses child 2. The tap then dismisses the dialog and posts the
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {    
                public void onClick(View v) {
                    holder.mRadioButton.setChecked(true);
                    if (mFontSizeListView.getFirstVisiblePosition() <= mPrevSelectedFontIndex
                            && mFontSizeListView.getLastVisiblePosition() >= mPrevSelectedFontIndex) {

                        View view = mFontSizeListView.getChildAt(mPrevSelectedFontIndex
                                - mFontSizeListView.getFirstVisiblePosition());
                        if (view != null) {
                            RadioButton button = (RadioButton) view.findViewById(R.id.radioButton);
                            if (button != null) {
                                button.setChecked(false);
                            }
                        }
                    }
                    dismiss();
                    fontSizeChangedCallBack(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Creates the instance lazily on the first call and returns the same object until onDestroy
     * clears it.
     */
    public static FontSizeDialogFragment getInsFragment() {
        if (mFontSizeDialogFragment == null) {
            mFontSizeDialogFragment = new FontSizeDialogFragment();
        }
        return mFontSizeDialogFragment;
    }

    @Override
    public void onDestroy() {
        mFontSizeDialogFragment = null;
        // Resets the FontSetting flag together with the instance, so FontSetting sees the dialog
        // as gone.
        FontSetting.isAdded = false;
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FontSizeSelectedListener. If it does not, the cast
            // failure is rethrown with a message that names the activity.
            mFontSizeSelectedListener = (FontSizeSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FontSizeSelectedListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inflater and context are set here before init, because init and the adapter's
        // getView both depend on them. The only button is Cancel, which cancels the dialog.
        mContext = getActivity();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.screendialog_fontsize_layout, null);

        init(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(R.string.font_size_textview_title_text);
        builder.setView(view);
        builder.setNegativeButton(R.string.alert_dialog_cancel_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        return builder.create();
    }

    private void init(View view) {
        // Picks the name array and starting index for each variant. Only the easy mode 30 branch
        // shifts the index by DEFAULT_FONT_SIZE_INDEX.
        mSupportFolderType = FontSetting.isChinaFolderModel(getActivity());
        if (mSupportFolderType) {
            mFontSizeNames = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.entry_big_font_size)));
            mPrevSelectedFontIndex = readSystemFont();
        } else if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_EASY_MODE_30") && !mSupportFolderType) {
            mFontSizeNames = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.entry_easy_mode_font_size)));
            mPrevSelectedFontIndex = readSystemFont() - DEFAULT_FONT_SIZE_INDEX;
        } else {
            if (Feature.Floating.getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_7_STEP_FONTSIZE")) {
                mFontSizeNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.entry_7_step_font_size)));
            } else {
                mFontSizeNames = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(R.array.entries_font_size)));
            }
            mPrevSelectedFontIndex = readSystemFont();
        }

        mFontSizeListView = (ListView) view.findViewById(R.id.list_view_fontsize);
        // Choice mode is single, but the adapter and key listener draw the radio state themselves.
        mFontSizeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mFontSizeListView.setAlwaysDrawnWithCacheEnabled(false);
        mFontSizeListView.setCacheColorHint(Color.TRANSPARENT);
        mFontSizeListView.setItemsCanFocus(true);

        FontListViewAdapter fontListViewAdapter = new FontListViewAdapter(
                R.layout.fontsize_listitemview);
        mFontSizeListView.setAdapter(fontListViewAdapter);

        // Arms the one-time click sound for the key listener below.
        isPress = true;
        mFontSizeListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retval = false;
                // Enter and D-pad centre count on both down and up events. Only the up event
                // reports the highlighted row.
                if ((event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ) {
                    // getSelectedView is the row highlighted by key navigation. Both child indices
                    // are relative to the first visible row. The highlighted radio is checked only
                    // when the previously checked row is on screen and its radio is found.
                    View selectedView = ((ListView) v).getSelectedView();
                    if (selectedView != null) {
                        selectedView.setPressed(true);
                        int firstVisible = mFontSizeListView.getFirstVisiblePosition();
                        View childViewPrev = mFontSizeListView.getChildAt(mPrevSelectedFontIndex - firstVisible);
                        View childViewSelected = mFontSizeListView.getChildAt(mFontSizeListView.getPositionForView(selectedView) - firstVisible);
                        if (childViewPrev != null) {
                            RadioButton preRadioButton = (RadioButton) childViewPrev.findViewById(R.id.radioButton);
                            if (preRadioButton != null) {
                                preRadioButton.setChecked(false);
                                if (childViewSelected != null) {
                                    RadioButton selectedRadioButton = (RadioButton) childViewSelected.findViewById(R.id.radioButton);
                                    if (selectedRadioButton != null) {
                                        selectedRadioButton.setChecked(true);
                                        if (isPress) {
                                            selectedRadioButton.playSoundEffect(SoundEffectConstants.CLICK);
                                        }
                                        isPress = false;
                                    }
                                }
                            }
                        }
                        // The position is posted only on key up. The dialog stays open, unlike
                        // after a tap.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            fontSizeChangedCallBack(mFontSizeListView.getPositionForView(selectedView));
                        }
                    }
                    // Enter and D-pad centre events are consumed. Any other key returns false so
                    // the list can still navigate.
                    retval = true;
                }
                return retval;
            }
        });
    }

    /**
     * On folder models, maps the live system fontScale to a row through floatToIndex. If the
     * remote call throws, the index comes from whatever mCurConfig already holds. Otherwise it
     * returns the Settings.Global "font_size" integer, or 3 if that is unset.
     */
    private int readSystemFont() {
        if (mSupportFolderType) {
            try {
                mCurConfig.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
            } catch (RemoteException e) {

            }
            return floatToIndex(mCurConfig.fontScale);
        }
        return Settings.Global.getInt(mContext.getContentResolver(),
                "font_size", DEFAULT_FONT_SIZE_INDEX);
    }

    /**
     * Returns the index of the entry nearest to val by splitting at midpoints, assuming the entry
     * values ascend. With values 0.8, 1.0 and 1.3, an input of 1.1 is not below 0.9 but is below
     * 1.15, so the result is 1. Anything above the last midpoint returns the last index. The array
     * must have at least one parsable entry.
     */
    private int floatToIndex(float val) {
        String[] indices;
        if (mSupportFolderType) {
            indices = mContext.getResources().getStringArray(R.array.entryvalues_big_font_size);
        } else {
            indices = mContext.getResources().getStringArray(R.array.entryvalues_font_size);
        }
        float lastVal = Float.parseFloat(indices[0]);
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
     * Posts the position with a 50 ms delay, so the listener runs after the current click or key
     * handling has returned.
     */
    private void fontSizeChangedCallBack(int position) {
          mHandler.sendEmptyMessageDelayed(position, 50);
    }

    /**
     * Receives the list row position. In easy mode 30 this is the row index, not the stored
     * setting value, which differs from it by DEFAULT_FONT_SIZE_INDEX.
     */
    public interface FontSizeSelectedListener {
        public void onFontSizeSelected(int selectedIndex);
    }
}
