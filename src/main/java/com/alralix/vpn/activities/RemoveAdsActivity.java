/*
 * Lets the user watch a rewarded video to raise a per-device amount kept by the backend. Watch
 * loads an ad that shows as soon as it has loaded. When the reward is granted, addAmount sends the
 * package name, API key and device id, then stores the returned amount in Config.deviceAmount.
 * showAmount then refreshes the label and shows a toast. A failed load, request or parse only
 * shows a message and leaves the amount unchanged.
 */
package com.alralix.vpn.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alralix.vpn.R;
import com.alralix.vpn.retrofit.ApiClient;
import com.alralix.vpn.utilities.app.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A rewarded video whose reward raises the device's amount on the server; the new amount is shown.
 */
public class RemoveAdsActivity extends AppCompatActivity {
    TextView lblAmount;
    Button btnWatch;
    RewardedVideoAd rewardedAd;

    /****** FUNCTIONS ******/
    private void showAmount(final String toast) {
        // Also called from the Retrofit callback, which may run off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label reads the shared Config.deviceAmount, so it shows whatever value was
                // last stored there.
                lblAmount.setText("Your amount : " + Config.deviceAmount);
                if (toast != null) {
                    Config.showToast(getApplicationContext(), toast);
                }
            }
        });
    }

    private void addAmount() {
        ApiClient.get(this).addAmount(getPackageName(), Config.getApiKey(), Config.getDeviceId(this)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An error status has no body, so it fails here too.
                    Config.deviceAmount = new JSONObject(response.body().string()).getJSONObject("info").getInt("amount");
                    showAmount("Thanks ! Your amount : " + Config.deviceAmount);
                } catch (Exception e) {
                    showAmount("Failed, try later !");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showAmount("Failed, try later !");
            }
        });
    }

    private void loadReward() {
        Config.showToast(getApplicationContext(), "Loading...");
        // The listener is set again on every tap. The ad is shown from onRewardedVideoAdLoaded
        // because it cannot show before loading finishes.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                rewardedAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {}

            @Override
            public void onRewardedVideoStarted() {}

            @Override
            public void onRewardedVideoAdClosed() {}

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The amount is raised only when the SDK grants the reward, not when the video
                // opens, completes or closes.
                addAmount();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {}

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // This goes through showAmount, so the label is refreshed along with the message.
                showAmount("There is no video . try later ;)");
            }

            @Override
            public void onRewardedVideoCompleted() {}
        });
        // The ad unit comes from the static Config.ADMOB_Video, which this screen never sets, so
        // it must hold a unit id before Watch is tapped.
        rewardedAd.loadAd(Config.ADMOB_Video, new AdRequest.Builder().build());
    }

    private void initView() {
        lblAmount = findViewById(R.id.lblAmount);
        showAmount(null);
        btnWatch = findViewById(R.id.btnWatch);
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadReward();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        initView();
    }
}
