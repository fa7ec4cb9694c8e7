/*
 * Drives WeChat login. login registers the app and sends an auth request. httpGetTokenByCode swaps
 * the returned code for tokens, and httpUpdateAccessToken refreshes them. Each HTTP success is
 * posted to a Handler made on the UI thread, where dealToken stores the tokens in MainActivity
 * statics and preferences and then calls httpGetUserInfo. dealUserInfoByToken hands the resulting
 * openid to the login listener. Failures reach the listener's onError with either the server's
 * error code or one of the local codes below. The single instance starts from tokens cached in
 * MainActivity, and clear drops it.
 */
package demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.common.AppWXTokenByCode;
import demo.common.AppWXUserInfo;
import demo.network.ApiRequestListener;
import demo.network.ApiSdk;
import demo.network.JSONParse;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.json.JSONException;

public class WXHelper {

    /**
     * Local codes passed to onError when a token or user-info response cannot be parsed or does
     * not report success.
     */
    private static final int WX_GET_TOKEN_FAILED = 101;
    private static final int WX_GET_USER_INFO_FAILED = 102;

    /**
     * Refresh error code that makes httpUpdateAccessToken restart a full login instead of
     * reporting the error.
     */
    private static final int WX_INVALID_REFRESH_TOKEN = 40030;


    /**
     * Message.what values the handler switches on; 3 is also passed straight to onError when
     * WeChat is missing.
     */
    private static final int GET_TOKEN_BY_CODE = 1;
    private static final int GET_USER_INFO_BY_TOKEN = 2;
    private static final int WX_NOT_INSTALL_OR_NOT_SUPPORT = 3;
    private static final int UPDATE_ACCESS_TOKEN = 4;
    private static final String TAG = "WXHelper";
    private IWXAPI mWxApi;
    private ApiRequestListener mLoginListener;

    private Activity mContext;

    /**
     * Assigned later on the UI thread, so it can still be null just after construction; WXAuth
     * logs and skips sending in that case.
     */
    private Handler handler;

    public static WXHelper getInstance(Activity activity) {
        if (_instance == null) {
            _instance = new WXHelper(activity);
        }
        return _instance;
    }


    /**
     * Lets callers check for a live instance without getInstance, which would create one bound to
     * the given activity.
     */
    public static boolean isInstanceNotNull() {
        return _instance != null;
    }

    private static WXHelper _instance = null;

