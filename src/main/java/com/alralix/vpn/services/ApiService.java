package com.alralix.vpn.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.alralix.vpn.retrofit.ApiClient;
import com.alralix.vpn.retrofit.ApiInterface;

/**
 * A started service that sends its calls to the backend on its own thread, then stops.
 */
public abstract class ApiService extends IntentService {

    ApiService() {
        super("ApiService");
    }

    /**
     * Sends this service's calls; pkg is the value of the "package" header.
     */
    abstract void send(ApiInterface api, String pkg) throws Exception;

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            send(ApiClient.get(this), getPackageName());
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "failed", e);
        }
    }
}
