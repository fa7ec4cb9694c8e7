/*
 * Builds signed request data for numbered actions. A GET-listed action gets a full URL: the server
 * address, URL-encoded query parameters and a final Sign pair computed by SecurityUtils.getMD5Str
 * over the concatenated values. A POST-listed action gets only that sign, and any other action
 * gets an empty string. getRequestUrl signs map values in sorted key order, while getRequest_new
 * signs a list in the caller's order.
 */
package demo.network;

import android.util.Pair;

import demo.common.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ApiRequestFactory {
	public static final String LOGTAG = ApiRequestFactory.class.getSimpleName();
	public static final boolean DEBUG = true;


	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	private static ArrayList<Integer> POST_REQUESTS = new ArrayList<Integer>();

	static {
		GET_REQUESTS.add(WebApi.ACTION_GET_ORDERID_WECHAT);
		GET_REQUESTS.add(WebApi.ACTION_GET_ORDER);
		GET_REQUESTS.add(WebApi.ACTION_WX_TOKEN_BY_CODE);
		GET_REQUESTS.add(WebApi.ACTION_WX_GET_USER_INFO);
		GET_REQUESTS.add(WebApi.ACTION_WX_UPDATE_ACCESS_TOKEN);

		POST_REQUESTS.add(WebApi.ACTION_LOGON);
	}

	public static String getRequestUrl(String ServerUrl, int requestType, HashMap<String, Object> paramMap, String tcpAuthStr) {

		Object[] keys = paramMap.keySet().toArray();
		// Keys are sorted in natural String order, so uppercase names come before lowercase and
		// the signed order does not depend on HashMap iteration; e.g. {b:"2", a:"1"} gives
		// ?a=1&b=2&Sign=getMD5Str("12").
		Arrays.sort(keys);

		if (GET_REQUESTS.contains(requestType)) {
			StringBuilder sbVal = new StringBuilder();
			StringBuilder sbUrl = new StringBuilder(ServerUrl);
			sbUrl.append("?");

			for (Object key : keys) {
				// Every value must already be a String; any other type fails this cast with a
				// ClassCastException, which the catch below does not handle.
				String val = (String) paramMap.get(key);

				try {
					// Each pair ends with '&', which leaves the separator in place for the Sign
					// pair appended after the loop.
					sbUrl.append(key).append("=").append(URLEncoder.encode(val, "UTF-8")).append("&");

					// timeZ is sent but not signed
					if (!key.equals("timeZ")) {
						sbVal.append(val);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			String sSign = SecurityUtils.getMD5Str(sbVal.toString());
			sbUrl.append("Sign=").append(sSign);

			return sbUrl.toString();

		} else if (POST_REQUESTS.contains(requestType)) {
			StringBuilder sbVal = new StringBuilder();

			for (Object key : keys) {
				String val = (String) paramMap.get(key);
				try {
					sbVal.append(val);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Unlike the GET branch, this sign covers every value, timeZ included, in sorted key
			// order.
			String sSign = SecurityUtils.getMD5Str(sbVal.toString());
			return sSign;
		}

		return "";
	}

	public static String getRequest_new(String ServerUrl, int requestType, ArrayList<Pair<String, String>> signParamsList, HashMap<String, String> paramsMap) {

		if (GET_REQUESTS.contains(requestType)) {
			StringBuilder sbVal = new StringBuilder();
			StringBuilder sbUrl = new StringBuilder(ServerUrl);
			sbUrl.append("?");

			if (paramsMap != null) {
				// Extra parameters go into the URL in HashMap iteration order but are never added
				// to the signed text.
				for (Map.Entry<String, String> pairs : paramsMap.entrySet()) {
					String key = pairs.getKey();
					String value = pairs.getValue();

					try {
						sbUrl.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			// The signed text follows the list order exactly, so callers must order signParamsList
			// as the server expects.
			for (Pair<String, String> pair : signParamsList) {
				String sKey = pair.first;
				String sVal = pair.second;

				try {
					// AppKey is part of the sign but is not sent in the URL
					if (!sKey.equals("AppKey")) {
						sbUrl.append(sKey).append("=").append(URLEncoder.encode(sVal, "UTF-8")).append("&");
					}

					sbVal.append(sVal);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			String sSign = SecurityUtils.getMD5Str(sbVal.toString());
			sbUrl.append("Sign=").append(sSign);

			return sbUrl.toString();

		} else if (POST_REQUESTS.contains(requestType)) {
			StringBuilder sbVal = new StringBuilder();

			for (Pair<String, String> pair : signParamsList) {

				String sVal = pair.second;

				try {
					sbVal.append(sVal);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String sSign = SecurityUtils.getMD5Str(sbVal.toString());
			return sSign;
		}

		return "";
	}

}
