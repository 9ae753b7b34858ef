package com.google.android.gms.ads;

// Stand-in for AdMob's ad request: carries nothing; only the ad unit id decides a load's outcome.
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
