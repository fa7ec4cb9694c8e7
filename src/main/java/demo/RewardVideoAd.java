/*
 * Keeps one lazily made rewarded-video ad holder. init creates the ad for VideoHelper's placement
 * on MainActivity's running instance and starts loading it.
 */
package demo;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

public class RewardVideoAd {

    private static RewardVideoAd _instance = null;
    private ATRewardVideoAd mRewardVideoAd;

    public static RewardVideoAd getInstance() {
        if (_instance == null) {
            _instance = new RewardVideoAd();
        }
        return _instance;
    }

    public void init() {
        mRewardVideoAd = new ATRewardVideoAd(MainActivity._instance, VideoHelper.mPlacementId_rewardvideo_id);
        mRewardVideoAd.load();
    }
}
