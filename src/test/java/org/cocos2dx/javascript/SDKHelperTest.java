/*
 * Drives SDKHelper, the game's bridge to Google sign-in and saved games, Play billing, ads and
 * analytics, against test versions of those SDKs. The results are read as the JavaScript calls the
 * helper evaluates, matched from log lines under the Cocos tag. Before each test the
 * GoogleGameManager and ad manager singletons are cleared, a new Cocos2dxActivity is built, and
 * statistics and ads are set up. SDKHelper.init runs last, so the helper sees this test's
 * instances. Each cc.game.emit call carries an outcome code as its second argument, and each test
 * checks the code for its path.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.PlayStore;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.solnevik.ServerTestBase;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.google.GoogleGameActivity;
import com.solnevik.google.GoogleGameManager;
import com.solnevik.statistics.StatisticsManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest extends ServerTestBase {
    /**
     * One player used both for direct sign-in and as the result the sign-in screen returns.
     */
    private static final GoogleSignInAccount PLAYER = new GoogleSignInAccount("p-1", "Ann", "ann@example.com",
            Uri.parse("https://img.test/ann.png"), "tok");
    private Cocos2dxActivity game;

    @Before
    public void startGame() {
        // Clears the static singletons so a manager or signed-in account from an earlier test is
        // not reused.
        for (String field : new String[]{"instance", "gamesClient", "signedInAccount"}) {
            setStatic(GoogleGameManager.class, field, null);
        }
        setStatic(SolneVikAdManager.class, "instance", null);
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        StatisticsManager.initStatistics(game.getApplication(), "fb-1", "af-key", "um-key", "store");
        SolneVikAdManager.getInstance().initUnityAdSdk(game, "{\"videoIds\":[\"vid-1\"],\"interstIds\":[\"int-1\"]}", "");
        // Drains the main looper so the ad setup has finished before SDKHelper.init runs.
        ShadowLooper.idleMainLooper();
        SDKHelper.init(game);
    }

    /** The n-th JS call the game received that starts with the prefix. */
    private static String js(String prefix, int n) {
        // n counts from 1. For the prefix "cc.game.emit('saveGame'" and n = 1, this gives the
        // first matching call, such as "cc.game.emit('saveGame',1)".
        return awaitUnityLike("evalString " + prefix, n);
    }

    private static String awaitUnityLike(String prefix, int n) {
        // Waits until at least n lines match. The n-th line is joined back onto the prefix, and
        // the leading "evalString " is then cut off, so the caller gets the whole JavaScript call.
        return await(prefix, () -> {
            List<String> calls = logs("Cocos", prefix);
            return calls.size() >= n ? prefix + calls.get(n - 1) : null;
        }).substring("evalString ".length());
    }

    @Test
    public void loginGameLoadsTheSaveOrReportsWhatFailed() {
        // The player is signed in already, so no sign-in screen opens. Login answers 1 with the
        // player id and an empty save, because nothing has been stored yet.
        com.google.android.gms.auth.api.signin.GoogleSignIn.signInForTest(game, PLAYER);
        SDKHelper.loginGame();
        assertEquals("cc.game.emit('loginGame',1,'p-1','')", js("cc.game.emit('loginGame'", 1));
        SnapshotsClient client = com.google.android.gms.games.Games.getSnapshotsClient(game, PLAYER);
        com.google.android.gms.tasks.Task<SnapshotsClient.DataOrConflict<Snapshot>> open = client.open("data", true, -1);
        ShadowLooper.idleMainLooper();
        Snapshot mine = open.getResult().getData();
        // Another device writes a newer version of the snapshot this client holds open, before
        // this client commits its copy. The next login then answers 3 instead of loading a save.
        SnapshotsClient.writeFromAnotherDevice(game, "p-1", "data", "x".getBytes(), System.currentTimeMillis() + 60_000);
        client.commitAndClose(mine, new com.google.android.gms.games.snapshot.SnapshotMetadataChange.Builder().build());
        SDKHelper.loginGame();
        assertEquals("cc.game.emit('loginGame',3)", js("cc.game.emit('loginGame'", 2));
    }

    @Test
    public void aFailedLoginIsReportedToTheGame() {
        SDKHelper.loginGame();
        // With no signed-in account, loginGame starts GoogleGameActivity, which asks for the
        // sign-in result through startActivityForResult.
        Intent screen = await("sign-in screen", () -> shadowOf(game).getNextStartedActivity());
        assertEquals(GoogleGameActivity.class.getName(), screen.getComponent().getClassName());
        GoogleGameActivity signIn = Robolectric.buildActivity(GoogleGameActivity.class, screen).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
        // The sign-in activity is cancelled with status 12501, and the game is told 2.
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(GoogleSignInAccount.EXTRA_STATUS, 12501));
        assertEquals("cc.game.emit('loginGame',2)", js("cc.game.emit('loginGame'", 1));
    }

    @Test
    public void anInteractiveLoginClosesTheSignInScreenAndNotTheGame() {
        SDKHelper.loginGame();
        Intent screen = await("sign-in screen", () -> shadowOf(game).getNextStartedActivity());
        GoogleGameActivity signIn = Robolectric.buildActivity(GoogleGameActivity.class, screen).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
        // A successful sign-in result reports 1 with the player id. Only the sign-in activity
        // finishes; the game activity stays running.
        shadowOf(signIn).receiveResult(asked.intent, Activity.RESULT_OK, PLAYER.toResultIntent());
        assertEquals("cc.game.emit('loginGame',1,'p-1','')", js("cc.game.emit('loginGame'", 1));
        assertTrue(signIn.isFinishing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void saveGameSavesForTheSignedInPlayer() {
        com.google.android.gms.auth.api.signin.GoogleSignIn.signInForTest(game, PLAYER);
        // The save holds single quotes. When login hands it back inside a JavaScript string
        // literal, each quote is escaped as \', so '2' comes back as \'2\'.
        SDKHelper.saveGame("{\"lvl\":'2'}");
        assertEquals("cc.game.emit('saveGame',1)", js("cc.game.emit('saveGame'", 1));
        SDKHelper.loginGame();
        assertEquals("cc.game.emit('loginGame',1,'p-1','{\"lvl\":\\'2\\'}')", js("cc.game.emit('loginGame'", 1));
    }

    @Test
    public void internalPayReportsEachOutcome() {
        // The product id holds an apostrophe, so a successful buy answers 5 with the id escaped as
        // gem\'s.
        PlayStore.addProduct("gem's", "inapp", 990000, "USD", "Gems");
        SDKHelper.startInternalPay();
        PlayStore.nextFlowBuys();
        SDKHelper.reqInternalPay("gem's");
        assertEquals("cc.game.emit('reqInternalPay',5,'gem\\'s')", js("cc.game.emit('reqInternalPay'", 1));
        // Each later flow outcome has its own code: a failed flow 2, an unknown product 1, a
        // pending purchase 3, and a failed billing setup 0. The index n rises with every call
        // because all of them emit reqInternalPay.
        PlayStore.nextFlowFails(1);
        SDKHelper.reqInternalPay("gem's");
        assertEquals("cc.game.emit('reqInternalPay',2)", js("cc.game.emit('reqInternalPay'", 2));
        SDKHelper.reqInternalPay("unknown");
        assertEquals("cc.game.emit('reqInternalPay',1)", js("cc.game.emit('reqInternalPay'", 3));
        PlayStore.nextFlowPending();
        SDKHelper.reqInternalPay("gem's");
        assertEquals("cc.game.emit('reqInternalPay',3)", js("cc.game.emit('reqInternalPay'", 4));
        PlayStore.failSetup(-1);
        SDKHelper.reqInternalPay("gem's");
        assertEquals("cc.game.emit('reqInternalPay',0)", js("cc.game.emit('reqInternalPay'", 5));
    }

    @Test
    public void aPurchaseDeliveredLateIsGrantedOnQuery() {
        // A purchase already in the store is found by reqQueryPurchases and granted with 6 and its
        // product id.
        PlayStore.addPurchase("gem_100", "inapp", false);
        SDKHelper.startInternalPay();
        SDKHelper.reqQueryPurchases();
        assertEquals("cc.game.emit('reqInternalPay',6,'gem_100')", js("cc.game.emit('reqInternalPay'", 1));
    }

    @Test
    public void adsAreShownThroughTheAdManager() {
        // The first show comes before the interstitial has loaded and the second comes after it;
        // they answer 1 and 2, in that order.
        SDKHelper.showInterstitialAd();
        awaitUnity("PottingMobile.onInterstitialLoaded", 1);
        SDKHelper.showInterstitialAd();
        assertEquals("cc.game.emit('showInterstitial',1)", js("cc.game.emit('showInterstitial'", 1));
        assertEquals("cc.game.emit('showInterstitial',2)", js("cc.game.emit('showInterstitial'", 2));
        // A rewarded video shown after it has loaded emits twice: 99 first, then 1.
        SolneVikAdManager.getInstance().loadRewardedVideoAd();
        awaitUnity("PottingMobile.onRewardedVideoLoadSuccess", 1);
        SDKHelper.showRewardedVideo("vid-1");
        assertEquals("cc.game.emit('showRewardedVideo',99)", js("cc.game.emit('showRewardedVideo'", 1));
        assertEquals("cc.game.emit('showRewardedVideo',1)", js("cc.game.emit('showRewardedVideo'", 2));
    }

    @Test
    public void aGameWithoutRewardedVideosHearsAnError() {
        // The ad manager is rebuilt without videoIds, and init runs again so SDKHelper uses the
        // new manager. Showing a rewarded video then answers 0.
        setStatic(SolneVikAdManager.class, "instance", null);
        SolneVikAdManager.getInstance().initUnityAdSdk(game, "{\"interstIds\":[\"int-1\"]}", "");
        SDKHelper.init(game);
        SDKHelper.showRewardedVideo("vid-1");
        assertEquals("cc.game.emit('showRewardedVideo',0)", js("cc.game.emit('showRewardedVideo'", 1));
    }

    @Test
    public void eventsLevelsAndDeviceInfoAreReported() {
        SDKHelper.reportCustomEvent("shop", "{\"tab\":\"gems\"}");
        SDKHelper.reportLevelState("7", "start");
        SDKHelper.reportLevelState("7", "finish");
        SDKHelper.reportLevelState("8", "fail");
        // Only start, finish and fail are mapped to Umeng level calls, and "other" logs none. So
        // each list holds exactly one level.
        SDKHelper.reportLevelState("9", "other");
        assertEquals(1, logs("Umeng", "onEvent shop").size());
        assertEquals(List.of("7"), logs("Umeng", "startLevel "));
        assertEquals(List.of("7"), logs("Umeng", "finishLevel "));
        assertEquals(List.of("8"), logs("Umeng", "failLevel "));
        // The app version is expected to be "1.0", and the device info starts as a JSON object
        // with a device_id key.
        assertEquals("1.0", SDKHelper.getAppVersion());
        assertTrue(SDKHelper.getTestDeviceInfo().startsWith("{\"device_id\":\""));
    }
}
