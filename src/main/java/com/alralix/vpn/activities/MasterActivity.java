/*
 * Drives the main VPN screen: it starts and stops an OpenVPN tunnel, picks servers from a list
 * fetched over HTTPS, and shows connection state through labels, animations and a session timer.
 * Taps on the connect controls either reuse the config from Config.getLastConfig or call
 * getConfigNew, which walks the fetched server list and hands each config to startVpn; VpnService
 * consent, when needed, returns through onActivityResult. Progress arrives in updateState from
 * VpnStatus and becomes isConnect, isDisconnect or another getConfigNew, while startWaiting moves
 * to the next server when no reply comes in time. Boolean fields shared by these methods keep the
 * timer, traffic metering and animations from being started twice by repeated callbacks. Ads and a
 * device check run alongside, and Config.deviceAmount from that check decides whether
 * interstitials are shown.
 */
package com.alralix.vpn.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.alralix.vpn.R;
import com.alralix.vpn.dialogs.PrivateBrowser;
import com.alralix.vpn.dialogs.RateUs;
import com.alralix.vpn.dialogs.VersionCodeUpdate;
import com.alralix.vpn.models.server.NewServerInfo;
import com.alralix.vpn.models.server.NewServerModel;
import com.alralix.vpn.retrofit.ApiConfig;
import com.alralix.vpn.services.AdMobClick;
import com.alralix.vpn.services.AdMobVisit;
import com.alralix.vpn.services.DeviceRegister;
import com.alralix.vpn.services.RewardClick;
import com.alralix.vpn.services.RewardVisit;
import com.alralix.vpn.services.ServerStatus;
import com.alralix.vpn.utilities.app.Config;
import com.alralix.vpn.utilities.net.ITrafficSpeedListener;
import com.alralix.vpn.utilities.net.TrafficSpeedMeasurer;
import com.alralix.vpn.utilities.ui.CatomAnim;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import org.json.JSONObject;

public class MasterActivity extends Activity implements VpnStatus.StateListener {
    DuoDrawerLayout drawerLayout;
    /**
     * Text for lblStatus; helpers set it and write the label themselves, or updateState copies it
     * to the label at the end of each state change.
     */
    String status = "Disconnected";
    ImageView imgStatus, img_ed, img_gradiant, imgMenu, imgCenter;
    CatomAnim customAnim;
    Animation anim, anim_gradiant, anim_slideIn;
    private TrafficSpeedMeasurer mTrafficSpeedMeasurer;
    /**
     * Passed unchanged to Config.parseSpeed for both the upload and download rates.
     */
    private static final boolean SHOW_SPEED_IN_BITS = false;
    ImageView btnConnect, imgRefresh;
    RelativeLayout relConnectStatus, relRefresh, relReward;
    TextView lblTime, lblUploadRate, lblDownloadRate, lblStatus, lblRefresh, lblRemoveAds, lblNewUpdate;
    Handler handlerTime = new Handler();
    /**
     * runnableTime re-posts itself every second on handlerTime while the timer runs; runnableRetry
     * counts down on checkRetry while waiting for a server reply.
     */
    Runnable runnableTime, runnableRetry, runnableConnect;
    /**
     * Config text of the server being started; onActivityResult passes this field, not the
     * startVpn argument, to OpenVpnApi.startVpnInternal, so every caller sets it before calling
     * startVpn.
     */
    String mConfig = "Disconnected";
    /**
     * Binder set by mConnection while the service is bound between onResume and onPause; while it
     * is null, stopVpn skips the stopVPN call.
     */
    IOpenVPNServiceInternal mService;
    /**
     * isTimeStarted, isMetricStarted and isAnimateStarted make isConnect start each piece once;
     * stopVpn and isTry clear them so the next connection starts them again.
     */
    boolean isTimeStarted = false;
    boolean isMetricStarted = false;
    boolean isAnimateStarted = false;
    boolean isConnected = false;
    boolean isAdmobShown = false;
    boolean isBannerShown = false;
    boolean isConnecting = false;
    boolean isTrying = false;
    boolean isRefresh = false;
    /**
     * Only showRateUs sets this and nothing clears it, so the rate dialog is offered at most once
     * per activity instance.
     */
    boolean isShownDialog = false;
    boolean isImageDisconnectSet = false;
    /**
     * True while a runnableRetry countdown is pending; startWaiting checks it so repeated no-reply
     * states do not start a second countdown.
     */
    boolean isWaiting = false;
    boolean isOnCreate = true;
    /**
     * Retry budget in milliseconds; getConfigNew, stopVpn and isTry reset it to 12000 so each
     * server gets the full wait.
     */
    int connectCountDown = 12000;
    /**
     * configIndex is the next position getConfigNew takes from configs; configTotal is the size of
     * the last fetched list, and the two being equal triggers a new fetch.
     */
    int configIndex = 0;
    int configTotal = 0;
    Handler handlerConnect = new Handler();
    Handler checkRetry = new Handler();
    List<NewServerInfo> configs = new ArrayList<>();
    AdView mAdView;
    RewardedVideoAd rewardedAd;
    AdRequest adRequest, adRequestFull, adRequestVideo;
    RelativeLayout relAds;

