package com.alralix.vpn.utilities.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Toast;

import com.alralix.vpn.models.app.AppInfo;
import com.alralix.vpn.models.server.NewServerInfo;
import com.alralix.vpn.retrofit.ApiConfig;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

/**
 * App-wide state shared by the screens and services, and the helpers they call. Everything that
 * must outlive the process is kept in one preferences file.
 */
public class Config {
    public static AppInfo appInfo;
    public static InterstitialAd mInterstitialAd;
    public static int deviceAmount = 0;
    public static String fcmToken = "";
    public static String ADMOB_APP_ID, ADMOB_Native, ADMOB_Banner, ADMOB_Full, ADMOB_Video;
    public static NewServerInfo serverInfoNew;
    public static Typeface light, medium, regular;
    /**
     * Package name of the store that installed the app, set by FireBoxApp; null when installed
     * directly.
     */
    public static String installer;
    /**
     * Set by GooglePlayCheck when the app's store page answers.
     */
    public static boolean inGooglePlay = false;

    /*********************************************************************
     *
     *
     *              PREFERENCES
     *
     *
     ********************************************************************/
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getLastConfig(Context context) {
        return getString(context, "last_config", "");
    }

    public static void setLastConfig(Context context, String config) {
        setString(context, "last_config", config);
    }

    public static String getLastIp(Context context) {
        return getString(context, "last_ip", "");
    }

    public static void setLastIp(Context context, String ip) {
        setString(context, "last_ip", ip);
    }

    public static boolean getVpnState(Context context) {
        return prefs(context).getBoolean("vpn_state", false);
    }

    public static void setVpnState(Context context, boolean connected) {
        prefs(context).edit().putBoolean("vpn_state", connected).apply();
    }

    /**
     * Start of the running session in milliseconds, 0 when none runs.
     */
    public static long getTimestamp(Context context) {
        return prefs(context).getLong("timestamp", 0);
    }

    public static void setTimestamp(Context context, long timestamp) {
        prefs(context).edit().putLong("timestamp", timestamp).apply();
    }

    /**
     * The API address that ApiActivity saves, ending in "/"; ApiConfig.baseUrl until one is saved.
     */
    public static String getApiBaseUrl(Context context) {
        return getString(context, "api_url", ApiConfig.baseUrl);
    }

    public static void setApiBaseUrl(Context context, String url) {
        setString(context, "api_url", url);
    }

    /**
     * "1" saved by PrivateBrowser's Close while the dialog should show again, "0" once declined.
     */
    public static String getShowDialog(Context context) {
        return getString(context, "show_dialog", "1");
    }

    public static void setShowDialog(Context context, String show) {
        setString(context, "show_dialog", show);
    }

    /**
     * "1" until the user answers RateUs.
     */
    public static String isShowRate(Context context) {
        return getString(context, "show_rate", "1");
    }

    public static void setShowRate(Context context, String show) {
        setString(context, "show_rate", show);
    }

    /*********************************************************************
     *
     *
     *              DEVICE
     *
     *
     ********************************************************************/

    /**
     * The app id that the backend knows this app by.
     */
    public static String getApiKey() {
        return "433vpn";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The Wi-Fi MAC address, or the fixed "02:00:00:00:00:00" that Android reports when it hides
     * the real one.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "02:00:00:00:00:00" : mac;
    }

    /**
     * The id the backend keeps this device by: the MAC address, or ANDROID_ID where it is hidden.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getMacAddress(context);
        if (deviceId.equals("02:00:00:00:00:00")) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static String getCountryName(Context context) {
        return context.getResources().getConfiguration().locale.getDisplayCountry(Locale.US);
    }

    /*********************************************************************
     *
     *
     *              FORMAT
     *
     *
     ********************************************************************/
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String convertStreamToString(InputStream inputStream) {
        Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * The system font family for "light", "medium" or "regular".
     */
    public static Typeface getFontMode(Context context, String mode) {
        switch (mode) {
            case "light":
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case "medium":
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            default:
                return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }

    /**
     * A rate in bytes per second as text, e.g. 1536 gives "1.5 KB/s", or "12.0 Kb/s" in bits.
     */
    public static String parseSpeed(double bytesPerSecond, boolean inBits) {
        double value = inBits ? bytesPerSecond * 8 : bytesPerSecond;
        String[] units = inBits ? new String[]{"b/s", "Kb/s", "Mb/s", "Gb/s"} : new String[]{"B/s", "KB/s", "MB/s", "GB/s"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The object's keys and values as a URL-encoded form body, e.g. {"a":"b c"} gives "a=b+c".
     */
    public static String encodeParams(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
