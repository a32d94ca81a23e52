package com.alralix.vpn.retrofit;

import android.content.Context;

import com.alralix.vpn.utilities.app.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds ApiInterface on the API address that Config.getApiBaseUrl returns at the time of the call.
 */
public class ApiClient {

    public static ApiInterface get(Context context) {
        return new Retrofit.Builder()
                .baseUrl(Config.getApiBaseUrl(context))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