    /**
     * TrafficSpeedMeasurer calls this with upload and download rates while measuring runs between
     * isConnect and a disconnect.
     */
    private ITrafficSpeedListener mStreamSpeedListener = new ITrafficSpeedListener() {
        @Override
        public void onTrafficSpeedMeasured(final double upStream, final double downStream) {

            // Label updates are posted to the main thread whatever thread delivers the
            // measurement.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String upload = Config.parseSpeed(upStream, SHOW_SPEED_IN_BITS);
                    String download = Config.parseSpeed(downStream, SHOW_SPEED_IN_BITS);
                    lblUploadRate.setText(upload);
                    lblDownloadRate.setText(download);
                }
            });

        }
    };

    /**
     * Binds views and wires every click handler, so it must run after setContentView; it also
     * hides the ad container and the remove-ads and update labels until later events show them.
     */
    private void initView() {
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        anim_gradiant = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_left);
        anim_slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
        lblStatus = findViewById(R.id.lblStatus);
        lblRefresh = findViewById(R.id.lblRefresh);
        lblTime = findViewById(R.id.lblTime);
        lblUploadRate = findViewById(R.id.lblUploadRate);
        lblDownloadRate = findViewById(R.id.lblDownloadRate);
        imgStatus = findViewById(R.id.imgStatus);
        img_gradiant = findViewById(R.id.img_gradiant);
        img_ed = findViewById(R.id.img_ed);
        customAnim = findViewById(R.id.castomAnom);
        imgCenter = findViewById(R.id.imgCenter);
        imgRefresh = findViewById(R.id.imgRefresh);
        relAds = findViewById(R.id.relAds);
        relAds.setVisibility(View.GONE);
        lblRemoveAds = findViewById(R.id.lblRemoveAds);
        lblRemoveAds.setVisibility(View.GONE);
        // Remove-ads screen opens only while the VPN is connected; otherwise a toast asks the user
        // to connect first.
        lblRemoveAds.setOnClickListener(view -> {
            if (isConnected) {
                startActivity(new Intent(MasterActivity.this, RemoveAdsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                Config.showToast(getApplicationContext(), "Please connect vpn and tap again !");
            }
        });

        lblNewUpdate = findViewById(R.id.lblNewUpdate);
        lblNewUpdate.setVisibility(View.GONE);
        lblNewUpdate.setOnClickListener(view -> {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        btnConnect = findViewById(R.id.btnConnect);
        // Connected: the tap disconnects. Not connected: the connecting animation and an
        // interstitial start first, then on Android P and later getPermission must pass; when it
        // instead requests the permission it returns false and nothing starts until
        // onRequestPermissionsResult calls getConfigNew.
        btnConnect.setOnClickListener(view -> {
            isOnCreate = false;

            // Without network the screen enters the retry state through isTry instead of trying to
            // connect.
            if (Config.isNetworkAvailable(getApplicationContext())) {
                if (isConnected) {
                    isConnecting = false;
                    isImageDisconnectSet = false;
                    stopVpn();
                } else {
                    isConnecting = true;
                    isAnimateStarted = true;
                    startConnectingAnim();
                    showFullBanner();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (getPermission()) {
                            // A saved config from an earlier server is started directly; otherwise
                            // a server is taken from the list.
                            if (!Config.getLastConfig(getApplicationContext()).equals("")) {
                                startVpnLastConfig();
                            } else {
                                getConfigNew();
                            }
                        }
                    } else {
                        if (!Config.getLastConfig(getApplicationContext()).equals("")) {
                            startVpnLastConfig();
                        } else {
                            getConfigNew();
                        }
                    }
                }
            } else {
                isTry();
            }
        });

        relConnectStatus = findViewById(R.id.relConnectStatus);
        // Same flow as the main button, except isConnecting is not set here; startVpnLastConfig
        // and getConfigNew set it themselves.
        relConnectStatus.setOnClickListener(view -> {
            isOnCreate = false;
            if (Config.isNetworkAvailable(getApplicationContext())) {
                if (isConnected) {
                    isConnecting = false;
                    isImageDisconnectSet = false;
                    stopVpn();
                } else {
                    showFullBanner();
                    isAnimateStarted = true;
                    startConnectingAnim();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (getPermission()) {
                            if (!Config.getLastConfig(getApplicationContext()).equals("")) {
                                startVpnLastConfig();
                            } else {
                                getConfigNew();
                            }
                        }
                    } else {
                        if (!Config.getLastConfig(getApplicationContext()).equals("")) {
                            startVpnLastConfig();
                        } else {
                            getConfigNew();
                        }
                    }
                }
            } else {
                isTry();
            }
        });

        relRefresh = findViewById(R.id.relRefresh);
        relRefresh.setOnClickListener(view -> {
            showFullBanner();
            isOnCreate = false;
            if (Config.isNetworkAvailable(getApplicationContext())) {
                // After isTry this button acts as a retry and goes straight to getConfigNew
                // without stopping anything.
                if (isTrying) {
                    isTrying = false;
                    getConfigNew();
                } else {
                    // isRefresh makes isDisconnect, called from stopVpn, show the refreshing text
                    // instead of the plain disconnected state; getConfigNew clears the flag again.
                    isRefresh = true;
                    isWaiting = false;
                    isConnecting = false;
                    isImageDisconnectSet = false;
                    stopVpn();

                    // Waits 3000 ms after stopVpn before fetching, giving the tunnel time to go
                    // down before the next start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lblStatus.setText("Refreshing...");
                            isAnimateStarted = true;
                            startConnectingAnim();
                            getConfigNew();
                        }
                    }, 3000);
                }
            } else {
                isTry();
            }
        });

        relReward = findViewById(R.id.relReward);
        relReward.setOnClickListener(view -> {
            Config.showToast(getApplicationContext(), "Loading...");
            loadReward();
        });

        try {
            imgMenu = findViewById(R.id.imgMenu);
            imgMenu.setOnClickListener(view -> {
                try {
                    drawerLayout.openDrawer();
                } catch (Exception e) {
                }
            });
        } catch (Exception e) {
        }


        // When the version code held in Config.appInfo exceeds this constant, the update screen is
        // opened over this one.
        if (Config.appInfo.getVersionCode() > 511) {
            startActivity(new Intent(MasterActivity.this, VersionCodeUpdate.class));
        }

        // First banner load; isConnect calls showAdBanner again only if no banner has loaded yet.
        showAdBanner();
    }

    /**
     * Rows l0 to l6 map by array index to the switch cases below, so adding a row needs both a
     * larger array and a new case; every tap may show an interstitial and closes the drawer.
     */
    private void makeMenu() {
        drawerLayout = findViewById(R.id.drawer);
        drawerLayout.setGravity(Gravity.LEFT);
        LinearLayout[] links = new LinearLayout[7];
        links[0] = findViewById(R.id.l0);
        links[1] = findViewById(R.id.l1);
        links[2] = findViewById(R.id.l2);
        links[3] = findViewById(R.id.l3);
        links[4] = findViewById(R.id.l4);
        links[5] = findViewById(R.id.l5);
        links[6] = findViewById(R.id.l6);

        for (int i = 0; i < links.length; i++) {
            final int index = i;
            links[i].setOnClickListener(view -> {
                showFullBanner();
                drawerLayout.closeDrawer();
                switch (index) {
                    case 0:
                        // Config.getShowDialog returning "1" picks PrivateBrowser, any other value
                        // BrowserActivity.
                        Class<?> browser = Config.getShowDialog(MasterActivity.this).equals("1") ? PrivateBrowser.class : BrowserActivity.class;
                        startActivity(new Intent(MasterActivity.this, browser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 1:
                        startActivity(new Intent(MasterActivity.this, RemoveAdsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 2:
                        goRate();
                        break;
                    case 3:
                        goShare();
                        break;
                    case 4:
                        startActivity(new Intent(MasterActivity.this, ApiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 5:
                        startActivity(new Intent(MasterActivity.this, PrivacyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 6:
                        startActivity(new Intent(MasterActivity.this, ContactActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                }
                drawerLayout.closeDrawer();
            });
        }
    }

    /**
     * Sets mConfig before startVpn so the consent path in onActivityResult starts the same saved
     * config.
     */
    private void startVpnLastConfig() {
        isConnecting = true;
        status = "initializing... ";
        mConfig = Config.getLastConfig(getApplicationContext());
        startVpn(mConfig);
    }

    /**
     * Runs once per connection from updateState, guarded there by isConnected, and switches the
     * screen to its connected look.
     */
    private void isConnect() {
        if (!isBannerShown) {
            showAdBanner();
        }

        isWaiting = false;
        isConnected = true;
        status = "Connected";
        startConnectedAnim();
        lblStatus.setText(status);
        relRefresh.setVisibility(View.VISIBLE);
        if (!isAnimateStarted) {
            isAnimateStarted = true;
            startConnectingAnim();
        }
        if (!isMetricStarted) {
            isMetricStarted = true;
            mTrafficSpeedMeasurer.startMeasuring();
        }
        if (!isTimeStarted) {
            // The start time is stored only when zero, so a session whose start was already stored
            // keeps counting from it; disconnects reset it to zero.
            if (Config.getTimestamp(getApplicationContext()) == 0) {
                Config.setTimestamp(getApplicationContext(), System.currentTimeMillis());
            }
            startTime();
        }
        if (!isShownDialog) {
            showRateUs();
        }

        // Restores the refresh button from the warning look set by isTry to its change-server
        // look.
        relRefresh.setBackgroundResource(R.drawable.bg_refresh);
        relRefresh.setVisibility(View.VISIBLE);
        relReward.setVisibility(View.VISIBLE);
        imgRefresh.setImageResource(R.drawable.ic_sync);
        lblRefresh.setText("Change server");
        lblRemoveAds.setVisibility(View.VISIBLE);
    }

    /**
     * Status text depends on why the tunnel is down: isConnecting gives the connecting text and
     * keeps animating, isRefresh gives the refreshing text, anything else stops the animations as
     * a plain disconnect.
     */
    private void isDisconnect() {
        isConnected = false;
        isWaiting = false;

        if (isConnecting) {
            status = "Connecting...";
            if (!isAnimateStarted) {
                isAnimateStarted = true;
                startConnectingAnim();
            }
        } else if (isRefresh) {
            status = "Refreshing...";
        } else {
            status = "Disconnected.";
            startUnconnectedState();
        }

        if (!isImageDisconnectSet) {
            isImageDisconnectSet = true;
        }
        // Zeroing the stored start time makes the next isConnect record a fresh session start.
        Config.setTimestamp(getApplicationContext(), 0);
        mTrafficSpeedMeasurer.stopMeasuring();
        relRefresh.setVisibility(View.GONE);
        relReward.setVisibility(View.GONE);
        lblStatus.setText(status);
        stopTime();
    }

    /**
     * Offline state: isTrying turns the refresh button into a warning retry control, and the same
     * reset as stopVpn runs without touching the VPN service.
     */
    private void isTry() {
        isTrying = true;
        isDisconnect();
        relRefresh.setBackgroundResource(R.drawable.bg_try);
        relRefresh.setVisibility(View.VISIBLE);
        imgRefresh.setImageResource(R.drawable.ic_warning_white);
        lblRefresh.setText("Check your internet");

        Config.setVpnState(getApplicationContext(), false);
        Config.setTimestamp(getApplicationContext(), 0);
        mTrafficSpeedMeasurer.stopMeasuring();
        handlerTime.removeCallbacks(runnableTime);
        lblUploadRate.setText("----");
        lblDownloadRate.setText("----");
        lblTime.setText("00:00:00");
        status = "Disconnected";
        startUnconnectedState();
        connectCountDown = 12000;
        isAdmobShown = false;
        isMetricStarted = false;
        isTimeStarted = false;
        isAnimateStarted = false;
    }

    /**
     * Called for every new attempt, from taps, retries, failed states and permission grants; it
     * cancels a running countdown and resets the budget before picking a server.
     */
    private void getConfigNew() {
        connectCountDown = 12000;
        // A retry countdown still running from the last server would share connectCountDown.
        checkRetry.removeCallbacks(runnableRetry);
        isConnecting = true;
        isRefresh = false;
        isWaiting = false;
        status = "Getting server list";
        lblStatus.setText(status);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Servers are taken in list order; once configIndex equals configTotal the list is
                // fetched again. With three servers, after index 2 is taken configIndex becomes 3,
                // equals configTotal, and the next call fetches.
                if (configs == null || configs.size() == 0 || configTotal == configIndex) {
                    new getConfigAsync().execute();
                } else {
                    mConfig = configs.get(configIndex).getConfig();
                    status = "Connecting...";
                    // The chosen server is saved as the last config and IP, so a later tap
                    // reconnects to it through startVpnLastConfig.
                    Config.setLastConfig(getApplicationContext(), configs.get(configIndex).getConfig());
                    Config.setLastIp(getApplicationContext(), configs.get(configIndex).getIp());
                    Config.serverInfoNew = configs.get(configIndex);
                    startVpn(configs.get(configIndex).getConfig());
                    configIndex++;
                }
            }
        }, 500);
    }

    /**
     * VpnService.prepare returns an Intent only when user consent is still needed; then the start
     * happens in onActivityResult with request code 0, otherwise OpenVpnApi starts the tunnel at
     * once.
     */
    private void startVpn(String config) {
        try {
            Intent intent = VpnService.prepare(getApplicationContext());
            if (intent != null) {
                startActivityForResult(intent, 0);
            } else {
                OpenVpnApi.startVpn(MasterActivity.this, config, null, null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the timer, rates, animations and one-time flags before stopping the service, so a
     * following connect starts everything fresh.
     */
    private void stopVpn() {
        isConnected = false;
        isConnecting = false;
        Config.setTimestamp(getApplicationContext(), 0);
        mTrafficSpeedMeasurer.stopMeasuring();
        handlerTime.removeCallbacks(runnableTime);
        lblUploadRate.setText("----");
        lblDownloadRate.setText("----");
        lblTime.setText("00:00:00");
        status = "Disconnected";
        startUnconnectedState();
        connectCountDown = 12000;
        checkRetry.removeCallbacks(runnableRetry);
        isAdmobShown = false;
        isMetricStarted = false;
        isTimeStarted = false;
        isAnimateStarted = false;

        // isDisconnect runs only after the profile and service calls return without throwing.
        try {
            ProfileManager.setConntectedVpnProfileDisconnected(MasterActivity.this);
            if (mService != null) {
                mService.stopVPN(false);
                Config.setVpnState(getApplicationContext(), false);
            }

            isDisconnect();
        } catch (Exception e) {

        }
    }

    /**
     * Each tick shows now minus the stored start time. Example: 3725000 ms gives 1 hour, 62 − 60 =
     * 2 minutes and 3725 − 3720 = 5 seconds, shown as 01:02:05.
     */
    private void startTime() {
        isTimeStarted = true;
        runnableTime = new Runnable() {
            @Override
            public void run() {
                MasterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long milliSeconds = System.currentTimeMillis() - Config.getTimestamp(getApplicationContext());
                        String strTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSeconds),
                                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
                        lblTime.setText(strTime);
                    }
                });
                // Re-posting inside the runnable makes it repeat every second until stopTime
                // removes it.
                handlerTime.postDelayed(runnableTime, 1000);
            }
        };
        handlerTime.post(runnableTime);
    }

    /**
     * Clears isTimeStarted so isConnect or onResume can start the timer again.
     */
    private void stopTime() {
        isTimeStarted = false;
        handlerTime.removeCallbacks(runnableTime);
        lblTime.setText("00:00:00");
    }

    /**
     * Tries the market scheme first and falls back to the store web page when no app handles it;
     * without Config.inGooglePlay only a toast is shown.
     */
    private void goRate() {
        if (Config.inGooglePlay) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intentView = new Intent(Intent.ACTION_VIEW, uri);
            intentView.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intentView);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + getPackageName())));
            }
        } else {
            Config.showToast(getApplicationContext(), "This feature comming soon !");
        }
    }

    /**
     * The share text always contains Config.appInfo.getUrl and adds the store link only when
     * Config.inGooglePlay is set.
     */
    private void goShare() {
        String text = "Hey dude .\nI'm using 433VPN . Fastest ever you seen .\nDirect download :\n";
        text += Config.appInfo.getUrl();
        if (Config.inGooglePlay) {
            text += "\n\nGooglePlay (Recommended) :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        }

        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.putExtra(Intent.EXTRA_SUBJECT, "Share 433Vpn");
        intentShare.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intentShare, "Share 433Vpn"));
    }

    /**
     * isShownDialog is set before the check, so even when Config.isShowRate is not "1" the dialog
     * is not offered again on later connects.
     */
    private void showRateUs() {
        isShownDialog = true;
        startConnectedAnim();
        try {
            if (Config.isShowRate(getApplicationContext()).equals("1")) {
                startActivity(new Intent(MasterActivity.this, RateUs.class));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removing the previous AdView first keeps repeated calls from stacking banners in relAds.
     */
    private void showAdBanner() {
        try {
            // A banner that has not loaded yet is replaced, not stacked.
            relAds.removeView(mAdView);
            mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Config.ADMOB_Banner);
            relAds.addView(mAdView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Called when the user is about to return
                    // to the app after tapping on an ad.

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Called when an ad request failed.

                }

                @Override
                public void onAdLeftApplication() {
                    // Called when an ad leaves the application (e.g., going to the browser).

                }

                @Override
                public void onAdOpened() {
                    // Called when an ad opens an overlay that covers the screen.

                }

                // Only a loaded banner makes the container visible and sets isBannerShown, which
                // stops isConnect from rebuilding the banner.
                @Override
                public void onAdLoaded() {
                    isBannerShown = true;
                    relAds.setVisibility(View.VISIBLE);
                    Intent i = new Intent(getApplicationContext(), AdMobVisit.class);
                    startService(i);
                }

                @Override
                public void onAdClicked() {
                    Intent i = new Intent(getApplicationContext(), AdMobClick.class);
                    startService(i);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Interstitials are shown only when Config.deviceAmount is below 1 and an ad has finished
     * loading; otherwise the call does nothing.
     */
    private void showFullBanner() {
        try {
            if (Config.deviceAmount < 1) {
                if (Config.mInterstitialAd != null && Config.mInterstitialAd.isLoaded()) {
                    Config.mInterstitialAd.show();
                    // One second after showing, a fresh interstitial object is built and loaded
                    // for the next show.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadFullBanner();
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the shared Config.mInterstitialAd with a new instance and starts its load; isLoaded
     * stays false until that load finishes, so showFullBanner skips until then.
     */
    private void reloadFullBanner() {
        try {
            adRequestFull = new AdRequest.Builder().build();
            Config.mInterstitialAd = new InterstitialAd(this);
            Config.mInterstitialAd.setAdUnitId(Config.ADMOB_Full);
            Config.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("Admob  -> ", "Loaded");
                    Intent i = new Intent(getApplicationContext(), AdMobVisit.class);
                    startService(i);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("Admob  -> ", "Failed code : " + errorCode);
                }

                @Override
                public void onAdOpened() {
                    Log.e("Admob  -> ", "Opened");
                }

                @Override
                public void onAdClicked() {
                    Log.e("Admob  -> ", "Clicked");
                    Intent i = new Intent(getApplicationContext(), AdMobClick.class);
                    startService(i);
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e("Admob  -> ", "Left");
                }

                @Override
                public void onAdClosed() {
                    Log.e("Admob  -> ", "Closed");
                }
            });

            Config.mInterstitialAd.loadAd(adRequestFull);
        } catch (Exception e) {

        }

    }

    /**
     * Each tap sets a new listener on the rewarded ad instance and starts a load; the video shows
     * as soon as it loads.
     */
    private void loadReward() {
        adRequestVideo = new AdRequest.Builder().build();
        rewardedAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Intent i = new Intent(getApplicationContext(), RewardClick.class);
                startService(i);
                rewardedAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Config.showToast(getApplicationContext(), "Thanks for your support :)");
                // The rewarded ad is destroyed after the reward is granted, and the next tap loads
                // again.
                rewardedAd.destroy(getApplicationContext());
                Intent i = new Intent(getApplicationContext(), RewardVisit.class);
                startService(i);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Config.showToast(getApplicationContext(), "There is no video . try later ;)");
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        rewardedAd.loadAd(Config.ADMOB_Video, adRequestVideo);
    }

    /**
     * The speed measurer is created before initView because click handlers and isConnect use it,
     * and the log cache is set up before any VPN start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_master);

        MobileAds.initialize(MasterActivity.this, Config.ADMOB_APP_ID);

        mTrafficSpeedMeasurer = new TrafficSpeedMeasurer(TrafficSpeedMeasurer.TrafficType.ALL);

        // Once the token arrives it is stored in Config.fcmToken, read by the device check, and
        // the DeviceRegister service is started.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(getPackageName(), "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.e("fcm", "token received");
                        Config.fcmToken = token;

                        Intent i = new Intent(getApplicationContext(), DeviceRegister.class);
                        startService(i);
                    }
                });

        FirebaseMessaging.getInstance().subscribeToTopic("433");

        VpnStatus.initLogCache(getApplicationContext().getCacheDir());
        initView();

        makeMenu();
    }

    /**
     * Result of the consent screen started by startVpn; on success the tunnel starts with mConfig,
     * but only while network is available.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (Config.isNetworkAvailable(getApplicationContext())) {
                if (isConnecting) {
                    startUnconnectedState();
                }
                try {
                    OpenVpnApi.startVpnInternal(MasterActivity.this, mConfig, "", "");
                } catch (RemoteException e) {

                }
            }
        } else {
            // On refused consent, any pending connect runnable is cancelled, no VPN start is
            // attempted and the screen shows disconnected.
            handlerConnect.removeCallbacks(runnableConnect);
            isConnecting = false;
            isDisconnect();
            Config.showToast(getApplicationContext(), "Error when installing vpn profile ! please access to install profile .");
        }
    }

    /**
     * Re-registers the state listener and speed listener and binds the service each time the
     * screen returns; onPause undoes each step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkDevice();
        VpnStatus.addStateListener(MasterActivity.this);

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // BIND_AUTO_CREATE creates the service if needed; the binding sets mService through
        // mConnection.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mTrafficSpeedMeasurer.registerListener(mStreamSpeedListener);

        isImageDisconnectSet = false;
        // Set true so isConnect and isDisconnect do not start the connecting animation again;
        // onResume starts it itself below when isConnecting is set.
        isAnimateStarted = true;

        // The timer was stopped by onPause or onUserLeaveHint, so a connected session restarts it
        // and counts on from the stored start time.
        if (isShownDialog && isConnected) {
            stopTime();
            startTime();
            startConnectedAnim();
        }

        if (isConnecting) {
            startConnectingAnim();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with bindService in onResume; mService becomes null only when
        // onServiceDisconnected is called.
        unbindService(mConnection);
        mTrafficSpeedMeasurer.removeListener(mStreamSpeedListener);
        VpnStatus.removeStateListener(MasterActivity.this);
        stopTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VpnStatus.removeStateListener(MasterActivity.this);
        mTrafficSpeedMeasurer.stopMeasuring();
        stopTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Leaving with Home stops the timer and state updates right away; onResume restores both.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        VpnStatus.removeStateListener(MasterActivity.this);
        stopTime();
    }

    /**
     * When the first result is granted, connecting continues through getConfigNew, which takes a
     * server from the list rather than the saved config.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getConfigNew();
        }
    }

    /**
     * With the budget at 12000 ms, each tick subtracts 1000 and the eleventh tick reaches 1000, so
     * the next server is tried about 11 seconds after the first reply-less state.
     */
    private void startWaiting() {
        if (!isWaiting) {
            isWaiting = true;
            runnableRetry = new Runnable() {
                @Override
                public void run() {
                    connectCountDown = connectCountDown - 1000;
                    if (connectCountDown == 1000) {
                        checkRetry.removeCallbacks(runnableRetry);
                        isWaiting = false;
                        getConfigNew();
                    } else {
                        checkRetry.postDelayed(runnableRetry, 1000);
                    }
                }
            };
            checkRetry.postDelayed(runnableRetry, 1000);
        }
    }

    /**
     * Callback from VpnStatus for each state change; UI work goes through runOnUiThread so it runs
     * on the main thread whatever thread delivers the update.
     */
    @Override
    public void updateState(String state, String logmessage, int i, ConnectionStatus connectionStatus) {
        Log.e("level", connectionStatus.name());
        // Matches enum constant names as strings, so each case label must equal a ConnectionStatus
        // name exactly or that state falls through unhandled.
        switch (connectionStatus.name()) {
            case "LEVEL_CONNECTED":
                // The countdown is cancelled both immediately and in the posted runnable, so a
                // pending tick cannot switch servers after the connection is up.
                checkRetry.removeCallbacks(runnableRetry);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        status = "Connected";
                        checkRetry.removeCallbacks(runnableRetry);
                        // isConnected guards against repeated connected states starting
                        // ServerStatus and isConnect twice.
                        if (!isConnected) {
                            Intent i = new Intent(getApplicationContext(), ServerStatus.class);
                            startService(i);
                            Config.setVpnState(getApplicationContext(), true);
                            isConnect();
                        }
                    }
                });

                break;
            case "LEVEL_CONNECTING_NO_SERVER_REPLY_YET":
                startWaiting();
                break;
            case "LEVEL_CONNECTING_SERVER_REPLIED":
                this.status = "Connecting...";
                break;
            // The tunnel dropped: the state is saved as off, ServerStatus is started and
            // isDisconnect chooses the label from isConnecting and isRefresh.
            case "LEVEL_NOTCONNECTED":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isConnected = false;
                        isAnimateStarted = false;
                        startUnconnectedState();
                        Config.setVpnState(getApplicationContext(), false);
                        Intent i = new Intent(getApplicationContext(), ServerStatus.class);
                        startService(i);
                        isDisconnect();
                    }
                });

                break;
            case "LEVEL_START":
                this.status = "Starting...";
                break;
            case "LEVEL_VPNPAUSED":
                this.status = "Paused.";
                break;
            // Unknown, waiting-for-input and auth-failed states each move on to the next server
            // through getConfigNew.
            case "UNKNOWN_LEVEL":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getConfigNew();
                    }
                });

                break;
            case "LEVEL_WAITING_FOR_USER_INPUT":
                //waiting for user input
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getConfigNew();
                    }
                });

                break;
            case "LEVEL_AUTH_FAILED":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getConfigNew();
                    }
                });

                break;
        }
        // Posted after any case runnable, so the label shows the status that runnable set; for a
        // connected state it shows the connected text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lblStatus.setText(MasterActivity.this.status);
            }
        });
    }

    /**
     * Below Android M the permission is treated as granted; otherwise it returns false while
     * requesting with code 200, and the flow continues in onRequestPermissionsResult.
     */
    public boolean getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE)
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission already granted.
                return true;
            } else {
                // Request the permission
                ActivityCompat.requestPermissions(MasterActivity.this,
                        new String[]{
                                Manifest.permission.FOREGROUND_SERVICE
                        },
                        200
                );
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Keeps mService in step with the binding made in onResume.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    @Override
    public void setConnectedVPN(String s) {

    }

    /**
     * Fetches the server list once the current list is used up; doInBackground returns the parsed
     * JSON or null on any failure.
     */
    private class getConfigAsync extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... lines) {
            try {
                String url_select = ApiConfig.getApiUrl(getApplicationContext(), "serverConfig");
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                URL url = new URL(url_select);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                // Passing null key and trust managers to init makes the TLS context use the
                // platform defaults.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                httpURLConnection.setSSLSocketFactory(sc.getSocketFactory());
                httpURLConnection.setRequestMethod("GET");
                // The package name is sent as a request header on both server calls in this class.
                httpURLConnection.setRequestProperty("package", getPackageName());
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                String result = Config.convertStreamToString(inputStream);
                httpURLConnection.disconnect();
                return new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null response makes toString throw and an empty list makes get(0) throw; both
                // land in isTry. On success server 0 starts and configIndex stays at 0.
                configIndex = 0;
                status = "Connecting...";
                Gson gson = new Gson();
                NewServerModel model = gson.fromJson(jsonObject.toString(), NewServerModel.class);
                configs = model.getInfo();
                configTotal = configs.size();
                mConfig = configs.get(configIndex).getConfig();
                Config.setLastConfig(getApplicationContext(), configs.get(configIndex).getConfig());
                Config.setLastIp(getApplicationContext(), configs.get(configIndex).getIp());
                Config.serverInfoNew = model.getInfo().get(configIndex);
                startVpn(configs.get(configIndex).getConfig());
            } catch (Exception e) {
                isTry();
            }
        }
    }

    /**
     * Registers or checks this device with a POST and reads back info.amount, which gates
     * interstitials through Config.deviceAmount.
     */
    private class checkDeviceAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... strings) {
            String result = "";
            try {
                String url_select = ApiConfig.getApiUrl(getApplicationContext(), "deviceCheck");
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                JSONObject jsonObject = new JSONObject();
                String mac = Config.getMacAddress(getApplicationContext());
                // When the MAC lookup returns this fixed value, the Android ID is sent as
                // device_id instead.
                if (mac.equals("02:00:00:00:00:00")) {
                    mac = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                jsonObject.put("device_brand", Build.BRAND);
                jsonObject.put("device_model", Build.MODEL);
                jsonObject.put("device_id", mac);
                jsonObject.put("device_os", Build.VERSION.SDK);
                jsonObject.put("location", Config.getCountryName(getApplicationContext()));
                jsonObject.put("installer", Config.installer);
                jsonObject.put("fcm_token", Config.fcmToken);
                jsonObject.put("app_id", Config.getApiKey());

                URL url = new URL(url_select);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                httpURLConnection.setSSLSocketFactory(sc.getSocketFactory());
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("package", getPackageName());
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The JSON fields are written as the request body through Config.encodeParams
                // before the response is read.
                writer.write(Config.encodeParams(jsonObject));
                writer.flush();
                writer.close();
                os.close();
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                result = Config.convertStreamToString(inputStream);
                httpURLConnection.disconnect();
            } catch (Exception e) {

            }

            // Any failure leaves the result as an empty string.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // An empty or malformed response throws here, leaving Config.deviceAmount and the
                // remove-ads label unchanged.
                JSONObject jsonObject = new JSONObject(s);
                Config.deviceAmount = jsonObject.getJSONObject("info").getInt("amount");
                lblRemoveAds.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posting to the main looper starts the task after onResume returns, on the main thread where
     * AsyncTask.execute must be called.
     */
    private void checkDevice() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new checkDeviceAsync().execute();
            }
        });
    }

    /**
     * Stops every animation and hides the connected image; stopVpn, isTry, isDisconnect and the
     * not-connected state call it.
     */
    void startUnconnectedState() {
        anim.cancel();
        anim_gradiant.cancel();
        anim_slideIn.cancel();
        img_ed.setVisibility(View.GONE);
        imgStatus.clearAnimation();
        img_gradiant.clearAnimation();
        img_ed.clearAnimation();
        customAnim.stop();
    }

    /**
     * Starts the same rotate animation on both images and hides the connected image until
     * startConnectedAnim shows it.
     */
    void startConnectingAnim() {
        imgStatus.startAnimation(anim);
        img_gradiant.startAnimation(anim);
        img_ed.setVisibility(View.GONE);
    }

    /**
     * Stops the connecting rotation before sliding in the connected image and starting the custom
     * animation, so only the connected state animates.
     */
    void startConnectedAnim() {
        anim.cancel();
        anim_gradiant.cancel();
        imgStatus.clearAnimation();
        img_gradiant.clearAnimation();
        img_ed.startAnimation(anim_slideIn);
        img_ed.setVisibility(View.VISIBLE);
        customAnim.start();
    }
}
