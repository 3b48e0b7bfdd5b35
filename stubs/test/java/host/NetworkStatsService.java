/*
 * Host stand-in for the netstats system service: a session's history of a mobile network holds
 * the device's mobile traffic counters (TrafficStats), recorded at the current time; other
 * networks have no traffic.
 */
package host;

import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStatsHistory;
import android.net.NetworkTemplate;
import android.net.TrafficStats;
import android.text.format.DateUtils;

public class NetworkStatsService extends INetworkStatsService.Default {

    @Override
    public INetworkStatsSession openSession() {
        return new INetworkStatsSession.Default() {
            @Override
            public NetworkStatsHistory getHistoryForNetwork(NetworkTemplate template, int fields) {
                NetworkStatsHistory history = new NetworkStatsHistory(DateUtils.HOUR_IN_MILLIS);
                if (template.getMatchRule() == NetworkTemplate.MATCH_MOBILE) {
                    long now = System.currentTimeMillis();
                    // All mobile traffic since boot lands in the current hour's bucket and fields
                    // is ignored, unlike the platform's bucketed history.
                    history.recordData(now - 1, now, Math.max(0, TrafficStats.getMobileRxBytes()),
                            Math.max(0, TrafficStats.getMobileTxBytes()));
                }
                return history;
            }
        };
    }
}
