/*
 * Turns JSON response bodies from the app's login server and from the WeChat OAuth endpoints into
 * result objects. The login and register parsers read a RetCode/RetMsg envelope and fill identity
 * fields into a LoginMsg only when RetCode is 0. The three WeChat parsers branch on whether an
 * "errcode" key is present, filling either the error pair or the token and user fields. The
 * remaining parsers hand back the raw string unchanged. Every method is static and keeps no state,
 * and in the parsing methods malformed JSON or a missing required key surfaces to the caller as a
 * JSONException.
 */
package demo.network;

import demo.common.AppWXTokenByCode;
import demo.common.AppWXUserInfo;
import demo.common.LoginMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse
{
	private static final String LOGTAG = "JSONParse";

	/**
	 * RetCode 0 means success; on any other code only the result flag and RetMsg are set, and uid,
	 * token and user type are left unset.
	 */
	public static Object parseLogin(String response) throws JSONException{
		LoginMsg msg = new LoginMsg();
		JSONObject json = new JSONObject(response);
		int result = json.getInt("RetCode");
		msg.setResult(result == 0);
		msg.setMsg(json.getString("RetMsg"));
		if(result == 0){
			msg.setUid(json.getString("OpenID"));
			msg.setAccess_token(json.getString("Token"));
			msg.setUserType(json.getString("UserType"));
		}
		return msg;
	}

	/**
	 * Uses the same envelope as parseLogin, but the user type is fixed to "0" instead of being
	 * read from the response.
	 */
	public static Object parseRegister(String response) throws JSONException{
		LoginMsg msg = new LoginMsg();
		JSONObject json = new JSONObject(response);
		int result = json.getInt("RetCode");
		msg.setResult(result == 0);
		msg.setMsg(json.getString("RetMsg"));
		if(result == 0){
			msg.setUid(json.getString("OpenID"));
			msg.setAccess_token(json.getString("Token"));
			msg.setUserType("0");
		}
		return msg;
	}
	
	/**
	 * 微信通过code获取access_token
	 * 
	 * @param response
	 * @return 获取成功:{"access_token":"ACCESS_TOKEN",
	 *         "expires_in":7200,"refresh_token"
	 *         :"REFRESH_TOKEN","openid":"OPENID",
	 *         "scope":"SCOPE","unionid":"o6_bmasdasdsad6_2sgVt7hMZOPfL" }
	 *         获取失败：{"errcode":40029,"errmsg":"invalid code"}
	 * @throws JSONException
	 */
	public static AppWXTokenByCode parseWXTokenByCode(String response)
			throws JSONException
	{
		JSONObject json = new JSONObject(response);
		AppWXTokenByCode result = new AppWXTokenByCode();
		// The presence of errcode, not its value, decides failure; for example
		// {"errcode":40029,"errmsg":"invalid code"} yields isSuccess false with those two fields
		// copied.
		if (json.has("errcode"))
		{
			result.isSuccess=false;
			result.errcode = json.getString("errcode");
			result.errmsg = json.getString("errmsg");
		} else
		{
			result.isSuccess = true;
			result.access_token = json.getString("access_token");
			result.expires_in = json.getString("expires_in");
			result.refresh_token = json.getString("refresh_token");
			result.openid = json.getString("openid");
			result.scope = json.getString("scope");
			// unionid is optional here, and when it is absent the field is left unset rather than
			// failing the parse.
			if (json.has("unionid")) {
				result.unionid = json.getString("unionid");
			}
		}
		return result;
	}

	/**
	 * 微信通过access_token获取user info
	 * 
	 * @param response
	 * @return 获取成功：{ "openid":" OPENID", " nickname": NICKNAME, "sex":1, "province":" PROVINCE" "city":" CITY", "country":" COUNTRY",
	 *         "headimgurl":
	 *         "http://wx.qlogo.cn/mmopen/g3MonUZtNHkdmzicIlibx6iaFqAc56vxLSUfpb6n5WKSYVY0ChQKkiaJSgQ1dZuTOgvLLrhJbERQQ4eMsv84eavHiaiceqxibJxCfHe/46"
	 *         , "privilege":[ "PRIVILEGE1" "PRIVILEGE2" ], "unionid":
	 *         "o6_bmasdasdsad6_2sgVt7hMZOPfL" } 获取失败：{"errcode":40003,"errmsg":
	 *         "invalid openid"}
	 * @throws JSONException
	 */
	public static AppWXUserInfo parseWXGetUserInfo(String response)
			throws JSONException
	{
		JSONObject json = new JSONObject(response);
		AppWXUserInfo result = new AppWXUserInfo();
		if (json.has("errcode"))
		{
			result.isSuccess=false;
			result.errcode = json.getString("errcode");
			result.errmsg = json.getString("errmsg");
		
		} else
		{
			result.isSuccess=true;
			// The success path also fills errcode "0" and errmsg "success", so callers can read
			// both fields the same way on either branch.
			result.errcode="0";
			result.errmsg="success";
			result.openid = json.getString("openid");
			result.nickname = json.getString("nickname");
			// Maps the numeric sex code: 1 becomes "male", 2 becomes "female", and any other
			// value, such as 0, becomes "unknown".
			if (json.getInt("sex") == 1)
			{
				result.sex = "male";
			} else if (json.getInt("sex") == 2)
			{
				// 0-未知 1- 男性 2-女性
				result.sex = "female";
			} else
			{
				result.sex = "unknown";
			}
			result.province = json.getString("province");
			result.city = json.getString("city");
			result.country = json.getString("country");
			result.headimgurl = json.getString("headimgurl");
			// privilege is required, because getJSONArray throws if the key is missing; each
			// element is cast to String, so a non-string entry raises ClassCastException.
			JSONArray jsonArray = json.getJSONArray("privilege");
			result.privilege = new ArrayList<String>();
			int i = 0;
			// Copies the elements in order; an empty array yields an empty list, not null.
			while (jsonArray.length() > i)
			{
				result.privilege.add((String) jsonArray.get(i));
				i++;
			}
			if (json.has("unionid"))
			{
				result.unionid = json.getString("unionid");
			}		
		}
		return result;
	}


	/**
	 * 更新微信的access_token
	 * 
	 * @param response
	 * @return 成功:{ "access_token":"ACCESS_TOKEN", "expires_in":7200,
	 *         "refresh_token":"REFRESH_TOKEN", "openid":"OPENID",
	 *         "scope":"SCOPE"} 失败: { "errcode":40030,"errmsg":"invalid
	 *         refresh_token" }
	 * @throws JSONException
	 */
	public static AppWXTokenByCode parseWXUpdateAccessToken(String response)
			throws JSONException
	{
		JSONObject json = new JSONObject(response);
		AppWXTokenByCode result = new AppWXTokenByCode();
		if (json.has("errcode"))
		{
			result.isSuccess=false;
			result.errcode = json.getString("errcode");
			result.errmsg = json.getString("errmsg");
		} else
		{
			result.isSuccess=true;
			result.access_token = json.getString("access_token");
			result.expires_in = json.getString("expires_in");
			result.refresh_token = json.getString("refresh_token");
			result.openid = json.getString("openid");
			result.scope = json.getString("scope");
			// The refresh response is not checked for unionid, so the field is set to an empty
			// string instead.
			result.unionid="";
		}
		return result;
	}

	/**
	 * Returns the body untouched; this method and the two below do no parsing, so their declared
	 * JSONException never arises from the input.
	 */
	public static Object parseGetOrder(String response) throws JSONException{
		return response;
	}
	
	public static Object parseRegOrLogin(String response) throws JSONException{
		return response;
	}
	
	public static Object parseResult(String response) throws JSONException{
		
		return response;
	}
	
	
}
