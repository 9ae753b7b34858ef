package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// Stand-in for Play Games' leaderboards client (the files never name its type). Every submitted
// score is kept per board in a store of the app (one per Application, so each Robolectric test
// starts empty). A player's score for a time span (0 daily, 1 weekly, 2 all time) is their best
// submission in it; the rank counts the board's players by that score, highest first (earlier
// submission first on a tie). getAllLeaderboardsIntent() and getLeaderboardIntent(..) answer Intents for the leaderboard screens of another
// app. Without a player every call fails with ApiException 4 (submitScore just drops the score).
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.extra.LEADERBOARD_ID";
    public static final String EXTRA_TIME_SPAN = "com.google.android.gms.games.extra.TIME_SPAN";
    public static final String EXTRA_COLLECTION = "com.google.android.gms.games.extra.COLLECTION";
    public static final String EXTRA_PLAYER_ID = "com.google.android.gms.games.extra.PLAYER_ID";

    /**
     * Scores live only in memory for the life of the Application; the real service keeps them on
     * its servers, shared across devices.
     */
    private static final Map<Context, Map<String, List<Submission>>> STORES = new WeakHashMap<>();

    private final Context app;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        this.app = activity.getApplicationContext();
        this.account = account;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        String player = Games.playerOf(account);
        Log.i(Games.TAG, "getAllLeaderboardsIntent player=" + player);
        if (player == null) {
            return failed(4);
        }
        return done(new Intent(ACTION_SHOW_LEADERBOARDS).setPackage("com.google.android.gms")
                .putExtra(EXTRA_PLAYER_ID, player));
    }

    public void submitScore(String leaderboardId, long score) {
        String player = Games.playerOf(account);
        Log.i(Games.TAG, "submitScore " + leaderboardId + " " + score + " player=" + player);
        if (player == null || TextUtils.isEmpty(leaderboardId)) {
            return;
        }
        String icon = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        synchronized (STORES) {
            board(leaderboardId).add(new Submission(player, account.getDisplayName(), icon, score, System.currentTimeMillis()));
        }
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        String player = Games.playerOf(account);
        Log.i(Games.TAG, "loadCurrentPlayerLeaderboardScore " + leaderboardId + " span=" + span
                + " collection=" + collection + " player=" + player);
        if (player == null) {
            return failed(4);
        }
        if (TextUtils.isEmpty(leaderboardId) || span < 0 || span > 2) {
            return failed(10);
        }
        // The collection argument plays no part in ranking here: every player on the board counts,
        // where the real service ranks within the public or friends collection asked for.
        long since = spanStart(span);
        Map<String, Submission> best = new HashMap<>();
        synchronized (STORES) {
            for (Submission s : board(leaderboardId)) {
                Submission held = best.get(s.player);
                // A higher score always wins here; the real service also has boards set up so that
                // lower scores rank first.
                if (s.time >= since && (held == null || s.score > held.score)) {
                    best.put(s.player, s);
                }
            }
        }
        Submission mine = best.get(player);
        LeaderboardScore score = null;
        if (mine != null) {
            long rank = 1;
            for (Submission other : best.values()) {
                if (other.score > mine.score || (other.score == mine.score && other.time < mine.time)) {
                    rank++;
                }
            }
            score = new LeaderboardScore(rank, ordinal(rank), mine.score,
                    NumberFormat.getIntegerInstance().format(mine.score), mine.name, mine.icon);
        }
        Log.i(Games.TAG, "leaderboard score " + leaderboardId + " " + score);
        return done(new AnnotatedData<>(score));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int span, int collection) {
        String player = Games.playerOf(account);
        Log.i(Games.TAG, "getLeaderboardIntent " + leaderboardId + " span=" + span + " collection=" + collection
                + " player=" + player);
        if (player == null) {
            return failed(4);
        }
        return done(new Intent(ACTION_SHOW_LEADERBOARD).setPackage("com.google.android.gms")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(EXTRA_TIME_SPAN, span)
                .putExtra(EXTRA_COLLECTION, collection)
                .putExtra(EXTRA_PLAYER_ID, player));
    }

    private List<Submission> board(String leaderboardId) {
        Map<String, List<Submission>> boards = STORES.computeIfAbsent(app, key -> new HashMap<>());
        return boards.computeIfAbsent(leaderboardId, key -> new ArrayList<>());
    }

    // Start of today (0), of this week (1), or of all time (2), in local time.
    private static long spanStart(int span) {
        // Days and weeks start at local midnight and on the locale's first weekday here, while the
        // real daily and weekly boards reset on a fixed Pacific-time schedule.
        if (span == 2) {
            return Long.MIN_VALUE;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (span == 1) {
            while (start.get(Calendar.DAY_OF_WEEK) != start.getFirstDayOfWeek()) {
                start.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        return start.getTimeInMillis();
    }

    private static String ordinal(long n) {
        long tens = n % 100;
        long ones = n % 10;
        String suffix = tens >= 11 && tens <= 13 ? "th" : ones == 1 ? "st" : ones == 2 ? "nd" : ones == 3 ? "rd" : "th";
        return n + suffix;
    }

    private static <T> Task<T> done(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }

    private static <T> Task<T> failed(int status) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new ApiException(status));
        return source.getTask();
    }

    private static final class Submission {
        final String player;
        final String name;
        final String icon;
        final long score;
        final long time;

        Submission(String player, String name, String icon, long score, long time) {
            this.player = player;
            this.name = name;
            this.icon = icon;
            this.score = score;
            this.time = time;
        }
    }
}
