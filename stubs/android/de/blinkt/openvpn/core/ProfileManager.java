// Stand-in for the OpenVPN engine's profile store: remembers the connected profile.
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {
    private static volatile String connectedProfile;

    public static void setConnectedVpnProfile(String profile) {
        connectedProfile = profile;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connectedProfile = null;
    }
}
