package com.alralix.vpn.services;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Counts a loaded ad with the backend.
 */
public class AdMobVisit extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        api.setAdmobVisit(pkg, Config.getApiKey()).execute();
    }
}
