package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

// Stand-in for Play services' GoogleSignIn by its plain name: the same class as a (whose statics it
// inherits), with the two calls the files make under plain names.
public final class GoogleSignIn extends a {

    private GoogleSignIn() {
    }

    public static c_2 getClient(Activity activity, GoogleSignInOptions options) {
        return a(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return d(data);
    }
}
