/*
 * Tests the splash screen's startup: it loads the app settings and interstitial, then opens
 * MasterActivity. The retry view, deactivation and forced update are the other outcomes. next
 * waits in real time until an activity is started and returns its class name, consuming the
 * intent.
 */
package com.alralix.vpn.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.alralix.vpn.BackendTest;
import com.alralix.vpn.dialogs.ForeUpdate;
import com.alralix.vpn.utilities.app.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTest {
    SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    String next() throws Exception {
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsSettingsAndAdThenOpensMaster() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "no-amount");
        SplashActivity s = splash();
        assertEquals(MasterActivity.class.getName(), next());
        assertTrue(s.isFinishing());
        assertTrue(arrived("GET app/settings 200"));
        assertTrue(Config.mInterstitialAd.isLoaded());
        until(() -> arrived("POST admob/visit 200"));
    }

    @Test
    public void retryViewWithoutNetworkOrSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the retry view shows at once; restoring the network and tapping
        // it goes on to MasterActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity s = splash();
        assertEquals(View.VISIBLE, s.relRetry.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        s.relRetry.performClick();
        assertEquals(MasterActivity.class.getName(), next());

        // Renaming the package makes the backend answer 403 for the settings, which also ends on
        // the retry view with nothing started.
        data("settings.json", "com.alralix.vpn", "com.other");
        SplashActivity refused = splash();
        until(() -> refused.relRetry.getVisibility() == View.VISIBLE);
        assertTrue(arrived("GET app/settings 403"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deactivatedOrOutdatedApp() throws Exception {
        // Setting is_active to 0 makes the splash toast and finish without starting any screen.
        data("settings.json", "\"is_active\": 1", "\"is_active\": 0");
        SplashActivity s = splash();
        until(s::isFinishing);
        assertEquals("Application deactivated !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Raising the stub's 1.5.0 to 1.5.1 starts ForeUpdate with the changelog and download URL
        // as extras; lowering it to 1.4.10 lets the splash open MasterActivity.
        data("settings.json", "1.5.0", "1.5.1");
        splash();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(ForeUpdate.class.getName(), update.getComponent().getClassName());
        assertEquals("Faster connect.\nFixed small bugs.", update.getStringExtra("changelog"));
        assertTrue(update.getStringExtra("url").endsWith("/openvpn/download"));

        data("settings.json", "1.5.0", "1.4.10");
        splash();
        assertEquals(MasterActivity.class.getName(), next());
    }
}
