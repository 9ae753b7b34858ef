package com.google.android.gms.ads;

// Stand-in for AdMob's full-screen ad callback: every callback does nothing unless overridden.
public abstract class FullScreenContentCallback {

    /**
     * The SDK's callback also has onAdClicked, which is absent here.
     */
    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
