package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Function;

// Not part of AdMob: the plumbing the stand-in full-screen ads (interstitial, rewarded, rewarded
// interstitial, app open) share. A load succeeds for a non-empty ad unit id and fails with code 1
// otherwise; a show plays showed, impression, paid event, reward (rewarded kinds only) and
// dismissed; an ad shows once. All callbacks are posted to the main looper, never run inline, and
// read the listeners set when they run. Logged under "AdMob" as "<action> <kind> <adUnitId> ...".
public abstract class StandInFullScreenAd {
    static final String TAG = "AdMob";
    static final String DOMAIN = "com.google.android.gms.ads";

    private final String kind;
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected StandInFullScreenAd(String kind, String adUnitId) {
        this.kind = kind;
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(adUnitId, getClass().getName());
    }

    // Test hook: the paid value, in micros of USD, every impression of this ad unit reports.
    public static long valueMicrosFor(String adUnitId) {
        // The SDK reports what an impression actually earned; here the value is fixed per unit id,
        // from 1,000 to 20,999 micros, e.g. a null id hashes as "null" and gives 13,903.
        return 1_000 + Math.floorMod(String.valueOf(adUnitId).hashCode(), 20_000);
    }

    protected static <T> void startLoad(String kind, Context context, String adUnitId, String extra,
                                        AdLoadCallback<T> callback, Function<String, T> make) {
        Log.i(TAG, "load " + kind + " " + adUnitId + extra);
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> {
                Log.i(TAG, "failed " + kind + " " + adUnitId + " code=1");
                callback.onAdFailedToLoad(invalidRequest());
            });
            return;
        }
        main.post(() -> {
            Log.i(TAG, "loaded " + kind + " " + adUnitId);
            callback.onAdLoaded(make.apply(adUnitId));
        });
    }

    static LoadAdError invalidRequest() {
        return new LoadAdError(1, "Invalid request: the ad unit id is empty.", DOMAIN);
    }

    static AdValue paidValue(String adUnitId) {
        return new AdValue(3, "USD", valueMicrosFor(adUnitId));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    // rewardListener is null for the kinds that give no reward.
    protected final void play(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        String failure = shown ? "the ad has already been shown" : activity == null ? "no activity to show on" : null;
        if (failure != null) {
            Log.i(TAG, "show " + kind + " " + adUnitId + " failed: " + failure);
            AdError error = new AdError(shown ? 1 : 2, failure, DOMAIN);
            main.post(() -> {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(error);
                }
            });
            return;
        }
        shown = true;
        Log.i(TAG, "show " + kind + " " + adUnitId + " on " + activity.getClass().getSimpleName());
        main.post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
            }
        });
        main.post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdImpression();
            }
        });
        main.post(() -> {
            AdValue value = paidValue(adUnitId);
            Log.i(TAG, "paid " + kind + " " + adUnitId + " " + value.getValueMicros() + " " + value.getCurrencyCode());
            if (paidListener != null) {
                paidListener.onPaidEvent(value);
            }
        });
        if (rewardListener != null) {
            main.post(() -> {
                Log.i(TAG, "reward " + kind + " " + adUnitId + " 1 coins");
                // Always 1 "coins" here; the SDK uses the amount and type set for the ad unit.
                rewardListener.onUserEarnedReward(new Reward());
            });
        }
        // Dismissal follows at once with no user action, unlike the SDK, where it waits for the
        // user to close the ad.
        main.post(() -> {
            Log.i(TAG, "dismissed " + kind + " " + adUnitId);
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    private static final class Reward implements RewardItem {

        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "coins";
        }

        @Override
        public String toString() {
            return "RewardItem{1 coins}";
        }
    }
}
