/*
 * Wraps the settings response so that Gson reads its "info" object into an AppInfo; if the key is
 * absent, info stays null.
 */
package com.alralix.vpn.models.app;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class AppModel {

    @SerializedName("info")
    private AppInfo mInfo;

    public AppInfo getInfo() {
        return mInfo;
    }

    public void setInfo(AppInfo info) {
        this.mInfo = info;
    }

}
