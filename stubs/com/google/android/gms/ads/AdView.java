package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

// Stand-in for AdMob's banner view: an empty FrameLayout. Each loadAd posts to the main looper
// onAdLoaded, onAdImpression and a paid event (the value StandInFullScreenAd.valueMicrosFor gives
// for the unit), or onAdFailedToLoad with code 1 when the ad unit id is empty; listeners are read
// when the callbacks run. Logged under "AdMob" as "load banner <adUnitId> size=<w>x<h>".
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    // Null until a load has succeeded.
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        String unit = adUnitId;
        Log.i(StandInFullScreenAd.TAG, "load banner " + unit + " size=" + adSize);
        Handler main = new Handler(Looper.getMainLooper());
        // The SDK's loadAd throws IllegalStateException when the ad size or unit id is unset; here
        // a missing size is ignored and an empty id becomes a posted code-1 failure.
        if (TextUtils.isEmpty(unit)) {
            main.post(() -> {
                Log.i(StandInFullScreenAd.TAG, "failed banner " + unit + " code=1");
                if (adListener != null) {
                    adListener.onAdFailedToLoad(StandInFullScreenAd.invalidRequest());
                }
            });
            return;
        }
        main.post(() -> {
            Log.i(StandInFullScreenAd.TAG, "loaded banner " + unit);
            responseInfo = new ResponseInfo(unit, AdView.class.getName());
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
        main.post(() -> {
            if (adListener != null) {
                adListener.onAdImpression();
            }
        });
        main.post(() -> {
            AdValue value = StandInFullScreenAd.paidValue(unit);
            Log.i(StandInFullScreenAd.TAG, "paid banner " + unit + " " + value.getValueMicros() + " " + value.getCurrencyCode());
            if (paidListener != null) {
                paidListener.onPaidEvent(value);
            }
        });
    }
}
