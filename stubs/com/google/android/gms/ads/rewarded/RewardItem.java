package com.google.android.gms.ads.rewarded;

// Stand-in for AdMob's reward: the stand-in ads always grant 1 "coins".
public interface RewardItem {
    int getAmount();

    String getType();
}
