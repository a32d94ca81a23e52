package com.alralix.vpn;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alralix.vpn.utilities.app.Config;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import api.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in, started once on a free port with fresh copies of its
 * data before each test; the device is online, has an id and may act as a VPN.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    static File data;
    static int port;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        if (data == null) {
            data = Files.createTempDirectory("api").toFile();
            port = ApiServer.start(0, data);
        }
        data("settings.json");
        data("servers.json");
        app = RuntimeEnvironment.getApplication();
        Config.setApiBaseUrl(app, "https://127.0.0.1:" + port + "/openvpn/api/");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ShadowVpnService.setPrepareResult(null);
        shadowOf(app).grantPermissions(android.Manifest.permission.FOREGROUND_SERVICE);
        Config.deviceAmount = 0;
        Config.mInterstitialAd = null;
        Config.inGooglePlay = false;
        ApiServer.log.clear();
    }

    /**
     * Writes the backend's data file from stubs/api, pointed at its port, with each pair of
     * replacements made.
     */
    protected static void data(String file, String... replacements) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/api", file)), StandardCharsets.UTF_8)
                .replace("8443", String.valueOf(port));
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(data, file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper, and each service that the app starts, until the condition holds; fails
     * after 20 s of real time.
     */
    protected void until(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().get().onStartCommand(intent, 0, 1);
            }
        }
    }

    /**
     * Whether the backend has answered a request whose printed line starts with the given text.
     */
    protected static boolean arrived(String line) {
        synchronized (ApiServer.log) {
            return ApiServer.log.stream().anyMatch(logged -> logged.startsWith(line));
        }
    }
}
