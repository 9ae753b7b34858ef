/*
 * Fans each game analytics event out to Umeng, AppsFlyer, Firebase Analytics and the Facebook
 * app-events logger, and handles purchase validation and revenue reporting through ApiManager.
 * initStatistics has to run first: it creates the Firebase and Facebook loggers held in static
 * fields, starts Umeng and AppsFlyer, and stores the version values that every event's common
 * parameters read back from SPUtils. A typical public report method builds a String map for Umeng
 * and an Object map for AppsFlyer and sends both. It then saves its event name as
 * "previous_eventid" and calls private Facebook and Firebase helpers that build Bundles.
 * Preferences shared across calls hold the channel, the previous event id, a pending purchase and
 * the running ad revenue total.
 */
package com.solnevik.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.solnevik.api.ApiManager;
import com.solnevik.api.config.PurchaseBean;
import com.solnevik.api.config.PurchaseObj;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.core.SdkFlags;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.PackageUtils;
import com.solnevik.core.utils.SPUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * desc:数据上报
 */

public class StatisticsManager {
    /**
     * Lazily created instance handed out by getInstance; the reporting methods are all static and
     * do not use it.
     */
    private static volatile StatisticsManager instance;


    /**
     * Assigned in initStatistics; until then each Firebase helper logs an error and drops its
     * event instead of throwing.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * JSON text of the latest AppsFlyer conversion data, written by the conversion success
     * callback; it stays empty until that callback has run in this process.
     */
    public static String conversionData = "";
    /**
     * Static and never reset, so the conversion-failure event reaches AppsFlyer at most once per
     * process, however many failures the SDK reports.
     */
    private static boolean conversionErrorSent;
    /**
     * Created only when initStatistics gets a non-empty Facebook id; while it is null the Facebook
     * helpers return or log an error without sending anything.
     */
    private static AppEventsLogger appEventsLogger;
    /**
     * Working total for fireBaseCustomEvent; the value persisted under "Total_Ads_Revenue" in
     * SPUtils is what carries the total between calls and launches.
     */
    private static double totalAdsRevenue;

    /**
     * Takes the class lock on every call, not only the first, so two threads racing on the first
     * call cannot each create an instance.
     */
    public static StatisticsManager getInstance() {
        synchronized (StatisticsManager.class) {
            if (instance == null) {
                instance = new StatisticsManager();
            }
        }
        return instance;
    }

    /**
     * Returns a two-slot array, device id first and MAC second, from Umeng's DeviceConfig; a slot
     * stays null when context is null or when a lookup throws before it is filled.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        try {
            if (context != null) {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Turns a null or empty Umeng id into "" so callers always get a non-null string.
     */
    public static String getUmengDeviceID(Context activity) {
        String umId = UMConfigure.getUMIDString(activity);
        if (TextUtils.isEmpty(umId)) {
            umId = "";
        }
        return umId;
    }


    /**
     * 游戏中获得虚拟币
     *
     * @param value 虚拟币数量
     * @param from  来源
     */
    public static void bonus(double value, int from) {
        // The Umeng game agent records the event before the context check, so it still counts when
        // ApiManager has no context; every later step needs that context and is skipped without
        // it.
        UMGameAgent.bonus(value, from);
        if (ApiManager.getContext() == null) {
            return;
        }

        // The same keys go into two maps because Umeng's onEvent takes String values and
        // AppsFlyer's trackEvent takes Object values. The common parameters are added last, so a
        // common key would overwrite an event key with the same name.
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_source", String.valueOf(from));
        commonParams.put("game_coin", String.valueOf(value));
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_source", String.valueOf(from));
        afCommonParams.put("game_coin", String.valueOf(value));
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_bonus", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_bonus", afCommonParams);
            // The id is saved after buildCommonParams has already read the older one, so Umeng and
            // AppsFlyer see the event before this one. The Facebook and Firebase bundles built
            // afterwards carry "um_plus_game_bonus" itself.
            savePreviousEventId("um_plus_game_bonus");
            LogUtils.i("PottingAndroid", "bonus" + commonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFacebookBonus(value, from);
        // Firebase gets the coin amount as VALUE under "earn_virtual_currency", with the int
        // source stored as VIRTUAL_CURRENCY_NAME.
        logFirebaseEarnCurrency(value, from);

    }

    /**
     * 购买
     *
     * @param item   用虚拟币购买的物品
     * @param number 购买数量
     * @param price  单价
     */
    public static void buy(String item, int number, double price) {
        // Same pattern as bonus: Umeng game agent first, then a context check guarding the
        // AppsFlyer, Facebook and Firebase reports.
        UMGameAgent.buy(item, number, price);

        if (ApiManager.getContext() == null) {
            return;
        }

        // Count and unit price are sent as separate strings; no total is computed here, so 3 items
        // at 2.5 go out as "3" and "2.5".
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_item", item);
        commonParams.put("game_amount", String.valueOf(number));
        commonParams.put("game_price", String.valueOf(price));
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_item", item);
        afCommonParams.put("game_amount", String.valueOf(number));
        afCommonParams.put("game_price", String.valueOf(price));
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_pay", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_pay", afCommonParams);
            // The stored id is the Umeng event name, so the next event's previous_eventid reads
            // "um_plus_game_pay", the same as after either pay overload.
            savePreviousEventId("um_plus_game_pay");
            LogUtils.i("PottingAndroid", "buy" + commonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFacebookPayItem(item, number, price);
        // Firebase receives this spend as "spend_virtual_currency" with item, quantity and price,
        // while Umeng and Facebook name it "um_plus_game_pay".
        logFirebaseSpendVirtualCurrency(item, number,price);

    }


