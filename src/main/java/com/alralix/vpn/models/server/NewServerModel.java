/*
 * Receives the server config response when its "info" key is a JSON array, parsing each element
 * into a NewServerInfo.
 */
package com.alralix.vpn.models.server;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class NewServerModel {

    @SerializedName("info")
    private List<NewServerInfo> mInfo;

    public List<NewServerInfo> getInfo() {
        return mInfo;
    }

    public void setInfo(List<NewServerInfo> info) {
        this.mInfo = info;
    }

}
