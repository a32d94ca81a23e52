package com.alralix.vpn.services;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Counts a granted reward with the backend.
 */
public class RewardVisit extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        api.setRewardVisit(pkg, Config.getApiKey()).execute();
    }
}