    /**
     * 购买商品
     *
     * @param revenue     价格
     * @param contentType 商品id
     */
    public static void buyProduct(double revenue, String contentType) {
        // Reports a real-money purchase in USD; unlike the game-agent methods, nothing is recorded
        // when ApiManager has no context.
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, Object> orderCommonParams = new HashMap<>();
        // AppsFlyer gets the revenue as the raw double, while the Umeng map below gets
        // String.valueOf of it, e.g. 4.99 and "4.99".
        orderCommonParams.put("af_revenue", revenue);
        orderCommonParams.put("af_currency", "USD");
        orderCommonParams.put("af_content_type", contentType);
        orderCommonParams.putAll(buildCommonParams());
        Map<String, String> eventCommonParams = new HashMap<>();
        eventCommonParams.put("af_revenue", String.valueOf(revenue));
        eventCommonParams.put("af_currency", "USD");
        eventCommonParams.put("af_content_type", contentType);
        eventCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "af_purchase", eventCommonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "af_purchase", orderCommonParams);
            // Saves "buyProduct" rather than "af_purchase", so the next event's previous_eventid
            // reads "buyProduct".
            savePreviousEventId("buyProduct");
            LogUtils.i("PottingAndroid", "pay" + eventCommonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("PottingAndroid", "eventName:af_purchase  eventValues:" + orderCommonParams);
        // The currency is fixed to USD for every sink in this overload, whatever the store charged
        // in.
        logFacebookPurchase(revenue, "USD");
        logFirebasePurchase(revenue, "USD");

        // The server report through ApiManager.dataReport carries money and currency and is sent
        // even if the SDK calls above threw.
        JSONObject params = new JSONObject();
        params.put("money", revenue);
        params.put("currency", "USD");
        ApiManager.dataReport("payed", contentType, "内购", params);


    }


    /**
     * Item-level bonus: it shares the "um_plus_game_bonus" event name with the coin-only overload,
     * and the two are told apart only by which game_ keys are present.
     */
    public static void bonus(String item, int number, double price, int from) {
        UMGameAgent.bonus(item, number, price, from);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_item", item);
        commonParams.put("game_amount", String.valueOf(number));
        commonParams.put("game_price", String.valueOf(price));
        // The source int is sent as a string to Umeng and AppsFlyer but as an int in the Facebook
        // and Firebase bundles.
        commonParams.put("game_source", String.valueOf(from));

        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_item", item);
        afCommonParams.put("game_amount", String.valueOf(number));
        afCommonParams.put("game_price", String.valueOf(price));
        afCommonParams.put("game_source", String.valueOf(from));
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_bonus", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_bonus", afCommonParams);
            savePreviousEventId("um_plus_game_bonus");
            LogUtils.i("PottingAndroid", "bonus" + commonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFacebookBonusItem(item, number, price, from);
        // Firebase logs this as "earn_virtual_currency", the same name logFirebaseEarnCurrency
        // uses, with item fields added.
        logFirebaseEarnVirtualCurrencyItem(item, number, price, from);

    }

    /**
     * 游戏充值
     *
     * @param value    充值金额
     * @param from     付费途径
     * @param coinType 获得的虚拟币数量
     */
    public static void pay(double value, double coinType, int from) {
        // Real-money top-up; after Umeng and AppsFlyer only the Facebook helper is called, and no
        // Firebase event is sent for it.
        UMGameAgent.pay(value, coinType, from);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_cash", String.valueOf(value));
        commonParams.put("game_source", String.valueOf(from));
        // The coinType parameter carries the coin count and is sent under "game_coin".
        commonParams.put("game_coin", String.valueOf(coinType));
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_cash", String.valueOf(value));
        afCommonParams.put("game_source", String.valueOf(from));
        afCommonParams.put("game_coin", String.valueOf(coinType));
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_pay", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_pay", afCommonParams);
            savePreviousEventId("um_plus_game_pay");
            LogUtils.i("PottingAndroid", "pay" + commonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFacebookPay(value, from, coinType);

    }


    /**
     * 付费购买道具
     *
     * @param value    付费金额
     * @param item     道具
     * @param number   所付费道具数量
     * @param coinType 购买道具所用虚拟币数量
     * @param from     付费途径
     */
    public static void pay(double value, String item, int number, double coinType, int from) {
        // Item purchase paid with money; only the Umeng game agent, Umeng and AppsFlyer receive
        // it, since no Facebook or Firebase helper follows the block.
        UMGameAgent.pay(value, item, number, coinType, from);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_cash", String.valueOf(value));
        commonParams.put("game_source", String.valueOf(from));
        commonParams.put("game_item", item);
        commonParams.put("game_amount", String.valueOf(number));
        commonParams.put("game_coin", String.valueOf(coinType));
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_cash", String.valueOf(value));
        afCommonParams.put("game_source", String.valueOf(from));
        afCommonParams.put("game_item", item);
        afCommonParams.put("game_amount", String.valueOf(number));
        afCommonParams.put("game_coin", String.valueOf(coinType));
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_pay", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_pay", afCommonParams);
            savePreviousEventId("um_plus_game_pay");
            LogUtils.i("PottingAndroid", "pay" + commonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 使用道具
     *
     * @param item        使用虚拟币购买的道具
     * @param number      使用道具的数量
     * @param virtualPric 使用道具需要消耗的虚拟币
     */
    public static void use(String item, int number, double virtualPric) {
        // Item use; the Umeng name "um_plus_game_use" is reused for Facebook, while Firebase gets
        // "SPEND_VIRTUAL_PROPS".
        UMGameAgent.use(item, number, virtualPric);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_item", item);
        commonParams.put("game_amount", String.valueOf(number));
        commonParams.put("game_price", String.valueOf(virtualPric));
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_item", item);
        afCommonParams.put("game_amount", String.valueOf(number));
        afCommonParams.put("game_price", String.valueOf(virtualPric));
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_use", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_use", afCommonParams);
            savePreviousEventId("um_plus_game_use");
            LogUtils.i("PottingAndroid", "use" + commonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls the public Facebook helper, which returns without logging when no Facebook id was
        // configured.
        logUm_plus_game_useEvent(item, number, virtualPric);
        logFirebaseSpendVirtualProps( item, number,virtualPric);

    }

    /**
     * 开始游戏关卡
     *
     * @param level 关卡名
     */
    public static void startLevel(String level) {
        // Level start; the log line sits outside the try, so it runs even when an SDK call throws.
        UMGameAgent.startLevel(level);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_level", level);
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_level", level);
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_startlevel", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_startlevel", afCommonParams);
            savePreviousEventId("um_plus_game_startlevel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("PottingAndroid", "startLevel:" + level);
        // Firebase receives its standard LEVEL_START event with LEVEL_NAME set to the given level.
        logFirebaseLevelStart(level);
        logFacebookStartLevel(level);

    }

    /**
     * 完成游戏关卡
     *
     * @param level 关卡名
     */
    public static void finishLevel(String level) {
        // Level completion, reported to Firebase as LEVEL_END with SUCCESS 1.
        UMGameAgent.finishLevel(level);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_level", level);
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_level", level);
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_finishlevel", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_finishlevel", afCommonParams);
            savePreviousEventId("um_plus_game_finishlevel");
            LogUtils.i("PottingAndroid", "finishLevel:" + level);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFacebookFinishLevel(level);
        // A success value of 1 is what separates a finished level from failLevel, which sends 0 to
        // the same LEVEL_END event.
        logFirebaseLevelEnd(level, 1);

    }

