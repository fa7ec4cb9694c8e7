/*
 * Entry point that turns typed call arguments into a parameter map and starts a request through
 * WebApi.startThreadRequest, returning its task so the caller can cancel it. Each method fixes the
 * action code and the parameter names sent to the server, and passes an empty final argument.
 */
package demo.network;

import java.util.HashMap;

public class ApiSdk {

    private static ApiSdk _Instance;

    private ApiSdk() {
    }

    /**
     * Creates the single instance lazily on the first call, without locking.
     */
    public static ApiSdk getInstance() {
        if (_Instance == null) {
            _Instance = new ApiSdk();
        }
        return _Instance;
    }


    public ApiAsyncTask startWXGetTokenByCode(final String AppId, final String Secret,
                                              final String MyCode, final String GrantType,
                                              ApiRequestListener listener) {
        HashMap<String, Object> hmParams = new HashMap<>();
        hmParams.put("appid", AppId);
        hmParams.put("secret", Secret);
        hmParams.put("code", MyCode);
        hmParams.put("grant_type", GrantType);

        // When signed by ApiRequestFactory.getRequestUrl, these keys are sorted, so the signed
        // text is the values of appid, code, grant_type and secret in that order.
        return WebApi.startThreadRequest(WebApi.ACTION_WX_TOKEN_BY_CODE, listener, hmParams, "");
    }

    public ApiAsyncTask startWXUpdateAccessToken(final String AppId, final String GrantType,
                                                 final String RefreshToken, ApiRequestListener listener) {
        HashMap<String, Object> hmParams = new HashMap<>();
        hmParams.put("appid", AppId);
        hmParams.put("grant_type", GrantType);
        hmParams.put("refresh_token", RefreshToken);

        return WebApi.startThreadRequest(WebApi.ACTION_WX_UPDATE_ACCESS_TOKEN, listener, hmParams, "");

    }

    public ApiAsyncTask startWXGetUserInfo(final String AccessToken, final String OpenID, ApiRequestListener listener) {
        HashMap<String, Object> hmParams = new HashMap<>();
        hmParams.put("access_token", AccessToken);
        hmParams.put("openid", OpenID);

        return WebApi.startThreadRequest(WebApi.ACTION_WX_GET_USER_INFO, listener, hmParams, "");
    }


    public ApiAsyncTask startGetOrder2(float price, String Title, String Currency, int PayMethod,
                                       ApiRequestListener listener) {
        HashMap<String, Object> hmParams = new HashMap<>();
        // Numbers are turned into strings because the request factory casts every value to String;
        // a price of 10f becomes "10.0".
        hmParams.put("PayMethod", PayMethod + "");
        hmParams.put("Price", price + "");
        hmParams.put("Title", Title);
        hmParams.put("Currency", Currency);

        return WebApi.startThreadRequest(WebApi.ACTION_GET_ORDER, listener, hmParams, "");
    }


}
