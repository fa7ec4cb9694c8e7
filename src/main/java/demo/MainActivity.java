/*
 * Starts the app's activity: onCreate loads the saved WeChat tokens and their end times from the
 * private "demo" preferences into static fields, routes WXHelper's sign-in results to the game's
 * script through ConchJNI.RunJS, and starts the video ads. The game's wxLogin call then picks a
 * sign-in path from those fields, and it needs onCreate to have set _instance first.
 */
package demo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import demo.network.ApiRequestListener;

import layaair.game.browser.ConchJNI;

public class MainActivity extends Activity {

    public static String WX_ACCESS_TOKEN = "";
    public static String WX_REFRESH_TOKEN = "";
    public static String OPEN_ID = "";
    // when the access token ends, in ms; 0 until known
    public static Long access_token_time = 0L;
    // a refresh token's lifetime (30 days); WXHelper adds the time of a sign-in by code to it
    public static Long refresh_token_time = 30L * 24 * 60 * 60 * 1000;

    private static final String PREFS_NAME = "demo";

    /**
     * Set in onCreate and read by wxLogin and RewardVideoAd.init, which therefore need onCreate to
     * have run before them.
     */
    static MainActivity _instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;

        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        WX_ACCESS_TOKEN = sp.getString("access_token", "");
        access_token_time = Long.parseLong(sp.getString("access_token_time", "0"));
        WX_REFRESH_TOKEN = sp.getString("refresh_token", "");
        OPEN_ID = sp.getString("open_id", "");

        WXHelper.getInstance(this).setLoginRequestListener(new ApiRequestListener() {
            @Override
            public void onSuccess(String openid) {
                ConchJNI.RunJS("WxUtils.WxLoginSuccess(\"" + openid + "\")");
            }

            @Override
            public void onError(int errorCode) {
                ConchJNI.RunJS("WxUtils.WxLoginErro(" + errorCode + ")");
            }
        });

        VideoHelper.getInstance(this).init();
    }

    // called by the game to sign in with WeChat
    public static void wxLogin() {
        WXHelper helper = WXHelper.getInstance(_instance);
        long now = System.currentTimeMillis();
        // The refresh token's end is read from preferences on each call, while the access token's
        // end comes from the static field loaded in onCreate.
        String refreshEnd = _instance.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("refresh_token_time", "0");
        // Example: if the access end is 60 s ahead, the saved token fetches user info. Once it has
        // passed, a refresh end still ahead refreshes the token; otherwise WeChat's full sign-in
        // starts.
        if (access_token_time > now) {
            helper.httpGetUserInfo();
        } else if (Long.parseLong(refreshEnd) > now) {
            helper.httpUpdateAccessToken();
        } else {
            helper.login();
        }
    }

    public void savePreferenceData(String key, String value) {
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXHelper.getInstance(this).clear();
    }
}
