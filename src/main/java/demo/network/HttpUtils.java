/*
 * Three blocking helpers that send one HTTP request and return the whole response body with its
 * line breaks removed, or an empty string on any failure, so an empty body and an error look the
 * same. Each uses 3-second connect and read timeouts and must run off the Android main thread,
 * which disallows network calls. httpGet and httpRequestPost send no body; httpPostXml writes
 * UTF-8 XML.
 */
package demo.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	
	public static String httpGet(String reqUrl) {
		HttpURLConnection conn = null;
		InputStreamReader reader = null;
		String result = "";
		
		try {
			URL apiUrl = new URL(reqUrl);
			conn = (HttpURLConnection) apiUrl.openConnection();			
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			
			// getInputStream sends the request and throws for an error status such as 404, which
			// ends in the catch and returns the empty result. The reader decodes with the platform
			// default charset.
			reader = new InputStreamReader(conn.getInputStream());		
			BufferedReader bufReader = new BufferedReader(reader);
			StringBuffer sbBuffer = new StringBuffer();
			String strLine = "";
			while ((strLine = bufReader.readLine()) != null) {
				sbBuffer.append(strLine);
			}			
			result = sbBuffer.toString();			
		} catch (Exception e) {
			Log.e("cocos2d-x debug info", "---" + e.toString());
			e.printStackTrace();
		} finally {
			// Disconnect runs in finally for every outcome, including exceptions.
			if (conn != null) {
				conn.disconnect();
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public static String httpRequestPost(String reqUrl) {
		HttpURLConnection conn = null;
		InputStreamReader reader = null;
		String result = "";
		
		try {
			URL apiUrl = new URL(reqUrl);
			conn = (HttpURLConnection) apiUrl.openConnection();			
			// POST with no body written, so only the URL's query string carries data.
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			
			reader = new InputStreamReader(conn.getInputStream());		
			BufferedReader bufReader = new BufferedReader(reader);
			StringBuffer sbBuffer = new StringBuffer();
			String strLine = "";
			while ((strLine = bufReader.readLine()) != null) {
				sbBuffer.append(strLine);
			}			
			result = sbBuffer.toString();			
		} catch (Exception e) {
			Log.e("cocos2d-x debug info", "---" + e.toString());
			e.printStackTrace();			
		} finally {
			if (conn != null) {
				conn.disconnect();
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String httpPostXml(String reqUrl, String xmlData) {
		Log.e("cocos2d-x debug info", "reqUrl:" + reqUrl);
		Log.e("cocos2d-x debug info", "xml content:" + xmlData);
		HttpURLConnection conn = null;
		InputStreamReader reader = null;		
		String result = "";
		
		try {
			URL url = new URL(reqUrl);
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			// setDoOutput(true) is required before getOutputStream, which otherwise throws.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			
			conn.connect();
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			// The body is encoded explicitly as UTF-8 to match the charset declared in
			// Content-Type.
			outStream.write(xmlData.getBytes("UTF-8"));
			outStream.flush();
			outStream.close();
			
			int errorCode = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes such as 204, returns an empty
			// string before the body is read.
			if (errorCode != 200) {
				return result;
			}
			
			reader = new InputStreamReader(conn.getInputStream());
			BufferedReader bufReader = new BufferedReader(reader);
			StringBuffer sbBuffer = new StringBuffer();
			String strLine = "";
			while ((strLine = bufReader.readLine()) != null) {
				sbBuffer.append(strLine);
			}			
			result = sbBuffer.toString();			
		} catch (Exception e) {
			Log.e("cocos2d-x debug info", "---" + e.toString());
			e.printStackTrace();			
		} finally {
			if (conn != null) {
				conn.disconnect();
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}	
}
