/*
 * Receives WeChat SDK callbacks for the app and forwards login results. On creation and on each
 * new intent, the activity hands the intent to the SDK, which calls back onReq or onResp, and it
 * is kept invisible. A successful auth response passes its code to WXHelper for the token
 * exchange, while any error code is sent to the game's script layer through ConchJNI.RunJS.
 */
package demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import demo.WXHelper;

import layaair.game.browser.ConchJNI;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
private IWXAPI api;

private String TAG = "WXEntryActivity";

private String AppId = null;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	AppId = "YOUR_WX_APP_ID";
	api = WXAPIFactory.createWXAPI(getApplicationContext(), AppId, true); 
	api.registerApp(AppId);
	// Must come after createWXAPI and registerApp, because handleIntent dispatches straight into
	// onReq or onResp on this instance.
	api.handleIntent(this.getIntent(), this);		
	setVisible(false);
	}

@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// Replaces the stored intent so getIntent reflects the latest one; the api created in onCreate
	// is reused.
	setIntent(intent);
	api.handleIntent(intent, this);		
	}

@Override
public void onReq(BaseReq req) {
	Log.e("0","==============onReq wxentry");
}

@Override
public void onResp(BaseResp resp) {



	Log.i(TAG, "resp.getType():" + resp.getType());

	Log.i(TAG, "微信回调");

	// Only auth responses are handled; other response types are just logged and do not finish the
	// activity here.
	switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
			Log.i(TAG, "resp.getType():COMMAND_SENDAUTH");

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Log.i(TAG, "onResp:COMMAND_SENDAUTH:ErrCode.ERR_OK");
				WXHelper.getInstance(this).httpGetTokenByCode(sendAuthResp.code);
				break;
			default:
				// The error code is concatenated into a script call, so errCode -2 produces
				// "WxUtils.WxLoginErro(-2)".
				ConchJNI.RunJS("WxUtils.WxLoginErro("+resp.errCode+")");
				break;
			}
			// Runs after both success and failure, so the activity closes once any auth response
			// has been dispatched.
			finish();
			break;
		}

	
}

}
