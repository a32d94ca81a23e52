/*
 * A single server record with config, ip and port strings, read by Gson from an "info" object.
 * Unlike NewServerInfo it has no country, and a missing key leaves its field null.
 */
package com.alralix.vpn.models.server;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class ServerInfo {

    @SerializedName("config")
    private String mConfig;
    @SerializedName("ip")
    private String mIp;
    @SerializedName("port")
    private String mPort;

    public String getConfig() {
        return mConfig;
    }

    public void setConfig(String config) {
        this.mConfig = config;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        this.mIp = ip;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        this.mPort = port;
    }

}
