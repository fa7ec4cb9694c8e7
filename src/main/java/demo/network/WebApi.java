/*
 * Maps integer action codes to endpoint URLs and starts background HTTP requests for them. Each
 * ACTION_ constant serves as an index into API_URLS or API_URLS_TEST, so the order of the arrays
 * must match the constant values. startThreadRequest builds an HttpApiTask for the action, passes
 * the listener and parameters along, starts it and returns the task to the caller.
 */
package demo.network;

import android.util.Log;

import java.util.HashMap;

public class WebApi {

	public static final int ACTION_TEST = 0;
	public static final int ACTION_LOGON = 1;
	public static final int ACTION_GET_ORDERID_WECHAT = 2;
	public static final int ACTION_GET_ORDER = 3;

	public static final int ACTION_WX_TOKEN_BY_CODE = 4;
	public static final int ACTION_WX_GET_USER_INFO = 5;
	public static final int ACTION_WX_UPDATE_ACCESS_TOKEN = 6;

	/**
	 * Production endpoints indexed by the ACTION_ constants; for example ACTION_WX_GET_USER_INFO
	 * (5) selects the userinfo entry.
	 */
	public static final String[] API_URLS = {
			"http://192.168.0.215/test.html",
			"http://formal-api.example/Login/Do",
			"http://formal-api.example/Pay/WeiXin",
			"http://formal-api.example/Pay/AllPayMethods",
			"https://api.weixin.qq.com/sns/oauth2/access_token",
			"https://api.weixin.qq.com/sns/userinfo",
			"https://api.weixin.qq.com/sns/oauth2/refresh_token",

	};

	public static final String[] API_URLS_TEST = {
			"http://192.168.0.215/test.html",
			"http://test-api.example/Login/Do",
			"http://test-api.example/Pay/WeiXin",
			"http://test-api.example/Pay/AllPayMethods",
			"https://api.weixin.qq.com/sns/oauth2/access_token",
			"https://api.weixin.qq.com/sns/userinfo",

	};

	private static final String LOGTAG = "WebApi";
	public static final String TEST_URL = "http://test-api.example/";
	public static final String FORMAL_URL = "http://formal-api.example/";

	/**
	 * 开启线程请求网络
	 */
	public static ApiAsyncTask startThreadRequest(int action,
			ApiRequestListener requestListener,
			HashMap<String, Object> httpParams, String method)
	{

		// A null map is only logged, and the task is still created and started with it.
		if (httpParams == null)
		{
			Log.e(LOGTAG, "http params could not be null");
		}

		// 开启线程请求网络
		ApiAsyncTask task = new HttpApiTask(action, requestListener, httpParams);
		task.start();
		return task;
	}

}
