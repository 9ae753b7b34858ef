/*
 * Keeps at most one AdMob app open ad loaded and shows it on the most recently started or resumed
 * activity. The constructor registers the object for activity callbacks and process lifecycle
 * events, and those activity callbacks keep the activity field current so showAd has a target.
 * loadAd stores the unit id in a static field and requests an ad unless a fresh one is already
 * held. After a dismissal or a failed show, the ad is cleared and the next one is loaded with that
 * stored id. Load, show and revenue events are sent to Unity through UnityPlayerBridge and to
 * analytics and reporting.
 */
package com.code.advert;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.solnevik.api.ApiManager;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.statistics.StatisticsManager;

import data.report.params.ReportParams;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Loads and shows AdMob app open ads. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
  private Activity activity;
  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private final Application application;
  /**
   * Read once at construction, so every later load requests this orientation even after the device
   * rotates.
   */
  private final int orientation;
  /**
   * Wall-clock time of the last successful load; isAdFresh measures age from it and is only
   * reached when appOpenAd is non-null.
   */
  private long loadTimeMillis = 0;
  /**
   * Static, so it is shared by all instances; it turns true only when the ad actually appears and
   * false again on dismissal.
   */
  private static boolean isShowing = false;
  private static String adUnitId = "";

  public AppOpenManager(Application application) {
    this.application = application;
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    this.orientation = this.application.getResources().getConfiguration().orientation;
  }

  private AdRequest buildAdRequest() {
    return new AdRequest.Builder().build();
  }

  public void loadAd(String adUnitId) {
    // Do not load ad if there is an unused ad.
    AppOpenManager.adUnitId = adUnitId;
    if (isAdAvailable()) {
      return;
    }

    loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(final AppOpenAd appOpenAd) {
            AppOpenManager.this.appOpenAd = appOpenAd;
            // Starts the freshness window checked by isAdFresh.
            AppOpenManager.this.loadTimeMillis = (new Date()).getTime();
            UnityPlayerBridge.sendMsg("PottingMobile", "appOpenAdDidLoad", AppOpenManager.adUnitId);
            LogUtils.d("appOpenAdDidLoad");
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            LogUtils.e(loadAdError.getCode() + "");
            LogUtils.e(loadAdError.getMessage());
            UnityPlayerBridge.sendMsg("PottingMobile", "appOpenAdDidFailToLoad", loadAdError.getMessage());
          }
        };
    AppOpenAd.load(application, adUnitId, buildAdRequest(), orientation, loadCallback);
  }

  /** Check if ad exists and can be shown. */
  public boolean isAdAvailable() {
    // An ad counts as usable for 4 hours after loading; an older ad is treated as absent and gets
    // replaced on the next loadAd.
    return appOpenAd != null && isAdFresh(4);
  }

  private boolean isAdFresh(long hours) {
    // Example: 3 hours after loading the difference is 10,800,000 ms, below 4 × 3,600,000 =
    // 14,400,000, so the ad is fresh; at 5 hours it is stale.
    long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * hours));
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Only the activity showAd would use is forgotten; an older one may be destroyed later.
    if (this.activity == activity) {
      this.activity = null;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onActivityStarted(Activity activity) {
    this.activity = activity;
  }

  @Override public void onActivityCreated(Activity activity, Bundle bundle) {}

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override public void onActivityStopped(Activity activity) {}

  @Override public void onActivityPaused(Activity activity) {}

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    Log.d("AppOpenManager", "onStart");
  }

  /** Shows the ad if one isn't already showing. */
  public void showAd() {
    // When an ad is already showing or no fresh ad is held, control goes to the else branch, which
    // only tries to load one.
    if (!isShowing && isAdAvailable()) {
      Log.d("AppOpenManager", "Will show ad.");
      FullScreenContentCallback fullScreenContentCallback =
          new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
              // Set the reference to null so isAdAvailable() returns false.
              AppOpenManager.this.appOpenAd = null;
              isShowing = false;
              // Reloading right after dismissal means a later showAd can usually find an ad ready.
              loadAd(AppOpenManager.adUnitId);
              UnityPlayerBridge.sendMsg("PottingMobile", "appOpenAdDidDisappear", AppOpenManager.adUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              // The ad can't be shown again: drop it and load the next one.
              AppOpenManager.this.appOpenAd = null;
              loadAd(AppOpenManager.adUnitId);
              UnityPlayerBridge.sendMsg("PottingMobile", "appOpenAdDidFailToShow", adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
              isShowing = true;
              UnityPlayerBridge.sendMsg("PottingMobile", "appOpenAdDidAppear", AppOpenManager.adUnitId);
            }
          };

      // AdValue reports revenue in micros, so it is divided by 1,000,000 (2,500,000 micros becomes
      // 2.5); the currency is always reported as USD.
      appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
          Bundle params = new Bundle();
          params.putDouble("value",adValue.getValueMicros()/1000000.0d);
          params.putString("currency", "USD");
          params.putInt("precisionType", adValue.getPrecisionType());
          params.putString("adNetwork",appOpenAd.getResponseInfo().getMediationAdapterClassName());
          StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue",params);
          //Trigger AppsFlyer ad impression revenue data
          Map<String,Object> eventValue = new HashMap<>();
          eventValue.put("af_currency", "USD");
          eventValue.put("af_revenue",adValue.getValueMicros()/1000000.0d);
          AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "solnevik_adshow_other",eventValue);
          //ad show
          ReportParams dataEvent = new ReportParams();
          dataEvent.put("adtype",3);
          dataEvent.put("revenue",adValue.getValueMicros()/1000000.0d);
          ApiManager.dataReport("adshow", appOpenAd.getAdUnitId(), "广告展现", dataEvent);
        }
      });
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      // Shows on whichever activity was last started or resumed.
      appOpenAd.show(activity);
    } else {
      Log.d("AppOpenManager", "Can not show ad.");
      // If a fresh ad is already held (for example, while another one is showing), loadAd returns
      // without requesting a new one.
      loadAd(adUnitId);
    }
  }
}
