package com.alralix.vpn.services;

import android.os.Build;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Registers the device with its push token once the token arrives.
 */
public class DeviceRegister extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        api.checkDeviceState(pkg, Build.BRAND, Build.MODEL, Config.getDeviceId(this), Build.VERSION.SDK,
                Config.getCountryName(this), Config.installer, Config.getApiKey(), Config.fcmToken).execute();
    }
}
