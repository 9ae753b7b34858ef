package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play Games' games client (the files never name its type): k(View) sets the view
// the sign-in popups would show over; the stand-in shows none and only logs it.
public class GamesClient {
    private final GoogleSignInAccount account;

    GamesClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> k(View view) {
        Log.i(c_2.TAG, "setViewForPopups " + (view != null ? view.getClass().getSimpleName() : null)
                + " player=" + c_2.playerOf(account));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
