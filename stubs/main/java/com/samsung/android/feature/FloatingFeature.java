/*
 * Stand-in for the vendor platform's floating feature store, which this machine lacks: a feature
 * is enabled when the system property of the same name reads true.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class FloatingFeature {
    private static final FloatingFeature sInstance = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String name) {
        return SystemProperties.getBoolean(name, false);
    }
}
