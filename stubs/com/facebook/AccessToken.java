package com.facebook;

import android.util.Log;

// Stand-in for Facebook's access token: the login stand-in builds one from the login screen's result
// and makes it current; logging out clears it.
public final class AccessToken {
    private static final String TAG = "Facebook";
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final String graphDomain;

    public AccessToken(String token, String userId, String graphDomain) {
        this.token = token;
        this.userId = userId;
        this.graphDomain = graphDomain;
    }

    // Null until a login succeeds, and again after LoginManager.logOut().
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        Log.i(TAG, "setCurrentAccessToken " + token);
        // Kept only in memory here; the Facebook SDK also caches the current token so it survives
        // a restart.
        current = token;
    }

    // Graph domain: "facebook", or "gaming" for a gaming login.
    public String getGraphDomain() {
        return graphDomain;
    }

    String token() {
        return token;
    }

    String userId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AccessToken{user=" + userId + ", domain=" + graphDomain + "}";
    }
}
