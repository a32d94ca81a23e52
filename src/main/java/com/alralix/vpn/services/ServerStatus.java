package com.alralix.vpn.services;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Reports the saved VPN state and, while connected, the server in use.
 */
public class ServerStatus extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        boolean connected = Config.getVpnState(this);
        api.setDeviceStatus(pkg, Config.getApiKey(), Config.getDeviceId(this), connected ? "connected" : "disconnected").execute();
        if (connected) {
            api.setServerUsing(pkg, Config.getApiKey(), Config.getLastIp(this)).execute();
        }
    }
}
