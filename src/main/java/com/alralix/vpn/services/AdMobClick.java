package com.alralix.vpn.services;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Counts a tap on an ad with the backend.
 */
public class AdMobClick extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        api.setAdmobClick(pkg, Config.getApiKey()).execute();
    }
}
