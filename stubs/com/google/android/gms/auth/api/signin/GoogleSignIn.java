package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play services' GoogleSignIn: getClient(..), getLastSignedInAccount(..) and
// getSignedInAccountFromIntent(..) (the account in a sign-in result). The last signed-in account
// is kept in the app's SharedPreferences ("google_sign_in_stub"), so each Robolectric test starts
// signed out.
public final class GoogleSignIn {
    static final String TAG = "GoogleSignIn";
    private static final String PREFS = "google_sign_in_stub";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.i(TAG, "getClient " + options);
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("id", null);
        GoogleSignInAccount account = null;
        if (id != null) {
            String photo = prefs.getString("photo", null);
            account = new GoogleSignInAccount(id, prefs.getString("name", null), prefs.getString("email", null),
                    photo != null ? Uri.parse(photo) : null, prefs.getString("idToken", null));
        }
        Log.i(TAG, "getLastSignedInAccount " + account);
        return account;
    }

    // The sign-in screen's result: an account when the data holds an id and no failure status,
    // else ApiException of EXTRA_STATUS (12501, cancelled, when the screen gave neither).
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        int status = data != null ? data.getIntExtra(GoogleSignInAccount.EXTRA_STATUS, 0) : 0;
        GoogleSignInAccount account = GoogleSignInAccount.fromExtras(data);
        if (status == 0 && account != null) {
            Application app = ActivityThread.currentApplication();
            if (app != null) {
                remember(app, account);
            }
            Log.i(TAG, "getSignedInAccountFromIntent " + account);
            source.setResult(account);
        } else {
            int code = status != 0 ? status : 12501;
            Log.i(TAG, "getSignedInAccountFromIntent failed status=" + code);
            source.setException(new ApiException(code));
        }
        return source.getTask();
    }

    // Test hook: signs the account in directly, as if the sign-in screen had returned it.
    public static void signInForTest(Context context, GoogleSignInAccount account) {
        remember(context, account);
    }

    static void remember(Context context, GoogleSignInAccount account) {
        prefs(context).edit()
                .putString("id", account.getId())
                .putString("name", account.getDisplayName())
                .putString("email", account.getEmail())
                .putString("photo", account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null)
                .putString("idToken", account.getIdToken())
                .commit();
    }

    static void forget(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

}
