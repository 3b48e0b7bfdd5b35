/*
 * Stand-in for the vendor platform's CSC (country and carrier) feature store, which this machine
 * lacks: a feature's value is the system property of the same name, empty when unset.
 */
package com.sec.android.app;

import android.os.SystemProperties;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();

    public static CscFeature getInstance() {
        return sInstance;
    }

    public String getString(String name) {
        return SystemProperties.get(name, "");
    }
}
