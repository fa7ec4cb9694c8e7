/*
 * Keeps one helper for the whole process, bound to the first Activity passed in. Its init sets up
 * the ATSDK ad SDK (debug network logging, an integration check, channel and sub-channel, then app
 * id and key) and only then initializes RewardVideoAd. The SDK calls all receive the application
 * context, not the Activity itself.
 */
package demo;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATSDK;

public class VideoHelper {

    private static final String TAG = "VideoHelper";
    private static VideoHelper _instance = null;
    private Activity mContext;

    public static final String mPlacementId_rewardvideo_id = "YOUR_PLACEMENT_ID";
    public static final String appid = "YOUR_APP_ID";
    public static final String appKey = "YOUR_APP_KEY";

    /**
     * Later calls ignore their activity argument and return the helper built by the first call.
     */
    public static VideoHelper getInstance(Activity activity) {
        if(_instance == null) {
            _instance = new VideoHelper(activity);
        }
        return _instance;
    }
    private VideoHelper(Activity activity) {
        mContext = activity;
    }
    public void init() {
        ATSDK.setNetworkLogDebug(true);
        //检测当前集成包的完整性
        ATSDK.integrationChecking(mContext.getApplicationContext());

        ATSDK.setChannel("testChannle");
        ATSDK.setSubChannel("testSubChannle");
        //初始化SDK
        ATSDK.init(mContext.getApplicationContext(), appid, appKey);

        RewardVideoAd.getInstance().init();
        Log.e(TAG, "laya video init");
    }
}
