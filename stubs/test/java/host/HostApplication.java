/*
 * Host stand-in: the Application that Robolectric starts for every run of this project (named in
 * robolectric.properties). It plays the device's system server for the services Robolectric
 * lacks: network_management, netstats, netpolicy, the phone's call state and the media store; it
 * turns mobile data on for the default data subscription, as a phone with a SIM has it, and lets
 * the media player play any source.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.INetworkPolicyManager;
import android.net.INetworkStatsService;
import android.os.INetworkManagementService;
import android.provider.MediaStore;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;

public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShadowServiceManager.addBinderService(Context.NETWORKMANAGEMENT_SERVICE,
                INetworkManagementService.class, new NetworkManagementService());
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE,
                INetworkStatsService.class, new NetworkStatsService());
        ShadowServiceManager.addBinderService(Context.NETWORK_POLICY_SERVICE,
                INetworkPolicyManager.class, new NetworkPolicyService());

        TelephonyManager telephony = getSystemService(TelephonyManager.class);
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class,
                new TelephonyService(telephony));
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), telephony);
        shadowOf(telephony).setDataEnabled(true);

        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Every source reports a 1000 ms duration and prepares with no delay, whatever the file
        // holds, unlike a device's player, which reads both from the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
}
