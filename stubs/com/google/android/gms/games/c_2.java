package com.google.android.gms.games;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

// Stand-in for Play Games' Games entry point under the short name the SDK imports: a(..) games
// client, b(..) leaderboards client, c(..) players client, d(..) snapshots client k. The clients
// keep no state of their own; saved games and scores live in per-app stores keyed by the player.
public final class c_2 {
    static final String TAG = "PlayGames";

    private c_2() {
    }

    public static GamesClient a(Activity activity, GoogleSignInAccount account) {
        return new GamesClient(account);
    }

    public static LeaderboardsClient b(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, account);
    }

    public static PlayersClient c(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static k d(Activity activity, GoogleSignInAccount account) {
        return new k(activity, account);
    }

    // The player an account plays as: its id; for an account without one, an id derived from its
    // email (the same every time); null without either (no account, or nobody in it).
    static String playerOf(GoogleSignInAccount account) {
        if (account == null) {
            return null;
        }
        if (!TextUtils.isEmpty(account.getId())) {
            return account.getId();
        }
        if (!TextUtils.isEmpty(account.U0())) {
            byte[] key = ("player:" + account.U0().toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
            return UUID.nameUUIDFromBytes(key).toString();
        }
        return null;
    }
}
