/*
 * Runs the launch screen: it checks connectivity, fetches the app settings from the server, and
 * then opens MasterActivity, shows a forced update, closes the app, or first loads an interstitial
 * ad. Control passes from checkNetwork to runSplash (after a 500 ms delay), then getSetting,
 * getSettingByAsync and initApp, which ends in loadAdmob or startApp. Alongside this chain,
 * checkDeviceAsync posts device details and stores the returned amount in Config.deviceAmount,
 * which initApp reads when deciding whether to load ads. Settings, ad unit ids, fonts and the
 * interstitial are kept in static fields of Config for use by other screens.
 */
package com.alralix.vpn.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.batch.android.Batch;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.alralix.vpn.R;
import com.alralix.vpn.dialogs.ForeUpdate;
import com.alralix.vpn.models.app.AppModel;
import com.alralix.vpn.retrofit.ApiConfig;
import com.alralix.vpn.services.AdMobClick;
import com.alralix.vpn.services.AdMobVisit;
import com.alralix.vpn.services.GooglePlayCheck;
import com.alralix.vpn.utilities.app.Config;
import com.alralix.vpn.utilities.app.FireBoxApp;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    TextView lblStatus;
    ProgressBar progressBar;
    RelativeLayout relRetry;
    ConstraintLayout relBody;
    AdRequest adRequestFull;
    /**
     * True only while the no-network state is shown, so a tap anywhere on the body can retry; it
     * is cleared before each retry, and body taps are ignored during a normal load.
     */
    boolean isTry = false;

    /*********************************************************************
     *
     *
     *              FUNCTIONS
     *
     *
     ********************************************************************/
    private void changeStatus(final String str) {
        // Posts to the UI thread so the status text can be set from background callbacks as well
        // as from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lblStatus.setVisibility(View.VISIBLE);
                lblStatus.setText(str);
            }
        });
    }

    /*********************************************************************
     *
     *
     *              MAIN FUNCTIONS
     *
     *
     ********************************************************************/

    /**
     * Init components
     */
    private void initView() {
        lblStatus = findViewById(R.id.lblStatus);
        progressBar = findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the sefid colour resource by multiplying its
        // pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.sefid), PorterDuff.Mode.MULTIPLY);

        relRetry = findViewById(R.id.relRetry);
        // Stays hidden until checkNetwork finds no connection.
        relRetry.setVisibility(View.GONE);
        relRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry view always retries, whatever the value of isTry.
                isTry = false;
                checkNetwork();
            }
        });
        relBody = findViewById(R.id.relBody);
        relBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Body taps retry only after a failed network check.
                if (isTry) {
                    isTry = false;
                    checkNetwork();
                }
            }
        });
        changeStatus("Loading...");
    }

    /**
     * Get app settings
     */
    private void getSetting() {
        changeStatus("Checking servers...");
        // The GET runs on a worker thread; its onPostExecute continues with initApp or shows the
        // retry view.
        new getSettingByAsync().execute();
    }

    /**
     * Check device
     */
    private void checkDevice() {
        // Posting to the main looper defers the task until the current onCreate pass has finished,
        // and keeps execute on the main thread, as AsyncTask requires.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new checkDeviceAsync().execute();
            }
        });
    }

    /**
     * Run splash
     */
    private void runSplash() {
        // The Handler binds to the calling thread's looper, which is the main thread for both
        // callers of checkNetwork.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSetting();
            }
        }, 500);
    }

    /**
     * Check is Connectivity network
     */
    private void checkNetwork() {
        changeStatus("Checking Network...");
        // On success the retry view is hidden and progress is shown again, which matters when this
        // call is a retry after a failure.
        if (Config.isNetworkAvailable(getApplicationContext())) {
            progressBar.setVisibility(View.VISIBLE);
            relRetry.setVisibility(View.GONE);
            lblStatus.setVisibility(View.VISIBLE);
            isTry = false;
            runSplash();
        } else {
            // Arms the body tap as a second way to retry.
            isTry = true;
            lblStatus.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            relRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Init Application
     */
    private void initApp() {
        // The ad unit ids are copied into Config before the active and version checks, so they are
        // set whichever branch follows.
        Config.ADMOB_APP_ID = Config.appInfo.getAdmobId();
        Config.ADMOB_Native = Config.appInfo.getAdmobNative();
        Config.ADMOB_Banner = Config.appInfo.getAdmobBanner();
        Config.ADMOB_Full = Config.appInfo.getAdmobFull();
        Config.ADMOB_Video = Config.appInfo.getAdmobVideo();

        // Any isActive value other than 1 closes the splash with a toast.
        if (Config.appInfo.getIsActive() == 1) {
            // Versions are compared as integers segment by segment, up to the first that differs,
            // so "1.10.0" is above "1.5.0"; a missing segment counts as 0. A segment that is not
            // digits throws NumberFormatException, which lands in the catch of
            // getSettingByAsync.onPostExecute and shows the retry view.
            String[] appSegments = "1.5.0".split("\\."), lastSegments = Config.appInfo.getVersion().split("\\.");
            int appVersion = 0, lastVersion = 0;
            for (int i = 0; appVersion == lastVersion && i < Math.max(appSegments.length, lastSegments.length); i++) {
                appVersion = i < appSegments.length ? Integer.parseInt(appSegments[i]) : 0;
                lastVersion = i < lastSegments.length ? Integer.parseInt(lastSegments[i]) : 0;
            }

            // True when the built-in version is at least the server's. For example, a server
            // version of "1.6" against "1.5.0" stops at the second segment with 5 < 6, so the
            // update screen opens; "1.5" gives 1=1, 5=5, then 0=0, so the app continues.
            if (appVersion > lastVersion || appVersion == lastVersion) {
                // Ads are loaded only when the settings enable them and deviceAmount is below 1.
                // deviceAmount holds whatever checkDeviceAsync stored by this point, or its
                // earlier value if that request has not finished or its reply did not parse.
                if (Config.appInfo.getIsAds() == 1 && Config.deviceAmount < 1) {
                    loadAdmob();
                } else {
                    startApp();
                }
            } else {
                // The splash stays open under ForeUpdate; this branch neither finishes it nor
                // starts MasterActivity.
                changeStatus("Force update available !");
                Intent intent = new Intent(SplashActivity.this, ForeUpdate.class);
                intent.putExtra("changelog", Config.appInfo.getChangelog());
                intent.putExtra("url", Config.appInfo.getUrl());
                startActivity(intent);
            }
        } else {
            Config.showToast(getApplicationContext(), "Application deactivated !");
            finish();
        }
    }

    /**
     * Load Admob
     */
    private void loadAdmob() {
        changeStatus("Initializing...");
        // Uses the app id from the fetched settings, the same value copied into ADMOB_APP_ID in
        // initApp.
        MobileAds.initialize(getApplicationContext(), Config.appInfo.getAdmobId());
        adRequestFull = new AdRequest.Builder().build();
        // The interstitial is stored in Config so that it outlives this activity; it is only
        // loaded here and never shown.
        Config.mInterstitialAd = new InterstitialAd(this);
        Config.mInterstitialAd.setAdUnitId(Config.ADMOB_Full);
        Config.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Admob  -> ", "Loaded");
                // Moves on as soon as the ad is ready and starts the AdMobVisit service.
                startApp();
                Intent intent = new Intent(getApplicationContext(), AdMobVisit.class);
                startService(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Admob  -> ", "Failed code : " + i);
                // A failed load still continues to the main screen, so an ad error does not hold
                // up startup.
                startApp();
            }

            @Override
            public void onAdOpened() {
                Log.e("Admob  -> ", "Opened");
            }

            @Override
            public void onAdClicked() {
                Log.e("Admob  -> ", "Clicked");
                // Records the click through the AdMobClick service, then calls startApp, as the
                // callbacks for leaving the app and closing the ad also do.
                Intent intent = new Intent(getApplicationContext(), AdMobClick.class);
                startService(intent);
                startApp();
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("Admob  -> ", "Left");
                startApp();
            }

            @Override
            public void onAdClosed() {
                Log.e("Admob  -> ", "Closed");
                startApp();
            }
        });
        Config.mInterstitialAd.loadAd(adRequestFull);
    }

    /**
     * Start new activity
     */
    private void startApp() {
        // Finishing the splash keeps it out of the back stack; CLEAR_TOP removes any activities
        // above an existing MasterActivity in the task.
        finish();
        startActivity(new Intent(SplashActivity.this, MasterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /*********************************************************************
     *
     *
     *              ACTIVITY FUNCTIONS
     *
     *
     ********************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering Crashlytics first lets it cover the rest of onCreate.
        Fabric.with(this, new Crashlytics());
        // This call only queues the device check, which runs after onCreate returns.
        checkDevice();
        setContentView(R.layout.activity_splash);
        // Fonts are cached in Config statics for other views, such as the DropAdapter rows that
        // use Config.regular.
        Config.light = Config.getFontMode(getApplicationContext(), "light");
        Config.medium = Config.getFontMode(getApplicationContext(), "medium");
        Config.regular = Config.getFontMode(getApplicationContext(), "regular");
        startService(new Intent(getApplicationContext(), GooglePlayCheck.class));
        initView();
        // Must follow initView, because it touches lblStatus, progressBar and relRetry.
        checkNetwork();

        // Batch is started and the install attribute is saved whatever the network state is.
        Batch.onStart(this);
        Batch.User.editor()
                .setAttribute("install", FireBoxApp.utm_val)
                .save();

        ImageView imgAnimation = findViewById(R.id.animation_view);
        Glide.with(this).load(R.drawable.football_dribbble).into(imgAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*********************************************************************
     *
     *
     *              ASYNCTASK
     *
     *
     ********************************************************************/
    private class checkDeviceAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String line = "";
            try {
                // Any failure in this block leaves line empty; onPostExecute then fails to parse
                // it, and deviceAmount is left unchanged.
                String apiUrl = ApiConfig.getApiUrl(getApplicationContext(), "deviceCheck");
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                String deviceId = Config.getMacAddress(getApplicationContext());
                // When the MAC lookup returns this fixed value, the ANDROID_ID from secure
                // settings is sent instead.
                if (deviceId.equals("02:00:00:00:00:00")) {
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                JSONObject params = new JSONObject();
                params.put("device_brand", Build.BRAND);
                params.put("device_model", Build.MODEL);
                params.put("device_id", deviceId);
                // Build.VERSION.SDK holds the API level as a string.
                params.put("device_os", Build.VERSION.SDK);
                params.put("location", Config.getCountryName(getApplicationContext()));
                params.put("installer", Config.installer);
                params.put("fcm_token", Config.fcmToken);
                params.put("app_id", Config.getApiKey());
                URL url = new URL(apiUrl);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                // Null managers make the TLS context use the platform's default key and trust
                // managers.
                sslcontext.init(null, null, new SecureRandom());
                httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setRequestProperty("package", getPackageName());
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                OutputStream os = httpsURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is written and its streams are closed before connect and getInputStream
                // read the reply.
                writer.write(Config.encodeParams(params));
                writer.flush();
                writer.close();
                os.close();
                httpsURLConnection.connect();
                line = Config.convertStreamToString(httpsURLConnection.getInputStream());
                httpsURLConnection.disconnect();
            } catch (Exception ignored) {
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Expects a reply whose info object holds an integer amount; any other shape,
                // including an empty string, is ignored.
                Config.deviceAmount = jsonObject.getJSONObject("info").getInt("amount");
            } catch (Exception ignored) {
            }
        }
    }

    private class getSettingByAsync extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            // Unlike the device check, this request is a GET with no body, only the package
            // header.
            String apiUrl = ApiConfig.getApiUrl(getApplicationContext(), "appSetting");
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL url = new URL(apiUrl);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, null, new SecureRandom());
                httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                httpsURLConnection.setRequestMethod("GET");
                httpsURLConnection.setRequestProperty("package", getPackageName());
                httpsURLConnection.setDoInput(true);

                httpsURLConnection.connect();
                String results = Config.convertStreamToString(httpsURLConnection.getInputStream());
                httpsURLConnection.disconnect();
                Log.e("433", results);
                // Any network or JSON error is caught below, and the method returns null.
                return new JSONObject(results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                Gson gson = new Gson();
                // Gson maps the reply onto AppModel, and only its info part is kept. A null
                // response makes toString throw, so a failed fetch also ends in the catch below.
                AppModel appModel = gson.fromJson(response.toString(), AppModel.class);
                Config.appInfo = appModel.getInfo();
                initApp();
            } catch (Exception e) {
                e.printStackTrace();
                // Shows the retry view while isTry stays false, so from here only that view, not a
                // body tap, retries.
                progressBar.setVisibility(View.GONE);
                relRetry.setVisibility(View.VISIBLE);
            }
        }
    }
}
