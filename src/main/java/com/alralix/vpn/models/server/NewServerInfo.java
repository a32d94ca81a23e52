/*
 * One entry from the "info" list of the server config response, holding the config text, country,
 * ip and port as strings exactly as Gson reads them. The port stays a String, so a caller that
 * needs a number must parse it.
 */
package com.alralix.vpn.models.server;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class NewServerInfo {

    @SerializedName("config")
    private String mConfig;
    @SerializedName("country")
    private String mCountry;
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

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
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
