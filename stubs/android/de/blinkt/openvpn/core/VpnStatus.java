// Stand-in for the OpenVPN engine's status hub: reports connection states to its listeners.
package de.blinkt.openvpn.core;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    private static final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static File logCacheDir;

    public static void initLogCache(File dir) {
        logCacheDir = dir;
    }

    /**
     * Unlike the engine, a new listener is not sent the last reported state.
     */
    public static void addStateListener(StateListener l) {
        listeners.addIfAbsent(l);
    }

    public static void removeStateListener(StateListener l) {
        listeners.remove(l);
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        for (StateListener l : listeners) l.updateState(state, msg, resId, level);
    }
}
