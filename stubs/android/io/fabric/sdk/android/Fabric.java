// Stand-in for the crash-report SDK's entry point: keeps its kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static class Kit {
    }

    private static Kit[] kits;

    public static void with(Context context, Kit... k) {
        kits = k;
    }
}
