// Stand-in for the OpenVPN engine's service binder interface (in-process only, no AIDL).
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        /**
         * A binder from another process gives null, not an AIDL proxy.
         */
        public static IOpenVPNServiceInternal asInterface(IBinder b) {
            return b instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) b : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
