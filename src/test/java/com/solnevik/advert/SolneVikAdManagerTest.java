/*
 * Robolectric tests that drive the ad manager through each ad kind on top of the shared
 * fake-server test base. Before every test the manager's static singleton and activity are reset,
 * remote config is emptied and statistics are started, and only then is a fresh instance taken.
 * Each test calls init with an ad-id JSON, triggers a load or show, and then waits for the calls
 * the manager forwards to the Unity object "PottingMobile". Each wait names the method and how
 * many calls are expected so far, which orders the asynchronous ad callbacks. Listener events go
 * into a shared list so their order can be asserted, while tagged logs and posts to the
 * data-report URL check side effects. Idling the main looper runs posted work and delayed reloads.
 */
package com.solnevik.advert;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solnevik.ServerTestBase;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.advert.callback.RewardedInterstitialAdListener;
import com.solnevik.api.config.UrlConfig;
import com.solnevik.statistics.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SolneVikAdManagerTest extends ServerTestBase {
    /**
     * Ids for every kind: two banners, one interstitial, two videos, one rewarded interstitial and
     * one app-open ad. With two ids in a list, tests can check which one is used, such as vid-1
     * before vid-2.
     */
    private static final String ADS = "{\"bannerIds\":[\"ban-1\",\"ban-2\"],\"interstIds\":[\"int-1\"],"
            + "\"videoIds\":[\"vid-1\",\"vid-2\"],\"rewardedInterstitiaIds\":[\"ri-1\"],\"openIds\":[\"open-1\"]}";
    /**
     * Synchronized because listener callbacks append to it while the await helpers read it by
     * polling.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private SolneVikAdManager ads;

    @Before
    public void startAds() {
        // The manager is a static singleton. Without clearing it and its activity, one test's
        // instance, listeners and cached ads would carry into the next.
        setStatic(SolneVikAdManager.class, "instance", null);
        setStatic(SolneVikAdManager.class, "mActivity", null);
        // No remote values by default, so autoLoad sees remote ids only in tests that set them.
        FirebaseRemoteConfig.setServerValues(Collections.emptyMap());
        // Statistics must be running before ads are shown, because the banner test checks the
        // AppsFlyer and Firebase events that a show produces.
        StatisticsManager.initStatistics(activity.getApplication(), "fb-1", "af-key", "um-key", "store");
        ads = SolneVikAdManager.getInstance();
    }

    /**
     * After the manager gets the ids and app id, the main looper is idled so that work posted by
     * initialisation runs before the test acts.
     */
    private void init(String json) {
        ads.initUnityAdSdk(activity, json, "tt-app");
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the n-th call of the named method reaches the Unity object and returns the
     * message it carried; several tests compare that message with an ad id.
     */
    private static String unity(String method, int n) {
        return awaitUnity("PottingMobile." + method, n);
    }

    /**
     * The supplier returns null until the listener has recorded the event, so await keeps polling
     * until then.
     */
    private void awaitHeard(String event) {
        await(event, () -> heard.contains(event) ? true : null);
    }

    @Test
    public void bannerShowsAtItsPositionReportsRevenueAndHides() {
        init(ADS);
        ads.setBannerAdListener(new BannerAdListener() {
            public void onBannerLoaded() { heard.add("loaded"); }
            public void onBannerFailed(String error) { heard.add("failed"); }
            public void onBannerClicked() { heard.add("clicked"); }
        });
        // Position 5 is expected to place the banner bottom-centred, as the gravity assertion
        // below checks.
        ads.loadAndShowBannerAd(5, 0);
        unity("onBannerLoaded", 1);
        awaitHeard("loaded");
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The new AdView is expected to be the last child added to the content frame.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // adtype tells ad kinds apart in the adshow report: 0 here for banners, and in later tests
        // 1 interstitial, 2 rewarded video, 3 app-open, 4 rewarded interstitial.
        assertTrue(awaitReceived(UrlConfig.datareport, "\"adshow\"").contains("\"adtype\":0"));
        assertTrue(logs("AppsFlyer", "trackEvent solnevik_adshow_banner").size() > 0);
        assertTrue(logs("Firebase", "logEvent Ad_Impression_Revenue").size() > 0 && logs("Firebase", "logEvent Total_Ads_Revenue").size() > 0);
        ads.hideBannerAd();
        // Hiding is posted to the main thread, so the looper is idled before the visibility is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterDismissal() {
        init(ADS);
        ads.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialLoaded() { heard.add("loaded"); }
            public void onInterstitialFailed(String error) { heard.add("failed"); }
            public void onInterstitialShown() { heard.add("shown"); }
            public void onInterstitialDismissed() { heard.add("dismissed"); }
        });
        ads.loadInterstitialAd();
        unity("onInterstitialLoaded", 1);
        ads.showInterstitialAd();
        unity("onInterstitialShown", 1);
        unity("onInterstitialDismissed", 1);
        // A second load callback arrives without a further load call, which shows that the manager
        // reloads by itself once the ad is dismissed.
        unity("onInterstitialLoaded", 2);
        assertEquals(List.of("loaded", "shown", "dismissed", "loaded"), heard);
        assertTrue(awaitReceived(UrlConfig.datareport, "\"adtype\":1").contains("int-1"));
    }

    @Test
    public void aRefreshThatFailsWhileAnInterstitialIsOnScreenLetsItFinish() {
        // The list's second id is empty. The second load is therefore expected to fail, and the ad
        // already loaded from int-1 must still be shown and dismissed.
        init("{\"interstIds\":[\"int-1\",\"\"]}");
        ads.loadInterstitialAd();
        unity("onInterstitialLoaded", 1);
        ads.loadInterstitialAd();
        ads.showInterstitialAd();
        unity("onInterstitialFailed", 1);
        unity("onInterstitialShown", 1);
        // There is no assertion: the test passes only if every awaited callback arrives in time.
        unity("onInterstitialDismissed", 1);
    }

    @Test
    public void showingAnInterstitialWithNothingLoadedOnlyLoadsOne() {
        init(ADS);
        // With nothing cached, a show call only starts a load. The AdMob log check proves that
        // nothing was displayed.
        ads.showInterstitialAd();
        unity("onInterstitialLoaded", 1);
        assertTrue(logs("AdMob", "show interstitial").isEmpty());
    }

    @Test
    public void rewardedVideosAreCachedShownAndReloaded() {
        init(ADS);
        ads.setRewardedAdListener(new RewardedAdListener() {
            public void onRewardedVideoLoadSuccess() { heard.add("loaded"); }
            public void onRewardedVideoLoadFailure(String error) { heard.add("failed"); }
            public void onRewardedVideoStarted() { heard.add("started"); }
            public void onRewardedVideoCompleted() { heard.add("completed"); }
            public void onRewardedVideoClosed() { heard.add("closed"); }
        });
        assertFalse(ads.hasRewardedVideo());
        ads.loadRewardedVideoAd();
        // A single load call loads every video id, so two success callbacks (for vid-1 and vid-2)
        // are expected.
        unity("onRewardedVideoLoadSuccess", 2);
        assertTrue(ads.hasRewardedVideo() && ads.hasRewardedVideo("vid-2"));
        ads.showRewardedVideoAd();
        // Showing without an id takes the first cached video in list order, vid-1.
        assertEquals("vid-1", unity("onRewardedVideoCompleted", 1));
        unity("onRewardedVideoClosed", 1);
        // A video that has been shown leaves the cache, while vid-2 stays available for the show
        // by id.
        assertFalse(ads.hasRewardedVideo("vid-1"));
        ads.showRewardedVideoAd("vid-2");
        assertEquals("vid-2", unity("onRewardedVideoClosed", 2));
        assertTrue(awaitReceived(UrlConfig.datareport, "\"adtype\":2").contains("vid-"));
        // Idling five seconds lets the delayed reloads run. The success count reaching 4 means
        // both ids were loaded again.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        unity("onRewardedVideoLoadSuccess", 4);
        // Each of the two shows gives started, completed and closed, between the two initial loads
        // and the two reloads.
        assertEquals(List.of("loaded", "loaded", "started", "completed", "closed", "started", "completed",
                "closed", "loaded", "loaded"), heard);
    }

    @Test
    public void anEmptyVideoIdFailsAndTheFirstReadyOneIsShown() {
        // The empty id's load fails and is never cached, so a show without an id falls through to
        // vid-9.
        init("{\"videoIds\":[\"\",\"vid-9\"]}");
        ads.loadRewardedVideoAd();
        unity("onRewardedVideoLoadFailure", 1);
        unity("onRewardedVideoLoadSuccess", 1);
        assertFalse(ads.hasRewardedVideo(""));
        ads.showRewardedVideoAd();
        assertEquals("vid-9", unity("onRewardedVideoStarted", 1));
    }

    @Test
    public void rewardedInterstitialLoadsAndRewards() {
        init(ADS);
        ads.setRewardedInterstitialAdListener(new RewardedInterstitialAdListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdFailedToLoad(LoadAdError error) { heard.add("failed"); }
            public void onAdShowedFullScreenContent() { heard.add("shown"); }
            public void onAdFailedToShowFullScreenContent(AdError error) { heard.add("failedToShow"); }
            public void onAdDismissedFullScreenContent() { heard.add("dismissed"); }
            public void onUserEarnedReward(RewardItem rewardItem) { heard.add("reward"); }
        });
        ads.loadRewardedInterstitialAd();
        // The load callback carries the id of the ad that loaded.
        assertEquals("ri-1", unity("rewardedInterstitialDidLoadAd", 1));
        assertTrue(ads.hasRewardedInterstitial("ri-1"));
        ads.showRewardedInterstitialAd();
        unity("rewardedInterstitialAdShouldReward", 1);
        unity("rewardedInterstitialDidDisappear", 1);
        // The second load comes from the reload after dismissal.
        unity("rewardedInterstitialDidLoadAd", 2);
        assertEquals(List.of("loaded", "shown", "reward", "dismissed", "loaded"), heard);
        assertTrue(awaitReceived(UrlConfig.datareport, "\"adtype\":4").contains("ri-1"));
    }

    @Test
    public void appOpenAdLoadsShowsAndReloads() {
        init(ADS);
        ads.fetchAd();
        assertEquals("open-1", unity("appOpenAdDidLoad", 1));
        // A started activity is needed because the app-open ad is shown on the activity in front,
        // as the next test shows.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        ads.showAdIfAvailable();
        unity("appOpenAdDidAppear", 1);
        unity("appOpenAdDidDisappear", 1);
        unity("appOpenAdDidLoad", 2);
        assertTrue(awaitReceived(UrlConfig.datareport, "\"adtype\":3").contains("open-1"));
        assertTrue(logs("AppsFlyer", "trackEvent solnevik_adshow_other").size() > 0);
    }

    @Test
    public void appOpenAdShowsOnTheActivityInFrontAndReloadsAfterAFailedShow() {
        init(ADS);
        ads.fetchAd();
        unity("appOpenAdDidLoad", 1);
        org.robolectric.android.controller.ActivityController<android.app.Activity> older =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        org.robolectric.android.controller.ActivityController<android.app.Activity> front =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // Destroying the older activity leaves the one set up later as the front activity, so the
        // first show goes there.
        older.pause().stop().destroy();
        ads.showAdIfAvailable();
        unity("appOpenAdDidAppear", 1);
        unity("appOpenAdDidLoad", 2);
        // With no activity left, the next show fails with that message, and the manager is
        // expected to load again (the third load).
        front.pause().stop().destroy();
        ads.showAdIfAvailable();
        assertEquals("no activity to show on", unity("appOpenAdDidFailToShow", 1));
        unity("appOpenAdDidLoad", 3);
    }

    @Test
    public void appOpenManagerHearsTheProcessStartThroughItsAdapter() {
        init(ADS);
        // Initialisation registers the app-open manager with the process lifecycle, so its onStart
        // is expected to be logged exactly once.
        assertEquals(1, logs("AppOpenManager", "onStart").size());
    }

    @Test
    public void autoLoadTakesTheRemoteIdsAndCachesEveryKind() {
        init(ADS);
        // The remote mopubIds replace the local video ids, so the first video loaded is remote-vid
        // rather than vid-1.
        FirebaseRemoteConfig.setServerValues(Map.of("mopubIds", "{\"videoIds\":[\"remote-vid\"]}", "refreshTime", "1000"));
        ads.autoLoad();
        assertEquals("remote-vid", unity("onRewardedVideoLoadSuccess", 1));
        unity("onInterstitialLoaded", 1);
        unity("rewardedInterstitialDidLoadAd", 1);
        unity("appOpenAdDidLoad", 1);
        // After 120 seconds of idling one more interstitial load is expected, and a further second
        // of idling gives a third. This pins the timing of the refresh pass under refreshTime
        // 1000.
        ShadowLooper.idleMainLooper(120, java.util.concurrent.TimeUnit.SECONDS);
        unity("onInterstitialLoaded", 2);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        unity("onInterstitialLoaded", 3);
    }

    @Test
    public void remoteIdsFillMissingListsAndShorterOnesStartAtTheirFirstId() {
        // Locally only a video id is given, so the remote banner and interstitial lists fill the
        // kinds that are missing.
        init("{\"videoIds\":[\"vid-1\"]}");
        FirebaseRemoteConfig.setServerValues(Map.of("mopubIds",
                "{\"bannerIds\":[\"ban-1\",\"ban-2\"],\"interstIds\":[\"int-1\",\"int-2\",\"int-3\"]}"));
        ads.autoLoad();
        ShadowLooper.idleMainLooper();
        ads.loadInterstitialAd();
        ads.loadAndShowBannerAd(0, 0);
        unity("onBannerLoaded", 1);
        // The second remote round has one id per list, shorter than before. Loads must then start
        // at that list's first id, and the AdMob log must show int-9 loaded.
        FirebaseRemoteConfig.setServerValues(Map.of("mopubIds", "{\"bannerIds\":[\"ban-9\"],\"interstIds\":[\"int-9\"]}"));
        ads.autoLoad();
        ShadowLooper.idleMainLooper();
        ads.loadInterstitialAd();
        ads.loadAndShowBannerAd(0, 0);
        unity("onBannerLoaded", 2);
        await("int-9", () -> logs("AdMob", "loaded interstitial int-9").isEmpty() ? null : true);
    }

    @Test
    public void setRepeatTimeSetsTheRefreshPass() {
        init("{\"interstIds\":[\"int-1\"]}");
        // A repeat time of 3 makes the refresh pass run again after three seconds. Each pass logs
        // the missing rewarded-video message, so two passes give two log lines.
        SolneVikAdManager.setRepeatTime(3);
        ads.autoLoad();
        unity("onInterstitialLoaded", 1);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        unity("onInterstitialLoaded", 2);
        assertEquals(2, logs("GameSdkSolneVikAdManager", "未配置激励视频广告").size());
    }

    @Test
    public void pauseAndResumeAreReported() {
        // A pause before init sends no report.
        SolneVikAdManager.onMopubPause();
        assertTrue(server.received(UrlConfig.datareport).isEmpty());
        init(ADS);
        SolneVikAdManager.onMopubPause();
        SolneVikAdManager.onMopubResume();
        awaitReceived(UrlConfig.datareport, "\"inactive\"");
        awaitReceived(UrlConfig.datareport, "\"active\"");
        // Pause and resume are each forwarded once, to IronSource and Umeng, besides the inactive
        // and active reports.
        assertEquals(1, logs("IronSource", "onPause").size());
        assertEquals(1, logs("Umeng", "onResume").size());
    }

    @Test
    public void missingIdsAreReportedAndNothingIsShown() {
        // An empty JSON leaves every list empty. The banner, interstitial and rewarded-video calls
        // each log their missing-id message once, and nothing is loaded or shown through AdMob.
        init("{}");
        ads.loadAndShowBannerAd(0, 0);
        ads.showInterstitialAd();
        ads.showRewardedVideoAd();
        ads.showRewardedInterstitialAd();
        ShadowLooper.idleMainLooper();
        assertEquals(1, logs("GameSdkSolneVikAdManager", "banner Id不能为空").size());
        assertEquals(1, logs("GameSdkSolneVikAdManager", "未配置插页广告").size());
        assertEquals(1, logs("GameSdkSolneVikAdManager", "未配置激励视频广告").size());
        assertTrue(logs("AdMob", "show").isEmpty() && logs("AdMob", "load").isEmpty());
    }
}
