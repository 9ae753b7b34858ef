/*
 * Callbacks for a banner ad: loaded, failed with a message, clicked.
 */
package com.solnevik.advert.callback;

/**
 * 横幅广告监听器
 */
public interface BannerAdListener {
    void onBannerLoaded();

    void onBannerFailed(String error);

    void onBannerClicked();
}
