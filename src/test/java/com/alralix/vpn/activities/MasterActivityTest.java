/*
 * Exercises MasterActivity against the local backend: connecting, disconnecting, changing and
 * skipping servers, the device amount and the drawer rows. start binds a real OpenVPNService and
 * builds the screen. connected also waits until the backend has logged the connected status, and
 * close tears the controller down after each test. idle moves only the looper clock, while until
 * also lets real backend calls finish.
 */
package com.alralix.vpn.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alralix.vpn.BackendTest;
import com.alralix.vpn.R;
import com.alralix.vpn.dialogs.PrivateBrowser;
import com.alralix.vpn.dialogs.VersionCodeUpdate;
import com.alralix.vpn.models.app.AppInfo;
import com.alralix.vpn.retrofit.ApiClient;
import com.alralix.vpn.utilities.app.Config;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MasterActivityTest extends BackendTest {
    /**
     * The download address put into Config.appInfo; drawerRows expects it inside the share text.
     */
    static final String URL = "https://127.0.0.1/openvpn/download";
    ActivityController<MasterActivity> c;

    @Before
    public void info() {
        Config.appInfo = new AppInfo();
        Config.appInfo.setUrl(URL);
    }

    @After
    public void close() {
        // c is set by start, which each test here calls directly or through connected.
        c.pause().stop().destroy();
    }

    MasterActivity start() {
        // Without this registration, the activity's bindService to OpenVPNService would find no
        // service; each screen gets a new instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                Robolectric.setupService(OpenVPNService.class).onBind(null));
        return (c = Robolectric.buildActivity(MasterActivity.class).setup()).get();
    }

    MasterActivity connected() throws Exception {
        MasterActivity m = start();
        m.btnConnect.performClick();
        until(() -> m.isConnected);
        // Waiting for the backend's log line as well keeps later assertions from racing the status
        // post.
        until(() -> arrived("POST device/set_status 200 device_id=device-1 status=connected"));
        return m;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void deviceCheckSetsAmountThatSkipsInterstitial() throws Exception {
        // The device "paid" is first given an amount straight through ApiClient. The amount the
        // backend returns in info.amount is what the screen's device check must copy into
        // Config.deviceAmount.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "paid");
        int amount = new JSONObject(ApiClient.get(app).addAmount("com.alralix.vpn", "433vpn", "paid").execute()
                .body().string()).getJSONObject("info").getInt("amount");
        MasterActivity m = start();
        until(() -> m.lblRemoveAds.getVisibility() == View.VISIBLE);
        assertTrue(arrived("POST device/check 200 device_id=paid"));
        assertEquals(amount, Config.deviceAmount);
        InterstitialAd ad = new InterstitialAd(app);
        ad.setAdUnitId("full");
        ad.loadAd(new AdRequest.Builder().build());
        Config.mInterstitialAd = ad;
        idle(1);
        // With the amount set, tapping row l5 leaves the interstitial loaded. With the amount back
        // at 0, the same tap leaves it unloaded, which is how the test sees that it was shown.
        m.findViewById(R.id.l5).performClick();
        assertTrue(ad.isLoaded());
        Config.deviceAmount = 0;
        m.findViewById(R.id.l5).performClick();
        assertFalse(ad.isLoaded());
    }

    @Test
    public void connect() throws Exception {
        MasterActivity m = start();
        m.lblRemoveAds.performClick();
        // Before connecting, the remove-ads label only toasts; once connected, the same tap opens
        // RemoveAdsActivity.
        assertEquals("Please connect vpn and tap again !", ShadowToast.getTextOfLatestToast());
        m.btnConnect.performClick();
        assertEquals("Getting server list", text(m.lblStatus));
        until(() -> m.isConnected);
        assertTrue(arrived("GET server/config 200"));
        assertEquals("Connected", text(m.lblStatus));
        assertEquals("Change server", text(m.lblRefresh));
        assertEquals(View.VISIBLE, m.relRefresh.getVisibility());
        assertEquals(View.VISIBLE, m.relReward.getVisibility());
        until(() -> !text(m.lblTime).equals("00:00:00")
                && text(m.lblUploadRate).endsWith("B/s") && text(m.lblDownloadRate).endsWith("B/s"));
        m.lblRemoveAds.performClick();
        assertEquals(RemoveAdsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void disconnect() throws Exception {
        MasterActivity m = connected();
        m.btnConnect.performClick();
        assertEquals("Disconnected.", text(m.lblStatus));
        assertEquals("00:00:00", text(m.lblTime));
        assertEquals("----", text(m.lblUploadRate));
        assertEquals("----", text(m.lblDownloadRate));
        until(() -> arrived("POST device/set_status 200 device_id=device-1 status=disconnected"));
    }

    @Test
    public void changeServer() throws Exception {
        MasterActivity m = connected();
        m.relRefresh.performClick();
        // Two seconds of looper time drop the connection; it then reconnects using the next
        // profile, index 1.
        idle(2);
        assertEquals("Refreshing...", text(m.lblStatus));
        assertFalse(m.isConnected);
        until(() -> m.isConnected);
        assertEquals(1, m.configIndex);
    }

    @Test
    public void silentServerIsLeftAfterElevenSeconds() throws Exception {
        // Replacing the first "[{" prepends a server whose remote never answers, so index 0 sits
        // on its countdown, and 10 s is not enough to leave it.
        data("servers.json", "[{", "[{\"config\": \"remote 127.0.0.1 9\"}, {");
        MasterActivity m = start();
        m.btnConnect.performClick();
        until(() -> m.isWaiting);
        idle(10);
        assertEquals(0, m.configIndex);
        // An auth failure moves on at once; the next silent server gets its own full countdown.
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
        until(() -> m.configIndex == 1 && m.isWaiting);
        idle(10);
        assertEquals(1, m.configIndex);
        // Ten seconds and then twelve seconds on index 1 bracket the cutoff: the switch to index 2
        // comes after eleven seconds, not before ten.
        idle(2);
        assertEquals(2, m.configIndex);
        until(() -> m.isConnected);
    }

    @Test
    public void failedListIsRetriedByTap() throws Exception {
        // Renaming the package in settings.json makes the backend refuse the app, so the server
        // list fails and the refresh row offers a retry.
        data("settings.json", "com.alralix.vpn", "com.other");
        MasterActivity m = start();
        m.btnConnect.performClick();
        until(() -> text(m.lblRefresh).equals("Check your internet"));
        data("settings.json");
        m.relRefresh.performClick();
        until(() -> m.isConnected);
        assertTrue(arrived("GET server/config 200"));
    }

    @Test
    public void savedProfileIsReused() throws Exception {
        Config.setLastConfig(app, "remote " + Config.getApiBaseUrl(app).split("/")[2].replace(':', ' '));
        connected();
        assertFalse(arrived("GET server/config"));
    }

    @Test
    public void drawerRows() throws Exception {
        // A version code of 512 makes the screen start VersionCodeUpdate at once; next() consumes
        // it before the rows are checked.
        Config.appInfo.setVersionCode(512);
        MasterActivity m = start();
        assertEquals(VersionCodeUpdate.class.getName(), next().getComponent().getClassName());
        m.imgMenu.performClick();
        assertTrue(m.findViewById(R.id.l0).isShown());
        int[] rows = {R.id.l0, R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6};
        // A null entry marks the rows checked below. While inGooglePlay is false, l2 starts
        // nothing and toasts, and l3 starts a share chooser.
        Class<?>[] screens = {PrivateBrowser.class, RemoveAdsActivity.class, null, null, ApiActivity.class,
                PrivacyActivity.class, ContactActivity.class};
        Intent[] started = new Intent[7];
        for (int i = 0; i < 7; i++) {
            m.findViewById(rows[i]).performClick();
            started[i] = next();
            if (screens[i] != null) assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        assertNull(started[2]);
        assertEquals("This feature comming soon !", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
        Intent share = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(URL));
        Config.inGooglePlay = true;
        m.findViewById(R.id.l2).performClick();
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.alralix.vpn", rate.getDataString());
        // With show_dialog set to "0", row l0 opens BrowserActivity directly instead of the
        // PrivateBrowser dialog it opened above.
        Config.setShowDialog(app, "0");
        m.findViewById(R.id.l0).performClick();
        assertEquals(BrowserActivity.class.getName(), next().getComponent().getClassName());
    }
}
