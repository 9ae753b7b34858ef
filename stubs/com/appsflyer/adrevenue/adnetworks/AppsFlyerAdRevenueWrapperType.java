package com.appsflyer.adrevenue.adnetworks;

// Stand-in for AppsFlyer's ad revenue wrapper types: only the network the SDK registers.
public enum AppsFlyerAdRevenueWrapperType {
    MOPUB
}
