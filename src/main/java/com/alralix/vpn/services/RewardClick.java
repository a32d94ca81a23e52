package com.alralix.vpn.services;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Counts a loaded rewarded video with the backend.
 */
public class RewardClick extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        api.setRewardClick(pkg, Config.getApiKey()).execute();
    }
}
