package com.solnevik.core;

/**
 * SDK 开关
 */
public class SdkFlags {
    /**
     * debug 模式，SolneVikSdk.setDebug 设置
     */
    public static boolean debug = false;
    /**
     * 广告累计收益阈值，超过时上报 Total_Ads_Revenue_001；服务器配置 adrevenuekey 替换
     */
    public static double adRevenueThreshold = 0.01;
}
