package demo.network;

import android.util.Log;

public class ApiResponseFactory {
	public static final String LOGTAG = ApiResponseFactory.class.getSimpleName();
	public static final boolean DEBUG = false;

	public static Object handleResponse(int requestType, String webApiResult) {
		try {
			switch (requestType) {
			case 0:
			case 1:
				Object obj = JSONParse.parseLogin(webApiResult);
				return obj;
			case 2:
				return JSONParse.parseGetOrder(webApiResult);
			case 4:
				return JSONParse.parseWXTokenByCode(webApiResult);
			case 5:
				return JSONParse.parseWXGetUserInfo(webApiResult);
			case 6:
				return JSONParse.parseWXUpdateAccessToken(webApiResult);
			}
		} catch (Exception e) {
			Log.e(LOGTAG, String.format("parse webapi return data faile, action:%d data:%s", requestType, webApiResult));
			e.printStackTrace();
		}

		return null;
	}

}
