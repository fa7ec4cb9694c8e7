/*
 * Drives MainActivity's WeChat sign-in end to end under Robolectric against ApiServer, which setUp
 * points WebApi at before each test. Results are read where the game would see them: the ConchJNI
 * log that game() polls, and the "demo" preferences the activity writes. Each test first builds
 * the activity, since onCreate sets the sign-in listener. It then either calls wxLogin or plays
 * WeChat's answer through WXEntryActivity.onResp.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import demo.server.ApiServer;
import demo.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so codes and tokens issued in one test are unknown to the next.
        server = new ApiServer();
        server.serveWebApi();
        // Same file name as MainActivity's PREFS_NAME, so tests can seed and read the activity's
        // saved values.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("demo", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Taking the activity through onDestroy makes it call WXHelper's clear before the next
            // test.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the start-up log lines, so game() only sees what the sign-in tells the game.
        ShadowLog.clear();
    }

    // waits for what the game is told through ConchJNI.RunJS
    private String game() throws InterruptedException {
        // Each round idles the main looper so work posted to it runs, then sleeps to give other
        // threads time; 500 rounds of 10 ms give up after about 5 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("ConchJNI");
            if (!told.isEmpty()) {
                // Clearing makes the next call wait for a new message instead of returning this
                // one again.
                ShadowLog.clear();
                return told.get(0).msg;
            }
            Thread.sleep(10);
        }
        fail("the game was told nothing");
        return null;
    }

    private String wechatAnswers(int errCode, String code) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A fresh WXEntryActivity receives the response as WeChat's SDK would deliver it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        return game();
    }

    @Test
    public void startLoadsSavedTokensAndStartsAds() {
        prefs.edit().putString("access_token", "AT").putString("access_token_time", "123")
                .putString("refresh_token", "RT").putString("open_id", "OID").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("AT", MainActivity.WX_ACCESS_TOKEN);
        assertEquals(123L, (long) MainActivity.access_token_time);
        assertEquals("RT", MainActivity.WX_REFRESH_TOKEN);
        assertEquals("OID", MainActivity.OPEN_ID);
        // Expects the ad SDK's init to be the fifth ATSDK call logged during start-up.
        assertEquals("init " + VideoHelper.appid, ShadowLog.getLogsForTag("ATSDK").get(4).msg);
        assertEquals("load " + VideoHelper.mPlacementId_rewardvideo_id, ShadowLog.getLogsForTag("ATRewardVideoAd").get(0).msg);
    }

    @Test
    public void signInWithoutWeChatTellsTheGame() throws Exception {
        start();
        // Nothing is saved, so wxLogin takes the full sign-in path; with no WeChat app installed,
        // the game is told error 3.
        MainActivity.wxLogin();
        assertEquals("WxUtils.WxLoginErro(3)", game());
    }

    @Test
    public void signInWithWeChatSendsAuthRequest() throws Exception {
        // Reads by reflection the signature the WeChat SDK compares, so the package installed
        // below counts as WeChat.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) field.get(null))};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(wechat);
        start();

        MainActivity.wxLogin();
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The SDK puts the request into the extras of the intent that opens WeChat; rebuilding
        // SendAuth.Req from them shows what was asked.
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertTrue(req.state.length() > 0);
    }

    @Test
    public void weChatCodeSignsInAndSavesTokens() throws Exception {
        start();
        long before = System.currentTimeMillis();
        // agree hands out the one-time code WeChat would give, and the success call must carry
        // that openid.
        assertEquals("WxUtils.WxLoginSuccess(\"player1\")", wechatAnswers(BaseResp.ErrCode.ERR_OK, server.agree("player1", "Ann")));

        assertEquals(MainActivity.WX_ACCESS_TOKEN, prefs.getString("access_token", null));
        assertEquals(MainActivity.WX_REFRESH_TOKEN, prefs.getString("refresh_token", null));
        assertEquals("player1", prefs.getString("open_id", null));
        long tokenEnd = Long.parseLong(prefs.getString("access_token_time", null));
        // ApiServer sends expires_in 7200 seconds, so the saved end must be at least 7,200,000 ms
        // after the test began.
        assertTrue(tokenEnd >= before + 7200 * 1000L);
        long refreshEnd = Long.parseLong(prefs.getString("refresh_token_time", null));
        // The refresh end is the 30-day lifetime added to the sign-in time.
        assertTrue(refreshEnd >= before + 30L * 24 * 60 * 60 * 1000);
    }

    @Test
    public void weChatErrorsReachTheGame() throws Exception {
        start();
        // A code the server never issued is refused with 40029, and the game hears 101.
        assertEquals("WxUtils.WxLoginErro(101)", wechatAnswers(BaseResp.ErrCode.ERR_OK, "never-given"));
        String code = server.agree("player1", "Ann");
        wechatAnswers(BaseResp.ErrCode.ERR_OK, code);
        // Codes are good once: ApiServer removes a code on first use, so the same code a second
        // time is refused and also gives 101.
        assertEquals("WxUtils.WxLoginErro(101)", wechatAnswers(BaseResp.ErrCode.ERR_OK, code));
        // A cancel from WeChat reaches the game as ERR_USER_CANCEL's own value, -2.
        assertEquals("WxUtils.WxLoginErro(-2)", wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null));
    }

    @Test
    public void savedTokenGoesStraightToUserInfo() throws Exception {
        start();
        wechatAnswers(BaseResp.ErrCode.ERR_OK, server.agree("player2", "Bo"));
        String token = MainActivity.WX_ACCESS_TOKEN;

        // The sign-in stored an access end in the future, so wxLogin goes straight to user info
        // and the token is not replaced.
        MainActivity.wxLogin();
        assertEquals("WxUtils.WxLoginSuccess(\"player2\")", game());
        assertEquals(token, MainActivity.WX_ACCESS_TOKEN);
    }

    @Test
    public void userInfoRefusedGives102() throws Exception {
        // An unexpired end time with a token the server does not know: user info is refused with
        // 40001, and the game hears 102.
        prefs.edit().putString("access_token", "unknown").putString("open_id", "player3")
                .putString("access_token_time", String.valueOf(System.currentTimeMillis() + 60000)).commit();
        start();
        MainActivity.wxLogin();
        assertEquals("WxUtils.WxLoginErro(102)", game());
    }

    @Test
    public void endedTokenIsRefreshed() throws Exception {
        start();
        wechatAnswers(BaseResp.ErrCode.ERR_OK, server.agree("player4", "Cy"));
        String token = MainActivity.WX_ACCESS_TOKEN;
        // Putting the access end in the past while the saved refresh end is still ahead sends
        // wxLogin down the refresh path.
        MainActivity.access_token_time = 0L;

        MainActivity.wxLogin();
        assertEquals("WxUtils.WxLoginSuccess(\"player4\")", game());
        // ApiServer issues a new access token on each refresh, and the new one is saved.
        assertNotEquals(token, MainActivity.WX_ACCESS_TOKEN);
        assertEquals(MainActivity.WX_ACCESS_TOKEN, prefs.getString("access_token", null));
    }

    @Test
    public void refusedRefreshGives101() throws Exception {
        // Only the refresh end is ahead; access_token_time loads as 0, so a refresh is tried and
        // refused with 40030, which gives 101.
        prefs.edit().putString("refresh_token", "unknown")
                .putString("refresh_token_time", String.valueOf(System.currentTimeMillis() + 60000)).commit();
        start();
        MainActivity.wxLogin();
        assertEquals("WxUtils.WxLoginErro(101)", game());
    }
}
