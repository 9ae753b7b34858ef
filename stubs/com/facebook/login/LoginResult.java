package com.facebook.login;

import com.facebook.AccessToken;

// Stand-in for a successful login's result: the new access token.
public class LoginResult {
    /**
     * Only the token; the SDK's result also carries the granted and denied permissions.
     */
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
