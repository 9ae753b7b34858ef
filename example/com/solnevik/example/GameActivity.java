/*
 * Starts the SDK from a Cocos activity's onCreate: debug mode, API init with the game's id and
 * key, the ad ids and third-party keys, then SDKHelper. After that it fires one of each helper
 * request, so every answer path gets exercised.
 */
package com.solnevik.example;

import android.os.Bundle;

import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.core.SolneVikSdk;

import org.cocos2dx.javascript.SDKHelper;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Example: the game's part. A Cocos game starts the SDK when its activity is created, then calls
 * SDKHelper; the SDK answers through cc.game.emit(...) JavaScript and Unity-style messages.
 */
public class GameActivity extends Cocos2dxActivity {
    public static final String GAME_ID = "1001";
    public static final String GAME_KEY = "k3yK3yk3y-secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called first so that anything init reads from the debug flag already sees it on.
        SolneVikSdk.setDebug(true);
        SolneVikSdk.initApi(GAME_ID, GAME_KEY, this);
        FireBaseConfigAdsBean ads = new FireBaseConfigAdsBean();
        ads.addVideoIds("ca-app-pub-example/video");
        ads.addInterstIds("ca-app-pub-example/interstitial");
        SolneVikSdk.initAndroidSdk(this, ads, "fb-app-id", "appsflyer-key", "umeng-key", "googleplay", "");
        SDKHelper.init(this);

        // The five requests go out back to back in one onCreate pass, without waiting for one
        // another's results.
        SDKHelper.loginGame();
        SDKHelper.showInterstitialAd();
        SDKHelper.showRewardedVideo("ca-app-pub-example/video");
        SDKHelper.startInternalPay();
        SDKHelper.reqInternalPay("gem_100");
    }
}
