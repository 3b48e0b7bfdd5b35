/*
 * Host stand-in for the network_management system service: bandwidth control is on unless the
 * system property net.bandwidth_control reads false.
 */
package host;

import android.os.INetworkManagementService;
import android.os.SystemProperties;

public class NetworkManagementService extends INetworkManagementService.Default {
    public static final String BANDWIDTH_CONTROL = "net.bandwidth_control";

    @Override
    public boolean isBandwidthControlEnabled() {
        return SystemProperties.getBoolean(BANDWIDTH_CONTROL, true);
    }
}
