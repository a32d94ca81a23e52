// Stand-in for the OpenVPN engine's service: its binder stops the tunnel.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.OpenVpnApi;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        // Any intent gets it; the engine requires START_SERVICE.
        return new IOpenVPNServiceInternal.Stub() {
            @Override
            public boolean stopVPN(boolean replaceConnection) {
                OpenVpnApi.stopTunnel();
                return true;
            }
        };
    }
}
