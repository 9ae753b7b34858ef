package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

// Stand-in for Play Games' players client (the files never name its type): getCurrentPlayerId() the current
// player's id (see Games.playerOf), or ApiException 4 SIGN_IN_REQUIRED when the account has none.
public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * The task is already complete when returned, answered from the account alone, whereas the
     * real client asks Play Games services.
     */
    public Task<String> getCurrentPlayerId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        String player = Games.playerOf(account);
        Log.i(Games.TAG, "getCurrentPlayerId " + player);
        if (player != null) {
            source.setResult(player);
        } else {
            source.setException(new ApiException(4));
        }
        return source.getTask();
    }
}
