package com.alralix.vpn.utilities.app;

import android.app.Application;

/**
 * The application: notes where the app was installed from before any screen starts.
 */
public class FireBoxApp extends Application {
    /**
     * The install source sent to the engagement service: the installer's name, or "direct".
     */
    public static String utm_val = "direct";

    @Override
    public void onCreate() {
        super.onCreate();
        Config.installer = getPackageManager().getInstallerPackageName(getPackageName());
        utm_val = Config.installer == null ? "direct" : Config.installer;
    }
}
