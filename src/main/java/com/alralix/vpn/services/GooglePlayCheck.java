package com.alralix.vpn.services;

import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;

/**
 * Asks for the app's store page, relative to the API address; the app is in the store when it
 * answers.
 */
public class GooglePlayCheck extends ApiService {

    @Override
    void send(ApiInterface api, String pkg) throws Exception {
        Config.inGooglePlay = api.checkGooglePlay("store/apps/details?id=" + pkg).execute().isSuccessful();
    }
}
