/*
 * Static bridge between the Cocos2d-x JavaScript side and the native ad, billing, cloud-save and
 * statistics SDKs. Public static methods start each operation, and results go back to JavaScript
 * as cc.game.emit strings built by the Callback groups and run by callJS on the GL thread. init
 * must run first because context is used by callJS, the ad calls and the login calls, and
 * startInternalPay must run before either billing method because iapManager starts null.
 * isVideoComplete and googleGameUserId carry state from one SDK callback to a later one.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.callbcak.LoginCallBack;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.google.GoogleGameManager;
import com.solnevik.login.LoginUtils;
import com.solnevik.statistics.StatisticsManager;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SDKHelper {
    /**
     * Set only by init; every method that calls runOnGLThread, runOnUiThread or loginSilently
     * dereferences it.
     */
    public static Cocos2dxActivity context;
    public static Callback callback = new Callback();
    /**
     * log writes only while this is true, and it starts false.
     */
    public static Boolean isLog = false;
    /**
     * Cleared when a rewarded video starts and set when it completes, then read when it closes to
     * pick success or fail.
     */
    public static Boolean isVideoComplete = false;
    /**
     * Null until startInternalPay runs; reqInternalPay and reqQueryPurchases dereference it.
     */
    public static IAPManager iapManager = null;
    /**
     * UserID from the latest successful loginGame response, sent along with the loaded save data;
     * empty before the first login.
     */
    private static String googleGameUserId = "";

    /**
     * Each method emits one event name with a fixed number as first argument; for example
     * inAppPurchase.success("gem") runs cc.game.emit('reqInternalPay',5,'gem').
     */
    public static class Callback {
        public InAppPurchase inAppPurchase = new InAppPurchase();
        public InterstitialAd interstitialAd = new InterstitialAd();
        public RewardVideo rewardVideo = new RewardVideo();
        public SaveGame saveGame = new SaveGame();

        /**
         * All purchase outcomes share the 'reqInternalPay' event: noEnv 0, noProduct 1, fail 2,
         * delay 3, success 5, delaySuccess 6.
         */
        public class InAppPurchase {
            public void delay() {
                SDKHelper.callJS("cc.game.emit('reqInternalPay',3)");
            }

            /**
             * The product is escaped because it is placed inside a single-quoted JavaScript
             * literal.
             */
            public void delaySuccess(String sku) {
                SDKHelper.callJS("cc.game.emit('reqInternalPay',6,'" + SDKHelper.escapeJS(sku) + "')");
            }

            public void fail() {
                SDKHelper.callJS("cc.game.emit('reqInternalPay',2)");
            }

            public void noEnv() {
                SDKHelper.callJS("cc.game.emit('reqInternalPay',0)");
            }

            public void noProduct() {
                SDKHelper.callJS("cc.game.emit('reqInternalPay',1)");
            }

            public void success(String sku) {
                SDKHelper.callJS("cc.game.emit('reqInternalPay',5,'" + SDKHelper.escapeJS(sku) + "')");
            }
        }

        public class InterstitialAd {
            public void close() {
                SDKHelper.callJS("cc.game.emit('showInterstitial',2)");
            }

            public void show() {
                SDKHelper.callJS("cc.game.emit('showInterstitial',1)");
            }
        }

        public class RewardVideo {
            public void error() {
                SDKHelper.callJS("cc.game.emit('showRewardedVideo',0)");
            }

            public void fail() {
                SDKHelper.callJS("cc.game.emit('showRewardedVideo',2)");
            }

            public void show() {
                SDKHelper.callJS("cc.game.emit('showRewardedVideo',99)");
            }

            public void success() {
                SDKHelper.callJS("cc.game.emit('showRewardedVideo',1)");
            }
        }

        /**
         * Login results use the 'loginGame' event and save results use 'saveGame'.
         */
        public class SaveGame {
            public void LoadDataFail() {
                SDKHelper.callJS("cc.game.emit('loginGame',3)");
            }

            public void LoginFail() {
                SDKHelper.callJS("cc.game.emit('loginGame',2)");
            }

            /**
             * Both values are escaped; for example data it's becomes 'it\'s' inside the script.
             */
            public void LoginSuccess(String user, String data) {
                SDKHelper.callJS("cc.game.emit('loginGame',1,'" + SDKHelper.escapeJS(user) + "','" + SDKHelper.escapeJS(data) + "')");
            }

            public void SaveFail() {
                SDKHelper.callJS("cc.game.emit('saveGame',2)");
            }

            public void SaveSuccess() {
                SDKHelper.callJS("cc.game.emit('saveGame',1)");
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJS(String value) {
        // Null comes back as null, and string concatenation then writes the text null into the
        // script.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it after the quote step would double the backslash
        // just added, so a'b would become a\\'b and end the literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns at once; the script is logged and evaluated later on the GL thread.
     */
    public static void callJS(final String js) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SDKHelper.log("CallJS:" + js);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    /**
     * On NameNotFoundException the error is logged with an empty tag and an empty string is
     * returned.
     */
    public static String getAppVersion() {
        String str = "";
        try {
            return context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(str, e.getMessage());
            return str;
        }
    }

    /**
     * Returns an empty string when context is null or when any exception is thrown while reading
     * the values.
     */
    public static String getTestDeviceInfo() {
        String deviceInfo = "";
        try {
            if (context != null) {
                String deviceIdForGeneral = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);
                deviceInfo = "{\"device_id\":\"" + deviceIdForGeneral + "\",\"mac\":\"" + mac + "\"}";
            }
        } catch (Exception ignored) {
        }
        return deviceInfo;
    }

    /**
     * Stores the activity, starts ad auto-loading and registers listeners that turn ad events into
     * game callbacks.
     */
    public static void init(Cocos2dxActivity activity) {
        context = activity;
        SolneVikAdManager.getInstance().autoLoad();
        SolneVikAdManager.getInstance().setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialLoaded() {
            }

            public void onInterstitialFailed(String error) {
            }

            public void onInterstitialShown() {
                SDKHelper.callback.interstitialAd.show();
            }

            public void onInterstitialDismissed() {
                SDKHelper.callback.interstitialAd.close();
            }
        });
        SolneVikAdManager.getInstance().setRewardedAdListener(new RewardedAdListener() {
            public void onRewardedVideoClicked() {
            }

            public void onRewardedVideoCompleted() {
                SDKHelper.isVideoComplete = true;
            }

            public void onRewardedVideoLoadFailure(String error) {
            }

            public void onRewardedVideoLoadSuccess() {
            }

            public void onRewardedVideoStarted() {
                // Cleared at each start so a completion from an earlier video does not count for
                // this one.
                SDKHelper.isVideoComplete = false;
                SDKHelper.callback.rewardVideo.show();
            }

            public void onRewardedVideoClosed() {
                // Success is reported only if a completion was seen since the last start; the next
                // rewarded video is then loaded in either case.
                if (SDKHelper.isVideoComplete) {
                    SDKHelper.callback.rewardVideo.success();
                } else {
                    SDKHelper.callback.rewardVideo.fail();
                }
                SolneVikAdManager.getInstance().loadRewardedVideoAd();
            }
        });
    }

    public static void log(String log) {
        if (isLog) {
            Log.d("SDKHelper", log);
        }
    }

    /**
     * Registers the login callback and the load callback before the silent login, so both
     * responses reach them. Successful login loads the "data" slot, and a successful load emits
     * LoginSuccess with the stored UserID and the loaded data.
     */
    public static void loginGame() {
        LoginUtils.setLoginCallBack(new LoginCallBack() {
            @Override
            public void failed(String msg, String data) {
                SDKHelper.log("登录失败 " + msg);
                SDKHelper.callback.saveGame.LoginFail();
            }

            @Override
            public void success(String msg, String data) {
                try {
                    // Example: msg {"UserID":"abc"} stores "abc"; Gson reads a JSON number in an
                    // Object map as a Double, so 123 becomes "123.0". A missing UserID throws on
                    // toString and is reported as LoginFail.
                    SDKHelper.googleGameUserId = ((Map) new Gson().fromJson(msg, new TypeToken<Map<String, Object>>() {
                    }.getType())).get("UserID").toString();
                    SDKHelper.log("登录成功 " + msg);
                    GoogleGameManager.getInstance().loadGame(SDKHelper.context, "data");
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKHelper.callback.saveGame.LoginFail();
                }
            }
        });
        GoogleGameManager.getInstance().setLoadCallBack(new NetCallBack() {
            @Override
            public void failed(String msg) {
                SDKHelper.log("加载失败" + msg);
                SDKHelper.callback.saveGame.LoadDataFail();
            }

            @Override
            public void success(String data) {
                SDKHelper.log("加载成功" + data);
                SDKHelper.callback.saveGame.LoginSuccess(SDKHelper.googleGameUserId, data);
            }
        });
        GoogleGameManager.getInstance().loginSilently(context);
        log("loginGame");
    }

    public static void reportCustomEvent(String eventId, String value) {
        log("reportCustomEvent " + eventId + " " + value);
        StatisticsManager.customEvent(eventId, value);
    }

    /**
     * States other than start, finish and fail are logged but not reported.
     */
    public static void reportLevelState(String value, String state) {
        log("reportLevelState " + value + " " + state);
        if ("start".equals(state)) {
            StatisticsManager.startLevel(value);
        } else if ("finish".equals(state)) {
            StatisticsManager.finishLevel(value);
        } else if ("fail".equals(state)) {
            StatisticsManager.failLevel(value);
        }
    }

    /**
     * startInternalPay must have run first, since iapManager starts null.
     */
    public static void reqInternalPay(String sku) {
        log("reqInternalPay:" + sku);
        iapManager.reqInternalPay(sku);
    }

    public static void reqQueryPurchases() {
        log("reqQueryPurchases");
        iapManager.reqQueryPurchases();
    }

    /**
     * Follows the same order as loginGame: callbacks first, then the silent login; a successful
     * login saves saveData under the "data" slot that loginGame loads.
     */
    public static void saveGame(final String saveData) {
        LoginUtils.setLoginCallBack(new LoginCallBack() {
            @Override
            public void failed(String msg, String data) {
                SDKHelper.log("登录失败 " + msg);
                SDKHelper.callback.saveGame.SaveFail();
            }

            @Override
            public void success(String msg, String data) {
                try {
                    // The login response must parse before the save is sent
                    new Gson().fromJson(msg, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // A msg that is not a JSON object throws above, so the save is skipped and
                    // SaveFail is emitted instead.
                    GoogleGameManager.getInstance().saveGame(SDKHelper.context, "data", saveData);
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKHelper.callback.saveGame.SaveFail();
                }
            }
        });
        GoogleGameManager.getInstance().setSaveCallBack(new NetCallBack() {
            @Override
            public void failed(String msg) {
                SDKHelper.log("上传失败");
                SDKHelper.callback.saveGame.SaveFail();
            }

            @Override
            public void success(String msg) {
                SDKHelper.log("上传成功");
                SDKHelper.callback.saveGame.SaveSuccess();
            }
        });
        GoogleGameManager.getInstance().loginSilently(context);
        log("saveGame");
    }

    /**
     * Nothing is emitted here; the show and close events come from the listener that init
     * registers.
     */
    public static void showInterstitialAd() {
        log("showInterstitialAd");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SolneVikAdManager.getInstance().showInterstitialAd();
            }
        });
    }

    /**
     * Posts RewardedVideoTask to the UI thread, which shows the video or emits the error event.
     */
    public static void showRewardedVideo(String adId) {
        context.runOnUiThread(new RewardedVideoTask());
    }

    /**
     * Each call builds a new IAPManager with its own billing client, replacing the previous one,
     * and needs init to have set context first.
     */
    public static void startInternalPay() {
        iapManager = new IAPManager();
    }
}
