/*
 * Host stand-in for the netpolicy system service: keeps copies of the network policies it is
 * given, as a call across processes would.
 */
package host;

import android.net.INetworkPolicyManager;
import android.net.NetworkPolicy;
import android.os.Parcel;

public class NetworkPolicyService extends INetworkPolicyManager.Default {
    private NetworkPolicy[] mPolicies = new NetworkPolicy[0];

    @Override
    public synchronized NetworkPolicy[] getNetworkPolicies(String callingPackage) {
        return copy(mPolicies);
    }

    @Override
    public synchronized void setNetworkPolicies(NetworkPolicy[] policies) {
        mPolicies = copy(policies);
    }

    private static NetworkPolicy[] copy(NetworkPolicy[] policies) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedArray(policies, 0);
            parcel.setDataPosition(0);
            return parcel.createTypedArray(NetworkPolicy.CREATOR);
        } finally {
            parcel.recycle();
        }
    }
}
