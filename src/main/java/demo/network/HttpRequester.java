/*
 * Thread that sends one HTTP request set up by config and hands the outcome to an Android Handler.
 * config must run before start, since run reads the fields it sets. The body is read line by line
 * and joined without line breaks. Any exception, including an error status that makes
 * getInputStream throw, yields the failure message instead.
 */
package demo.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester extends Thread {
	private String mReqUrl;
	private String mReqMethod;									// GET or POST
	private int mConnectTimeout;								// milliseconds
	private int mReadTimeout;									// milliseconds
	private String mResult;
	private Handler mHandler;

	private int mFileNum;
	private float mFileSize;
	private String mExtData;									// 扩展信息

	/**
	 * The number, size and ext values play no part in the request; they are copied into the reply
	 * Bundle so the handler can tell which request it answers.
	 */
	public void config(String pReqUrl, String pReqMethod, int pConnectTimeout, int pReadTimeout, Handler pHandler, int pFileNum,
			float pFileSize, String pExtData) {
		mReqUrl = pReqUrl;
		mReqMethod = pReqMethod;
		mConnectTimeout = pConnectTimeout;
		mReadTimeout = pReadTimeout;
		mHandler = pHandler;

		mFileNum = pFileNum;
		mFileSize = pFileSize;
		mExtData = pExtData;
	}

	@Override
	public void run() {
		httpRequest();
	}

	private void httpRequest() {
		HttpURLConnection conn = null;
		InputStreamReader reader = null;

		try {
			mResult = "";
			URL reqUrl = new URL(mReqUrl);
			conn = (HttpURLConnection) reqUrl.openConnection();
			conn.setRequestMethod(mReqMethod);
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(mReadTimeout);
			reader = new InputStreamReader(conn.getInputStream());
			BufferedReader bufReader = new BufferedReader(reader);
			StringBuffer sbBuffer = new StringBuffer();
			String strLine = "";
			while ((strLine = bufReader.readLine()) != null) {
				sbBuffer.append(strLine);
			}

			mResult = sbBuffer.toString();
			notifyResult();
			
		} catch (Exception e) {
			Log.e("cocos2d-x debug info", "---" + e.toString());
			e.printStackTrace();
			notifyError();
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

	/**
	 * Failure reply: result is "failed" and data is a fixed message text rather than server
	 * output.
	 */
	private void notifyError() {
		Bundle data = new Bundle();
		data.putString("from", "httpRequester");
		data.putString("result", "failed");
		data.putString("data", "{Title:\"提示\",Content:\"获取更新信息失败!\"}");

		data.putInt("fileNum", mFileNum);
		data.putFloat("fileSize", mFileSize);
		data.putString("ext", mExtData);

		Message msg = new Message();
		msg.setData(data);

		// mHandler must be non-null, or this call throws out of run.
		mHandler.sendMessage(msg);
	}
	
	private void notifyResult() {
		Bundle data = new Bundle();
		data.putString("from", "httpRequester");
		// The success reply carries the same keys as the failure reply, so the handler reads
		// result to tell them apart.
		data.putString("result", "success");
		data.putString("data", mResult);
		data.putInt("fileNum", mFileNum);
		data.putFloat("fileSize", mFileSize);
		data.putString("ext", mExtData);

		Message msg = new Message();
		msg.setData(data);

		mHandler.sendMessage(msg);
	}

}
