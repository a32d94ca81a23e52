/*
 * Drives the app by hand under Robolectric, reading commands from stdin. main passes the API
 * address in a system property and runs the one test, run, which binds OpenVPNService, opens the
 * splash screen and then loops. In that loop, command acts on the top activity, settle advances
 * the main looper in real time while starting queued services and activities and dropping finished
 * ones, and show prints the top screen when it changed. Activity controllers live on one stack,
 * pushed only by open and removed only by settle.
 */
package com.alralix.vpn;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alralix.vpn.activities.SplashActivity;
import com.alralix.vpn.utilities.app.Config;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity, starts what the
 * app starts, keeps the main looper going in real time and prints each screen. Commands on stdin:
 * tap ID, type ID TEXT, pick ID POSITION, back, wait MS, shot FILE.png, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class Host {
    /**
     * The head is the shown screen and the only resumed one; each screen below was paused when
     * open put another over it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    private int toasts = 0;
    private String shown = "";
    /**
     * The /proc/net/dev sums taken when run starts, so the traffic given to the app counts only
     * bytes since then.
     */
    private long[] trafficAtStart;

    /**
     * The first argument, if given, replaces the default API base URL. The exit code is 0 only if
     * the test passed, and each failure's trace is printed first.
     */
    public static void main(String[] args) {
        System.setProperty("host.api", args.length > 0 ? args[0] : "https://127.0.0.1:8443/openvpn/api/");
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Config.setApiBaseUrl(app, System.getProperty("host.api"));
        // Grants every permission the manifest requests, so no runtime permission check stops the
        // app.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The device has an id, and the user has allowed the app to act as a VPN.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        ShadowVpnService.setPrepareResult(null);
        trafficAtStart = traffic();
        // A real OpenVPNService is created and its binder registered, so the app's bindService
        // calls for that component receive it.
        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), vpn.onBind(null));
        open(new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input or "quit". Splitting into at most three words keeps spaces
        // inside the TEXT of type. A failing command is printed after "! " and the loop goes on.
        // Each command is followed by 1500 ms of settling, or the given MS for wait: "wait 5000"
        // settles for 5 s.
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            String[] word = line.trim().split(" ", 3);
            try {
                command(word);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(word[0].equals("wait") ? Integer.parseInt(word[1]) : 1500);
        }
        System.exit(0);
    }

    private void command(String[] word) throws Exception {
        // A word such as txtEmail is resolved by name to the app's id and looked up on the top
        // activity only.
        Activity activity = stack.peek().get();
        View view = word.length > 1 ? activity.findViewById(app.getResources().getIdentifier(word[1], "id", app.getPackageName())) : null;
        // This is a substring test, so an empty input line also passes it and, having no view, is
        // reported as a missing view.
        if (view == null && "tap type pick".contains(word[0])) {
            throw new IllegalArgumentException("no view " + (word.length > 1 ? word[1] : "") + " on this screen");
        }
        switch (word[0]) {
            case "tap":
                // A view with no listener passes the tap to the first child that has one, as the
                // ad banner inside relAds.
                while (!view.hasOnClickListeners() && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                    view = ((ViewGroup) view).getChildAt(0);
                }
                view.performClick();
                break;
            case "type":
                ((TextView) view).setText(word.length > 2 ? word[2] : "");
                break;
            case "pick":
                ((AdapterView<?>) view).setSelection(Integer.parseInt(word[2]));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "shot":
                // The decor view is drawn into a bitmap of its own size; native graphics mode
                // gives real pixels. PNG is lossless, so the quality of 100 has no effect.
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(word[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            case "wait":
                break;
            default:
                System.out.println("! commands: tap ID, type ID TEXT, pick ID POSITION, back, wait MS, shot FILE.png, quit");
        }
    }

    /**
     * Runs the main looper in real time for ms, starting what the app asks for on the way.
     */
    private void settle(long ms) throws Exception {
        // Each 20 ms slice sleeps in real time and advances the looper clock by the same amount,
        // so the app's posted delays keep wall-clock pace with real network calls.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The device counts the traffic: this machine's own, since the host started.
            long[] traffic = traffic();
            ShadowTrafficStats.setTotalRxBytes((int) (traffic[0] - trafficAtStart[0]));
            ShadowTrafficStats.setTotalTxBytes((int) (traffic[1] - trafficAtStart[1]));
            // Robolectric hands out the newest intent first; they are started oldest first.
            Deque<Intent> services = new ArrayDeque<>(), activities = new ArrayDeque<>();
            // Pushing reverses the queue. If the app started A then B, B comes out first and is
            // pushed first, so iterating from the head starts A, then B.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                services.push(intent);
            }
            for (Intent intent : services) {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                        .create().get().onStartCommand(intent, 0, 1);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                activities.push(intent);
            }
            for (Intent intent : activities) {
                open(intent);
            }
            ActivityController<? extends Activity> top = stack.peek();
            if (top.get().isFinishing()) {
                show();
            }
            // The predicate does the teardown. A finishing top is paused first, being the one
            // still resumed, and then each finishing controller is stopped and destroyed. destroy
            // returns the controller, so the non-null test only makes removal follow isFinishing.
            stack.removeIf(controller -> controller.get().isFinishing()
                    && (controller == top ? controller.pause() : controller).stop().destroy() != null);
            if (!stack.isEmpty() && stack.peek() != top) {
                stack.peek().resume();
            }
            // ShadowToast keeps a running count, so comparing it with toasts prints each new
            // latest text once. Several toasts within one slice show only the last.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                System.exit(0);
            }
        }
        show();
    }

    /**
     * Prints the top activity's visible texts and ids when they changed since the last print.
     */
    private void show() {
        StringBuilder screen = new StringBuilder("== " + stack.peek().get().getClass().getSimpleName() + "\n");
        texts(stack.peek().get().getWindow().getDecorView(), screen);
        if (!screen.toString().equals(shown)) {
            System.out.print(shown = screen.toString());
        }
    }

    /**
     * This machine's received and sent bytes, the sums over the interfaces in /proc/net/dev.
     */
    private static long[] traffic() throws IOException {
        long[] sums = new long[2];
        // Interface rows carry a colon after the name; the two header rows don't. After the colon,
        // field 0 is received bytes and field 8 is sent bytes. For "eth0: 1500 10 0 0 0 0 0 0 900
        // ..." this adds 1500 and 900.
        for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
            if (line.contains(":")) {
                String[] fields = line.substring(line.indexOf(':') + 1).trim().split("\\s+");
                sums[0] += Long.parseLong(fields[0]);
                sums[1] += Long.parseLong(fields[8]);
            }
        }
        return sums;
    }

    private void open(Intent intent) throws Exception {
        // Intents with no component, or aimed at another package such as a market link or a share
        // chooser, are printed with their extras and not run.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("leaves the app: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            return;
        }
        if (!stack.isEmpty()) {
            show();
            stack.peek().pause();
        }
        // With FLAG_ACTIVITY_CLEAR_TOP, any instance of the target class already on the stack is
        // finished, and the next settle pass removes it.
        for (ActivityController<? extends Activity> controller : stack) {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    && controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                controller.get().finish();
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        // Only ids whose top byte is 0x7f, the package byte of the app's own resources, get a
        // name; framework ids print without one.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A TextView prints as "  id: text", or as just its text when it has no name; an empty,
        // unnamed one prints nothing. Other named views that take clicks print as "  [id]", which
        // is what tap accepts.
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || !id.isEmpty())) {
            out.append("  ").append(id.isEmpty() ? "" : id + ": ").append(((TextView) view).getText()).append("\n");
        } else if (!id.isEmpty() && view.hasOnClickListeners()) {
            out.append("  [").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
