/*
 * Runs on the UI thread from SDKHelper.showRewardedVideo, showing a rewarded video when one is
 * available and otherwise emitting the error event.
 */
package org.cocos2dx.javascript;

import com.solnevik.advert.SolneVikAdManager;

final class RewardedVideoTask implements Runnable {
    @Override
    public void run() {
        if (SolneVikAdManager.getInstance().hasRewardedVideo()) {
            SolneVikAdManager.getInstance().showRewardedVideoAd();
        } else {
            SDKHelper.callback.rewardVideo.error();
        }
    }
}
