// Stand-in for the ad SDK's rewarded-video ad, which is not served here: it logs what it is asked and loads nothing.
package com.anythink.rewardvideo.api;

import android.content.Context;
import android.util.Log;

public class ATRewardVideoAd {

    private static final String TAG = "ATRewardVideoAd";
    private final String mPlacementId;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void load() {
        Log.i(TAG, "load " + mPlacementId);
    }
}
