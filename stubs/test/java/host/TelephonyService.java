/*
 * Host stand-in for the phone system service: the call state is the one TelephonyManager holds.
 */
package host;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

public class TelephonyService extends ITelephony.Default {
    private final TelephonyManager mTelephony;

    public TelephonyService(TelephonyManager telephony) {
        mTelephony = telephony;
    }

    @Override
    public int getCallState() {
        return mTelephony.getCallState();
    }
}
