/*
 * Robolectric tests for Config's speed text and form encoding and for ApiConfig's URL lookup by
 * endpoint name.
 */
package com.alralix.vpn.utilities.app;

import android.content.Context;

import com.alralix.vpn.retrofit.ApiConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void parseSpeedStepsUnitsAt1024() {
        // Units step at 1024: 1023 stays in B/s, 1024 gives 1.0 KB/s, and 2·1024^4 stays in GB/s
        // as 2048.0.
        assertEquals("1023.0 B/s", Config.parseSpeed(1023, false));
        assertEquals("1.0 KB/s", Config.parseSpeed(1024, false));
        assertEquals("2048.0 GB/s", Config.parseSpeed(Math.pow(1024, 4) * 2, false));
        // With true the value is converted to bits: 1536 × 8 = 12288, and 12288 / 1024 = 12.0
        // Kb/s.
        assertEquals("12.0 Kb/s", Config.parseSpeed(1536, true));
    }

    @Test
    public void encodeParamsMakesAFormBody() throws Exception {
        JSONObject o = new JSONObject().put("a b", "c&d").put("x", "y=é").put("n", 1);
        // Keys and values are UTF-8 form-encoded (space as +, é as %C3%A9) and joined with & in
        // insertion order.
        assertEquals("a+b=c%26d&x=y%3D%C3%A9&n=1", Config.encodeParams(o));
        assertEquals("", Config.encodeParams(new JSONObject()));
    }

    @Test
    public void apiUrlJoinsTheSavedAddress() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(ApiConfig.baseUrl + "device/check", ApiConfig.getApiUrl(c, "deviceCheck"));
        Config.setApiBaseUrl(c, "https://127.0.0.1:1/api/");
        // Once saved, the address replaces baseUrl; the settings and server-config paths also add
        // app_id.
        assertEquals("https://127.0.0.1:1/api/app/settings?app_id=433vpn", ApiConfig.getApiUrl(c, "appSetting"));
        assertEquals("https://127.0.0.1:1/api/server/config?app_id=433vpn", ApiConfig.getApiUrl(c, "serverConfig"));
        assertEquals("https://127.0.0.1:1/api/contact/new", ApiConfig.getApiUrl(c, "contactUs"));
        assertEquals("https://127.0.0.1:1/api/", ApiConfig.getApiUrl(c, "nope"));
    }
}
