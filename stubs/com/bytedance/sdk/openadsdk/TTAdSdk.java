package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

// Stand-in for ByteDance's ad SDK: init logs the config under "TTAdSdk" and reports, on the main
// looper, success for a config with an app id or fail(4000, ...) for one without.
public class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.i(TAG, "init " + config);
        boolean hasAppId = config != null && !TextUtils.isEmpty(config.getAppId());
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasAppId) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
