package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.ProfileStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

// Stand-in for Facebook's login manager: logInWithReadPermissions starts the login screen
// (ACTION_LOGIN) for a result with REQUEST_CODE; the result, forwarded to the registered
// CallbackManager, becomes the callback: RESULT_OK with EXTRA_USER_ID and EXTRA_TOKEN -> onSuccess
// and the token made current (profile fields EXTRA_NAME, EXTRA_EMAIL, EXTRA_PICTURE_URL kept for
// the "me" request), RESULT_OK with EXTRA_ERROR or without user id/token -> onError, anything else
// -> onCancel.
public class LoginManager {
    private static final String TAG = "Facebook";

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;
    // Request: the read permissions asked for (ArrayList<String>).
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    // Result extras.
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    // "facebook" (the default when absent) or "gaming".
    public static final String EXTRA_GRAPH_DOMAIN = "com.facebook.login.GRAPH_DOMAIN";
    public static final String EXTRA_NAME = "com.facebook.login.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.EMAIL";
    public static final String EXTRA_PICTURE_URL = "com.facebook.login.PICTURE_URL";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    private static LoginManager instance;
    // User of the current token, whose profile logging out forgets.
    private String currentUserId;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        Log.i(TAG, "registerCallback login");
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions == null ? new ArrayList<>() : new ArrayList<>(permissions));
        // Unlike the SDK, which logs in through the Facebook app or a browser, this sends
        // ACTION_LOGIN to whatever activity handles it, and startActivityForResult throws
        // ActivityNotFoundException if none does.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // Clears the current token and its profile.
    public void logOut() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Log.i(TAG, "logOut " + token);
        if (token != null) {
            // The SDK's logOut also clears the current Profile and authentication token; here only
            // the token and this user's ProfileStore entry go.
            AccessToken.setCurrentAccessToken(null);
        }
        ProfileStore.remove(currentUserId);
        currentUserId = null;
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "login cancelled");
            callback.onCancel();
            return;
        }
        String error = data == null ? "login returned no data" : data.getStringExtra(EXTRA_ERROR);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (error == null && (userId == null || token == null)) {
            error = "login returned no user id or token";
        }
        if (error != null) {
            Log.i(TAG, "login error " + error);
            callback.onError(new FacebookException(error));
            return;
        }
        String domain = data.getStringExtra(EXTRA_GRAPH_DOMAIN);
        AccessToken accessToken = new AccessToken(token, userId, domain == null ? "facebook" : domain);
        Map<String, String> profile = new HashMap<>();
        putIfPresent(profile, "name", data.getStringExtra(EXTRA_NAME));
        putIfPresent(profile, "email", data.getStringExtra(EXTRA_EMAIL));
        putIfPresent(profile, "picture", data.getStringExtra(EXTRA_PICTURE_URL));
        ProfileStore.put(userId, profile);
        currentUserId = userId;
        AccessToken.setCurrentAccessToken(accessToken);
        Log.i(TAG, "login success " + accessToken + " " + profile.keySet());
        callback.onSuccess(new LoginResult(accessToken));
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
