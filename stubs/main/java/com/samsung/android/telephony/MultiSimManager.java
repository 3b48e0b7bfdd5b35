/*
 * Stand-in for the vendor platform's multi-SIM manager, which this machine lacks. Slot count and
 * subscriber ids come from TelephonyManager and SubscriptionManager; per-slot telephony
 * properties are the comma-separated system properties the platform keeps, one value per slot.
 */
package com.samsung.android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.os.SystemProperties;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class MultiSimManager {

    public static int getSimSlotCount() {
        return telephony().getActiveModemCount();
    }

    /** Slots whose SIM state reads present: neither absent nor unknown nor not ready. */
    public static int getInsertedSimCount() {
        int count = 0;
        for (int slot = 0; slot < getSimSlotCount(); slot++) {
            String state = getTelephonyProperty("gsm.sim.state", slot, "UNKNOWN");
            if (!"ABSENT".equals(state) && !"UNKNOWN".equals(state) && !"NOT_READY".equals(state)) {
                count++;
            }
        }
        return count;
    }

    public static String getTelephonyProperty(String property, int slot, String defaultValue) {
        String[] values = SystemProperties.get(property, "").split(",");
        if (slot >= 0 && slot < values.length && values[slot].trim().length() > 0) {
            return values[slot].trim();
        }
        return defaultValue;
    }

    /** The subscriber id of the subscription in the slot; slot 0 falls back to the default one. */
    public static String getSubscriberId(int slot) {
        Context context = ActivityThread.currentApplication();
        TelephonyManager tm = telephony();
        SubscriptionInfo info = context.getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info != null) {
            return tm.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        }
        return slot == 0 ? tm.getSubscriberId() : null;
    }

    private static TelephonyManager telephony() {
        return ActivityThread.currentApplication().getSystemService(TelephonyManager.class);
    }
}