    /**
     * 游戏关卡失败
     *
     * @param level 关卡名
     */
    public static void failLevel(String level) {
        // Level failure; apart from its event names it mirrors finishLevel, and Firebase gets
        // LEVEL_END with SUCCESS 0.
        UMGameAgent.failLevel(level);
        if (ApiManager.getContext() == null) {
            return;
        }
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put("game_level", level);
        commonParams.putAll(buildCommonParams());
        Map<String, Object> afCommonParams = new HashMap<>();
        afCommonParams.put("game_level", level);
        afCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_faillevel", commonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), "um_plus_game_faillevel", afCommonParams);
            savePreviousEventId("um_plus_game_faillevel");
            LogUtils.i("PottingAndroid", "failLevel:" + level);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFacebookFailLevel(level);
        logFirebaseLevelEnd(level, 0);

    }


    /**
     * AppsFlyer 内购验证
     *
     * @param publicKey         AppsFlyer 提供的 支付公钥
     * @param signature         支付签名
     * @param purchaseData      支付的订单内容
     */
    public static void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData, String price, String currency, final HashMap<String, String> additionalParamas) {
        // Hands the purchase to AppsFlyer's validator and then registers a listener whose two
        // callbacks only log; nothing about the result comes back to the caller.
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context, publicKey, signature, purchaseData, price, currency, additionalParamas);
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
            @Override
            public void onValidateInApp() {
                LogUtils.d("PottingAndroid", "Purchase validated successfully");
            }

            @Override
            public void onValidateInAppFailure(String s) {
                LogUtils.d("PottingAndroid", "onValidateInAppFailure called: " + s);
            }
        });
    }


    //构建通用属性bundle
    private static Bundle buildCommonBundle() {
        // Bundle form of the common parameters for Firebase and Facebook. It is rebuilt per event
        // so it reflects the current SPUtils values, and it lacks the clientuserid key that
        // buildCommonParams adds.
        Bundle key_value = new Bundle();
        key_value.putString("previous_eventid", getPreviousEventId());
        key_value.putString("channel", SPUtils.getInstance().getString("CHANNEL"));
        key_value.putString("platform", "Android");
        key_value.putString("pottingMobSDKVersion", "2.6.0");
        key_value.putString("versionName", SPUtils.getInstance().getString("version_name", ""));
        key_value.putString("versionCode", SPUtils.getInstance().getString("version_code", ""));
        return key_value;
    }

    //构建通用属性map
    private static Map<String, String> buildCommonParams() {
        // Map form used for Umeng and AppsFlyer. Every call reads SPUtils again, so channel and
        // version reflect whatever initStatistics and the conversion callback last stored.
        Map<String, String> key_value = new HashMap<>();
        key_value.put("previous_eventid", getPreviousEventId());
        key_value.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        key_value.put("platform", "Android");
        key_value.put("pottingMobSDKVersion", "2.6.0");
        // With no server user id yet, the AppsFlyer UID fills clientuserid, so every event carries
        // some user key.
        if (TextUtils.isEmpty(ApiManager.mUserId)) {
            key_value.put("clientuserid", AppsFlyerLib.getInstance().getAppsFlyerUID(ApiManager.getContext()));
        } else {
            key_value.put("clientuserid", ApiManager.mUserId);
        }
        key_value.put("versionName", SPUtils.getInstance().getString("version_name", ""));
        key_value.put("versionCode", SPUtils.getInstance().getString("version_code", ""));
        LogUtils.d("PreviousEventID", getPreviousEventId());
        return key_value;
    }

    /**
     * @param application
     * @param faceBookStatisticsId facebook的统计Id
     * @param appsFlyerKey         AppsFlyer的key
     * @param umengKey             友盟的key
     * @param umengChannel         友盟的渠道
     */
    public static void initStatistics(Application application, String faceBookStatisticsId, String appsFlyerKey, String umengKey, String umengChannel) {
        // Each SDK is set up only when its key is present, except Firebase, which is always
        // obtained. The order matters because the Facebook logger and Firebase instance must exist
        // before any report method runs.
        LogUtils.d("PottingAndroid", "faceBookStatisticsId:" + faceBookStatisticsId);
        // setApplicationId runs before sdkInitialize so the SDK starts with the id passed here
        // rather than one from the manifest.
        if (!TextUtils.isEmpty(faceBookStatisticsId)) {
            //Facebook 初始化
            FacebookSdk.setApplicationId(faceBookStatisticsId);//fbid
            FacebookSdk.sdkInitialize(application);

            //注册统计
            AppEventsLogger.activateApp(application);
            appEventsLogger = AppEventsLogger.newLogger(application);

            LogUtils.i("PottingAndroid", faceBookStatisticsId);
        }
        //初始化友盟
        if (!TextUtils.isEmpty(umengKey)) {
            // An empty channel argument falls back to "Umeng" as the channel name given to
            // UMConfigure.
            UMConfigure.init(application
                    , umengKey//友盟的key
                    , TextUtils.isEmpty(umengChannel) ? "Umeng" : umengChannel//渠道名称
                    , UMConfigure.DEVICE_TYPE_PHONE    //电话
                    , null);    //消息推送参数
            // The game agent is initialised right after UMConfigure, since the report methods call
            // UMGameAgent directly.
            UMGameAgent.init(application);
            UMConfigure.setLogEnabled(false);
            LogUtils.i("PottingAndroid", umengKey);
        }


        //Firebase初始化
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);


        //AppsFlyer初始化
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            /**
             * 获取转化数据成功
             * @param data
             */
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // Every conversion key is logged before anything is derived from the map.
                for (String key : data.keySet()) {
                    LogUtils.d(CallBackTAG, "onInstallConversionDataLoaded: " + key + " = " + data.get(key));
                }
                // media_source decides the stored channel: when present its text is used, and when
                // absent the organic-install label is stored. Each later common-parameter build
                // reads this value.
                Object mediaSource = data.get("media_source");
                if (mediaSource != null) {
                    SPUtils.getInstance().put("CHANNEL", mediaSource.toString());
                } else {
                    SPUtils.getInstance().put("CHANNEL", "自然安装");
                }
                // The JSON is built by string concatenation, so a missing media source is sent as
                // {"channel":"null"} while the stored channel holds the organic label.
                myCustomEvent("channel", "{\"channel\":\"" + mediaSource + "\"}");
                // The whole conversion map goes back to AppsFlyer as a custom event; customEventAf
                // parses this JSON into an Object map again.
                customEventAf("conversionData", new Gson().toJson(data));
                LogUtils.d("conversionData", new Gson().toJson(data));

                // The same JSON is passed to the game through UnityPlayerBridge, and a fresh Gson
                // serialisation is made for each use.
                UnityPlayerBridge.sendMsg("PottingMobile", "ConversionData", new Gson().toJson(data));
                // conversionData is set before ApiManager.dataReport is called, so anything
                // reading the field during that call sees the new data.
                conversionData = new Gson().toJson(data);
                ApiManager.dataReport("conversionData", "", "", "");
            }


            /**
             * 获取转化数据失败，只上报一次
             * @param s
             */
            @Override
            public void onConversionDataFail(String s) {
                LogUtils.d(CallBackTAG, s);
                // Only the first failure text is sent as "conversionDataError"; later failures are
                // logged and nothing more.
                if (!conversionErrorSent) {
                    customEventAf("conversionDataError", s);
                    conversionErrorSent = true;
                }
            }

            /**
             * 通过deeplink 拉起app
             * @param map
             */
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                // Deep-link attribution values are logged, then sent to all four sinks through
                // myCustomEvent.
                for (String key : map.keySet()) {
                    LogUtils.d(CallBackTAG, "onAppOpenAttribution: " + key + " = " + map.get(key));
                }
                myCustomEvent("onAppOpenAttributionData", (new Gson()).toJson(map));
            }

            /**
             * 异常情况
             * @param s
             */
            @Override
            public void onAttributionFailure(String s) {
                // Attribution failures are only logged; no event is sent for them.
                LogUtils.d(CallBackTAG, "onAttributionFailure" + s);
            }
        };

        // An empty AppsFlyer key does not skip init: a fixed constant key is passed instead, so
        // the listener is still registered.
        if (TextUtils.isEmpty(appsFlyerKey)) {
            AppsFlyerLib.getInstance().init("APPSFLYER_DEV_KEY_PLACEHOLDER", conversionListener, application);
        } else {
            AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, application);
        }

        //启动
        AppsFlyerLib.getInstance().startTracking(application);
        //事件跟踪
        AppsFlyerLib.getInstance().trackAppLaunch(application, appsFlyerKey);
        //Deep Link 数据
        AppsFlyerLib.getInstance().sendDeepLinkData(ApiManager.getContext());



        //AppsFlyerAdRevenue 广告收益上报
        AppsFlyerAdRevenue.Builder appsFlyerAdRevenueBuilder = new AppsFlyerAdRevenue.Builder(application);

        // Only the MOPUB network wrapper is registered with the ad-revenue builder.
        appsFlyerAdRevenueBuilder.addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB);

        // The listener logs each ad event's action name and forwards nothing to any sink.
        appsFlyerAdRevenueBuilder.adEventListener(new Consumer<AppsFlyerAdEvent>() {
            @Override
            public void accept(AppsFlyerAdEvent adEvent) {
                adEvent.getAdNetworkEventType();
                adEvent.getAdNetworkPayload();
                adEvent.getAdNetworkActionName();
                LogUtils.e("AppsFlyerAdEvent",adEvent.getAdNetworkActionName());

            }
        });

        // Ad-revenue init is wrapped so a failure there still lets the version values below be
        // stored.
        try {
            AppsFlyerAdRevenue.initialize(appsFlyerAdRevenueBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }


        LogUtils.i(CallBackTAG, appsFlyerKey);

        // Version code and name are stored as strings for the common parameters. Events built
        // before this point carry whatever values were stored earlier.
        SPUtils.getInstance().put("version_code", String.valueOf(PackageUtils.getVersionCode(application)));

        SPUtils.getInstance().put("version_name", PackageUtils.getVersionName(application));
        LogUtils.d(CallBackTAG, "" + PackageUtils.getVersionName(application));
        LogUtils.d(CallBackTAG, "" + PackageUtils.getVersionCode(application));

    }

    /**
     * 获取上一个事件Id
     *
     * @return
     */
    private static String getPreviousEventId() {
        // Holds a single slot: each report overwrites it, so it always holds the name of the
        // latest event that completed its save.
        return SPUtils.getInstance().getString("previous_eventid");
    }

    /**
     * 保存上一个事件Id
     *
     * @param eventId
     */
    private static void savePreviousEventId(String eventId) {
        // Called after sending, so the next event's common parameters name this one as its
        // predecessor.
        SPUtils.getInstance().put("previous_eventid", eventId);
    }

    //============================================Firebase数据上报========================================
    // 游戏事件 - START

    /**
     * 游戏关卡开始
     *
     * @param levelName 关卡名
     */
    private static void logFirebaseLevelStart(String levelName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
        // The common bundle is merged last, so its keys would overwrite a same-named event key. It
        // is built before the null check, so the preferences are read even when the event is
        // dropped.
        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, params);
    }


    /**
     * 游戏关卡结束
     *
     * @param levelName 关卡名
     * @param success   是否成功
     */
    private static void logFirebaseLevelEnd(String levelName, int success) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LEVEL_NAME, levelName);
        // finishLevel passes 1 and failLevel passes 0, stored as an int.
        params.putInt(FirebaseAnalytics.Param.SUCCESS, success);
        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_END, params);
    }

    /**
     * Called only from use; the upper-case custom name keeps it separate from
     * "spend_virtual_currency", which buy uses.
     */
    private static void logFirebaseSpendVirtualProps(String itemName, int number, double virtualPric) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putInt(FirebaseAnalytics.Param.QUANTITY, number);
        params.putDouble(FirebaseAnalytics.Param.PRICE, virtualPric);
        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent("SPEND_VIRTUAL_PROPS", params);
    }

    /**
     * Called from buy with the item, count and unit price under Firebase's standard item
     * parameters.
     */
    private static void logFirebaseSpendVirtualCurrency(String itemName, int number, double virtualPric) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putInt(FirebaseAnalytics.Param.QUANTITY, number);
        params.putDouble(FirebaseAnalytics.Param.PRICE, virtualPric);
        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent("spend_virtual_currency", params);
    }

    //游戏获得道具，virtual_currency_name 为来源
    private static void logFirebaseEarnVirtualCurrencyItem(String itemName, int number, double virtualPric, int virtualCurrencyName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putInt(FirebaseAnalytics.Param.QUANTITY, number);
        params.putDouble(FirebaseAnalytics.Param.PRICE, virtualPric);
        // The game's int source code is stored under VIRTUAL_CURRENCY_NAME as an int, not as a
        // currency name string.
        params.putInt(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrencyName);

        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent("earn_virtual_currency", params);
    }


    /**
     * 游戏获得货币
     *
     * @param value
     * @param virtualCurrencyName
     */
    private static void logFirebaseEarnCurrency(double value, int virtualCurrencyName) {
        // Coin-only earning from bonus(double,int): the source goes in as an int and the amount as
        // VALUE.
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, virtualCurrencyName);
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent("earn_virtual_currency", params);
    }


    /**
     * 游戏中财务交易-内购买
     *
     * @param currency 货币代码
     * @param value    内购金额
     */
    private static void logFirebasePurchase(double value, String currency) {

        // COUPON is always sent as an empty string, and CURRENCY is whatever the caller passed,
        // "USD" from buyProduct(double,...).
        Bundle params = new Bundle();
        //活动
        params.putString(FirebaseAnalytics.Param.COUPON, "");
        //货币
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        try {
            //内购价值
            params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        // Logged under the literal name "purchase" together with the common bundle.
        firebaseAnalytics.logEvent("purchase", params);
    }

    /**
     * Copies each string entry into a Bundle, then merges the common bundle, whose keys win on a
     * clash. Callers that already merged buildCommonParams therefore send those values twice, once
     * from each source.
     */
    private static void logFirebaseEvent(String eventName, Map<String, String> values) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        params.putAll(buildCommonBundle());
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }
        firebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Firebase-only custom event: it needs a context and a non-empty name, and takes its
     * parameters from a JSON object string.
     */
    public static void customEventFirebase(String eventName, String values) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> commParams = new HashMap<>();
        if (!TextUtils.isEmpty(values)) {
            // Parses the JSON into String values. Example: {"score":5} gives {"score":"5"}, while
            // a nested object such as {"a":{"b":1}} throws and lands in the catch.
            try {
                commParams = new Gson().fromJson(values, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                // On a parse failure the map is still the original empty HashMap, so the raw text
                // ends up under "Dataerror", e.g. "abc" gives {"Dataerror":"abc"}.
                e.printStackTrace();
                commParams.put("Dataerror", values);
            }
        }
        // Gson returns null for text that is not empty but holds no JSON value, such as whitespace
        // only, so a fresh map is made before merging.
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.putAll(buildCommonParams());

        logFirebaseEvent(eventName, commParams);

        // Saved after logging, so this event's own bundle still named the prior event.
        savePreviousEventId(eventName);
        LogUtils.i("PottingAndroid", "eventName:" + eventName + "  eventValues:" + values);

    }

    /**
     * Firebase自定义event事件，并累计广告收益
     *
     * @param eventName 事件名称
     * @param bundle    事件参数，其中 value 为本次收益
     */
    public static void fireBaseCustomEvent(String eventName, Bundle bundle) {

        // Logs the caller's event unchanged, then a running "Total_Ads_Revenue" event built from
        // the same bundle. It needs initStatistics to have run.
        if (firebaseAnalytics == null) {
            LogUtils.e("PottingAndroid", "mFirebaseAnalytics不能为空");
            return;
        }

        firebaseAnalytics.logEvent(eventName, bundle);
        // getDouble gives 0.0 when "value" is missing, which leaves the stored total unchanged.
        double value = bundle.getDouble("value");
        // Example: a stored 0.50 plus value 0.02 gives 0.52, which is then logged as the running
        // total.
        totalAdsRevenue = value + SPUtils.getInstance().getFloat("Total_Ads_Revenue");

        // The caller's bundle is modified in place: "value" now holds the cumulative total, not
        // this call's revenue.
        bundle.putDouble("value", totalAdsRevenue);
        firebaseAnalytics.logEvent("Total_Ads_Revenue", bundle);
        // 累计收益超过阈值时单独上报并清零
        if (totalAdsRevenue > SdkFlags.adRevenueThreshold) {
            firebaseAnalytics.logEvent("Total_Ads_Revenue_001", bundle);
            totalAdsRevenue = 0;
        }

        // Stored as a float, so the carried total keeps only float precision between calls.
        SPUtils.getInstance().put("Total_Ads_Revenue", (float) totalAdsRevenue);
    }

    //============================================Firebase数据上报========================================


    //============================================Facebook数据上报========================================


    private static void logFacebookBonusItem(String item, int number, double price, int from) {
        // Facebook helpers check the logger before building anything and return silently, unlike
        // the Firebase helpers, which log an error.
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", number);
        params.putDouble("game_price", price);
        params.putInt("game_source", from);
        params.putAll(buildCommonBundle());

        // Reuses the Umeng event name, so Facebook gets the same "um_plus_game_bonus" name for
        // both bonus overloads.
        appEventsLogger.logEvent("um_plus_game_bonus", params);
    }

    /**
     * The coin amount is a double and the source an int here, while Umeng and AppsFlyer got both
     * as strings.
     */
    private static void logFacebookBonus(double value, int from) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble("game_coin", value);
        params.putInt("game_source", from);
        params.putAll(buildCommonBundle());

        appEventsLogger.logEvent("um_plus_game_bonus", params);
    }

    /**
     * 游戏中内购
     *
     * @param value    内购金额
     * @param currency 货币代码
     */
    private static void logFacebookPurchase(double value, String currency) {
        if (appEventsLogger == null) {
            return;
        }
        try{
            // The BigDecimal is built from the double itself and not from its decimal text.
            BigDecimal price = new BigDecimal(value);
            Bundle params = new Bundle();
            params.putAll(buildCommonBundle());
            // Currency.getInstance throws for a code it does not know; the catch then drops the
            // purchase after printing the stack trace.
            appEventsLogger.logPurchase(price, Currency.getInstance(currency), params);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Called from buy with the item, count and unit price under the "um_plus_game_pay" name.
     */
    private static void logFacebookPayItem(String item, int number, double price) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", number);
        params.putDouble("game_price", price);

        params.putAll(buildCommonBundle());

        appEventsLogger.logEvent("um_plus_game_pay", params);
    }


    /**
     * Called from pay(double,double,int): cash and coin go in as doubles and the source as an int.
     */
    private static void logFacebookPay(double cash, int from, double coin) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble("game_cash", cash);
        params.putInt("game_source", from);
        params.putDouble("game_coin", coin);
        params.putAll(buildCommonBundle());

        appEventsLogger.logEvent("um_plus_game_pay", params);
    }


    /**
     * Public, unlike the other Facebook helpers, and called from use with the same item, count and
     * price.
     */
    public static void logUm_plus_game_useEvent(String item, int number, double price) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", number);
        params.putDouble("game_price", price);
        params.putAll(buildCommonBundle());

        appEventsLogger.logEvent("um_plus_game_use", params);
    }


    /**
     * Level start, finish and fail each use a helper of this shape, differing only in the event
     * name.
     */
    private static void logFacebookStartLevel(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(buildCommonBundle());
        appEventsLogger.logEvent("um_plus_game_startlevel", params);
    }


    private static void logFacebookFinishLevel(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(buildCommonBundle());

        appEventsLogger.logEvent("um_plus_game_finishlevel", params);
    }


    private static void logFacebookFailLevel(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(buildCommonBundle());

        appEventsLogger.logEvent("um_plus_game_faillevel", params);
    }


    /**
     * Facebook event with a numeric value to sum. It has no context or empty-name check, and a
     * null or empty eventValues sends only the common bundle.
     */
    public static void faceBookLogEvent(String eventName, double fValue, String eventValues) {
        Map<String, String> commParams = new HashMap<>();
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(eventValues)) {
            try {
                commParams = new Gson().fromJson(eventValues, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // Parse failure keeps the original empty map, so the raw text is sent under
                // "Dataerror".
                commParams.put("Dataerror", eventValues);
            }
        }
        for (Map.Entry<String, String> entry : commParams.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        params.putAll(buildCommonBundle());
        // The logger is checked only after the Bundle is built, so the preferences are still read
        // when no Facebook id was configured.
        if (appEventsLogger == null) {
            LogUtils.e("PottingAndroid", "appEventsLogger不能为空");
            return;
        }
        appEventsLogger.logEvent(eventName, fValue, params);
    }

    /**
     * Same copy-then-merge as logFirebaseEvent: common bundle keys overwrite matching entries from
     * the map.
     */
    private static void logFacebookEvent(String eventName, Map<String, String> values) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        params.putAll(buildCommonBundle());
        if (appEventsLogger == null) {
            LogUtils.e("PottingAndroid", "appEventsLogger不能为空");
            return;
        }
        appEventsLogger.logEvent(eventName, params);
    }

    /**
     * Facebook-only counterpart of customEventFirebase, with the same parsing, fallback and
     * id-saving rules.
     */
    public static void customEventFacebook(String eventName, String values) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(values)) {
            try {
                eventParams = new Gson().fromJson(values, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // The raw text replaces any parameters when it is not a flat JSON object of scalar
                // values.
                eventParams.put("Dataerror", values);
            }
        }
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        eventParams.putAll(buildCommonParams());

        logFacebookEvent(eventName, eventParams);

        savePreviousEventId(eventName);
        LogUtils.i("PottingAndroid", "eventName:" + eventName + "  eventValues:" + values);

    }


    //============================================Facebook数据上报========================================

    //============================================AF数据上报========================================
    public static void customEventAf(String eventName, String values) {
        // AppsFlyer-only custom event: it returns early without a context or name, and parses
        // values into Object values.
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, Object> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(values)) {
            try {
                // With Object values Gson turns JSON numbers into Double, so {"level":3} is sent
                // as 3.0 and nested objects stay as maps.
                eventParams = new Gson().fromJson(values, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                eventParams.put("Dataerror", values);
            }
        }
        // Whitespace-only text parses to null, so an empty map is substituted before the common
        // parameters are merged.
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        eventParams.putAll(buildCommonParams());

        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventParams);
        savePreviousEventId(eventName);
        LogUtils.i("PottingAndroid", "eventName:" + eventName + "  eventValues:" + values);

    }
    //============================================AF数据上报========================================



    //============================================全平台数据上报========================================
    public static void myCustomEvent(String eventName, String values) {
        // Sends one event to all four sinks. Unlike the other custom-event methods it does not
        // reject an empty name and does not skip parsing for empty values.
        if (ApiManager.getContext() == null) {
            return;
        }

        Map<String, Object> eventParams = new HashMap<>();
        Map<String, String> umpParams = new HashMap<>();
        try {
            // Parsed twice, once per value type. If the first parse throws, neither map is
            // replaced, so both end up with only the "DataError" key.
            eventParams = new Gson().fromJson(values, new TypeToken<Map<String, Object>>() {
            }.getType());
            umpParams = new Gson().fromJson(values, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            eventParams.put("DataError", values);
            umpParams.put("DataError", values);
        }
        // Gson gives null for empty or null values.
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        if (umpParams == null) {
            umpParams = new HashMap<>();
        }
        // Umeng and AppsFlyer receive only channel, platform and SDK version as common keys here,
        // with no previous_eventid or clientuserid; Firebase and Facebook still get the full
        // common bundle from their helpers.
        eventParams.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        eventParams.put("platform", "Android");
        eventParams.put("pottingMobSDKVersion", "2.6.0");

        umpParams.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        umpParams.put("platform", "Android");
        umpParams.put("pottingMobSDKVersion", "2.6.0");

        // Each sink is called outside any try, so an exception from one skips the rest and the id
        // save.
        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, eventParams);
        MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, umpParams);
        logFirebaseEvent(eventName, umpParams);
        logFacebookEvent(eventName, umpParams);

        savePreviousEventId(eventName);
        LogUtils.i("PottingAndroid", "eventName:" + eventName + "  eventValues:" + values);

    }


    //============================================Umeng数据上报========================================
    public static void customEventUm(String eventName, String values) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(values)) {
            try {
                eventParams = new Gson().fromJson(values, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                eventParams.put("Dataerror", values);
            }
        }
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        eventParams.putAll(buildCommonParams());

        MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventParams);

        savePreviousEventId(eventName);
        LogUtils.i("PottingAndroid", "eventName:" + eventName + "  eventValues:" + values);

    }


    /**
     * All-platform custom event: it needs a context and a non-empty name, parses values once per
     * value type, and sends to AppsFlyer, Umeng, Firebase and Facebook in that order.
     */
    public static void customEvent(String eventName, String values) {
        if (ApiManager.getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Map<String, String> eventParams = new HashMap<>();
        // afParams feeds AppsFlyer as Object values, while eventParams feeds Umeng, Firebase and
        // Facebook as strings.
        Map<String, Object> afParams = new HashMap<>();
        if (!TextUtils.isEmpty(values)) {
            try {
                // Example: {"score":5} becomes {"score":"5"} in eventParams and {"score":5.0} in
                // afParams.
                eventParams = new Gson().fromJson(values, new TypeToken<Map<String, String>>() {
                }.getType());
                afParams = new Gson().fromJson(values, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                afParams.put("Dataerror", values);
                // Ensures a map exists before the raw text is stored under "Dataerror", whichever
                // parse failed.
                if (eventParams == null) {
                    eventParams = new HashMap<>();
                }
                eventParams.put("Dataerror", values);
            }
        }
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        // Common parameters are merged into both maps after parsing, so they overwrite any caller
        // key with the same name.
        eventParams.putAll(buildCommonParams());
        if (afParams == null) {
            afParams = new HashMap<>();
        }
        afParams.putAll(buildCommonParams());
        AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), eventName, afParams);

        MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), eventName, eventParams);

        logFirebaseEvent(eventName, eventParams);
        logFacebookEvent(eventName, eventParams);
        // Saved once, after all four sinks, so every sink saw the prior event as previous_eventid.
        savePreviousEventId(eventName);
        LogUtils.i("PottingAndroid", "eventName:" + eventName + "  eventValues:" + values);

    }
    //============================================Umeng数据上报========================================


    public static void validateAndTrackInAppPurchase(String publicKey, String signature,
                                                     String purchaseData, long productPrice,
                                                     String currency, String skuType, String actId) {
        // Validates a store purchase with the server through ApiManager.googleValidate. On success
        // it reports revenue to the analytics sinks, and on failure it sends a custom failure
        // event.
        Log.e("PottingAndroid", "validateAndTrackInAppPurchase");
        // purchaseData is parsed with fastjson into a PurchaseBean; a null result ends the method
        // with nothing stored or sent.
        PurchaseBean bean = JSON.parseObject(purchaseData, PurchaseBean.class);
        if (bean == null) {
            return;
        }
        // 0: 一次性商品, 1: 订阅
        int type = -1;
        // Any skuType other than "inapp" or "subs" leaves the type at -1, which is still sent to
        // the server.
        if (TextUtils.equals("inapp", skuType)) {
            type = 0;
        }
        if (TextUtils.equals("subs", skuType)) {
            type = 1;
        }
        PurchaseObj obj = new PurchaseObj();
        obj.setPublicKey(publicKey);
        obj.setSignature(signature);
        obj.setPurchaseData(purchaseData);
        obj.setPrice(productPrice);
        obj.setCurrency(currency);
        obj.setPurchaseBean(bean);
        obj.setType(type);
        obj.setActId(actId);
        // The full purchase is persisted under "PurchaseObj" before the validation request, and it
        // stays there unless the success callback clears it.
        SPUtils.getInstance().put("PurchaseObj", JSON.toJSON(obj).toString());
        ApiManager.googleValidate(bean.getPurchaseToken(),
                bean.getOrderId(),
                bean.getProductId(),
                type,
                actId, new NetCallBack() {
                    @Override
                    public void success(String result) {
                        // Cleared first on success, before any parsing that follows could throw.
                        SPUtils.getInstance().put("PurchaseObj", "");

                        String currencyCode = currency;
                        // An empty currency from the caller falls back to USD for the revenue
                        // events only; the server report below uses the raw value.
                        if (TextUtils.isEmpty(currencyCode)) currencyCode = "USD";

                        // The server result is read for uploadstate and orderstate, and orderstate
                        // is added to a copy of purchaseData for the game.
                        JSONObject format = JSON.parseObject(result);
                        Integer uploadstate = format.getInteger("uploadstate");

                        JSONObject payObj = JSON.parseObject(purchaseData);
                        payObj.put("orderstate", format.getInteger("orderstate"));
                        UnityPlayerBridge.sendMsg("PottingMobile", "Validate", payObj.toJSONString());


                        // Revenue is reported to the analytics sinks only when the server returns
                        // uploadstate 0.
                        if (uploadstate == 0) {
                            buyProduct(productPrice, bean.getProductId(), currencyCode);
                        }
                    }

                    @Override
                    public void failed(String errorMsg) {
                        // Failure sends the product, order and user ids through customEvent, so it
                        // reaches all four sinks.
                        JSONObject tagJson = new JSONObject();
                        tagJson.put("skuid", bean.getProductId());
                        tagJson.put("orderid", bean.getOrderId());
                        tagJson.put("userid", ApiManager.mUserId);
                        customEvent("youloftpayuploadfail", tagJson.toJSONString());
                    }

                });

        // This server report goes out whatever the validation outcome. The price is divided by one
        // million, e.g. 990000 becomes 0.99.
        JSONObject params = new JSONObject();
        params.put("money", new BigDecimal(String.valueOf(productPrice)).divide(new BigDecimal("1000000")));
        params.put("currency", currency);
        ApiManager.dataReport("payed", bean.getProductId(), "内购", params);
    }


    /**
     * Reports revenue given as a long scaled by one million. The division by a power of ten always
     * terminates, so BigDecimal.divide needs no rounding mode.
     */
    public static void buyProduct(long productPrice, String contentType, String currencyCode) {
        if (ApiManager.getContext() == null) {
            return;
        }

        // Example: 4990000 gives the BigDecimal 4.99 and the string "4.99".
        BigDecimal revenueBigDecimal = new BigDecimal(String.valueOf(productPrice)).divide(new BigDecimal("1000000"));
        String revenueString = revenueBigDecimal.toString();
        Map<String, Object> orderCommonParams = new HashMap<>();
        // AppsFlyer gets the BigDecimal itself and Umeng its string form, both under the AppsFlyer
        // constant keys.
        orderCommonParams.put(AFInAppEventParameterName.REVENUE, revenueBigDecimal);
        orderCommonParams.put(AFInAppEventParameterName.CURRENCY, currencyCode);
        orderCommonParams.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        orderCommonParams.putAll(buildCommonParams());
        Map<String, String> eventCommonParams = new HashMap<>();
        eventCommonParams.put(AFInAppEventParameterName.REVENUE, revenueString);
        eventCommonParams.put(AFInAppEventParameterName.CURRENCY, currencyCode);
        eventCommonParams.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        eventCommonParams.putAll(buildCommonParams());
        try {
            MobclickAgent.onEvent(ApiManager.getContext().getApplicationContext(), AFInAppEventType.PURCHASE, eventCommonParams);
            AppsFlyerLib.getInstance().trackEvent(ApiManager.getContext().getApplicationContext(), AFInAppEventType.PURCHASE, orderCommonParams);
            // As in the double overload, the stored id is "buyProduct" rather than the purchase
            // event name.
            savePreviousEventId("buyProduct");
            LogUtils.i("PottingAndroid", "pay" + eventCommonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("PottingAndroid", "eventName:" + AFInAppEventType.PURCHASE + "  eventValues:" + orderCommonParams);
        // Facebook and Firebase get the revenue as a double in the resolved currency code, not
        // fixed to USD.
        logFacebookPurchase(revenueBigDecimal.doubleValue(), currencyCode);
        logFirebasePurchase(revenueBigDecimal.doubleValue(), currencyCode);
    }


    /**
     * Log tag used by the attribution callbacks and init logging; it equals the literal tag the
     * other methods pass.
     */
    private static final String CallBackTAG = "PottingAndroid";

}
