package org.cocos2dx.javascript;

import com.solnevik.advert.SolneVikAdManager;

final class RewardedVideoTask implements Runnable {
    RewardedVideoTask() {
    }

    @Override
    public void run() {
        SolneVikAdManager.getInstance().showRewardedVideoAd();
    }
}
