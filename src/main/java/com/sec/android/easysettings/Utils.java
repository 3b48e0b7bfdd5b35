/*
 * Static helpers that read system properties and telephony state: the sales code with a fallback
 * property, whether that code or the product name matches fixed lists, whether more than one SIM
 * slot exists, and which SIM slots are ready. Each call reads the properties again, except the
 * multi-SIM flag, which is fixed when the class loads.
 */
package com.sec.android.easysettings;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.telephony.MultiSimManager;

public class Utils {
    /**
     * Evaluated once when the class initialises, so isMultisimModel does not see a later change in
     * slot count.
     */
    private final static boolean isMultiSim = (MultiSimManager.getSimSlotCount() > 1);
    public static boolean isGridSimpleMenuEnabled () {
        String variation = "DEFAULT";
        if("GRIDLIST".equals(variation) || "GRIDLIST_SIMPLE".equals(variation)){
            return true;
        }
        return false;
    }

    public static String readSalesCode() {
        String sales_code = "";

        try {
            // Reads ro.csc.sales_code first and falls back to ril.sales_code only when the first
            // is null or empty. If a read throws, the failure is logged and whatever was read so
            // far is returned, which may be the empty initial value.
            sales_code = SystemProperties.get("ro.csc.sales_code");

            if (TextUtils.isEmpty(sales_code))
                sales_code = SystemProperties.get("ril.sales_code");

        } catch (Exception e) {
            Log.secD("Utils","readSalesCode failed");
        }
        return sales_code;
    }

    public static boolean isChinaModel() {
       String saleCode = SystemProperties.get("ro.csc.sales_code");

       // True only for an exact match with one of the six listed codes; a null or unlisted code
       // gives false.
       return (saleCode != null && ("CHZ".equals(saleCode) || "CHN".equals(saleCode)
               || "CHM".equals(saleCode) || "CHU".equals(saleCode) || "CTC".equals(saleCode) || "CHC".equals(saleCode)));
    }

    public static boolean isHKModel() {
       String saleCode = SystemProperties.get("ro.csc.sales_code");

       return (saleCode != null && "TGY".equals(saleCode));
    }

    public static boolean isMultisimModel() {
        return isMultiSim;
    }

    // 2 - Dual Sim Active, 1-Sim2 Active, 0-Sim1 Active or No Active Sim
    public static int getInsertedSim(){
        String salesCode = readSalesCode();
        String SimState1 = "";
        String SimState2 = "";
        // The slot status comes from a different property depending on the sales code. Missing
        // values default to "0" or "UNKNOWN", and both count as not present.
        if ("CTC".equals(salesCode)) {
            Log.secD("Utils","getInsertedSim() - CTC");
            SimState1 = MultiSimManager.getTelephonyProperty("gsm.sim.currentcardstatus", 0, "0");
            SimState2 = MultiSimManager.getTelephonyProperty("gsm.sim.currentcardstatus", 1, "0");
            Log.secD("Utils", "SimState1 : " + SimState1 + " SimState2 : " + SimState2);
            // Both slots at "3" give 2, only slot 0 gives 0 and only slot 1 gives 1; neither falls
            // through to the final 0.
            if ("3".equals(SimState1) && "3".equals(SimState2))
                return 2;
            else if ("3".equals(SimState1) && !"3".equals(SimState2))
                return 0;
            else if (!"3".equals(SimState1) && "3".equals(SimState2))
                return 1;
        } else {
            Log.secD("Utils","getInsertedSim()");
            SimState1 = MultiSimManager.getTelephonyProperty("gsm.sim.state", 0, "UNKNOWN");
            SimState2 = MultiSimManager.getTelephonyProperty("gsm.sim.state", 1, "UNKNOWN");
            Log.secD("Utils", "SimState1 : " + SimState1 + " SimState2 : " + SimState2);
            // Same three outcomes as the branch above, but using READY: only slot 0 gives 0, only
            // slot 1 gives 1, and both give 2.
            if ("READY".equals(SimState1) && !"READY".equals(SimState2))
                return 0;
            else if (!"READY".equals(SimState1) && "READY".equals(SimState2))
                return 1;
            else if ("READY".equals(SimState1) && "READY".equals(SimState2))
                return 2;
        }
        // Reached when no slot qualifies, so having no SIM and having only the first SIM both
        // return 0.
        return 0;
    }

    public static boolean isJ_Device() {
        String productname = SystemProperties.get("ro.product.name", "Unknown");

        // Matches by prefix, so any name starting with one of the five listed prefixes counts; an
        // unset property reads as "Unknown" and gives false.
        return (productname != null && (productname.startsWith("jflte")
                || productname.startsWith("jalte") || productname.startsWith("ja3g")
                || productname.startsWith("jactive") || productname.startsWith("ks01lte")));
    }
}
