package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play Games' games client (the files never name its type): setViewForPopups(View)
// sets the view the sign-in popups would show over; the stand-in shows none and only logs it.
public class GamesClient {
    private final GoogleSignInAccount account;

    GamesClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> setViewForPopups(View view) {
        Log.i(Games.TAG, "setViewForPopups " + (view != null ? view.getClass().getSimpleName() : null)
                + " player=" + Games.playerOf(account));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
