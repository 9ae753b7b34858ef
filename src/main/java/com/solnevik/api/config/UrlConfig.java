/*
 * Holds the server roots and the API paths that are appended to them. The roots are mutable
 * statics. URL_ROOT copies RELEASE_ROOT's value once, when the class loads, so a later assignment
 * to RELEASE_ROOT leaves URL_ROOT unchanged until something sets URL_ROOT again. Every path is
 * relative and begins with a slash.
 */
package com.solnevik.api.config;

/**
 * 服务器地址与接口路径
 * The roots default to the hosts the SDK was written for; a test or run points them elsewhere
 * before ApiManager.init.
 */
public class UrlConfig {
    //正式环境
    public static String RELEASE_ROOT = "https://gameapi.studio.example";
    //测试环境
    public static String DEVELOP_ROOT = "https://testapi.vendor.example";
    //参数校验
    public static String ADMIN_ROOT = "http://gameadmin.studio.example";
    //日志上报
    public static String LOG_ROOT = "https://logapi.studio.example";
    //当前使用的地址，ApiManager.init 设置
    public static String URL_ROOT = RELEASE_ROOT;

    /**
     * Each path is joined to a root: root R plus UserLogin gives R/api/user/login. A root ending
     * in a slash would therefore produce a double slash.
     */
    public static final String Serverinfo = "/api/serverinfo";
    public static final String UserLogin = "/api/user/login";
    public static final String ConfigSync = "/api/config/sync";
    public static final String UserSync = "/api/user/sync";
    public static final String UserSyncStream = "/api/user/syncstream";
    public static final String UserHeartbeat = "/api/user/heartbeat";
    public static final String UserUploadScore = "/api/user/uploadscore";
    public static final String UserGetUserRank = "/api/user/getuserrank";
    public static final String ChannelpayGetAppVersion = "/api/channelpay/getappversion";
    public static final String ChannelpayOrder = "/api/channelpay/order";
    public static final String GoogleValidate = "/api/channelpay/googlevalidate";
    public static final String UserGoogleValidate = "/api/channelpay/usergooglevalidate";
    /**
     * DedeemConsume and RedeemConsume hold different paths, so pick the constant by its value, not
     * its name.
     */
    public static final String DedeemConsume = "/api/redeem/dedeemconsume";
    public static final String RedeemConsume = "/api/redeem/consume";
    public static final String RedeemUserConsume = "/api/redeem/userconsume";
    public static final String gameAnoncementsWithChannel = "/api/game/anoncements";
    public static final String getActivitiesWithChannel = "/api/game/activities";
    public static final String feedback = "/api/feedback/submit";
    public static final String FeedbackAddExtraData = "/api/feedback/addextradata";
    public static final String datareport = "/api/datareport";
    public static final String GamekeyinfoUpload = "/api/gamekeyinfo/upload";
    public static final String CheckParameter = "/api/CheckParameter";
}
