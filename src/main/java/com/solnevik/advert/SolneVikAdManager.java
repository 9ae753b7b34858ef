/*
 * Loads, caches and shows banner, interstitial, rewarded video, rewarded interstitial and app open
 * ads through the Google Mobile Ads SDK, behind one lazily created instance that keeps the current
 * Activity in a static field. initUnityAdSdk must run first: it stores the Activity, parses the ad
 * unit id lists from JSON and creates the SDK objects. autoLoad then may overlay the lists from
 * Firebase Remote Config and starts a repeating Handler pass that re-caches rewarded, rewarded
 * interstitial, interstitial and app open ads every refreshTime milliseconds. Loaded rewarded and
 * rewarded interstitial ads sit in maps keyed by ad unit id, where a null value means not ready,
 * and the show methods take the first ready id in list order and clear it once it is dismissed. Ad
 * events are forwarded to the Unity side through sendUnityMessage, most are also logged to
 * StatisticsManager and passed to any registered listener, and paid events report revenue
 * converted from micros.
 */
package com.solnevik.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.code.advert.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.umeng.analytics.MobclickAgent;
import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.advert.callback.RewardedInterstitialAdListener;
import com.solnevik.api.ApiManager;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.statistics.R;
import com.solnevik.statistics.StatisticsManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理广告加载和展示的类
 */
public class SolneVikAdManager {
    /**
     * All id lists stay null until initUnityAdSdk or the remote config fills them, and most load
     * and show paths check for null or empty first.
     */
    private BannerAdListener bannerListener;
    /**
     * Each listener is optional; every call site checks for null, so leaving one unset only drops
     * those callbacks, while the Unity messages and statistics events are still sent.
     */
    private InterstitialAdListener interstitialListener;
    RewardedAdListener rewardedListener;
    private RewardedInterstitialAdListener rewardedInterstitialListener;
    /**
     * Created in initAds from the Activity's Application; fetchAd and showAdIfAvailable
     * dereference it without a check, so both rely on initAds having run.
     */
    private static AppOpenManager appOpenManager;
    /**
     * Set only by initUnityAdSdk and used as the context for every load, show and string lookup
     * and as the parent of the banner view; until it is set, most public methods log an error and
     * return.
     */
    public static Activity mActivity;

    // 单例实例变量
    private static SolneVikAdManager instance = null;
    /**
     * Holds at most one loaded interstitial. A finished load overwrites it, and a failed load, a
     * dismissal or a failed show sets it back to null, which is what makes showInterstitialAd
     * request a new load instead of showing.
     */
    private InterstitialAd interstitialAd = null;   //Admob插页广告
    /**
     * Maps each rewarded ad unit id to its loaded ad, or to null after a failed load, a failed
     * show or a dismissal. initUnityAdSdk replaces it with a fresh map, which drops anything
     * already cached.
     */
    HashMap<String, RewardedAd> rewardedAds = new HashMap<>();    //Admob激励视频
    /**
     * Same key and null convention as rewardedAds, for rewarded interstitials; unlike that map, it
     * is never replaced after construction.
     */
    private HashMap<String, RewardedInterstitialAd> rewardedInterstitialAds = new HashMap<>();   //Admob激励插屏
    /**
     * Created by the first loadAndShowBannerAd call and kept for the life of the instance; later
     * calls reuse it, so the position and unit id chosen on that first call stay in effect.
     */
    private AdView bannerAdView;
    // 下标
    private int bannerIndex = 0, interstitialIndex = 0;
    //上次加载时间
    private static long lastLoadTime = System.currentTimeMillis(), retryDelay = 30 * 1000;
    /**
     * Created by autoLoad on the calling thread's Looper; the refresh passes run on that thread
     * and use this field to reschedule themselves.
     */
    private Handler handler;
    private Runnable refreshRunnable;
    //间隔刷新毫秒数
    private static long refreshTime = 120 * 1000, maxValidateTime = 20 * 60 * 1000;
    //配置的广告位ID列表
    private List<String> bannerIds, interstitialIds, videoIds, openIds, rewardedInterstitialIds;

    /**
     * Throttles the status message in hasRewardedVideo(); since it starts at class load time, no
     * message goes out until more than a second after that.
     */
    private static long lastRewardCheckTime = System.currentTimeMillis();

