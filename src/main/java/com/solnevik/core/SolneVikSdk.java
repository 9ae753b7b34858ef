/*
 * Static entry point that starts the SDK, and all of its state lives in static fields.
 * initAndroidSdk turns the ad id bean into JSON with Gson and hands it to initUnityAdSdk.
 * initUnityAdSdk stores the activity and signing key, starts statistics and ads, and then calls
 * ApiManager.CheckParameter and ReUpPurchaseData. initApi separately records two ids, starts
 * ApiManager and fetches remote config, from which it reads a signature list and an ad revenue
 * threshold. The feedback and recommendation pages refuse to open until initApi has stored
 * non-empty ids, and feedback also needs ApiManager.mUserId; the bbs pages have no such checks.
 */
package com.solnevik.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.api.ApiManager;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.MD5Util;
import com.solnevik.core.utils.PackageUtils;
import com.solnevik.statistics.StatisticsManager;
import com.solnevik.webview.WebViewActivity;

import d.d.a.a;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;

public class SolneVikSdk {
    private static final String TAG = "SolneVikSdk";
    public static String PUBLIC_KEY;
    private static Activity currentActivity;
    private static String gameId;
    private static String apiKey;


    /**
     * Any Exception from ad setup is printed and swallowed, so initUnityAdSdk still goes on to
     * CheckParameter and ReUpPurchaseData.
     */
    private static void initAdManager(Activity activity, String adsBean, String ttAppId) {
        try {
            SolneVikAdManager.getInstance().initUnityAdSdk(activity, adsBean, ttAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike ad setup, this call has no try, so an exception here leaves initUnityAdSdk before ads
     * are started.
     */
    private static void initStatisticsSdk(Application application,
                                          String facebookAppId,
                                          String appsFlyerKey,
                                          String umengKey,
                                          String umengChannel) {
        StatisticsManager.initStatistics(application, facebookAppId, appsFlyerKey, umengKey, umengChannel);
    }


    /**
     * Passes straight through to ApiManager, with no check that initApi or a login has happened.
     */
    public static void feedback(String title, String name, String detail){
        ApiManager.feedbackSubmit(title, name, detail);
    }

    /**
     * 初始化SDK
     */
    public static void initAndroidSdk(Activity activity,
                                      FireBaseConfigAdsBean fireBaseConfigAdsBean,
                                      String facebookAppId,
                                      String appsFlyerKey,
                                      String umengKey,
                                      String umengChannel,
                                      String ttAppId) {
        // toJsonTree(...).toString() gives compact JSON in field order, for example
        // {"bannerIds":["x"],"interstIds":[],...}; a null bean gives the text "null".
        String adsBean = new Gson().toJsonTree(fireBaseConfigAdsBean).toString();
        initUnityAdSdk(activity, adsBean, facebookAppId, appsFlyerKey, umengKey, umengChannel, "",ttAppId);
    }

    public static void initApi(String apiKey, String cid, Activity activity){
        // The apiKey argument is stored as gameId, and cid is stored in the apiKey field; the page
        // methods below check that both are non-empty and put gameId into their URLs.
        gameId = apiKey;
        SolneVikSdk.apiKey = cid;
        ApiManager.init(activity, apiKey, cid, false);
        // A failed request is ignored, so the signature check does not run and
        // SdkFlags.adRevenueThreshold keeps its earlier value.
        ApiManager.configSync("0", 0, new NetCallBack() {
            @Override
            public void failed(String error) {

            }

            @Override
            public void success(String result) {
                // Reads the response's data field, then that value's Map field, getting each level
                // with getString and parsing it again before turning the last one into a Map.
                Map map = JSON.parseObject(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("Map"), Map.class);
                if (map == null) return;
                String replace = (String) map.get("adrevenuekey");
                String sign = (String) map.get("_youloftsign");
                if (!TextUtils.isEmpty(sign)) {
                    // The signature list is comma separated, so "AA,BB" yields two entries, which
                    // are passed on as a list.
                    String[] split = sign.split(",");
                    if( split != null && split.length > 0){
                        // 校验应用签名
                        a signatureChecker = new a(activity, "SHA1");
                        signatureChecker.d(Arrays.asList(split));
                        signatureChecker.b();
                    }
                }
                // Only a non-empty adrevenuekey replaces SdkFlags.adRevenueThreshold. For example, "1.5" gives 1.5.
                // A non-numeric value is printed and the previous value stays.
                if(replace != null && !TextUtils.isEmpty(replace)){
                    try{
                        SdkFlags.adRevenueThreshold = Double.valueOf(replace);
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static void initUnityAdSdk(Activity activity,
                                      String adsBean,
                                      String facebookAppId,
                                      String appsFlyerKey,
                                      String umengKey,
                                      String umengChannel,
                                      String signKey,
                                      String ttAppId) {
        // A null activity logs and returns before anything is stored, so PUBLIC_KEY and
        // currentActivity keep their earlier values.
        if(activity == null){
            LogUtils.e(TAG, "activity不能为空，初始化失败！！！");
            return;
        }
        ApiManager.setContext(activity);
        // Each call overwrites PUBLIC_KEY; initAndroidSdk always passes "", which leaves it empty
        // on that path.
        PUBLIC_KEY = signKey;
        currentActivity = activity;
        //统计
        initStatisticsSdk(activity.getApplication(),
                facebookAppId,
                appsFlyerKey,
                umengKey,
                umengChannel);
        //广告
        initAdManager(activity, adsBean, ttAppId);
        // CheckParameter receives the ad bean as its JSON string, not as the bean object.
        ApiManager.CheckParameter(facebookAppId, adsBean, umengKey);
        ApiManager.ReUpPurchaseData();
    }

    /**
     * 打开debug模式
     */
    public static void setDebug(boolean debug){
        // Sets SdkFlags.debug and the LogUtils switch together. LogUtils.e output is written whatever
        // this flag is.
        SdkFlags.debug = debug;
        LogUtils.setLogEnable(debug);
    }

    public static void showFeedBackHtml(Activity context, String extraData){
        // gameId and apiKey are set only by initApi, so until it runs this logs and returns
        // without opening a page.
        if(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(apiKey)){
            LogUtils.e(TAG, "未初始化API");
            return;
        }
        if(TextUtils.isEmpty(ApiManager.mUserId)){
            LogUtils.e(TAG, "用户未登录");
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // The URL carries gameId, the logged-in user id, the app version name and the fixed device
        // value Android.
        intent.putExtra("Url", "https://gameapi.gameportal.example/pages/feedbackserve/feedbackserve.html?gameid="+gameId+"&clientuserid=" + ApiManager.mUserId+
                "&appver=" + PackageUtils.getVersionName(context) + "&device="+"Android");
        context.startActivity(intent);
        // Extra data is sent after the page is started, and only when it is non-empty.
        if(!TextUtils.isEmpty(extraData)){
            // null is passed as the callback, so the result of this upload is not reported back.
            ApiManager.feedbackAddExtraData(extraData, null);
        }
    }

    public static void showGameRecommend(Activity context){
        if(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(apiKey)){
            LogUtils.e(TAG, "未初始化API");
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // Only gameId goes into this URL, and no login is needed.
        intent.putExtra("Url", "https://foreignapi.gamestudio.example/GameRecom/index?gameid=" + gameId);
        context.startActivity(intent);
    }

    public static void showbbs(Activity context, String gameId, String accountId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // These pages take gameId as an argument and do not depend on initApi. The account id is
        // sent only as its MD5 hash, while showbbsEmail puts the email into the query as given.
        intent.putExtra("Url", "http://bbs.gameportal.example/bbs/#/?game_id=" + gameId + "&userid=" + MD5Util.getMD5String(accountId));
        context.startActivity(intent);
    }

    public static void showbbsEmail(Activity context, String gameId, String email) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("Url", "http://bbs.gameportal.example/bbs/#/?game_id=" + gameId + "&email=" + email);
        context.startActivity(intent);
    }
}
