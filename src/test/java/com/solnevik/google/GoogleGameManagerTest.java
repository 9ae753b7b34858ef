/*
 * Tests GoogleGameManager with its GoogleGameActivity and GoogleGameFragment, and
 * GoogleReviewManager. Results are read from Unity messages named PottingMobile.<method>, whose
 * JSON bodies carry fields such as Code, Msg, UserID and Data. Each test starts from a reset
 * singleton, a zero loginTimeout and no LoginUtils callback. Most flows first call signedIn, which
 * signs PLAYER in through the GoogleSignIn test hook and a silent login; saves, loads,
 * leaderboards and sign-out then run on that account. Messages are awaited by count, so the n
 * given to unity is the running number of that method's messages within the test.
 */
package com.solnevik.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.solnevik.ServerTestBase;
import com.solnevik.callbcak.LoginCallBack;
import com.solnevik.core.utils.SPUtils;
import com.solnevik.login.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameManagerTest extends ServerTestBase {
    /**
     * One account is shared by all tests. Its id p-1 is what the login reports and what ends up
     * stored in SPUtils.
     */
    private static final GoogleSignInAccount PLAYER =
            new GoogleSignInAccount("p-1", "Ann", "ann@example.com", Uri.parse("https://img.test/ann.png"), "tok");
    private GoogleGameManager games;

    @Before
    public void freshManager() {
        // Static fields live on between tests in the same JVM. The instance, its games client and
        // the cached account are therefore nulled before getInstance runs, so a login from an
        // earlier test cannot leak in.
        for (String field : new String[]{"instance", "gamesClient", "signedInAccount"}) {
            setStatic(GoogleGameManager.class, field, null);
        }
        setStatic(GoogleGameManager.class, "loginTimeout", 0);
        setStatic(LoginUtils.class, "loginCallBack", null);
        games = GoogleGameManager.getInstance();
    }

    /**
     * Waits for the nth message to the named method and parses its body, which must be a JSON
     * object.
     */
    private JSONObject unity(String method, int n) {
        return JSON.parseObject(awaitUnity("PottingMobile." + method, n));
    }

    /**
     * Type 3 with a signed-in account must succeed without opening any screen. This is loginGame
     * message 1, so any later login in the same test counts from 2.
     */
    private void signedIn() {
        com.google.android.gms.auth.api.signin.GoogleSignIn.signInForTest(activity, PLAYER);
        games.loginSilently(activity, 3);
        assertEquals(200, unity("loginGame", 1).getIntValue("Code"));
    }

    /**
     * Each call consumes one entry from the queue of started activities. It returns the class
     * name, or null when nothing was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void silentLoginReportsThePlayerAndStoresTheId() {
        signedIn();
        // Waiting for message 1 again returns the same body that signedIn already checked.
        assertEquals("p-1", JSON.parseObject(awaitUnity("PottingMobile.loginGame", 1)).getString("UserID"));
        // The player id is stored under the key GoogleGameManager.
        assertEquals("p-1", SPUtils.getInstance().getString("GoogleGameManager"));
    }

    @Test
    public void eachLoginTypeWithoutAnAccountGoesItsWay() {
        // With no account, type 3 answers Code -1 and starts nothing. Types 0, 1, 2 and 4 each
        // launch GoogleGameActivity instead.
        games.loginSilently(activity, 3);
        assertEquals(-1, unity("loginGame", 1).getIntValue("Code"));
        assertNull(nextStarted());
        for (int type : new int[]{0, 1, 2, 4}) {
            games.loginSilently(activity, type);
            // The launch only shows up after the main looper is idled, so it is idled before await
            // polls for it.
            ShadowLooper.idleMainLooper();
            assertEquals("type " + type, GoogleGameActivity.class.getName(), await("sign-in screen", this::nextStarted));
        }
        // Launching the sign-in screens sent no loginGame message. So once an id is stored and the
        // account signed in, type 2 succeeding directly is message 2, after the -1 above.
        SPUtils.getInstance().put("GoogleGameManager", "p-1");
        com.google.android.gms.auth.api.signin.GoogleSignIn.signInForTest(activity, PLAYER);
        games.loginSilently(activity, 2);
        assertEquals(200, unity("loginGame", 2).getIntValue("Code"));
    }

    @Test
    public void loginGameThroughItsActivityTakesTheSignInResult() {
        // A screen built with no extras starts sign-in for result with request code 9001.
        GoogleGameActivity screen = Robolectric.buildActivity(GoogleGameActivity.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        // Feeding back PLAYER's result intent completes the login: the screen reports the name,
        // then finishes.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, PLAYER.toResultIntent());
        assertEquals("Ann", unity("loginGame", 1).getString("UserName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedOrLateSignInIsALoginError() {
        games.loginConfig(1, false);
        GoogleGameActivity screen = Robolectric.buildActivity(GoogleGameActivity.class).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result that carries a status extra is reported to Unity as Code -1.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(GoogleSignInAccount.EXTRA_STATUS, 12501));
        assertEquals(-1, unity("loginGame", 1).getIntValue("Code"));
        // This second screen gets no sign-in result. After one second of looper time it starts an
        // intent with type -1. Building a GoogleGameActivity from that intent sends a second
        // loginGame failure whose Msg carries the timeout text.
        GoogleGameActivity again = Robolectric.buildActivity(GoogleGameActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent close = shadowOf(again).getNextStartedActivity();
        assertEquals(-1, close.getIntExtra("type", 0));
        Robolectric.buildActivity(GoogleGameActivity.class, close).setup();
        assertTrue(unity("loginGame", 2).getString("Msg").contains("超时"));
    }

    @Test
    public void aSaveStartedFromTheLoginCallbackReadsBack() {
        // The save runs inside the login success callback, so it starts while the login is still
        // being delivered. The test checks that this nested save completes and reads back.
        LoginUtils.setLoginCallBack(new LoginCallBack() {
            public void success(String msg, String type) {
                games.saveGame(activity, "slot", "{\"lvl\":3}");
            }

            public void failed(String msg, String type) {
            }
        });
        signedIn();
        assertEquals(200, unity("saveGame", 1).getIntValue("Code"));
        games.loadGame(activity, "slot");
        assertEquals("{\"lvl\":3}", unity("loadGame", 1).getString("Data"));
    }

    @Test
    public void savingOrLoadingWithoutALoginAnswersMinus2() {
        // With no login, both calls answer Code -2. Save and load messages are counted separately,
        // so each is message 1.
        games.saveGame(activity, "slot", "x");
        games.loadGame(activity, "slot");
        assertEquals(-2, unity("saveGame", 1).getIntValue("Code"));
        assertEquals(-2, unity("loadGame", 1).getIntValue("Code"));
    }

    /** Leaves "slot" in conflict: another device wrote it while this one held it open. */
    private void conflictOnSlot() {
        // Opens slot directly through the SnapshotsClient. Another device then writes it with a
        // timestamp one minute ahead, and only after that is the local copy committed, so the
        // server copy is the newer one.
        signedIn();
        SnapshotsClient client = com.google.android.gms.games.Games.getSnapshotsClient(activity, PLAYER);
        com.google.android.gms.tasks.Task<SnapshotsClient.DataOrConflict<Snapshot>> open = client.open("slot", true, -1);
        ShadowLooper.idleMainLooper();
        Snapshot mine = open.getResult().getData();
        // This write lands after the open above, which is what makes the commit below conflict.
        SnapshotsClient.writeFromAnotherDevice(activity, "p-1", "slot", "server".getBytes(), System.currentTimeMillis() + 60_000);
        mine.getSnapshotContents().writeBytes("local".getBytes());
        client.commitAndClose(mine, new com.google.android.gms.games.snapshot.SnapshotMetadataChange.Builder().build());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aConflictKeepsTheNewerSnapshot() {
        conflictOnSlot();
        // The first load after the conflict answers -1. The second returns the server text, so the
        // newer snapshot was kept.
        games.loadGame(activity, "slot");
        assertEquals(-1, unity("loadGame", 1).getIntValue("Code"));
        games.loadGame(activity, "slot");
        assertEquals("server", unity("loadGame", 2).getString("Data"));
    }

    @Test
    public void aSaveOverAConflictIsWritten() {
        conflictOnSlot();
        // A save over the conflicted slot must still answer 200, and a load afterwards sees the
        // saved text.
        games.saveGame(activity, "slot", "mine");
        assertEquals(200, unity("saveGame", 1).getIntValue("Code"));
        games.loadGame(activity, "slot");
        assertEquals("mine", unity("loadGame", 1).getString("Data"));
    }

    @Test
    public void snapshotListResultsLoadOrSave() {
        signedIn();
        games.saveGame(activity, "slot", "saved");
        // Waiting for the save first guarantees the slot exists when the list is shown.
        unity("saveGame", 1);
        games.showSnapshots("Saves", true, true);
        // The snapshot list is started for result with code 9002.
        assertEquals(9002, await("list", () -> shadowOf(activity).getNextStartedActivityForResult()).requestCode);
        SnapshotMetadata slot = new SnapshotMetadata("slot", "", 0);
        // Results go straight to onActivityResult. Code 9002 with chosen metadata, and 9003 or
        // 9005 with snapshotmeta, each load the slot. Code 9004, and 9002 with the new-snapshot
        // flag, each save, so load and save counts rise separately.
        games.onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, slot));
        assertEquals("saved", unity("loadGame", 1).getString("Data"));
        games.onActivityResult(9003, Activity.RESULT_OK, new Intent().putExtra("snapshotmeta", slot));
        assertEquals("saved", unity("loadGame", 2).getString("Data"));
        games.onActivityResult(9005, Activity.RESULT_OK, new Intent().putExtra("snapshotmeta", slot));
        assertEquals("saved", unity("loadGame", 3).getString("Data"));
        games.onActivityResult(9004, Activity.RESULT_OK, new Intent().putExtra("snapshotmeta", slot));
        assertEquals(200, unity("saveGame", 2).getIntValue("Code"));
        games.onActivityResult(9002, Activity.RESULT_OK, new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        assertEquals(200, unity("saveGame", 3).getIntValue("Code"));
    }

    @Test
    public void theActivitySavesLoadsAndForwardsThroughTheFragment() {
        signedIn();
        // Type 1 with saveName and gameData saves through the activity, and type 2 loads the same
        // name back. Handing TIME_OUT to the fragment then reports a login failure as loginGame
        // message 2.
        Robolectric.buildActivity(GoogleGameActivity.class, new Intent().putExtra("type", 1)
                .putExtra("saveName", "s2").putExtra("gameData", "hello")).setup();
        assertEquals(200, unity("saveGame", 1).getIntValue("Code"));
        Robolectric.buildActivity(GoogleGameActivity.class, new Intent().putExtra("type", 2).putExtra("saveName", "s2")).setup();
        assertEquals("hello", unity("loadGame", 1).getString("Data"));
        new GoogleGameFragment(games).onActivityResult(GoogleGameManager.TIME_OUT, 0, null);
        assertEquals(-1, unity("loginGame", 2).getIntValue("Code"));
    }

    @Test
    public void leaderboardScoresAreSubmittedLoadedAndShown() {
        signedIn();
        // The looper is idled so the submitted score is stored before it is loaded.
        games.submitLeaderBoardScore("board", 500);
        ShadowLooper.idleMainLooper();
        Answer answer = new Answer();
        games.loadLeaderBoard("board", 7, answer);
        // The callback answer starts with success:, which is cut off before parsing. As the only
        // score, 500 ranks 1.
        JSONObject score = JSON.parseObject(answer.await().substring("success:".length()));
        assertEquals(500, score.getIntValue("RawScore"));
        assertEquals(1, score.getIntValue("Rank"));
        // Passing time span 9 yields an intent whose time span extra is 2, so the argument is
        // mapped, not passed through.
        games.showLeaderBoard("board", 9);
        Intent board = await("board", () -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        assertEquals(2, board.getIntExtra(LeaderboardsClient.EXTRA_TIME_SPAN, -1));
        // The form with no arguments opens the action that shows all leaderboards.
        games.showLeaderBoard();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS,
                await("boards", () -> shadowOf(activity).getNextStartedActivityForResult()).intent.getAction());
    }

    @Test
    public void aMissingOrFailedLeaderboardScoreAnswersTheCallback() {
        signedIn();
        Answer none = new Answer();
        // A board with no submitted score answers failed:null. An empty board id also ends in
        // failed:.
        games.loadLeaderBoard("board", 2, none);
        assertEquals("failed:null", none.await());
        Answer failed = new Answer();
        games.loadLeaderBoard("", 2, failed);
        assertTrue(failed.await().startsWith("failed:"));
    }

    @Test
    public void signOutAndRevokeForgetTheAccount() {
        signedIn();
        // signOut reports onComplete to Unity and clears the last signed-in account. revokeAccess
        // is then checked the same way after a fresh sign-in.
        games.signOut(activity);
        assertEquals("onComplete", awaitUnity("PottingMobile.signOut", 1));
        assertNull(com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(activity));
        com.google.android.gms.auth.api.signin.GoogleSignIn.signInForTest(activity, PLAYER);
        games.revokeAccess();
        ShadowLooper.idleMainLooper();
        assertNull(com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(activity));
    }

    @Test
    public void reviewFlowRunsWhenThePlayStoreIsThere() {
        // Without the Play Store package nothing is started. Once com.android.vending is
        // installed, the review action is launched.
        GoogleReviewManager.launchReview(activity);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        GoogleReviewManager.launchReview(activity);
        assertEquals(com.google.android.play.core.review.ReviewManager.ACTION_REVIEW,
                await("review", () -> shadowOf(activity).getNextStartedActivity()).getAction());
    }
}