    // 私有构造函数
    private SolneVikAdManager() {


    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static SolneVikAdManager getInstance() {
        // Locking on the class object means two threads making the first call still get a single
        // instance; once created, the instance is never replaced.
        synchronized (SolneVikAdManager.class) {
            if (instance == null) {
                instance = new SolneVikAdManager();
            }
        }
        return instance;
    }

    /**
     * Forwards the pause to IronSource and to MobclickAgent and reports an inactive event to
     * ApiManager; before initUnityAdSdk has stored an Activity it does nothing at all.
     */
    public static void onMopubPause() {
        if (mActivity == null) return;
        IronSource.onPause(mActivity);
        MobclickAgent.onPause(mActivity);
        ApiManager.dataReport("inactive", "", "inactive", new com.alibaba.fastjson.JSONObject());
    }

    /**
     * Mirror of onMopubPause for resume, reporting an active event; it is likewise a no-op until
     * mActivity is set.
     */
    public static void onMopubResume() {
        if (mActivity == null) return;
        IronSource.onResume(mActivity);
        MobclickAgent.onResume(mActivity);
        ApiManager.dataReport("active", "", "active", new com.alibaba.fastjson.JSONObject());
    }

    public static void setLogEnable(boolean enable) {
        LogUtils.setLogEnable(enable);
    }

    //设置定时缓存广告
    public static void setRepeatTime(int second) {
        // Converts seconds to milliseconds, so 60 gives 60000. The product is computed in int
        // before widening, which keeps it exact only up to 2,147,483 seconds. The new value takes
        // effect when the running refresh pass next reschedules itself, and a successful remote
        // config fetch later overwrites it.
        refreshTime = second * 1000;
    }

    /**
     * Fetches and activates remote config asynchronously; the listener applies the values only
     * when the task completes, so passes of the refresh loop that run before that use the ids from
     * initUnityAdSdk.
     */
    private void fetchFirebaseConfig(Activity activity) {
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            LogUtils.d("SolneVikAdManager", "initFireBase success");
                            // The remote value under this key is a JSON string with the same shape
                            // as the one initUnityAdSdk parses, so the same bean class reads both.
                            String adIdsJson = FirebaseRemoteConfig.getInstance().getString("mopubIds");
                            FireBaseConfigAdsBean fireBaseConfigAdsBean = null;
                            try {
                                // A malformed string throws inside Gson before any list is
                                // touched, and the catch below then leaves every list, refreshTime
                                // and maxValidateTime unchanged; a null result returns early with
                                // the same effect.
                                fireBaseConfigAdsBean = new Gson().fromJson(adIdsJson, FireBaseConfigAdsBean.class);
                                // A list is replaced only when the remote config supplies a
                                // non-empty one, so an empty remote list keeps the ids from
                                // initUnityAdSdk. Each list supplied gets a new list, which also
                                // covers a list that initUnityAdSdk left null, and the banner and
                                // interstitial indexes start again at its first id. Rewarded
                                // interstitial ids are not read from the remote config.
                                if (fireBaseConfigAdsBean == null) return;
                                //看是否需要重置list
                                if (fireBaseConfigAdsBean.getBannerIds() != null && !fireBaseConfigAdsBean.getBannerIds().isEmpty()) {
                                    bannerIds = new ArrayList<>();
                                    bannerIds.addAll(fireBaseConfigAdsBean.getBannerIds()); //横幅广告
                                    bannerIndex = 0;
                                }
                                if (fireBaseConfigAdsBean.getInterstIds() != null && !fireBaseConfigAdsBean.getInterstIds().isEmpty()) {
                                    interstitialIds = new ArrayList<>();
                                    interstitialIds.addAll(fireBaseConfigAdsBean.getInterstIds());  //插页广告
                                    interstitialIndex = 0;
                                }
                                if (fireBaseConfigAdsBean.getVideoIds() != null && !fireBaseConfigAdsBean.getVideoIds().isEmpty()) {
                                    videoIds = new ArrayList<>();
                                    videoIds.addAll(fireBaseConfigAdsBean.getVideoIds());  //激励视频
                                }
                                if (fireBaseConfigAdsBean.getOpenIds() != null && !fireBaseConfigAdsBean.getOpenIds().isEmpty()) {
                                    openIds = new ArrayList<>();
                                    openIds.addAll(fireBaseConfigAdsBean.getOpenIds());  //开屏广告
                                }
                                // Read as milliseconds. Firebase returns 0 for a key it does not
                                // have, so a missing key, like a zero or negative value, falls
                                // back to 120000 ms; this replaces any value given to
                                // setRepeatTime.
                                refreshTime = FirebaseRemoteConfig.getInstance().getLong("refreshTime") ;
                                //默认两分钟
                                if(refreshTime<=0){
                                    refreshTime = 2 * 60 * 1000;
                                }
                                // Age in milliseconds after which the rewarded video and rewarded
                                // interstitial passes reload every id even when an ad is cached; a
                                // missing or non-positive value falls back to 1,200,000 ms.
                                maxValidateTime = FirebaseRemoteConfig.getInstance().getLong("maxValidateTime") ;
                                //默认二十分钟
                                if(maxValidateTime<=0){
                                    maxValidateTime = 20 * 60 * 1000;
                                }
                                LogUtils.d("SolneVikAdManager", "FireBase返回的参数：" + refreshTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e("SolneVikAdManager", "FireBase配置异常,请按照相关规则配置！");
                            }
                        } else {
                            // On a failed fetch nothing is changed, so the lists and timings from
                            // initUnityAdSdk or from an earlier successful fetch stay in use.
                            LogUtils.e("SolneVikAdManager", "initFireBase onFailure");
                        }
                    }
                });

    }

    //广告SDK初始化
    private void initAds(Activity activity, String ttAppId) {
        // Without an Activity neither the Mobile Ads SDK nor appOpenManager is set up, and the
        // later app open calls depend on appOpenManager.
        if (activity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        // Initialize the google sdk.
        MobileAds.initialize(activity);
        // A new manager replaces any earlier one each time initAds runs, dropping whatever app
        // open ad the old one held.
        appOpenManager = new AppOpenManager(activity.getApplication());

        // The TTAdSdk setup is optional and runs only when a non-empty app id was passed.
        if (!TextUtils.isEmpty(ttAppId)) {
            initTtAdSdk(activity, ttAppId);
        }
    }

    private void initTtAdSdk(Context context, String appId) {
        // Initialization is asynchronous and its outcome is only logged; no other method in this
        // class waits for it or checks whether it succeeded.
        TTAdSdk.init(context, createTtAdConfig(appId), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String message) {
                LogUtils.e("TTAdSdk fail" + message);
            }

            @Override
            public void success() {
                LogUtils.d("TTAdSdk success");
            }
        });

    }

    /**
     * Builds the TTAdSdk configuration from the given app id with texture view rendering enabled
     * and the COPPA flag set to 0.
     */
    private TTAdConfig createTtAdConfig(String ttAppId) {
        return new TTAdConfig.Builder()
                .appId(ttAppId)
                .useTextureView(true)
                .coppa(0)
                .build();
    }

    /**
     * Meant to run after initUnityAdSdk, since it needs mActivity and, for the app open branch,
     * appOpenManager. The first pass is posted with no delay, and each pass reschedules itself
     * with the refreshTime current at its end, so a change from setRepeatTime or remote config
     * applies from the next pass on.
     */
    public void autoLoad() {
        // The remote config fetch runs only when a FirebaseApp exists; initUnityAdSdk creates one
        // inside a posted task, so an autoLoad call that runs before that task skips the fetch.
        if (FirebaseApp.getApps(mActivity).size() != 0) {
            SolneVikAdManager.getInstance().fetchFirebaseConfig(mActivity);  //重新拉去firebase参数
        }
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so autoLoad has to be
        // called on a thread that has one; every later pass runs on that same thread.
        handler = new Handler();
        // 创建 Runnable 任务
        refreshRunnable = new Runnable() {
            @Override
            public void run() {

                // Each ad type is cached only when its id list is non-empty; a missing list is
                // logged and skipped without stopping the other types or the rescheduling at the
                // end.
                if (videoIds == null || videoIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
                } else {
                    cacheRewardedVideos();      //缓存激励视频
                }
                if (rewardedInterstitialIds != null && !rewardedInterstitialIds.isEmpty()) {
                    loadRewardedInterstitialAd();    //缓存激励插屏
                }
                if (interstitialIds == null || interstitialIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_interstitial));
                } else {
                    loadInterstitialAd();       //缓存插屏
                }

                if (openIds == null || openIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", "未配置广告");
                } else {
                    // Only the first configured open id is loaded; AppOpenManager decides what
                    // happens to an ad it already holds.
                    fetchAd();
                }

                // 循环执行任务
                handler.postDelayed(refreshRunnable, refreshTime);
            }
        };
        // 启动首次任务
        handler.postDelayed(refreshRunnable, 0);

    }

    /**
     * 将字符串发送到unity
     *
     * @param method 方法名称
     * @param msg    要发送的字符串
     */
    final void sendUnityMessage(String method, String msg) {
        // Posting to the main Looper lets ad callbacks from any thread reach the bridge on the
        // main thread, and because every post goes to the same queue the messages arrive in the
        // order they were sent.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                UnityPlayerBridge.sendMsg("PottingMobile", method, msg);
            }
        });
    }

    /**
     * A new Handler is built on each call, but every one of them posts to the single main Looper
     * queue, so posted tasks run in the order they were posted.
     */
    private Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 加载横幅广告
     */
    public void loadAndShowBannerAd(int position, int offSet) {
        // The id list is checked here on the calling thread; the view work itself is posted to the
        // main thread, where it must run because it touches the view hierarchy.
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }

        if (bannerIds == null || bannerIds.isEmpty()) {
            LogUtils.e("SolneVikAdManager", "banner Id不能为空");
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView == null) {
                    bannerAdView = new AdView(mActivity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // position selects where the view sits in the content frame: 0 top start, 1
                    // top center, 2 top end, 3 center, 4 bottom start, 5 bottom center, 6 bottom
                    // end; any other value leaves the default gravity of the layout params.
                    if (position == 0) {
                        params.gravity = Gravity.START | Gravity.TOP;
                    } else if (position == 1) {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    } else if (position == 2) {
                        params.gravity = Gravity.END | Gravity.TOP;
                    } else if (position == 3) {
                        params.gravity = Gravity.CENTER;
                    } else if (position == 4) {
                        params.gravity = Gravity.START | Gravity.BOTTOM;
                    } else if (position == 5) {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM; // 底部居中
                    } else if (position == 6) {
                        params.gravity = Gravity.END | Gravity.BOTTOM;
                    }
                    // The view is added to the content frame only once, at creation, so the
                    // position argument of later calls has no effect.
                    mActivity.addContentView(bannerAdView, params);
                    bannerAdView.setAdSize(AdSize.BANNER); // 设置横幅广告大小
                    // The unit id is fixed when the view is created; every later call reloads this
                    // same view rather than building a new one.
                    bannerAdView.setAdUnitId(bannerIds.get(bannerIndex));   //设置广告id
                }
                bannerAdView.setVisibility(View.VISIBLE);
                // Captured before the index advances so the click, load and failure statistics of
                // this call carry the id current at the call.
                String adUnitId = bannerIds.get(bannerIndex);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
                // Round robin over the banner ids: with three ids, successive calls read indexes
                // 0, 1, 2 and then 0 again.
                bannerIndex++;
                if (bannerIndex == bannerIds.size()) {
                    bannerIndex = 0;
                }
                // Both listeners are set again on each call, replacing the previous ones, and are
                // attached after loadAd; they are set in the same main thread task as loadAd, so
                // the load result is delivered after they are in place.
                bannerAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        // Log the impression-level revenue.
                        Bundle params1 = new Bundle();
                        // Revenue arrives in micros and is divided by one million, so a value of
                        // 1,500,000 micros is reported as 1.5.
                        params1.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1_000_000.0);
                        params1.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        params1.putInt("precisionType", adValue.getPrecisionType());
                        params1.putString("adNetwork", bannerAdView.getResponseInfo().getMediationAdapterClassName());
                        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", params1);
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_currency", "USD");
                        eventValue.put("af_revenue", adValue.getValueMicros() / 1_000_000.0);
                        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(),
                                "solnevik_adshow_banner", eventValue);
                        //广告收益上报
                        com.alibaba.fastjson.JSONObject reportParams = new com.alibaba.fastjson.JSONObject();
                        // adtype codes used in this class are 0 for banner, 1 for interstitial, 2
                        // for rewarded video and 4 for rewarded interstitial; the revenue again is
                        // the micros value divided by one million.
                        reportParams.put("adtype", 0);
                        reportParams.put("revenue", adValue.getValueMicros() / 1_000_000.0);
                        // This report always carries the first configured banner id, not the id of
                        // the call.
                        ApiManager.dataReport("adshow", bannerIds.get(0), "广告展现", reportParams);

                    }
                });
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }

                    @Override
                    public void onAdClicked() {
                        sendUnityMessage("onBannerClicked", "");
                        StatisticsManager.customEvent("onBannerClicked", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (bannerListener != null) {
                            bannerListener.onBannerClicked();
                        }

                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    // A failed load only reports the error; nothing retries, so the next banner ad
                    // is requested by the next loadAndShowBannerAd call.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        sendUnityMessage("onBannerFailed", adError.toString());
                        StatisticsManager.customEvent("onBannerFailed", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (bannerListener != null) {
                            bannerListener.onBannerFailed(adError.toString());
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        sendUnityMessage("onBannerLoaded", "");
                        StatisticsManager.customEvent("onBannerLoaded", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (bannerListener != null) {
                            bannerListener.onBannerLoaded();
                        }
                        // Code to be executed when an ad finishes loading.
                    }
                });
            }
        });
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBannerAd() {
        // Hiding only sets the view to GONE; it stays attached, and the next loadAndShowBannerAd
        // makes it visible again and loads a new ad into it.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 加载插页广告
     */
    public void loadInterstitialAd() {
        // Returns silently when no interstitial ids exist; unlike the show path, this adds no log
        // entry.
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        if (interstitialIds == null || interstitialIds.isEmpty()) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The index advances as soon as the request has started, not when it finishes,
                    // so successive calls rotate through the ids whatever the outcome; with ids
                    // [a, b], three calls request a, b, a.
                    String adUnitId = interstitialIds.get(interstitialIndex);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The load is asynchronous, and a successful result overwrites interstitialAd
                    // even when an earlier loaded ad was never shown.
                    InterstitialAd.load(mActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                            interstitialAd = loadedAd;
                            Log.i("SolneVikAdManager", "onAdLoaded");
                            sendUnityMessage("onInterstitialLoaded", "");
                            StatisticsManager.customEvent("onInterstitialLoaded", "{\"adUnitId\":\"" + adUnitId + "\"}");
                            if (interstitialListener != null) {
                                interstitialListener.onInterstitialLoaded();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("SolneVikAdManager", loadAdError.getMessage());
                            // Clearing on failure makes the next showInterstitialAd take its
                            // reload branch instead of showing an older ad.
                            interstitialAd = null;
                            sendUnityMessage("onInterstitialFailed", loadAdError.toString());
                            StatisticsManager.customEvent("onInterstitialFailed", "{\"adUnitId\":\"" + adUnitId + "\"}");
                            if (interstitialListener != null) {
                                interstitialListener.onInterstitialFailed(loadAdError.toString());
                            }
                        }
                    });
                    interstitialIndex++;
                    if (interstitialIndex == interstitialIds.size()) {
                        interstitialIndex = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendUnityMessage("onInterstitialFailed", e.getMessage());
                    StatisticsManager.customEvent("onInterstitialFailed", "{\"adUnitId\":\"" + interstitialIds.get(interstitialIndex) + "\"}");

                }
            }
        });

    }

    /**
     * 展示插页广告
     */
    public void showInterstitialAd() {
        // Both checks run on the calling thread; whether a loaded ad exists is decided later, on
        // the main thread, when the posted task runs.
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        if (interstitialIds == null || interstitialIds.isEmpty()) {
            LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_interstitial));
            return;
        }

        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // 只有已加载好的广告才展示
                if (interstitialAd != null) {
                    // The callbacks read the ad being shown, since a refresh load may clear or
                    // replace the field while it is on screen.
                    final InterstitialAd shownAd = interstitialAd;
                    // The callbacks are attached immediately before show so that this ad's events
                    // drive the Unity messages, statistics and listener calls below.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            sendUnityMessage("onInterstitialDismissed", "");
                            StatisticsManager.customEvent("onInterstitialDismissed", "{\"adUnitId\":\"" + shownAd.getAdUnitId() + "\"}");
                            if (interstitialListener != null) {
                                interstitialListener.onInterstitialDismissed();
                            }
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                            // The next interstitial is requested as soon as this one is dismissed,
                            // so a later show normally finds one ready.
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            // A failed show clears the reference but starts no load; the next
                            // showInterstitialAd call or the next refresh pass requests one.
                            StatisticsManager.customEvent("onInterstitialFailedToShow", "{\"adUnitId\":\"" + shownAd.getAdUnitId() + "\"}");
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                            sendUnityMessage("onInterstitialShown", "");
                            StatisticsManager.customEvent("onInterstitialShown", "{\"adUnitId\":\"" + shownAd.getAdUnitId() + "\"}");
                            if (interstitialListener != null) {
                                interstitialListener.onInterstitialShown();
                            }
                        }
                    });
                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Log the impression-level revenue.
                            Bundle params = new Bundle();
                            params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1_000_000.0);
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                            params.putInt("precisionType", adValue.getPrecisionType());
                            params.putString("adNetwork", shownAd.getResponseInfo().getMediationAdapterClassName());
                            StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", params);
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_currency", "USD");
                            eventValue.put("af_revenue", adValue.getValueMicros() / 1_000_000.0);
                            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(),
                                    "solnevik_adshow_page", eventValue);
                            //广告收益上报
                            com.alibaba.fastjson.JSONObject reportParams = new com.alibaba.fastjson.JSONObject();
                            reportParams.put("adtype", 1);
                            reportParams.put("revenue", adValue.getValueMicros() / 1_000_000.0);
                            // The revenue report carries the first configured interstitial id
                            // rather than the id of the ad shown.
                            ApiManager.dataReport("adshow", interstitialIds.get(0), "广告展现", reportParams);
                        }
                    });
                    // show is called with mActivity, the Activity stored by initUnityAdSdk.
                    interstitialAd.show(mActivity);
                } else {
                    // Nothing is shown on this path; a load is requested and the caller has to
                    // call showInterstitialAd again once it finishes.
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    //未加载好则重新加载
                    loadInterstitialAd();
                }

            }
        });

    }

    /**
     * 加载开屏广告
     */
    public void fetchAd() {
        // Only openIds is checked here; appOpenManager is dereferenced without a check, so initAds
        // must already have run.
        if (openIds == null || openIds.isEmpty()) {
            LogUtils.e("openIds isEmpty ");
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Always the first open id; any further ids in the list are never loaded.
                appOpenManager.loadAd(openIds.get(0));
            }
        });

    }

    /**
     * 展示开屏广告
     */
    public void showAdIfAvailable() {
        // Delegates to AppOpenManager, which decides whether it holds an ad to show;
        // appOpenManager must exist, so initAds must have run.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                appOpenManager.showAd();
            }
        });

    }

    //自动加载激励视频
    final void loadRewardedAd(final String adUnitId) {

        // No checks on mActivity or the id are made here; the callers are responsible for both.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Asynchronous; the callback later writes the result under adUnitId, an ad on success and
        // null on failure, so the key stays in the map either way.
        RewardedAd.load(mActivity, adUnitId, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        Log.d("SolneVikAdManager", adError.getMessage());
                        // Storing null rather than removing the key keeps the id in the map, and
                        // the next caching pass sees null and loads it again.
                        rewardedAds.put(adUnitId, null);
                        Log.d("SolneVikAdManager", "onRewardedVideoLoadFailure" + adError.toString());
                        sendUnityMessage("onRewardedVideoLoadFailure", adError.toString());
                        StatisticsManager.customEvent("onRewardedVideoLoadFailure", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (rewardedListener != null) {
                            rewardedListener.onRewardedVideoLoadFailure(adError.toString());
                        }


                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        // A successful load makes the id ready for hasRewardedVideo and the show
                        // methods; the id itself is passed to Unity so that side knows which unit
                        // became ready.
                        rewardedAds.put(adUnitId, ad);
                        sendUnityMessage("onRewardedVideoLoadSuccess", adUnitId);
                        StatisticsManager.customEvent("onRewardedVideoLoadSuccess", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (rewardedListener != null) {
                            rewardedListener.onRewardedVideoLoadSuccess();
                        }
                        LogUtils.d("onRewardedVideoLoadSuccess", adUnitId);
                        // This listener only logs; showRewardedVideoAd installs its own paid
                        // listener on the same ad before showing, replacing this one.
                        ad.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                // The log shows the raw micros value together with the currency
                                // code and precision type reported by the ad.
                                Log.d("MyApp", String.format("Paid event of value %d microcents in currency %s of precision %s%n"
                                                + " occurred for ad unit %s from ad network %s.",
                                        adValue.getValueMicros(),
                                        adValue.getCurrencyCode(),
                                        adValue.getPrecisionType(),
                                        ad.getAdUnitId(),
                                        ad.getResponseInfo().getMediationAdapterClassName()));
                            }
                        });
                    }
                }
        );
    }

    /**
     * 加载激励插屏广告
     */
    public void loadRewardedInterstitialAd() {
        // Both checks are repeated inside the posted task because mActivity or the list may change
        // between this call and the moment the task runs.
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }

        if (rewardedInterstitialIds == null || rewardedInterstitialIds.isEmpty()) {
            LogUtils.e("SolneVikAdManager", "未配置激励插屏广告");
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    LogUtils.e("SolneVikAdManager", "activity 不能为空");
                    return;
                }
                if (rewardedInterstitialIds == null || rewardedInterstitialIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
                } else {
                    LogUtils.d("SolneVikAdManager", "开始自动检查是否存在已经缓存好的激励插屏广告");
                    long nowTime = System.currentTimeMillis();
                    long disTime = nowTime - lastLoadTime;
                    // Fixed once before the loop; when true, every id in this pass is reloaded
                    // even if a cached ad is present.
                    boolean expired = disTime > maxValidateTime;
                    LogUtils.d("SolneVikAdManager", "开始自动缓存激励插屏广告");
                    for (int i = 0; i < rewardedInterstitialIds.size(); i++) {
                        String adUnitId = rewardedInterstitialIds.get(i);
                        RewardedInterstitialAd rewardedInterstitialAd = rewardedInterstitialAds.get(adUnitId);
                        // Ids with no ad or a null entry are requested; with ids [a, b] where only
                        // a is cached and expired false, only b is loaded.
                        if (rewardedInterstitialAd == null || expired) {
                            lastLoadTime = System.currentTimeMillis();
                            AdRequest adRequest = new AdRequest.Builder().build();
                            RewardedInterstitialAd.load(mActivity, adUnitId,
                                    adRequest, new RewardedInterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            Log.e("SolneVikAdManager", "onRewardedInterstitialAdFailedToLoad");
                                            String errMsg = loadAdError.getMessage();
                                            sendUnityMessage("rewardedInterstitialDidFailToLoadWithMsg", errMsg);

                                            if (rewardedInterstitialListener != null) {
                                                rewardedInterstitialListener.onAdFailedToLoad(loadAdError);
                                            }
                                            // A null entry marks the id not ready while keeping
                                            // the key, so the next pass requests it again.
                                            rewardedInterstitialAds.put(adUnitId, null);

                                        }

                                        @Override
                                        public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                                            // Storing the ad makes this id the one
                                            // showRewardedInterstitialAd can pick; it is shown in
                                            // list order with any other ready ids.
                                            rewardedInterstitialAds.put(adUnitId, ad);
                                            Log.d("SolneVikAdManager", "onRewardedInterstitialAdLoaded");
                                            sendUnityMessage("rewardedInterstitialDidLoadAd", adUnitId);
                                            if (rewardedInterstitialListener != null) {
                                                rewardedInterstitialListener.onAdLoaded();
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示激励插屏广告
     */
    public void showRewardedInterstitialAd() {
        // Picks the first id in list order that has a loaded ad, shows it and stops; with ids [a,
        // b] where only b is ready, b is shown.
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("播放激励插屏---------------");
                if (mActivity == null) {
                    LogUtils.e("SolneVikAdManager", "activity 不能为空");
                    return;
                }

                if (rewardedInterstitialIds == null || rewardedInterstitialIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", "未配置激励插屏");
                    return;
                }

                // An empty map means nothing has been loaded yet, so the method returns before
                // scanning the ids.
                if (rewardedInterstitialAds == null || rewardedInterstitialAds.size() <= 0) {
                    LogUtils.e("SolneVikAdManager", "无缓存激励插屏");
                    return;
                }
                for (String adUnitId : rewardedInterstitialIds) {
                    // Ids without a loaded ad are skipped, so an earlier id that failed to load
                    // does not block a later ready one.
                    if (!hasRewardedInterstitial(adUnitId)) {
                        continue;
                    }
                    RewardedInterstitialAd ad = rewardedInterstitialAds.get(adUnitId);
                    if (ad == null) {
                        break;
                    }
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // The dismissal is reported with the shown id; its entry is then
                            // cleared and a new load pass is started at once.
                            sendUnityMessage("rewardedInterstitialDidDisappear", adUnitId);
                            if (rewardedInterstitialListener != null) {
                                rewardedInterstitialListener.onAdDismissedFullScreenContent();
                            }
                            // 清除缓存，提示需要重新load
                            rewardedInterstitialAds.put(adUnitId, null);
                            loadRewardedInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show clears the entry but starts no load, leaving the next
                            // refresh pass or loadRewardedInterstitialAd call to fetch a
                            // replacement.
                            super.onAdFailedToShowFullScreenContent(adError);
                            sendUnityMessage("rewardedInterstitialAdDidFailToPlayWithMsg", adError.getMessage());
                            if (rewardedInterstitialListener != null) {
                                rewardedInterstitialListener.onAdFailedToShowFullScreenContent(adError);
                            }
                            // 清除缓存，提示需要重新load
                            rewardedInterstitialAds.put(adUnitId, null);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            sendUnityMessage("rewardedInterstitialDidAppear", adUnitId);
                            if (rewardedInterstitialListener != null) {
                                rewardedInterstitialListener.onAdShowedFullScreenContent();
                            }
                        }
                    });
                    ad.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Log the impression-level revenue.
                            Bundle params = new Bundle();
                            params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1_000_000.0);
                            params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                            params.putInt("precisionType", adValue.getPrecisionType());
                            params.putString("adNetwork", ad.getResponseInfo().getMediationAdapterClassName());
                            StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", params);
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_currency", "USD");
                            eventValue.put("af_revenue", adValue.getValueMicros() / 1_000_000.0);
                            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(),
                                    "solnevik_adshow_pagevideo", eventValue);
                            //广告收益上报
                            com.alibaba.fastjson.JSONObject reportParams = new com.alibaba.fastjson.JSONObject();
                            // Rewarded interstitial revenue is reported with code 4 and the shown
                            // ad's own unit id.
                            reportParams.put("adtype", 4);
                            reportParams.put("revenue", adValue.getValueMicros() / 1_000_000.0);
                            ApiManager.dataReport("adshow", ad.getAdUnitId(), "广告展现", reportParams);
                        }
                    });
                    // The reward callback reports the shown id to Unity and hands the reward item
                    // to the listener; dismissal, and with it the reload, is handled separately by
                    // the callback above.
                    ad.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            sendUnityMessage("rewardedInterstitialAdShouldReward", adUnitId);
                            if (rewardedInterstitialListener != null) {
                                rewardedInterstitialListener.onUserEarnedReward(rewardItem);
                            }


                        }
                    });
                    // Stops after the first ad has been shown, so a single call shows at most one
                    // ad.
                    break;
                }
            }
        });
    }

    /**
     * True only when the id has a non-null entry; an id never loaded, or one cleared after failure
     * or dismissal, returns false.
     */
    public boolean hasRewardedInterstitial(String adUnitId) {
        if (rewardedInterstitialAds == null) return false;
        if (rewardedInterstitialAds.size() <= 0) return false;
        return rewardedInterstitialAds.get(adUnitId) != null;
    }

    /**
     * 设置横幅广告监听器
     *
     * @param listener 横幅广告监听器
     */
    public void setBannerAdListener(BannerAdListener listener) {
        // Each setter replaces any earlier listener of its type, and passing null stops those
        // callbacks.
        this.bannerListener = listener;
    }

    /**
     * 设置插页广告监听器
     *
     * @param listener 插页广告监听器
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialListener = listener;
    }


    /**
     * 设置视频广告监听器
     *
     * @param listener 视频广告监听器
     */
    public void setRewardedAdListener(RewardedAdListener listener) {
        this.rewardedListener = listener;
    }

    /**
     * 设置激励插屏广告监听器
     *
     * @param listener 激励插屏广告监听器
     */
    public void setRewardedInterstitialAdListener(RewardedInterstitialAdListener listener) {
        this.rewardedInterstitialListener = listener;
    }


    /**
     * mActivity and a new empty rewardedAds map are set right away on the calling thread, while
     * parsing and SDK setup are posted to the Activity's main Looper, so the id lists exist only
     * after that task has run.
     */
    public void initUnityAdSdk(final Activity activity, final String advertJson, final String ttAppId) {
        if (activity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        mActivity = activity;
       // Replacing the map discards every cached rewarded ad, so calling this method again leaves
       // all rewarded ids not ready until they reload.
       rewardedAds = new HashMap<String, RewardedAd>();
        // Initialize the Mobile Ads SDK.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The FirebaseApp created here is what autoLoad checks for before it fetches
                // remote config.
                FirebaseApp.initializeApp(activity);
                FireBaseConfigAdsBean ads = null;
                try {
                    // A null result throws on the first getter and is caught below; a list is
                    // replaced only when the JSON supplies a non-empty one, so a second call keeps
                    // the earlier lists for the types it leaves out, and the round robin indexes
                    // are not reset here.
                    ads = new Gson().fromJson(advertJson, FireBaseConfigAdsBean.class);
                    if (ads.getBannerIds() != null && !ads.getBannerIds().isEmpty()) {
                        bannerIds = new ArrayList<>();
                        bannerIds.addAll(ads.getBannerIds()); //横幅广告
                    }
                    if (ads.getInterstIds() != null && !ads.getInterstIds().isEmpty()) {
                        interstitialIds = new ArrayList<>();
                        interstitialIds.addAll(ads.getInterstIds());  //插页广告
                    }
                    if (ads.getVideoIds() != null && !ads.getVideoIds().isEmpty()) {
                        videoIds = new ArrayList<>();
                        videoIds.addAll(ads.getVideoIds());  //激励视频
                    }
                    // Rewarded interstitial ids come only from this JSON; the remote config path
                    // never sets them.
                    if (ads.getRewardedInterstitiaIds() != null && !ads.getRewardedInterstitiaIds().isEmpty()) {
                        rewardedInterstitialIds = new ArrayList<>();
                        rewardedInterstitialIds.addAll(ads.getRewardedInterstitiaIds());
                    }
                    if (ads.getOpenIds() != null && !ads.getOpenIds().isEmpty()) {
                        openIds = new ArrayList<>();
                        openIds.addAll(ads.getOpenIds());  //开屏广告
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("SolneVikAdManager","广告ID的json字符串错误");
                }
                // Every branch makes the same initAds call, so the SDKs are set up even when
                // parsing failed or no list was filled.
                if (videoIds != null && !videoIds.isEmpty()) {
                    initAds(activity,ttAppId);
                } else if (bannerIds != null && !bannerIds.isEmpty()) {
                    initAds(activity,ttAppId);
                } else if (interstitialIds != null && !interstitialIds.isEmpty()) {
                    initAds(activity,ttAppId);
                } else {
                    initAds(activity,ttAppId);
                }
            }
        });
    }

    /**
     * Builds a JSON object mapping each rewarded id to its readiness, sends it to Unity at most
     * once a second and returns whether any id is ready; with ids [a, b] and only b loaded it
     * sends {"a":false,"b":true} and returns true.
     */
    public boolean hasRewardedVideo() {
        if (videoIds == null || videoIds.isEmpty()) return false;
        // An empty map returns false before the JSON is built, so no status message is sent in
        // that case.
        if (rewardedAds.isEmpty()) return false;
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < videoIds.size(); i++) {
            // An id counts as ready only when the entry under that id is non-null. Keys stay in
            // the map with a null value after a failed load or a dismissal, so the map size alone
            // does not show readiness.
            if (rewardedAds.get(videoIds.get(i)) == null) {
                try {
                    jsonObject.put(videoIds.get(i), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonObject.put(videoIds.get(i), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //限制向unity发送的频率，至多每秒一次
        if (System.currentTimeMillis() - lastRewardCheckTime > 1000) {
            // The throttle only limits the message; the return value is computed on every call.
            sendUnityMessage("hasRewardedVideo", jsonObject.toString());
            lastRewardCheckTime = System.currentTimeMillis();
        }
        for (int i = 0; i < videoIds.size(); i++) {
            if (rewardedAds.get(videoIds.get(i)) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the id maps to a loaded ad; an unknown id or a cleared entry gives false.
     */
    public boolean hasRewardedVideo(String adUnitId) {
        if (rewardedAds == null) return false;
        if (rewardedAds.size() <= 0) return false;
        return rewardedAds.get(adUnitId) != null;
    }

    /**
     * 自动选择对应id进行广告缓存
     */
    public void loadRewardedVideoAd() {
        // Delegates to cacheRewardedVideos, which loads the missing ids and, once maxValidateTime
        // has passed since the last load, every id.
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        if (videoIds == null || videoIds.isEmpty()) {
            LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
            return;
        }

        getInstance().cacheRewardedVideos();
    }

    /**
     * 缓存指定id的激励视频，已缓存则不重复加载
     */
    public void loadRewardedVideoAd(final String adUnitId) {
        // Requests a single id only when it has no loaded ad; the id does not have to appear in
        // videoIds, but a non-empty videoIds list is still required.
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        if (videoIds == null || videoIds.isEmpty()) {
            LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        if (rewardedAds == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The readiness check runs on the main thread, where the load callbacks also write
                // the map.
                if (rewardedAds.get(adUnitId) == null) {
                    loadRewardedAd(adUnitId);
                }
            }
        });
    }


    /**
     * Tries the ids in list order and shows the first one with a loaded ad; when none is ready
     * nothing is shown and no load is triggered.
     */
    public void showRewardedVideoAd() {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("播放视频---------------");
                if (mActivity == null) {
                    LogUtils.e("SolneVikAdManager", "activity 不能为空");
                    return;
                }
                if (videoIds == null || videoIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
                    return;
                }

                if (rewardedAds == null || rewardedAds.size() <= 0) {
                    LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
                    return;
                }

                for (int i = 0; i < videoIds.size(); i++) {
                    if (hasRewardedVideo(videoIds.get(i))) {
                        // The single id overload posts again, so the ad is shown on a later turn
                        // of the main Looper, not inside this task.
                        showRewardedVideoAd(videoIds.get(i));
                        break;
                    }
                }

            }
        });
    }

    /**
     * Runs on the main thread and requests each id whose entry is missing or null, or every id
     * once the shared lastLoadTime is older than maxValidateTime.
     */
    private void cacheRewardedVideos() {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    LogUtils.e("SolneVikAdManager", "activity 不能为空");
                    return;
                }
                if (videoIds == null || videoIds.isEmpty()) {
                    LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
                } else {
                    LogUtils.d("SolneVikAdManager", "开始自动检查是否存在已经缓存好的视频广告");
                    long nowTime = System.currentTimeMillis();
                    long disTime = nowTime - lastLoadTime;
                    boolean expired = disTime > maxValidateTime;
                    LogUtils.d("SolneVikAdManager", "开始自动缓存视频广告");
                    for (int i = 0; i < videoIds.size(); i++) {
                        // A missing key and a null value both read as null here, so ids never
                        // loaded and ids cleared after a failure or dismissal are treated alike.
                        RewardedAd rewardedAd = rewardedAds.get(videoIds.get(i));
                        if (rewardedAd == null || expired) {
                            // lastLoadTime is stamped for each request inside the loop, but
                            // expired was fixed before the loop, so once it is true every id in
                            // this pass is reloaded.
                            lastLoadTime = System.currentTimeMillis();
                            loadRewardedAd(videoIds.get(i));
                        }
                    }
                }
            }
        });

    }

    /**
     * The Activity and id list are checked on the calling thread; the ad itself is looked up later
     * inside the posted task, so readiness is judged at the moment of showing.
     */
    public void showRewardedVideoAd(final String adUnitId) {
        LogUtils.d("播放视频---------------" + adUnitId);
        if (mActivity == null) {
            LogUtils.e("SolneVikAdManager", "activity 不能为空");
            return;
        }
        if (videoIds == null || videoIds.isEmpty()) {
            LogUtils.e("SolneVikAdManager", mActivity.getString(R.string.no_rewarded_video));
            return;
        }

        mainHandler().post(new Runnable() {
            @Override
            public void run() {

                // Nothing is logged or sent to Unity when the map is empty or this id has no ad,
                // so a caller gets no callback in those cases.
                if (rewardedAds.isEmpty()) {
                    return;
                }
                RewardedAd ad = rewardedAds.get(adUnitId);
                if (ad == null) {
                    LogUtils.e("The rewarded ad wasn't ready yet.");
                    return;
                }

                // The Activity current at this moment is kept for the show call below.
                Activity activityContext = mActivity;
                // Replaces the logging listener set at load time, so paid events of a shown ad are
                // sent to Firebase, AppsFlyer and ApiManager with code 2 and the shown id.
                ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Log the impression-level revenue.
                        Bundle params = new Bundle();
                        params.putDouble(FirebaseAnalytics.Param.VALUE, adValue.getValueMicros() / 1_000_000.0);
                        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        params.putInt("precisionType", adValue.getPrecisionType());
                        params.putString("adNetwork", ad.getResponseInfo().getMediationAdapterClassName());
                        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", params);
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_currency", "USD");
                        eventValue.put("af_revenue", adValue.getValueMicros() / 1_000_000.0);
                        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(),
                                "solnevik_adshow_video", eventValue);
                        //广告收益上报
                        com.alibaba.fastjson.JSONObject reportParams = new com.alibaba.fastjson.JSONObject();
                        reportParams.put("adtype", 2);
                        reportParams.put("revenue", adValue.getValueMicros() / 1_000_000.0);
                        ApiManager.dataReport("adshow", adUnitId, "广告展现", reportParams);
                    }
                });
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        sendUnityMessage("onRewardedVideoPlaybackError", adError.toString());
                        StatisticsManager.customEvent("onRewardedVideoPlaybackError", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (rewardedListener != null) {
                            rewardedListener.onRewardedVideoLoadFailure(adError.toString());
                        }
                        // A failed show clears the entry, and the failure reaches the listener
                        // through its load failure callback; no reload is started here.
                        rewardedAds.put(adUnitId, null);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        sendUnityMessage("onRewardedVideoStarted", adUnitId);
                        StatisticsManager.customEvent("onRewardedVideoStarted", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (rewardedListener != null) {
                            rewardedListener.onRewardedVideoStarted();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        LogUtils.d("onRewardedAdClosed");
                        sendUnityMessage("onRewardedVideoClosed", adUnitId);
                        StatisticsManager.customEvent("onRewardedVideoClosed", "{\"adUnitId\":\"" + adUnitId + "\"}");
                        if (rewardedListener != null) {
                            rewardedListener.onRewardedVideoClosed();
                        }
                        // The reload starts 5000 ms after dismissal, on the Looper of the thread
                        // running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardedAd(adUnitId);
                            }
                        }, 5000);
                        // The entry is cleared right away, ahead of the delayed reload, so for
                        // those 5 seconds the id reads as not ready and cannot be shown twice.
                        rewardedAds.put(adUnitId, null);
                    }
                });
                // The reward callback is separate from dismissal: the completion is reported as
                // soon as the reward is earned, even if the user has not closed the ad yet.
                ad.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        sendUnityMessage("onRewardedVideoCompleted", adUnitId);
                        LogUtils.d(adUnitId);
                        StatisticsManager.customEvent("onRewardedVideoCompleted", "{\"sourceId\":\"" + adUnitId + "\"}");
                        if (rewardedListener != null) {
                            rewardedListener.onRewardedVideoCompleted();
                        }
                        // The ad's full response info is sent as a string through
                        // StatisticsManager.customEventAf under the event name admobAddata.
                        StatisticsManager.customEventAf("admobAddata", ad.getResponseInfo().toString());

                    }
                });
            }
        });


    }

}
