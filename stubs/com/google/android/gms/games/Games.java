package com.google.android.gms.games;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

// Stand-in for Play Games' Games entry point: the games, leaderboards, players and snapshots
// clients. The clients keep no state of their own; saved games and scores live in per-app stores
// keyed by the player.
public final class Games {
    static final String TAG = "PlayGames";

    private Games() {
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, account);
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(activity, account);
    }

    // The player an account plays as: its id; for an account without one, an id derived from its
    // email (the same every time); null without either (no account, or nobody in it).
    static String playerOf(GoogleSignInAccount account) {
        if (account == null) {
            return null;
        }
        // The real player id is a Play Games id separate from the account's; here the account id
        // itself serves as the player.
        if (!TextUtils.isEmpty(account.getId())) {
            return account.getId();
        }
        if (!TextUtils.isEmpty(account.getEmail())) {
            byte[] key = ("player:" + account.getEmail().toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
            return UUID.nameUUIDFromBytes(key).toString();
        }
        return null;
    }
}
