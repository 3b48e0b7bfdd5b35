/*
 * Test helper that reads the text a TextView, found by id in an activity, currently shows.
 */
package com.sec.android.easysettings;

import android.app.Activity;
import android.widget.TextView;

/** What a text view of a screen shows. */
final class ScreenText {
    private ScreenText() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
