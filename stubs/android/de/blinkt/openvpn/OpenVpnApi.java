// Stand-in for the OpenVPN engine's start API: a TCP connection to the profile's "remote HOST PORT" plays the tunnel.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class OpenVpnApi {
    private static volatile Socket tunnel;

    public static void startVpn(Context context, String profile, String user, String pass) throws RemoteException {
        startVpnInternal(context, profile, user, pass);
    }

    /**
     * user and pass are ignored, so no login is ever checked here, whereas an OpenVPN connection
     * sends them to the server when the profile asks for a username and password.
     */
    public static void startVpnInternal(Context context, final String profile, String user, String pass) throws RemoteException {
        final Matcher m = Pattern.compile("(?m)^\\s*remote\\s+(\\S+)\\s+(\\d{1,5})\\b").matcher(profile == null ? "" : profile);
        if (!m.find()) {
            report(ConnectionStatus.LEVEL_AUTH_FAILED);
            return;
        }
        final Socket s = new Socket();
        synchronized (OpenVpnApi.class) {
            closeTunnel();
            tunnel = s;
        }
        report(ConnectionStatus.LEVEL_START);
        new Thread(() -> {
            boolean ok;
            try {
                s.connect(new InetSocketAddress(m.group(1), Integer.parseInt(m.group(2))), 4000);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            if (tunnel != s) return; // stopped or replaced meanwhile
            if (ok) {
                ProfileManager.setConnectedVpnProfile(profile);
                report(ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
                report(ConnectionStatus.LEVEL_CONNECTED);
            } else {
                report(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            }
        }).start();
    }

    /** Closes the tunnel, if any, and reports LEVEL_NOTCONNECTED (used by OpenVPNService's binder). */
    public static void stopTunnel() {
        closeTunnel();
        report(ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static synchronized void closeTunnel() {
        Socket s = tunnel;
        tunnel = null;
        if (s != null) try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static void report(ConnectionStatus level) {
        VpnStatus.updateStateString(level.name(), "", 0, level);
    }
}
