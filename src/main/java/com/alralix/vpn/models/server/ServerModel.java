/*
 * Receives the server config response when "info" is a single JSON object, parsed into one
 * ServerInfo.
 */
package com.alralix.vpn.models.server;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class ServerModel {

    @SerializedName("info")
    private ServerInfo mInfo;

    public ServerInfo getInfo() {
        return mInfo;
    }

    public void setInfo(ServerInfo info) {
        this.mInfo = info;
    }

}
