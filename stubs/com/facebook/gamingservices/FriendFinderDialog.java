package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

// Stand-in for the gaming friend finder: show() starts ACTION_FRIEND_FINDER for a result with
// REQUEST_CODE (onError at once when no one is logged in); the result, forwarded to the registered
// CallbackManager, becomes onSuccess(Result) for RESULT_OK, onError for RESULT_OK with EXTRA_ERROR,
// and onCancel otherwise.
public class FriendFinderDialog {
    private static final String TAG = "Facebook";

    public static final String ACTION_FRIEND_FINDER = "com.facebook.FRIEND_FINDER";
    public static final int REQUEST_CODE = 0xFB03;
    // Result: error text.
    public static final String EXTRA_ERROR = "com.facebook.friendfinder.ERROR";

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        Log.i(TAG, "registerCallback friend finder");
        this.callback = callback;
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> deliver(resultCode, data, callback));
    }

    public void show() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Log.i(TAG, "show friend finder " + token);
        if (token == null) {
            if (callback != null) {
                callback.onError(new FacebookException("friend finder needs a logged-in user"));
            }
            return;
        }
        activity.startActivityForResult(new Intent(ACTION_FRIEND_FINDER), REQUEST_CODE);
    }

    private static void deliver(int resultCode, Intent data, FacebookCallback<Result> callback) {
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "friend finder cancelled");
            callback.onCancel();
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            Log.i(TAG, "friend finder error " + error);
            callback.onError(new FacebookException(error));
            return;
        }
        Log.i(TAG, "friend finder closed");
        callback.onSuccess(new Result());
    }

    // The dialog was closed.
    public static class Result {
        private Result() {
        }
    }
}
