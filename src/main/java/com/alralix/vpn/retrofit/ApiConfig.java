/*
 * Holds the request path constants and builds absolute endpoint URLs from a short key name.
 * getApiUrl starts from the base URL stored through Config, not from the baseUrl constant. It
 * appends the path the key selects, and for serverConfig and appSetting it also adds an app_id
 * query taken from Config.getApiKey.
 */
package com.alralix.vpn.retrofit;

import android.content.Context;

import com.alralix.vpn.utilities.app.Config;

public class ApiConfig {

    public static final String Headers_Key_Accept = "Accept";

    public static final String Authorization = "package";

    public static final String baseUrl = "https://google.com/openvpn/api/";

    public static final String deviceCheck = "device/check";
    public static final String deviceStatus = "device/set_status";
    public static final String deviceAddAmount = "device/addAmount";

    public static final String fcmFeedBack = "device/feedback";

    public static final String admobVisit = "admob/visit";
    public static final String admobClick = "admob/click";

    public static final String rewardVisit = "admob/reward_visit";
    public static final String rewardClick = "admob/reward_click";

    public static final String serverUsing = "server/use";

    public static final String Identity = "app_id";

    public static final String serverConfig = "server/config";
    public static final String appSetting = "app/settings";

    /**
     * Same path as serverConfig; the two differ only in which model ApiInterface parses the reply
     * into.
     */
    public static final String serverConfigNew = "server/config";

    public static final String contactUs = "contact/new";

    /**
     * keyString is matched against the constant names, not the paths: "deviceStatus" with a stored
     * base B gives B + "device/set_status". An unknown key returns the base unchanged, and a null
     * key throws NullPointerException from the string switch. The paths have no leading slash, so
     * the base must end with one.
     */
    public static String getApiUrl(Context mContext , String keyString){
        String url = Config.getApiBaseUrl(mContext);
        switch (keyString) {

            case "fcmFeedBack":
                url = url+fcmFeedBack;
                break;

            case "deviceCheck":
                url = url+deviceCheck;
                break;

            case "deviceStatus":
                url = url+deviceStatus;
                break;

            case "deviceAddAmount":
                url = url+deviceAddAmount;
                break;

            case "admobVisit":
                url = url+admobVisit;
                break;

            case "admobClick":
                url = url+admobClick;
                break;

            case "rewardVisit":
                url = url+rewardVisit;
                break;

            case "rewardClick":
                url = url+rewardClick;
                break;

            case "serverUsing":
                url = url+serverUsing;
                break;

            case "serverConfig":
                // Only this case and appSetting put app_id in the URL, giving base +
                // "server/config?app_id=" + the API key.
                url = url+serverConfig+"?"+Identity+"="+Config.getApiKey();
                break;

            case "appSetting":
                url = url+appSetting+"?"+Identity+"="+Config.getApiKey();
                break;

            case "contactUs":
                url = url+contactUs;
                break;

        }
        return url;
    }
}
