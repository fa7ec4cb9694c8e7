/*
 * Turns a raw response body into a parsed object chosen by action code through JSONParse;
 * ACTION_TEST shares the login parser.
 */
package demo.network;

import android.util.Log;

public class ApiResponseFactory {
	public static final String LOGTAG = ApiResponseFactory.class.getSimpleName();
	public static final boolean DEBUG = false;

	/**
	 * Returns null for any action without a case, such as ACTION_GET_ORDER, and when a parser
	 * throws; the failure is logged with the action and the raw data.
	 */
	public static Object handleResponse(int requestType, String webApiResult) {
		try {
			switch (requestType) {
			case WebApi.ACTION_TEST:
			case WebApi.ACTION_LOGON:
				return JSONParse.parseLogin(webApiResult);
			case WebApi.ACTION_GET_ORDERID_WECHAT:
				return JSONParse.parseGetOrder(webApiResult);
			case WebApi.ACTION_WX_TOKEN_BY_CODE:
				return JSONParse.parseWXTokenByCode(webApiResult);
			case WebApi.ACTION_WX_GET_USER_INFO:
				return JSONParse.parseWXGetUserInfo(webApiResult);
			case WebApi.ACTION_WX_UPDATE_ACCESS_TOKEN:
				return JSONParse.parseWXUpdateAccessToken(webApiResult);
			}
		} catch (Exception e) {
			Log.e(LOGTAG, String.format("parse webapi return data faile, action:%d data:%s", requestType, webApiResult));
			e.printStackTrace();
		}

		return null;
	}

}
