/*
 * Static gateway between the game side and a backend. Each endpoint method checks that init has
 * stored the game id and key, builds a JSON body, adds nonce, timestamp, game id and an MD5-based
 * sign through getParamsList and getParamsJsonObject, and sends it with postRequest. Replies
 * arrive on an OkHttp worker thread as an OkBean; successful ones are often decrypted by
 * decryptResponse, then handed to an optional NetCallBack and to UnityPlayerBridge.sendMsg under a
 * per-endpoint method name. All state is in static fields: init sets the activity, keys, HTTP
 * client and the persisted user id and token, and userLogin replaces the user id and token. init
 * must run first, and user-bound calls also need a stored login.
 */
package com.solnevik.api;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solnevik.api.config.OkBean;
import com.solnevik.api.config.PurchaseBean;
import com.solnevik.api.config.PurchaseObj;
import com.solnevik.api.config.UrlConfig;
import com.solnevik.callbcak.NetCallBack;
import com.solnevik.callbcak.OkNetCallBack;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.AdvertisingIdClient;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.MD5Util;
import com.solnevik.core.utils.PackageUtils;
import com.solnevik.core.utils.PhoneUtils;
import com.solnevik.core.utils.SPUtils;
import com.solnevik.statistics.StatisticsManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds only static members, so every caller in the process shares one configuration, one HTTP
 * client and one logged-in user.
 */
public class ApiManager {

    /**
     * Receiver name passed first to most UnityPlayerBridge.sendMsg calls in this class;
     * ReUpPurchaseData sends to a different receiver.
     */
    public static final String UNITY_OBJECT = "PottingMobileServices";
    /**
     * Set by init and sent as gameid on every signed call; while it is empty, most methods throw
     * NullPointerException before building a request.
     */
    public static String mGameId;
    /**
     * Restored from the SPUtils key USER_ID in init and replaced by a successful userLogin;
     * together with userToken it decides whether user-bound calls are sent.
     */
    public static String mUserId;
    /**
     * Content type given to every request body built in postRequest.
     */
    public static final MediaType OKJSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Never sent as a field; it is one of the signed values in getParamsList, and its leading
     * characters form the decryption key in decryptResponse, so it needs at least 8 characters for
     * replies decrypted without a login.
     */
    private static String gameKey;
    /**
     * Persisted under TOKEN; signed and sent as token on logged-in calls, and its first 4
     * characters begin the logged-in decryption key.
     */
    private static String userToken;
    /**
     * init replaces this default client with one that has 15-second timeouts and header logging.
     */
    private static OkHttpClient httpClient = new OkHttpClient();//客户端
    /**
     * Source of the package manager, package name, version and device details; init always
     * overwrites it, while setContext only fills it when it is still null.
     */
    private static Activity activity;
    /**
     * Reported as account_type by dataReport; starts as guest and is switched to account by a
     * successful userLogin, and no code in this class sets it back.
     */
    private static String accountType = "guest";
    private static String channel;


    //广告id
    private static String googleAdId = "";

    /**
     * 全局上下文
     */
    public static Activity getContext() {
        // Throws NullPointerException with the given message when neither init nor setContext has
        // stored an activity.
        return Objects.requireNonNull(activity, "初始化activity为空");
    }

    public static void setContext(Activity activity) {
        // Keeps the first activity it receives and ignores later ones.
        if (ApiManager.activity == null) {
            ApiManager.activity = activity;
        }

    }

    /**
     * 初始化
     */
    public static void init(Activity activity, String mGameId, String gameKey, boolean isdevelop) {
        // Validation happens before any field is written, so a rejected call leaves an earlier
        // configuration untouched.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey) || activity == null) {
            throw new NullPointerException("初始化参数有空");
        }
        ApiManager.activity = activity;
        // URL_ROOT is a shared static in UrlConfig that every later endpoint call reads, so
        // changing environment means calling init again.
        if (isdevelop)//测试环境
        {
            UrlConfig.URL_ROOT = UrlConfig.DEVELOP_ROOT;
        } else {
            UrlConfig.URL_ROOT = UrlConfig.RELEASE_ROOT;
        }

