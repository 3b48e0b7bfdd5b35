/*
 * Reports whether a named floating feature is enabled, by asking the FloatingFeature instance.
 */
package com.sec.android.easysettings.feature;

import com.samsung.android.feature.FloatingFeature;

public class Feature {
    public static class Floating {
        public static boolean getEnableStatus(String name) {
            return FloatingFeature.getInstance().getEnableStatus(name);
        }
    }
}