    private WXHelper(Activity activity) {
        mContext = activity;
        this.mWxAppId = "YOUR_WX_APP_ID";
        this.mWxAppSecret = "YOUR_WX_APP_SECRET";

        // Seeding from MainActivity lets httpUpdateAccessToken and httpGetUserInfo work without a
        // fresh login.
        this.access_token = MainActivity.WX_ACCESS_TOKEN;
        this.refresh_token = MainActivity.WX_REFRESH_TOKEN;
        this.openid = MainActivity.OPEN_ID;


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The no-argument Handler binds to the looper of the thread running this Runnable,
                // the UI thread, so dealToken, dealUserInfoByToken and the listener calls they
                // make run there whatever thread the HTTP callbacks use.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case GET_TOKEN_BY_CODE:
                                dealToken(msg.obj, true);
                                break;

                            // A refresh reuses dealToken with false, which picks the refresh
                            // parser and leaves refresh_token_time untouched.
                            case UPDATE_ACCESS_TOKEN:
                                dealToken(msg.obj, false);
                                break;

                            case GET_USER_INFO_BY_TOKEN:
                                dealUserInfoByToken(msg.obj);
                                break;

                            case WX_NOT_INSTALL_OR_NOT_SUPPORT:
                                Log.e("laya wxlogin", "wx not install or support");
                                if (mLoginListener != null) {
                                    mLoginListener.onError(WX_NOT_INSTALL_OR_NOT_SUPPORT);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                };
            }
        });
    }

    /**
     * Replaces any earlier listener; it gets onSuccess with the openid or onError with a code.
     */
    public void setLoginRequestListener(ApiRequestListener listener) {
        mLoginListener = listener;
    }

    private String mWxAppId;
    private String mWxAppSecret;

    /**
     * Overwritten by each successful dealToken.
     */
    private String expires_in;
    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String scope;

    /**
     * regToWx must come first because WXAuth reads mWxApi; every login builds a new API object.
     */
    public void login() {
        regToWx();
        WXAuth();
    }


    private void WXAuth() {

        //wxLogin
        boolean canUse = mWxApi.isWXAppInstalled();
        // Without WeChat installed, no request is sent and the failure is reported through the
        // handler.
        if (!canUse) {
            if (handler != null) {
                handler.sendEmptyMessage(WX_NOT_INSTALL_OR_NOT_SUPPORT);

            } else {
                Log.e("login info", "handler is null");
            }


        } else {

            final SendAuth.Req req = new SendAuth.Req();

            req.scope = "snsapi_userinfo";

            // 130 random bits written in hex, at most 33 digits; the value travels with the
            // request and is not kept here.
            req.state = new BigInteger(130, new SecureRandom()).toString(16);

            mWxApi.sendReq(req);

        }
    }


    public void httpGetTokenByCode(String code) {
        Log.i(TAG, "call httpGetTokenByCode");
        // The raw JSON is passed on as msg.obj and parsed later on the UI thread.
        ApiSdk.getInstance().startWXGetTokenByCode(this.mWxAppId, this.mWxAppSecret, code, "authorization_code", new ApiRequestListener() {

            @Override
            public void onSuccess(String jsonStr) {
                Log.i(TAG, "httpGetTokenByCode success");

                Message msg = new Message();
                msg.what = GET_TOKEN_BY_CODE;
                msg.obj = jsonStr;
                handler.sendMessage(msg);

            }

            @Override
            public void onError(int errorCode) {
                Log.i(TAG, "getTokenByCode.onError");
                if (mLoginListener != null) {
                    mLoginListener.onError(errorCode);
                }
            }
        });

    }


    public void httpUpdateAccessToken() {
        Log.e("laya info", "call httpUpdateAccessToken");

        ApiSdk.getInstance().startWXUpdateAccessToken(this.mWxAppId, "refresh_token", this.refresh_token, new ApiRequestListener() {
            @Override
            public void onSuccess(String jsonStr) {

                Log.e("cocos2d-x debug info", "httpUpdateAccessToken success");
                Message msg = new Message();
                msg.what = UPDATE_ACCESS_TOKEN;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode) {
                Log.e("cocos2d-x debug info", "updateAccessToken.onError");
                // A rejected refresh token cannot be reused, so a full login starts over; any
                // other error goes to the listener.
                if (errorCode == WX_INVALID_REFRESH_TOKEN) {
                    login();
                } else {
                    if (mLoginListener != null) {
                        mLoginListener.onError(errorCode);
                    }
                }
            }
        });
    }

    public void httpGetUserInfo() {
        Log.e("laya info", "call httpGetUserInfo");

        // Uses whichever access_token and openid are current, from MainActivity at construction or
        // from the latest dealToken.
        ApiSdk.getInstance().startWXGetUserInfo(this.access_token, this.openid, new ApiRequestListener() {

            @Override
            public void onSuccess(String jsonStr) {

                Log.e("cocos2d-x debug info", "httpGetUserInfo success" + jsonStr);
                Message msg = new Message();
                msg.what = GET_USER_INFO_BY_TOKEN;
                msg.obj = jsonStr;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode) {
                Log.e("cocos2d-x debug info", "getUserInfo.onError");
                if (mLoginListener != null) {
                    mLoginListener.onError(errorCode);
                }
            }
        });
    }

    private String nickname;
    private String headimgurl;


    private void regToWx() {
        Log.i(TAG, "regToWx");
        // 通过WXAPIFactory工厂获取IWXApI的示例
        mWxApi = WXAPIFactory.createWXAPI(this.mContext, mWxAppId, true);
        // 将应用的appid注册到微信
        mWxApi.registerApp(mWxAppId);
    }

    private void dealToken(Object str, boolean isGetTokenByCode) {
        Log.e("laya info", "dealToken starts");

        try {
            AppWXTokenByCode app = null;
            if (isGetTokenByCode) {
                app = JSONParse.parseWXTokenByCode(str.toString());
            } else {
                app = JSONParse.parseWXUpdateAccessToken(str.toString());
            }
            if (app.isSuccess) {
                this.access_token = app.access_token;
                this.expires_in = app.expires_in;
                this.refresh_token = app.refresh_token;
                this.openid = app.openid;
                this.scope = app.scope;
                // A missing or empty unionid keeps the value held before.
                if (app.unionid != null && !app.unionid.equals("")) {
                    this.unionid = app.unionid;
                }


                // Stored as statics and through savePreferenceData so a new instance, whose
                // constructor reads these statics, picks them up.
                MainActivity.WX_ACCESS_TOKEN = this.access_token;

                // expires_in is in seconds; for "7200" this gives now + 7,200,000 ms.
                MainActivity.access_token_time = Long.decode(this.expires_in) * 1000 + System.currentTimeMillis();

                // record new refresh_token

                MainActivity.WX_REFRESH_TOKEN = this.refresh_token;

                MainActivity.OPEN_ID = this.openid;


                ((MainActivity) mContext).savePreferenceData("access_token", this.access_token);
                ((MainActivity) mContext).savePreferenceData("access_token_time", MainActivity.access_token_time.toString());
                ((MainActivity) mContext).savePreferenceData("refresh_token", this.refresh_token);
                ((MainActivity) mContext).savePreferenceData("open_id", this.openid);


                // Only a code exchange adds the current time to whatever refresh_token_time held;
                // refreshes keep the deadline already set.
                if (isGetTokenByCode) {
                    MainActivity.refresh_token_time = System.currentTimeMillis() + MainActivity.refresh_token_time;
                    ((MainActivity) mContext).savePreferenceData("refresh_token_time", MainActivity.refresh_token_time.toString());

                }


                // With tokens stored, the chain moves on to fetching user info.
                httpGetUserInfo();
            } else {
                // A parsed response without success gets the same code as a parse failure.
                if (mLoginListener != null) {
                    mLoginListener.onError(WX_GET_TOKEN_FAILED);
                }
            }

        } catch (JSONException e) {
            Log.e("cocos2d-x debug info", "dealToken json err");
            if (mLoginListener != null) {
                mLoginListener.onError(WX_GET_TOKEN_FAILED);
            }
        }

    }

    /**
     * With no listener set nothing is parsed; onSuccess receives only the openid from the user
     * info.
     */
    private void dealUserInfoByToken(Object str) {

        Log.e("laya info", "dealUserInfoByToken starts");
        if (mLoginListener != null) {

            try {
                AppWXUserInfo app = JSONParse.parseWXGetUserInfo(str.toString());
                if (app.isSuccess) {
                    mLoginListener.onSuccess(app.openid);

                } else {
                    mLoginListener.onError(WX_GET_USER_INFO_FAILED);
                }
            } catch (JSONException e) {
                Log.e("laya debug info", "dealUserInfoByToken json err");
                mLoginListener.onError(WX_GET_USER_INFO_FAILED);
            }


        }
    }


    /**
     * Only the static reference is cleared; the next getInstance builds a new object that reloads
     * tokens from MainActivity.
     */
    public void clear() {
        _instance = null;
    }
}
