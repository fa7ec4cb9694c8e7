/*
 * Worker thread that performs one action. It builds the URL from WebApi.API_URLS and the
 * parameters, opens a POST connection with 3-second timeouts, reads the body and reports to the
 * listener. Callbacks run on this worker thread, not on the caller's thread. cancle sets a flag
 * that suppresses any later callback and can also interrupt the thread.
 */
package demo.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpApiTask extends ApiAsyncTask {
	private ApiRequestListener mListener;
	private int mAction = 0;
	private HashMap<String, Object> mParameter = null;
	/**
	 * Volatile because cancle writes it from another thread while onPostExecute reads it on this
	 * one.
	 */
	private volatile boolean mCancelled = false;

	public HttpApiTask(int action, ApiRequestListener listener,
			HashMap<String, Object> parameter)
	{
		mAction = action;
		mListener = listener;
		mParameter = parameter;
	}

	@Override
	public void run() {
		httpRequest();
	}

	private HttpURLConnection getUrlConnection(String url, HashMap<String, Object> params) {
		HttpURLConnection conn = null;

		// the query string may carry secrets, so only the part before it is logged
		Log.e("cocos2d-x debug info", "--------> reqUrl:" + url.split("\\?")[0]);
		try {
			URL reqUrl = new URL(url);
			conn = (HttpURLConnection) reqUrl.openConnection();
			conn.setRequestMethod("POST");								// POST or GET
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	private void httpRequest() {
		HttpURLConnection conn = getUrlConnection(
				ApiRequestFactory.getRequestUrl(WebApi.API_URLS[mAction], mAction, mParameter, "112233"), mParameter);
		// If the connection could not be created, the listener is never called.
		if (conn == null) {
			return;
		}

		InputStreamReader reader = null;
		String result = "";
		// Starts at 1, so a failure inside getResponseCode reports 1; after a 200 response, a
		// later read failure reports 200 to onError.
		int errorCode = 1;

		try {
			errorCode = conn.getResponseCode();
			if (errorCode != 200) {
				onPostExecute(result, errorCode);
				return;
			}

			reader = new InputStreamReader(conn.getInputStream());
			BufferedReader bufReader = new BufferedReader(reader);
			StringBuffer sbBuffer = new StringBuffer();
			String strLine = "";
			while ((strLine = bufReader.readLine()) != null) {
				sbBuffer.append(strLine);
			}
			result = sbBuffer.toString();

			// -10086 is the success marker that onPostExecute checks; any other code means an
			// error.
			onPostExecute(result, -10086);
		} catch (Exception e) {
			e.printStackTrace();
			onPostExecute("", errorCode);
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

	}

	private void onPostExecute(String result, int errorCode) {
		// A null listener or a cancelled task gets no callback at all.
		if (mListener == null || mCancelled)
			return;
		if (errorCode == -10086)
			mListener.onSuccess(result);
		else {
			System.out.println("error code: "+errorCode);
			mListener.onError(errorCode);
		}
	}

	@Override
	public void cancle(boolean mayInterruptIfRunning) {
		mCancelled = true;
		if (mayInterruptIfRunning) {
			interrupt();
		}
	}
}
