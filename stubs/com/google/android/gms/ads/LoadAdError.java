package com.google.android.gms.ads;

// Stand-in for AdMob's load error. The stand-ins use code 1 (invalid request) for an empty or null
// ad unit id.
public class LoadAdError extends AdError {

    /**
     * Unlike the SDK's LoadAdError, this one has no getResponseInfo.
     */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
