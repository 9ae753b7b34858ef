package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play services' GoogleSignInClient: getSignInIntent() the
// Intent for the sign-in screen (another app, action ACTION_SIGN_IN, carrying the options in the
// EXTRA_* extras), revokeAccess() and signOut() (both forget the last account),
// silentSignIn() (the last account, else ApiException 4 SIGN_IN_REQUIRED).
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_KIND = "com.google.android.gms.auth.extra.OPTIONS_KIND";
    public static final String EXTRA_SCOPES = "com.google.android.gms.auth.extra.SCOPES";
    public static final String EXTRA_REQUEST_B = "com.google.android.gms.auth.extra.REQUEST_B";
    public static final String EXTRA_REQUEST_E = "com.google.android.gms.auth.extra.REQUEST_E";
    public static final String EXTRA_ACCOUNT_NAME = "com.google.android.gms.auth.extra.ACCOUNT_NAME";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.context = activity.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        Log.i(GoogleSignIn.TAG, "getSignInIntent " + options);
        // The real client's Intent opens a sign-in activity bundled with the library. This one
        // goes by action to the Play services package instead.
        return new Intent(ACTION_SIGN_IN)
                .setPackage("com.google.android.gms")
                .putExtra(EXTRA_KIND, options.kind)
                .putExtra(EXTRA_SCOPES, options.scopeArray())
                .putExtra(EXTRA_REQUEST_B, options.requestB)
                .putExtra(EXTRA_REQUEST_E, options.requestE)
                .putExtra(EXTRA_ACCOUNT_NAME, options.accountName);
    }

    /**
     * This only clears the stored account; the real call also revokes the access the account gave
     * the app.
     */
    public Task<Void> revokeAccess() {
        Log.i(GoogleSignIn.TAG, "revokeAccess");
        return forget();
    }

    public Task<Void> signOut() {
        Log.i(GoogleSignIn.TAG, "signOut");
        return forget();
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            Log.i(GoogleSignIn.TAG, "silentSignIn " + account);
            source.setResult(account);
        } else {
            Log.i(GoogleSignIn.TAG, "silentSignIn failed status=4 (no signed-in account)");
            source.setException(new ApiException(4));
        }
        return source.getTask();
    }

    private Task<Void> forget() {
        GoogleSignIn.forget(context);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
