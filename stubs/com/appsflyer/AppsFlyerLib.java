package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

// Stand-in for AppsFlyer's tracking library: logs every call under "AppsFlyer", keeps the
// install UID and first-launch flag in the app's SharedPreferences, and computes conversion data
// and purchase validation results from what it is given.
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer_stub";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static String mediaSource;

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    // Test hook (the only one): makes the next conversion data non-organic with this media
    // source. Pass null to go back to organic.
    public static void setMediaSource(String source) {
        mediaSource = source;
    }

    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + key + " listener=" + (listener != null));
        devKey = key;
        conversionListener = listener;
    }

    /**
     * Conversion data is built on the device from the stored first-launch flag, the media source
     * set above and the package's install time, where the AppsFlyer SDK gets it from its servers.
     */
    public void startTracking(Context context) {
        Log.i(TAG, "startTracking " + devKey);
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(devKey)) {
            main.post(() -> listener.onConversionDataFail("dev key is empty"));
            return;
        }
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> data = new HashMap<>();
        String source = mediaSource;
        if (source == null) {
            data.put("af_status", "Organic");
        } else {
            data.put("af_status", "Non-organic");
            data.put("media_source", source);
        }
        data.put("is_first_launch", firstLaunch);
        data.put("install_time", installTime(context));
        main.post(() -> listener.onConversionDataSuccess(data));
    }

    public void trackAppLaunch(Context context, String key) {
        Log.i(TAG, "trackAppLaunch " + key);
    }

    public void sendDeepLinkData(Activity activity) {
        Log.i(TAG, "sendDeepLinkData " + (activity == null ? null : activity.getClass().getName()));
    }

    /**
     * Only logged here; the AppsFlyer SDK sends the event to its servers.
     */
    public void trackEvent(Context context, String name, Map<String, Object> values) {
        Log.i(TAG, "trackEvent " + name + " " + values);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Long.toUnsignedString(new SecureRandom().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        Log.i(TAG, "getAppsFlyerUID " + uid);
        return uid;
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature,
                                              String purchaseData, String price, String currency,
                                              Map<String, String> additionalParameters) {
        Log.i(TAG, "validateAndTrackInAppPurchase " + purchaseData + " " + signature + " " + price
                + " " + currency + " " + additionalParameters);
        // Success needs only non-empty purchase data and a signature, and publicKey, price and
        // currency are never checked, where the AppsFlyer SDK validates the purchase with its
        // servers.
        String error = TextUtils.isEmpty(purchaseData) ? "purchase data is empty"
                : TextUtils.isEmpty(signature) ? "signature is empty" : null;
        // Posted so a listener registered right after this call still gets the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            AppsFlyerInAppPurchaseValidatorListener listener = validatorListener;
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onValidateInApp();
            } else {
                listener.onValidateInAppFailure(error);
            }
        });
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        Log.i(TAG, "registerValidatorListener " + (listener != null));
        validatorListener = listener;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String installTime(Context context) {
        long time = 0;
        try {
            time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception ignored) {
            // Unknown package: fall back to now below.
        }
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
