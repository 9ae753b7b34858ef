/*
 * Callbacks for an interstitial ad through load, load failure, show and dismissal.
 */
package com.solnevik.advert.callback;

/**
 * 插页广告监听器
 */
public interface InterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialFailed(String error);

    void onInterstitialShown();

    void onInterstitialDismissed();
}
