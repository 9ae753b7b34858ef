/*
 * Callbacks that follow a rewarded video from load success or failure, through start and
 * completion, to close.
 */
package com.solnevik.advert.callback;

/**
 * 激励视频监听器
 */
public interface RewardedAdListener {
    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure(String error);

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
