/*
 * Tests the app's smaller screens and dialogs one at a time. Each is built directly through
 * Robolectric with a null or hand-made intent rather than reached from MasterActivity. tap, type
 * and text act on views by R.id, and opened returns the data URI of the next activity the app
 * started, consuming it.
 */
package com.alralix.vpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alralix.vpn.BackendTest;
import com.alralix.vpn.R;
import com.alralix.vpn.dialogs.ForeUpdate;
import com.alralix.vpn.dialogs.PrivateBrowser;
import com.alralix.vpn.dialogs.RateUs;
import com.alralix.vpn.dialogs.VersionCodeUpdate;
import com.alralix.vpn.models.app.AppInfo;
import com.alralix.vpn.utilities.app.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends BackendTest {

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String opened() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void browserOpensTheTypedAddress() {
        BrowserActivity a = start(BrowserActivity.class, null);
        WebView web = a.findViewById(R.id.webView);
        tap(a, R.id.btnGo);
        assertEquals("Please enter an address !", ShadowToast.getTextOfLatestToast());
        // An empty address toasts and loads nothing.
        assertNull(shadowOf(web).getLastLoadedUrl());
        type(a, R.id.txtAddress, "example.org");
        tap(a, R.id.btnGo);
        assertEquals("https://example.org", shadowOf(web).getLastLoadedUrl());
        type(a, R.id.txtAddress, "http://example.org");
        tap(a, R.id.btnGo);
        assertEquals("http://example.org", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void rewardRaisesTheAmount() throws Exception {
        Config.ADMOB_Video = "video";
        RemoveAdsActivity a = start(RemoveAdsActivity.class, null);
        // With the package renamed, the backend refuses the reward request, so the amount label
        // stays at 0. Restoring settings.json lets the second try credit the device.
        data("settings.json", "com.alralix.vpn", "com.other");
        tap(a, R.id.btnWatch);
        until(() -> "Failed, try later !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Your amount : 0", text(a, R.id.lblAmount));
        data("settings.json");
        tap(a, R.id.btnWatch);
        until(() -> Config.deviceAmount > 0 && text(a, R.id.lblAmount).equals("Your amount : " + Config.deviceAmount));
        assertTrue(arrived("POST device/addAmount 200 device_id=device-1"));
    }

    @Test
    public void apiAddressIsSavedWithASlash() {
        ApiActivity a = start(ApiActivity.class, null);
        String saved = Config.getApiBaseUrl(app);
        // A blank address, here a single space, is refused and the stored URL is left unchanged.
        type(a, R.id.txtApi, " ");
        tap(a, R.id.btnSave);
        assertEquals("Please enter an address !", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, Config.getApiBaseUrl(app));
        type(a, R.id.txtApi, "https://127.0.0.1:1/api");
        tap(a, R.id.btnSave);
        // A missing trailing slash is added before saving, and the screen then closes.
        assertEquals("https://127.0.0.1:1/api/", Config.getApiBaseUrl(app));
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyShowsThePolicy() {
        ViewGroup root = start(PrivacyActivity.class, null).findViewById(android.R.id.content);
        // The policy text is reached by position: the first child of the first child of the
        // content root.
        TextView text = (TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy), text.getText().toString());
    }

    @Test
    public void contactSendsThePickedSubject() throws Exception {
        ContactActivity a = start(ContactActivity.class, null);
        type(a, R.id.txtMessage, "hello");
        tap(a, R.id.btnSend);
        assertEquals("Please enter your email and message !", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtEmail, "a@b.c");
        type(a, R.id.txtMessage, "");
        tap(a, R.id.btnSend);
        assertEquals("Please enter your email and message !", ShadowToast.getTextOfLatestToast());
        type(a, R.id.txtMessage, "hello");
        ((Spinner) a.findViewById(R.id.spnSubject)).setSelection(2);
        // Spinner position 2 is sent as the subject "Suggestion", as the backend log shows; a
        // successful send toasts and closes the screen.
        tap(a, R.id.btnSend);
        until(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        assertTrue(arrived("POST contact/new 200 email=a@b.c subject=Suggestion"));
    }

    @Test
    public void rateUsAnswersOnlyOnRate() {
        RateUs later = start(RateUs.class, null);
        tap(later, R.id.btnClose);
        assertTrue(later.isFinishing());
        // Closing leaves the rate flag at "1". Only the rate button stores "0", and it opens the
        // store page.
        assertEquals("1", Config.isShowRate(app));
        tap(start(RateUs.class, null), R.id.btnOk);
        assertEquals("0", Config.isShowRate(app));
        assertEquals("market://details?id=com.alralix.vpn", opened());
    }

    @Test
    public void updateDialogsOpenTheUrl() {
        Config.appInfo = new AppInfo();
        Config.appInfo.setChangelog("Fixes");
        Config.appInfo.setUrl("https://127.0.0.1/a.apk");
        // VersionCodeUpdate takes its text and URL from Config.appInfo, and its close button
        // finishes it.
        VersionCodeUpdate v = start(VersionCodeUpdate.class, null);
        assertEquals("Fixes", text(v, R.id.lblText));
        tap(v, R.id.btnOk);
        assertEquals("https://127.0.0.1/a.apk", opened());
        tap(v, R.id.btnClose);
        assertTrue(v.isFinishing());
        // ForeUpdate instead takes changelog and url from intent extras and hides its close
        // button, so it can't be dismissed that way.
        ForeUpdate f = start(ForeUpdate.class, new Intent().putExtra("changelog", "Must").putExtra("url", "https://127.0.0.1/b.apk"));
        assertEquals("Must", text(f, R.id.lblText));
        assertEquals(View.GONE, f.findViewById(R.id.btnClose).getVisibility());
        tap(f, R.id.btnOk);
        assertEquals("https://127.0.0.1/b.apk", opened());
    }

    @Test
    public void privateBrowserSavesTheChoiceOnClose() {
        PrivateBrowser p = start(PrivateBrowser.class, null);
        tap(p, R.id.btnClose);
        // Closing without ticking the check row saves show_dialog as "0"; tapping relCheck first
        // saves "1". Each round uses a new dialog.
        assertEquals("0", app.getSharedPreferences("config", 0).getString("show_dialog", null));
        tap(p = start(PrivateBrowser.class, null), R.id.relCheck);
        tap(p, R.id.btnClose);
        assertEquals("1", app.getSharedPreferences("config", 0).getString("show_dialog", null));
        // The open button starts BrowserActivity and finishes the dialog.
        tap(p = start(PrivateBrowser.class, null), R.id.btnOpen);
        assertEquals(BrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());
    }
}
