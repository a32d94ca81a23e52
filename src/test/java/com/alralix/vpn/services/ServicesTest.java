package com.alralix.vpn.services;

import android.view.ViewGroup;

import com.alralix.vpn.BackendTest;
import com.alralix.vpn.R;
import com.alralix.vpn.activities.MasterActivity;
import com.alralix.vpn.models.app.AppInfo;
import com.alralix.vpn.retrofit.ApiClient;
import com.alralix.vpn.retrofit.ApiInterface;
import com.alralix.vpn.utilities.app.Config;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.Arrays;

import api.ApiServer;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.*;

public class ServicesTest extends BackendTest {
    ActivityController<MasterActivity> c;

    ActivityController<MasterActivity> master() throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs.
        Config.appInfo = new Gson().fromJson(new FileReader("stubs/api/settings.json"), AppInfo.class);
        Config.ADMOB_Banner = Config.appInfo.getAdmobBanner();
        Config.ADMOB_Video = Config.appInfo.getAdmobVideo();
        // Only builds the controller; setup() takes the activity through resume, while create()
        // stops after onCreate.
        return c = Robolectric.buildActivity(MasterActivity.class);
    }

    @After
    public void close() {
        if (c != null) {
            c.pause().stop().destroy();
        }
    }

    void handle(Class<? extends ApiService> service) {
        // Calls onHandleIntent directly on the test thread with a null intent, so the asserts that
        // follow need no waiting.
        Robolectric.buildService(service).create().get().onHandleIntent(null);
    }

    @Test
    public void bannerLoadIsAVisitAndTapAClick() throws Exception {
        ViewGroup ads = master().setup().get().findViewById(R.id.relAds);
        until(() -> arrived("POST admob/visit 200"));
        // The banner is taken as the last child of relAds; a tap on the AdView stub reports
        // onAdClicked to its listener.
        ads.getChildAt(ads.getChildCount() - 1).performClick();
        until(() -> arrived("POST admob/click 200"));
    }

    @Test
    public void rewardButtonCountsTheVideo() throws Exception {
        // The RewardedVideoAd stub plays the whole video at once, so one click yields both reward
        // requests and the toast.
        master().setup().get().findViewById(R.id.relReward).performClick();
        until(() -> arrived("POST admob/reward_click 200") && arrived("POST admob/reward_visit 200"));
        assertEquals("Thanks for your support :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenRegistersTheDevice() throws Exception {
        Config.fcmToken = "";
        // created only: onResume's own device check does not run
        master().create();
        until(() -> arrived("POST device/check 200 device_id=device-1"));
        // The instance id holds one token for the whole process, so this is the token the app was
        // given.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), Config.fcmToken);
    }

    @Test
    public void serverStatusReportsTheVpnState() throws Exception {
        Config.setVpnState(app, true);
        Config.setLastIp(app, "127.0.0.1");
        handle(ServerStatus.class);
        assertTrue(arrived("POST device/set_status 200 device_id=device-1 status=connected"));
        assertTrue(arrived("POST server/use 200 host=127.0.0.1"));
        // Clearing the shared log leaves only the second run's lines for the assertFalse below.
        ApiServer.log.clear();
        Config.setVpnState(app, false);
        handle(ServerStatus.class);
        assertTrue(arrived("POST device/set_status 200 device_id=device-1 status=disconnected"));
        assertFalse(arrived("POST server/use"));
    }

    @Test
    public void googlePlayCheckFollowsTheStorePage() throws Exception {
        handle(GooglePlayCheck.class);
        assertTrue(Config.inGooglePlay);
        data("settings.json", "com.alralix.vpn", "com.other");
        handle(GooglePlayCheck.class);
        assertFalse(Config.inGooglePlay);
    }

    @Test
    public void everyApiMethodGetsTheAnswer() throws Exception {
        ApiInterface api = ApiClient.get(app);
        String p = app.getPackageName(), k = Config.getApiKey();
        for (Call<ResponseBody> call : Arrays.asList(api.checkGooglePlay("store/apps/details?id=" + p),
                api.setAdmobClick(p, k), api.setAdmobVisit(p, k), api.setRewardClick(p, k), api.setRewardVisit(p, k),
                api.setFcmFeedback(p, "n1"), api.setDeviceStatus(p, k, "device-1", "connected"),
                api.checkDeviceState(p, "b", "m", "device-1", "35", "US", "direct", k, "t"),
                api.setServerUsing(p, k, "127.0.0.1"), api.addAmount(p, k, "device-1"), api.sendContact("a@b.c", "Other", "hi"))) {
            Response<ResponseBody> r = call.execute();
            assertTrue(r.isSuccessful());
            assertFalse(r.body().string().isEmpty());
        }
        assertEquals(p, api.getSettings(p, k).toBlocking().single().getInfo().getPackage());
        assertEquals(2, api.getServerNew(p, k).toBlocking().single().getInfo().size());
        // BlockingObservable.single() rethrows the stream's error as a RuntimeException, so this
        // expects getServer to end in an error.
        assertThrows(RuntimeException.class, () -> api.getServer(p, k).toBlocking().single());
    }
}
