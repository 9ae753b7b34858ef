/*
 * Callbacks for a rewarded interstitial ad that carry the Mobile Ads SDK's own error and reward
 * types: load, load failure, show, show failure, dismissal and earned reward.
 */
package com.solnevik.advert.callback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * 激励插屏广告监听器
 */
public interface RewardedInterstitialAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError error);

    void onAdShowedFullScreenContent();

    void onAdFailedToShowFullScreenContent(AdError error);

    void onAdDismissedFullScreenContent();

    void onUserEarnedReward(RewardItem rewardItem);
}