        // HEADERS level makes HttpLogger receive request and response lines and headers, not
        // bodies.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLogger());
        logger.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Assigns a new client instead of changing the old one; a connect, read or write that
        // exceeds 15 seconds ends in onFailure, which postRequest turns into the -200 failure
        // envelope.
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(logger) //设置要拦截的网络拦截器
                .build();
        ApiManager.mGameId = mGameId;
        ApiManager.gameKey = gameKey;
        // Restoring the persisted id and token lets user-bound calls run after a restart without a
        // new login; if nothing was stored, the TextUtils.isEmpty checks in those calls keep them
        // from sending.
        ApiManager.mUserId = SPUtils.getInstance().getString("USER_ID");
        ApiManager.userToken = SPUtils.getInstance().getString("TOKEN");
        //获取谷歌广告id
        fetchGoogleAdId();
    }

    /**
     * 参数校验
     */
    public static void CheckParameter(String fBId, String adIds, String umengId) {
        // Reports the app's configured identifiers as a plain JSON body with no nonce, timestamp
        // or sign fields.
        String adMobId = "";
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        String gameId = "";
        try {
            // Reads two manifest meta-data entries; if the package lookup throws
            // NameNotFoundException, both ids stay empty strings and the report is still sent.
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            gameId = bundle.getString("com.google.android.gms.games.APP_ID");
            adMobId = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject data = new JSONObject();
        data.put("Gameid", mGameId);
        data.put("package_name", PackageUtils.getAppProcessName(activity));
        data.put("fb_id", fBId);
        data.put("admob_id", adMobId);
        data.put("google_game_id", gameId);
        data.put("ad_ids", adIds);
        data.put("umeng_id", umengId);
        data.put("sdk_version", "version_name");
        // Posts to ADMIN_ROOT rather than URL_ROOT, and the reply is only logged, so callers get
        // no success or failure signal.
        postRequest(UrlConfig.ADMIN_ROOT + UrlConfig.CheckParameter, data.toJSONString(), new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                LogUtils.d(bean.getData().toString());
            }
        });

    }


    /**
     * 重新上报未上报的购买数据
     */
    public static void ReUpPurchaseData() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the work then runs on that thread 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The pending purchase is one JSON record under the PurchaseObj key; an absent or
                // unparsable-to-object record yields null here and the method returns without any
                // request.
                String purchaseString = SPUtils.getInstance().getString("PurchaseObj");
                LogUtils.e("purchaseString", purchaseString);
                PurchaseObj purchaseObj = JSON.parseObject(purchaseString, PurchaseObj.class);
                if (purchaseObj == null || purchaseObj.getPurchaseBean() == null) return;
                final PurchaseBean purchaseBean = purchaseObj.getPurchaseBean();
                final long price = purchaseObj.getPrice();
                final String currency = purchaseObj.getCurrency();

                // Uses the callback overload of googleValidate, which requires a non-null callback
                // and delivers only the decrypted data field as text.
                googleValidate(purchaseBean.getPurchaseToken(), purchaseBean.getOrderId(), purchaseBean.getProductId(), purchaseObj.getType(), purchaseObj.getActId(), new NetCallBack() {
                    @Override
                    public void success(String msg) {
                        // The record is cleared only after a successful validation, so a failed
                        // upload stays stored and is sent again on the next ReUpPurchaseData call.
                        SPUtils.getInstance().put("PurchaseObj", "");
                        String _cur = currency;
                        // A missing currency is reported to StatisticsManager.buyProduct as USD.
                        if (TextUtils.isEmpty(_cur)) {
                            _cur = "USD";
                        }
                        // msg is the text of the decrypted data field; uploadstate and orderstate
                        // are both read from it.
                        JSONObject _data_msg = JSON.parseObject(msg);
                        //返回已使用的状态
                        Integer uploadstate = _data_msg.getInteger("uploadstate");

                        // Converts the bean to a mutable JSONObject of its fields, adds the
                        // server's orderstate, and sends it to the PottingMobile receiver's
                        // Validate handler rather than UNITY_OBJECT.
                        JSONObject param = JSON.parseObject(JSON.toJSON(purchaseBean).toString());
                        param.put("orderstate", _data_msg.getInteger("orderstate"));
                        UnityPlayerBridge.sendMsg("PottingMobile", "Validate", param.toJSONString());
                        // buyProduct runs only when the server returns uploadstate 0; any other
                        // value skips the revenue report.
                        if (uploadstate == 0) {
                            StatisticsManager.buyProduct(price, purchaseBean.getProductId(), _cur);
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // On failure the stored record is kept and a custom event with sku, order
                        // id and the current user id is logged instead.
                        JSONObject data = new JSONObject();
                        data.put("skuid", purchaseBean.getProductId());
                        data.put("orderid", purchaseBean.getOrderId());
                        data.put("userid", ApiManager.mUserId);
                        StatisticsManager.customEvent("youloftpayuploadfail", data.toJSONString());
                    }
                });
            }
        }, 5000);

    }


    public static void Serverinfo() {
        // Passes a null callback, so the outcome reaches only the Serverinfo bridge handler.
        Serverinfo(null);
    }

    public static void Serverinfo(NetCallBack netCallBack) {
        // This check, repeated in the other endpoint methods, throws before anything is built or
        // sent when init has not run.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        JSONObject data = new JSONObject();
        // With no endpoint values, the sign covers only nonce, timestamp, game id and game key.
        String gameParameterJson = getParamsJsonObject(data, getParamsList(false)).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.Serverinfo, gameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Decrypted with the game-key-only key because this call is not tied to a
                    // user; the same text goes to the callback and to the bridge.
                    JSONObject _data = decryptResponse(bean, false);
                    LogUtils.d(_data.toString());
                    if (netCallBack != null) {
                        netCallBack.success(_data.toString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "Serverinfo", _data.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "Serverinfo", bean.getData().toJSONString());
                }
            }
        });
    }

    //////////user////////////
    public static void userLogin(String markId, int type, String name, String icon) {
        // Convenience overload with no callback; results reach only the UserLogin bridge handler.
        userLogin(markId, type, name, icon, null);

    }

    public static void userLogin(String markId, int type, String name, String icon, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        // Signed values are type as decimal text, markId, name and icon; getParamsList sorts them,
        // so the order written here does not affect the sign.
        List<String> paramsList = getParamsList(false, String.valueOf(type), markId, name, icon);
        JSONObject data = new JSONObject();
        data.put("markid", markId);
        data.put("type", type);
        data.put("name", name);
        data.put("icon", icon);
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserLogin, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Login replies are not passed through decryptResponse: the data field holds
                    // JSON text that is parsed directly, with userid and tokenid inside.
                    String dataStr = bean.getData().getString("data");
                    JSONObject dataJson = JSON.parseObject(dataStr);
                    ApiManager.mUserId = dataJson.getString("userid");
                    ApiManager.userToken = dataJson.getString("tokenid");
                    // Persisting both values is what init restores on the next start.
                    SPUtils.getInstance().put("USER_ID", ApiManager.mUserId);
                    SPUtils.getInstance().put("TOKEN", ApiManager.userToken);

                    // From here on dataReport sends account_type account instead of guest.
                    ApiManager.accountType = "account";

                    // Builds the same {code:200,data} shape that decryptResponse returns, so
                    // receivers see one envelope across endpoints.
                    JSONObject parent = new JSONObject();
                    parent.put("code", 200);
                    parent.put("data", dataJson);
                    LogUtils.d(parent.toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserLogin", parent.toString());

                    // Runs after the new id is stored, so the loginin event carries the fresh
                    // user_id.
                    ApiManager.dataReport("loginin", ApiManager.mUserId, "登录", new JSONObject());


                    if (netCallBack != null) {
                        netCallBack.success(parent.toJSONString());
                    }
                } else {
                    LogUtils.e(bean.getData().toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserLogin", bean.getData().toJSONString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                }
            }
        });

    }

    public static void configSync(String appVer, int lastVer) {
        // Convenience overload with no callback; results reach only the ConfigSync bridge handler.
        configSync(appVer, lastVer, null);

    }

    public static void configSync(String appVer, int lastVer, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        JSONObject data = new JSONObject();
        data.put("appVer", appVer);//小游戏版本号
        data.put("lastVer", lastVer);//上一次拉取版本号
        // lastVer is signed as its decimal text, e.g. 12 becomes "12", while the body carries it
        // as a number.
        List<String> paramsList = getParamsList(false, appVer, String.valueOf(lastVer));
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.ConfigSync, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Not user-bound, so the reply is decrypted with the first 8 characters of
                    // gameKey.
                    JSONObject _data = decryptResponse(bean, false);
                    if (netCallBack != null) {
                        netCallBack.success(_data.toJSONString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ConfigSync", _data.toString());
                } else {
                    LogUtils.e(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ConfigSync", bean.getData().toJSONString());
                }
            }
        });

    }


    public static void userSync(String archive, int archiveVersion) {
        // Convenience overload with no callback; results reach only the UserSync bridge handler.
        userSync(archive, archiveVersion, null);

    }

    /**
     * 上传游戏存档
     */
    public static void userSync(String archive, int archiveVersion, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        // Without a stored id and token nothing is sent: only LoginStatus "0" goes to the bridge,
        // and the NetCallBack is not called in this case.
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }


        JSONObject data = new JSONObject();
        // camel_case string 游戏存档的引文值
        data.put("archive", archive);
        // camel_case int 存档版本号
        data.put("archiveVersion", archiveVersion);
        // userid string 用户id
        data.put("userid", mUserId);
        // token string 用户登录后获取的token
        data.put("token", userToken);

        // isLogin true adds mUserId and userToken to the signed values, matching the userid and
        // token fields put in the body above.
        List<String> paramsList = getParamsList(true, archive, String.valueOf(archiveVersion));
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserSync, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Logged-in replies are decrypted with the key made from the first 4
                    // characters of the token and of gameKey.
                    JSONObject _data = decryptResponse(bean, true);
                    LogUtils.d(_data.toString());
                    if (netCallBack != null) {
                        netCallBack.success(_data.toString());
                    }

                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSync", _data.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSync", bean.getData().toJSONString());

                }
            }
        });

    }

    /**
     * 上传游戏存档，签名参数在本方法内直接拼接
     */
    @Deprecated
    public static void userSyncStream(String archive, int archiveVersion) {
        // Same preconditions as userSync: missing init throws, missing login sends LoginStatus "0"
        // and returns.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }

        //当前的时间戳 10位
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        //获取当前的时间戳 13位
        String nonce = String.valueOf(System.currentTimeMillis());
        // Inline copy of the getParamsList(true, archive, version) signing: eight values are
        // sorted, joined with '&' and hashed, so a change to the signing rule must be made here as
        // well.
        List<String> strings = new ArrayList<>();
        strings.add(archive);
        strings.add(String.valueOf(archiveVersion));
        strings.add(mUserId);
        strings.add(userToken);
        strings.add(nonce);
        strings.add(String.valueOf(timestamp));
        strings.add(mGameId);
        strings.add(gameKey);
        //将集合排序
        Collections.sort(strings);
        String sign = MD5Util.getMD5String(MD5Util.listToString(strings, '&'));

        // Fields are set directly instead of through getParamsJsonObject; timestamp goes in as the
        // int computed above.
        JSONObject data = new JSONObject();
        data.put("archive", archive);
        data.put("archiveVersion", archiveVersion);
        data.put("userid", mUserId);
        data.put("token", userToken);
        data.put("nonce", nonce);
        data.put("timestamp", timestamp);
        data.put("gameid", mGameId);
        data.put("sign", sign);
        String userGameParameterJson = data.toJSONString();
        // The result goes only to the UserSyncStream bridge handler; this method has no callback
        // form.
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserSyncStream, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject _data = decryptResponse(bean, true);
                    LogUtils.d(_data.toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSyncStream", _data.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserSyncStream", bean.getData().toJSONString());
                }
            }
        });

    }

    public static void userHeartbeat() {
        // Convenience overload with no callback; results reach only the UserHeartbeat bridge
        // handler.
        userHeartbeat(null);
    }

    public static void userHeartbeat(NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }

        JSONObject data = new JSONObject();
        data.put("userid", mUserId);
        data.put("token", userToken);
        // The body has only user fields, so the sign covers user id, token and the four standard
        // values.
        String userGameParameterJson = getParamsJsonObject(data, getParamsList(true)).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserHeartbeat, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                // Heartbeat replies are forwarded as the server's raw JSON without decryption.
                if (bean.isSucceed()) {
                    if (netCallBack != null) {
                        netCallBack.success(bean.getData().toString());
                    }

                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserHeartbeat", bean.getData().toString());
                } else {
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toString());
                    }
                    LogUtils.d(bean.getData().toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserHeartbeat", bean.getData().toJSONString());
                }
            }
        });

    }

    //上传游戏分数
    public static void userUploadScore(int score, String info, String ranking) {
        // Convenience overload with no callback; results reach only the UserUploadScore bridge
        // handler.
        userUploadScore(score, info, ranking, null);
    }

    public static void userUploadScore(int score, String info, String ranking, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }

        JSONObject data = new JSONObject();
        // score int 用户游戏的成绩分数
        data.put("score", score);
        // info 用户的扩展数据
        data.put("info", info);
        // rankingid string 榜单id
        data.put("rankingid", ranking);
        // userid string 用户id
        data.put("userid", mUserId);
        // token string 用户登录后获取的token
        data.put("token", userToken);
        // score is signed as decimal text; info and ranking must be non-null, since getParamsList
        // sorts the values and a null element makes that sort throw.
        List<String> paramsList = getParamsList(true, String.valueOf(score), info, ranking);
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserUploadScore, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                // Score replies are forwarded undecrypted to both the callback and the bridge.
                if (bean.isSucceed()) {
                    if (netCallBack != null) {
                        netCallBack.success(bean.getData().toJSONString());
                    }

                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserUploadScore", bean.getData().toJSONString());
                } else {
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    LogUtils.d(bean.getData().toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserUploadScore", bean.getData().toJSONString());

                }
            }
        });

    }

    public static void userGetUserRank(String ranking) {
        // Convenience overload with no callback; results reach only the UserGetUserRank bridge
        // handler.
        userGetUserRank(ranking, null);
    }

    public static void userGetUserRank(String ranking, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }

        JSONObject data = new JSONObject();
        // rankingid string 榜单id
        data.put("rankingid", ranking);
        // userid string 用户id
        data.put("userid", mUserId);
        // token string 用户登录后获取的token
        data.put("token", userToken);
        // Only the ranking id is an endpoint value; the user id and token are added by isLogin
        // true.
        List<String> paramsList = getParamsList(true, ranking);
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserGetUserRank, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Rank data comes back encrypted with the logged-in key.
                    JSONObject _data = decryptResponse(bean, true);
                    LogUtils.d(_data.toString());
                    if (netCallBack != null) {
                        netCallBack.success(_data.toString());
                    }

                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserGetUserRank", _data.toString());
                } else {
                    LogUtils.e(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "UserGetUserRank", bean.getData().toJSONString());
                }
            }
        });

    }


    /**
     * 渠道获取应用版本 channel接口
     *
     * @param channel 渠道ID
     */
    public static void channelPayGetAppVersion(String channel) {
        // Convenience overload with no callback; results reach only the ChannelpayGetAppVersion
        // bridge handler.
        channelPayGetAppVersion(channel, null);

    }

    public static void channelPayGetAppVersion(String channel, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }

        JSONObject data = new JSONObject();
        data.put("channel", channel);
        // Not user-bound: the sign covers the channel text and the four standard values.
        String userGameParameterJson = getParamsJsonObject(data, getParamsList(false, String.valueOf(channel))).toJSONString();

        ApiManager.postRequest(UrlConfig.URL_ROOT + UrlConfig.ChannelpayGetAppVersion, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    if (netCallBack != null) {
                        netCallBack.success(bean.getData().toJSONString());
                    }
                    //发送数据 不发送解码的数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayGetAppVersion", bean.getData().toJSONString());
                } else {
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayGetAppVersion", bean.getData().toJSONString());
                }
            }
        });

    }

    /**
     * 渠道支付下单 channel接口
     *
     * @param channel 渠道ID
     * @param goodsid 商品ID
     */
    public static void channelPayOrder(int channel, String goodsid) {
        // This overload reports only through the ChannelpayOrder bridge handler; the overload with
        // a NetCallBack reports only through that callback.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }
        // channel is an int here and is signed as its decimal text, while the body carries it as a
        // number.
        List<String> paramsList = getParamsList(true, String.valueOf(channel), goodsid);
        JSONObject data = new JSONObject();
        data.put("channel", channel);
        data.put("goodsid", goodsid);

        data.put("userid", mUserId);
        data.put("token", userToken);
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.ChannelpayOrder, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Order data is decrypted with the logged-in key.
                    JSONObject _data = decryptResponse(bean, true);
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayOrder", _data.toString());
                } else {
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "ChannelpayOrder", bean.getData().toJSONString());
                }
            }
        });

    }

    public static void channelPayOrder(int channel, String goodsid, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        // When not logged in, this overload calls failed with a fixed message instead of sending
        // LoginStatus to the bridge.
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            if (netCallBack != null) {
                netCallBack.failed("请先登录");
            }
            return;
        }
        List<String> paramsList = getParamsList(true, String.valueOf(channel), goodsid);
        JSONObject data = new JSONObject();
        data.put("channel", channel);
        data.put("goodsid", goodsid);

        data.put("userid", mUserId);
        data.put("token", userToken);
        String userGameParameterJson = getParamsJsonObject(data, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.ChannelpayOrder, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Success and failure are only logged and passed to the callback; nothing is
                    // sent to the bridge from this overload.
                    JSONObject _data = decryptResponse(bean, true);
                    LogUtils.d(_data.toString());
                    if (netCallBack != null) {
                        netCallBack.success(_data.toJSONString());
                    }
                } else {
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    LogUtils.e(bean.getData().toString());
                }
            }
        });

    }

    /**
     * 查询 Google Play 服务在本设备上的可用状态
     *
     * @return 状态码
     */
    public static int isGooglePlayServicesAvailable() {
        // Queries availability twice, once for the log line and once for the return value; 0,
        // ConnectionResult.SUCCESS, means the services are usable, and getContext throws if no
        // activity is stored.
        LogUtils.e("isGooglePlayServicesAvailable--" + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()));
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
    }

    /**
     * goole play支付结果验证 channel接口
     */
    public static void googleValidate(String paytoken, String gporderid, String sku, String price, int skutype, String actid) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }

        // A null actid becomes an empty string, so the body and the signed list carry the same
        // value and the sort in getParamsList never meets a null.
        if (actid == null) {
            actid = "";
        }
        JSONObject data = new JSONObject();
        data.put("paytoken", paytoken);
        data.put("gporderid", gporderid);
        data.put("packagename", activity.getPackageName());
        data.put("sku", sku);
        data.put("price", price);
        data.put("skutype", skutype);
        data.put("actid", actid);
        // Seven signed values match the seven body fields, with skutype as decimal text and the
        // package name read again from activity.
        String userGameParameterJson = getParamsJsonObject(data, getParamsList(false, paytoken, gporderid, activity.getPackageName(), sku, price, String.valueOf(skutype), actid)).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.GoogleValidate, userGameParameterJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Validation replies are decrypted with the game-key-only key and forwarded
                    // whole to the GoogleValidate bridge handler.
                    JSONObject _data = decryptResponse(bean, false);
                    LogUtils.d(_data.toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GoogleValidate", _data.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GoogleValidate", bean.getData().toJSONString());
                }
            }
        });

    }


    /**
     * @param paytoken  支付返回的purchaseToken
     * @param gporderid 支付返回的orderId
     * @param sku       支付商品skuID
     * @param skutype   商品类型
     * @param actid     活动ID
     */
    public static void googleValidate(String paytoken, String gporderid, String sku, int skutype, String actid, NetCallBack callback) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }

        // Empty or null inputs are turned into empty strings, so body and sign agree and no null
        // reaches the sort in getParamsList.
        if (TextUtils.isEmpty(paytoken)) {
            paytoken = "";
        }
        if (TextUtils.isEmpty(gporderid)) {
            gporderid = "";
        }
        if (TextUtils.isEmpty(sku)) {
            sku = "";
        }
        if (TextUtils.isEmpty(actid)) {
            actid = "";
        }

        JSONObject data = new JSONObject();
        data.put("paytoken", paytoken);
        data.put("gporderid", gporderid);
        data.put("packagename", activity.getPackageName());

        data.put("sku", sku);
        data.put("actid", actid);
        // The client id falls back from the logged-in user id to the AppsFlyer UID and then to an
        // empty string; the chosen value is both sent and signed.
        String clientuserid = mUserId;
        if (TextUtils.isEmpty(clientuserid)) {
            clientuserid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        }
        if (TextUtils.isEmpty(clientuserid)) {
            clientuserid = "";
        }

        data.put("clientuserid", clientuserid);
        data.put("skutype", skutype);
        String userGameParameterJson = getParamsJsonObject(data, getParamsList(false, paytoken, gporderid, activity.getPackageName(), sku, clientuserid, String.valueOf(skutype), actid)).toJSONString();

        // callback is dereferenced without a null check on both branches, so this overload
        // requires a non-null callback.
        postRequest(UrlConfig.URL_ROOT + UrlConfig.UserGoogleValidate, userGameParameterJson, new OkNetCallBack() {//获取内购验证结果
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject _data = decryptResponse(bean, false);
                    // Only the decrypted data field is passed on, as text; ReUpPurchaseData parses
                    // it again to read uploadstate and orderstate.
                    String data_msg = _data.getString("data");
                    callback.success(data_msg);
                } else {
                    LogUtils.e(bean.getData().toString());
                    callback.failed(bean.getData().toJSONString());
                }
            }
        });

    }

    //////////system////////////

    /**
     * 异步post请求数据
     *
     * @param url      链接
     * @param data     请求的json数据
     * @param callback 回调
     */
    private static void postRequest(String url, String data, final OkNetCallBack callback) {
        // The JSON text becomes the request body with the UTF-8 charset declared in OKJSON.
        final RequestBody reqBody = RequestBody.create(data, OKJSON);
        // Every request, including the admin and log endpoints, carries ov with the Android
        // release string and av with the app's version name.
        final Request request = new Request.Builder()
                .url(url).post(reqBody)
                .addHeader("ov", Build.VERSION.RELEASE)
                .addHeader("av", PackageUtils.getVersionName(activity))
                .build();
        // enqueue returns immediately; the Callback runs on an OkHttp worker thread, so every
        // OnResult, and the bridge calls inside it, happen off the calling thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts produce an envelope with code -200 and the call's
                // description as data, marked as not succeeded.
                OkBean okBean = new OkBean();
                JSONObject jsonObjectPost = new JSONObject();
                jsonObjectPost.put("code", -200);
                jsonObjectPost.put("data", call.toString());
                okBean.setData(jsonObjectPost);
                okBean.setSucceed(false);
                callback.OnResult(okBean);
                LogUtils.e(call.toString() + "-->");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                final String result = response.body().string();
                int code = response.code();
                // Only HTTP 200 bodies are parsed; any other status yields the same -200 envelope
                // as a network failure and the body is not used.
                if (code == 200) {
                    try {
                        JSONObject responseJson = JSON.parseObject(result);
                        OkBean okBean = new OkBean();
                        okBean.setData(responseJson);
                        // Success is set only when the JSON code is 200; another server code still
                        // reaches the callback, with the server's JSON as data.
                        if (responseJson.getIntValue("code") == 200) {
                            okBean.setSucceed(true);
                        }
                        callback.OnResult(okBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        OkBean okBean = new OkBean();
                        JSONObject jsonObjectPost = new JSONObject();
                        jsonObjectPost.put("code", -200);
                        jsonObjectPost.put("data", result);
                        okBean.setData(jsonObjectPost);
                        okBean.setSucceed(false);
                        callback.OnResult(okBean);
                        LogUtils.e(call.toString() + "-->");
                    }
                } else {
                    OkBean okBean = new OkBean();
                    JSONObject jsonObjectPost = new JSONObject();
                    jsonObjectPost.put("code", -200);
                    jsonObjectPost.put("data", call.toString());
                    okBean.setData(jsonObjectPost);
                    okBean.setSucceed(false);
                    callback.OnResult(okBean);
                    LogUtils.e(call.toString() + "-->");
                }
            }
        });
    }


    /**
     * 解密返回数据
     *
     * @param okBean  包含加密的原始数据
     * @param isLogin true ==> 已登录  默认false
     * @return 解密的json
     */
    private static JSONObject decryptResponse(OkBean okBean, boolean isLogin) {

        // Logged-in key: first 4 characters of userToken followed by first 4 of gameKey, e.g.
        // token abcd12 and key wxyz98 give abcdwxyz; otherwise the first 8 characters of gameKey.
        // Shorter strings make substring throw StringIndexOutOfBoundsException.
        String decrypt;
        if (isLogin) {
            decrypt = MD5Util.decrypt(userToken.substring(0, 4) + gameKey.substring(0, 4), okBean.getData().getString("data"));
        } else {
            decrypt = MD5Util.decrypt(gameKey.substring(0, 8), okBean.getData().getString("data"));
        }
        // JSON.parse keeps whatever the decrypted text holds (object, array or scalar), and it is
        // wrapped as data in a new {code:200} object, dropping the server's other envelope fields.
        Object _jsonData = JSON.parse(decrypt);

        JSONObject _data = new JSONObject();
        _data.put("code", 200);
        _data.put("data", _jsonData);
        LogUtils.d(_data.toString());
        return _data;
    }

    /**
     * Builds the signing triple for one request: nonce is the current time in milliseconds as text
     * and timestamp the current time in whole seconds, from two separate clock reads. With params
     * "7" and "abc", nonce "5000123", timestamp "5000", game id g1 and key k1, the sorted order is
     * 5000, 5000123, 7, abc, g1, k1; MD5Util.listToString joins them with '&' and
     * MD5Util.getMD5String hashes the result. Only values are signed, not field names, and
     * argument order has no effect.
     */
    public static List<String> getParamsList(boolean isLogin, String... params) {

        //当前的时间戳 10位
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        //获取当前的时间戳 13位
        String nonce = String.valueOf(System.currentTimeMillis());
        // Every value must be non-null: the sort compares elements with String.compareTo and
        // throws NullPointerException on a null, which is why callers replace missing values with
        // empty strings.
        List<String> strings = new ArrayList<>(Arrays.asList(params));
        if (isLogin) {
            strings.add(mUserId);
            strings.add(userToken);
        }
        strings.add(nonce);
        strings.add(String.valueOf(timestamp));
        strings.add(mGameId);
        strings.add(gameKey);


        //将集合排序
        Collections.sort(strings);
        //将集合中的数据拼接成字符串
        String value = MD5Util.listToString(strings, '&');
        String sign = MD5Util.getMD5String(value);
        // Returns nonce, timestamp and sign in that order, and getParamsJsonObject reads them by
        // position; gameKey never leaves this method.
        final List<String> paramsList = new ArrayList<>();
        paramsList.add(nonce);
        paramsList.add(String.valueOf(timestamp));
        paramsList.add(sign);
        return paramsList;
    }

    /**
     * Writes the triple by index into params, which is modified and returned, or into a new object
     * when params is null; timestamp is parsed back to an Integer so it is sent as a JSON number.
     * The sign covers the values given to getParamsList, not the fields in params, so callers keep
     * the two in step by hand.
     */
    public static JSONObject getParamsJsonObject(JSONObject params, List<String> paramsList) {
        if(null==params){
            params=new JSONObject();
        }
        //nonce 随机数

        params.put("nonce", paramsList.get(0));
        //timestamp 时间戳
        params.put("timestamp", Integer.valueOf(paramsList.get(1)));
        //gameid 游戏ID
        params.put("gameid", mGameId);
        //sign 签名
        params.put("sign", paramsList.get(2));

        return params;
    }

    /**
     * Same flow as redeemConsume but with the redeem code as the only signed value; the bridge
     * receives the result before the callback.
     */
    public static void dedeemConsume(String redeemcode, NetCallBack netCallBack){
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        JSONObject params = new JSONObject();
        params.put("redeemcode", redeemcode);
        List<String> paramsList = getParamsList(false, redeemcode);
        String requestJson = getParamsJsonObject(params, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.DedeemConsume, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject decryptJson = decryptResponse(bean, false);
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "DedeemConsume", decryptJson.toString());
                    if (netCallBack != null) {
                        netCallBack.success(decryptJson.toJSONString());
                    }
                } else {
                    LogUtils.d(bean.getData().toString());
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "DedeemConsume", bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                }
            }
        });

    }

    /**
     * 渠道获取兑换活动代码 channel接口
     *
     * @param redeemCode 兑换码
     * @param channel    渠道ID
     */
    public static void redeemConsume(String redeemCode, String channel) {
        // Convenience overload with no callback; results reach only the RedeemConsume bridge
        // handler.
        redeemConsume(redeemCode, channel, null);
    }

    public static void redeemConsume(String redeemCode, String channel, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }

        JSONObject params = new JSONObject();
        params.put("channel", channel);

        params.put("redeemcode", redeemCode);
        // Signed values are channel and redeemCode, both of which must be non-null for the sort in
        // getParamsList.
        String requestJson = getParamsJsonObject(params, getParamsList(false, channel, redeemCode)).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.RedeemConsume, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject decryptJson = decryptResponse(bean, false);
                    LogUtils.d(decryptJson.toString());
                    if (netCallBack != null) {
                        netCallBack.success(decryptJson.toJSONString());
                    }
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "RedeemConsume", decryptJson.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "RedeemConsume", bean.getData().toJSONString());
                }
            }
        });

    }

    /**
     * 渠道获取兑换活动代码
     * 和Redeemconsume 相对
     *
     * @param redeemCode 兑换码
     * @param channel    渠道ID
     * @param clientId   客户端ID
     */
    public static void redeemUserConsume(String redeemCode, String channel, String clientId) {
        // Convenience overload with no callback; results reach only the RedeemUserConsume bridge
        // handler.
        redeemUserConsume(redeemCode, channel, clientId, null);

    }

    public static void redeemUserConsume(String redeemCode, String channel, String clientId, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }

        JSONObject params = new JSONObject();
        params.put("clientid", clientId);
        params.put("channel", channel);
        params.put("redeemcode", redeemCode);
        // Three signed values, matching the clientid, channel and redeemcode fields in the body.
        String requestJson = getParamsJsonObject(params, getParamsList(false, channel, clientId, redeemCode)).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.RedeemUserConsume, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject decryptJson = decryptResponse(bean, false);
                    LogUtils.d(decryptJson.toString());
                    if (netCallBack != null) {
                        netCallBack.success(decryptJson.toJSONString());
                    }
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "RedeemUserConsume", decryptJson.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "RedeemUserConsume", bean.getData().toJSONString());
                }
            }
        });

    }

    /**
     * 获取渠道游戏公告
     *
     * @param channel  渠道ID
     * @param version  版本号
     * @param language 语言
     */
    public static void gameAnoncementsWithChannel(String channel, String version, String language) {
        // Convenience overload with no callback; results reach only the GameAnoncementsWithChannel
        // bridge handler.
        gameAnoncementsWithChannel(channel, version, language, null);
    }


    public static void gameAnoncementsWithChannel(String channel, String version, String language, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }

        JSONObject params = new JSONObject();
        params.put("channel", channel);
        params.put("language", language);
        params.put("version", version);

        // Channel, version and language are all signed and must be non-null.
        List<String> paramsList = getParamsList(false, channel, version, language);
        String requestJson = getParamsJsonObject(params, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.gameAnoncementsWithChannel, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject decryptJson = decryptResponse(bean, false);
                    LogUtils.d(decryptJson.toString());
                    if (netCallBack != null) {
                        netCallBack.success(decryptJson.toJSONString());
                    }
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GameAnoncementsWithChannel", decryptJson.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GameAnoncementsWithChannel", bean.getData().toJSONString());
                }
            }
        });

    }


    /**
     * 游戏渠道活动查询 channel接口
     *
     * @param channel  渠道ID
     * @param language 语言
     */
    public static void getActivitiesWithChannel(String channel, String language) {
        // Convenience overload with no callback; results reach only the GetActivitiesWithChannel
        // bridge handler.
        getActivitiesWithChannel(channel, language, null);

    }

    public static void getActivitiesWithChannel(String channel, String language, NetCallBack netCallBack) {
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        JSONObject params = new JSONObject();
        params.put("channel", channel);
        params.put("language", language);
        // Channel and language are signed; the reply is decrypted with the game-key-only key.
        List<String> paramsList = getParamsList(false, channel, language);
        String requestJson = getParamsJsonObject(params, paramsList).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.getActivitiesWithChannel, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    JSONObject decryptJson = decryptResponse(bean, false);
                    LogUtils.d(decryptJson.toString());
                    if (netCallBack != null) {
                        netCallBack.success(decryptJson.toJSONString());
                    }
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GetActivitiesWithChannel", decryptJson.toString());
                } else {
                    LogUtils.d(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GetActivitiesWithChannel", bean.getData().toJSONString());
                }
            }
        });
    }

    /**
     * 获取Google GPS  AdId
     */
    private static void fetchGoogleAdId() {

        // Runs the lookup on a new single-thread executor so init returns without waiting; a
        // failed lookup is only printed and googleAdId keeps its previous value.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    googleAdId = AdvertisingIdClient.getGoogleAdId(activity);
                    LogUtils.e("ApiManager", "adid:" + googleAdId);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        // The worker thread ends once the task has run.
        executor.shutdown();

    }

    /**
     * 反馈信息
     */
    public static void feedbackSubmit(String msg, String contract, String documentInfo) {
        // Convenience overload with no callback; results reach only the feedBackSubmitComplected
        // bridge handler.
        feedbackSubmit(msg, contract, documentInfo, null);
    }

    public static void feedbackSubmit(String msg, String contract, String documentInfo, NetCallBack netCallBack) {
        // Unlike most methods here, missing init is reported to the bridge and logged instead of
        // throwing.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedbackSubmit", "未初始化API");
            LogUtils.e("未初始化API");
            return;
        }
        // All three text fields are required; any empty one stops the call with a message to the
        // bridge.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(contract) || TextUtils.isEmpty(documentInfo)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedbackSubmit", "用户未填写信息");
            LogUtils.e("反馈信息不完整");
            return;
        }

        JSONObject params = new JSONObject();
        params.put("msg", msg);
        // The contract argument is sent under the key contact.
        params.put("contact", contract);
        params.put("documentinfo", documentInfo);
        // Version code and country code are read again for the signed list below; both reads feed
        // the sign, so they must give the same values as those put in the body.
        params.put("appVer", String.valueOf(PackageUtils.getVersionCode(activity)));
        // Brand and model are joined without a separator here, while dataReport puts a space
        // between them.
        String device = Build.BRAND + Build.MODEL;
        params.put("device", device);
        params.put("countryCode", PackageUtils.getCountryZipCode(activity));
        String clientuserid = mUserId;
        if (TextUtils.isEmpty(clientuserid)) {
            clientuserid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        }
        if (TextUtils.isEmpty(clientuserid)) {
            clientuserid = "";
        }
        params.put("clientuserid", clientuserid);
        // Seven signed values matching the seven body fields; the sort makes their order
        // irrelevant.
        List<String> params_list = getParamsList(false, msg, contract, documentInfo, String.valueOf(PackageUtils.getVersionCode(activity)), device, PackageUtils.getCountryZipCode(activity), clientuserid);
        String requestJson = getParamsJsonObject(params, params_list).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.feedback, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // Both outcomes go to the feedBackSubmitComplected handler as raw, undecrypted
                    // JSON.
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedBackSubmitComplected", bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.success(bean.getData().toString());
                    }
                } else {
                    LogUtils.e(bean.getData().toString());
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedBackSubmitComplected", bean.getData().toJSONString());

                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                }

            }
        });

    }


    /**
     * 补充反馈信息
     *
     * @param info 反馈另外一条信息
     */
    public static void feedbackAddExtraData(String info, NetCallBack netCallBack) {
        // Missing init is reported under the feedbackSubmit handler name, and the callback is not
        // called.
        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "feedbackSubmit", "未初始化API");
            LogUtils.e("未初始化API");
            return;
        }

        // info must be JSON object text; it is parsed and re-serialized so the same normalized
        // text is both sent as content and signed, and other input makes this parse or the
        // following toJSONString throw.
        JSONObject _info = JSON.parseObject(info);

        JSONObject params = new JSONObject();
        params.put("content", _info.toJSONString());

        // Same client id fallback as the callback form of googleValidate: user id, then AppsFlyer
        // UID, then an empty string.
        String clientuserid = mUserId;
        if (TextUtils.isEmpty(clientuserid)) {
            clientuserid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        }
        if (TextUtils.isEmpty(clientuserid)) {
            clientuserid = "";
        }
        params.put("clientuserid", clientuserid);
        String requestJson = getParamsJsonObject(params, getParamsList(false, _info.toJSONString(), clientuserid)).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.FeedbackAddExtraData, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    if (netCallBack != null) {
                        netCallBack.success(bean.getData().toString());
                    }
                } else {
                    LogUtils.e(bean.getData().toString());
                    if (netCallBack != null) {
                        netCallBack.failed(bean.getData().toJSONString());
                    }
                }

            }
        });

    }

    /**
     * 数据上报
     */
    public static void dataReport(String eventKey, String eventValue, String eventValueRemark, JSONObject labels) {
        // labels is serialized here and parsed again by the String overload, so a null labels
        // object throws NullPointerException.
        dataReport(eventKey, eventValue, eventValueRemark, labels.toString());

    }

    public static void dataReport(String eventKey, String eventValue, String eventValueRemark, String labels) {

        if (TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(gameKey)) {
            throw new NullPointerException("初始化参数有空");
        }
        // Body shape: events is a one-element array holding the key, value, remark and labels,
        // context carries device, app and id details, magic_tag is app_log, and af_data is added
        // last.
        JSONObject paraJson = new JSONObject();
        JSONObject eventjson = new JSONObject();
        eventjson.put("event_key", eventKey);
        eventjson.put("event_value", eventValue);
        eventjson.put("event_value_remark", eventValueRemark);

        // labels must be JSON object text; it is embedded as a nested object, not as a string.
        eventjson.put("labels", JSON.parseObject(labels));
        JSONArray events = new JSONArray();
        events.add(eventjson);


        JSONObject e_context = new JSONObject();
        e_context.put("device_id", PhoneUtils.getANDROID(activity));
        e_context.put("region", PhoneUtils.getCountry(activity));
        e_context.put("access", PhoneUtils.getNetworkState(activity));
        e_context.put("os_version", Build.VERSION.RELEASE);
        e_context.put("device_model", Build.BRAND+" "+Build.MODEL);
        e_context.put("resolution", PhoneUtils.getResolution(activity));
        e_context.put("timezone", PhoneUtils.getTimeZone());
        e_context.put("timezone_name", TimeZone.getDefault().getID());
        e_context.put("carrier", PhoneUtils.getSimOperatorByMnc());
        e_context.put("sdk_version", "2.6.0");
        e_context.put("display_name", PackageUtils.getAppName(activity));
        e_context.put("sdk_type", "lg_sdk");
        e_context.put("mac_path", PhoneUtils.getMacFromHardware(activity));
        e_context.put("channel", channel);
        e_context.put("account_type", accountType);
        e_context.put("language", PhoneUtils.getLanguage(activity));
        e_context.put("os", "Android");
        e_context.put("openud_id", "");
        e_context.put("package", PackageUtils.getAppProcessName(activity));
        e_context.put("app_version", PackageUtils.getVersionName(activity));
        e_context.put("imei", "");
        // googleAdId is still empty if fetchGoogleAdId has not finished.
        e_context.put("google_ad_id", googleAdId);
        e_context.put("af_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        e_context.put("android_id", PhoneUtils.getANDROID(activity));

        // user_id is the current mUserId, which is null or empty before any login or restore.
        e_context.put("user_id", mUserId);
        e_context.put("game_id", mGameId);

        paraJson.put("events", events);
        paraJson.put("context", e_context);
        paraJson.put("magic_tag", "app_log");
        // af_data is the parsed StatisticsManager.conversionData, or an empty object when that
        // text is empty.
        JSONObject conversion = TextUtils.isEmpty(StatisticsManager.conversionData) ? new JSONObject() : JSON.parseObject(StatisticsManager.conversionData);
        paraJson.put("af_data", conversion);

        // Sent unsigned to LOG_ROOT, and the reply is only logged, so a failed report is not
        // retried.
        ApiManager.postRequest(UrlConfig.LOG_ROOT + UrlConfig.datareport, paraJson.toJSONString(), new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {

                LogUtils.d(bean.getData().toString());

            }
        });

    }

    public static void gameInfoUpload(String gamekeyinfo) {

        if (TextUtils.isEmpty(mGameId)) {
            throw new NullPointerException("初始化参数有空");
        }
        // Without a stored login only LoginStatus "0" is sent to the bridge and no request is
        // made.
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(userToken)) {
            UnityPlayerBridge.sendMsg(UNITY_OBJECT, "LoginStatus", "0");
            return;
        }
        // gamekeyinfo is flattened into key=value pairs joined by '&', e.g. {"a":"1","b":"2"}
        // gives a=1&b=2 in the map's iteration order; null, empty or {} input gives an empty
        // string.
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(gamekeyinfo)) {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            map = gson.fromJson(gamekeyinfo, type);

        }

        // 拼接参数
        StringBuffer sb = new StringBuffer();
        if (map != null && map.size() > 0) {
            //通过EntrySet的方法遍历Map中的Key和Value
            for (Map.Entry<String, String> entry : map.entrySet()) {
                System.out.println("key = " + entry.getKey() + ", value = " + entry.getValue());
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // Removes the trailing '&' left by the loop; the size check keeps this from running on
            // an empty buffer.
            sb.deleteCharAt(sb.length() - 1);
        }

        JSONObject params = new JSONObject();
        params.put("infodata", sb.toString());
        params.put("userid", mUserId);
        params.put("token", userToken);
        // The flattened string is the only endpoint value signed, alongside the user id and token
        // added by isLogin true.
        List<String> params_list = getParamsList(true, sb.toString());
        String requestJson = getParamsJsonObject(params, params_list).toJSONString();
        postRequest(UrlConfig.URL_ROOT + UrlConfig.GamekeyinfoUpload, requestJson, new OkNetCallBack() {
            @Override
            public void OnResult(OkBean bean) {
                if (bean.isSucceed()) {
                    // The reply is decrypted with isLogin false, so its key is the first 8
                    // characters of gameKey.
                    JSONObject decryptJson = decryptResponse(bean, false);
                    LogUtils.d(decryptJson.toString());
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GamekeyinfoUpload", decryptJson.toString());
                } else {
                    LogUtils.e(bean.getData().toString());
                    //发送数据
                    UnityPlayerBridge.sendMsg(UNITY_OBJECT, "GamekeyinfoUpload", bean.getData().toJSONString());
                }
            }
        });

    }
}
