/*
 * Robolectric tests of the SolneVikSdk facade. initApi syncs the config and then applies the
 * ad-revenue threshold and the signature check from it. initUnityAdSdk and initAndroidSdk start
 * statistics and ads, send the parameter check and re-upload a stored purchase. The page helpers
 * start WebViewActivity with the page address in its "Url" extra. The signature tests replace the
 * app's signing certificate and list SHA-1 fingerprints in the server config, which the SDK
 * compares with the certificate.
 */
package com.solnevik.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.solnevik.ServerTestBase;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.api.ApiManager;
import com.solnevik.api.config.UrlConfig;
import com.solnevik.core.utils.MD5Util;
import com.solnevik.core.utils.SPUtils;
import com.solnevik.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.security.MessageDigest;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SolneVikSdkTest extends ServerTestBase {

    /**
     * Waits for the ConfigSync answer to reach Unity, so that config handling has begun; values
     * applied later are still polled.
     */
    private void initApiAndWait() {
        SolneVikSdk.initApi(GAME_ID, GAME_KEY, activity);
        awaitUnity("ConfigSync");
    }

    /**
     * Takes the next started activity, requires it to be WebViewActivity and returns its Url
     * extra.
     */
    private String nextPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("Url");
    }

    /**
     * Rewrites the signatures in the app's own package info, so the SDK reads the given
     * certificate.
     */
    private void signApp(byte[] certificate) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
    }

    /**
     * Formats the SHA-1 digest as uppercase two-digit hex bytes joined by colons; digest bytes
     * 0x0A and 0xFF would give "0A:FF".
     */
    private static String fingerprint(byte[] certificate) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(certificate)) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Test
    public void initApiTakesTheRevenueThresholdAndSkipsAnEmptySignatureList() {
        server.setConfig("adrevenuekey", "0.5");
        initApiAndWait();
        // The threshold is set after the config answer arrives, so it is polled.
        await("threshold", () -> SdkFlags.adRevenueThreshold == 0.5 ? true : null);
        // The default config holds an empty signature list, so no check is made and the activity
        // keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aConfigWithoutASignatureListStillTakesTheThreshold() {
        // A null value removes the signature list from the config.
        server.setConfig("_youloftsign", null);
        server.setConfig("adrevenuekey", "0.7");
        initApiAndWait();
        await("threshold", () -> SdkFlags.adRevenueThreshold == 0.7 ? true : null);
    }

    @Test
    public void aRevenueKeyThatIsNoNumberKeepsTheThreshold() {
        // The threshold is preset so the test can show that the non-numeric value "lots" leaves it
        // unchanged.
        SdkFlags.adRevenueThreshold = 0.2;
        server.setConfig("adrevenuekey", "lots");
        initApiAndWait();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0.2, SdkFlags.adRevenueThreshold, 0);
    }

    @Test
    public void aSignatureListWithoutThisAppEndsIt() throws Exception {
        signApp(new byte[]{1, 2, 3});
        // The list holds only a different certificate's fingerprint, so no entry matches this app.
        server.setConfig("_youloftsign", fingerprint(new byte[]{9, 9}));
        SolneVikSdk.initApi(GAME_ID, GAME_KEY, activity);
        await("app to end", () -> activity.isFinishing() ? true : null);
        // The check kills the process just after it finishes the activity, on the network thread.
        await("process killed", () -> ShadowProcess.wasKilled(android.os.Process.myPid()) ? true : null);
    }

    @Test
    public void aSignatureListWithThisAppLetsItRun() throws Exception {
        signApp(new byte[]{1, 2, 3});
        // The list has a non-matching entry before this app's fingerprint; one matching entry is
        // enough.
        server.setConfig("_youloftsign", "00:11," + fingerprint(new byte[]{1, 2, 3}));
        initApiAndWait();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void initUnityAdSdkStartsStatisticsAndAdsAndReUploadsAPurchase() {
        SPUtils.getInstance().put("PurchaseObj", "{\"purchaseBean\":{\"orderId\":\"GPA.8\",\"productId\":\"gem\","
                + "\"purchaseToken\":\"tok-8\"},\"price\":990000,\"currency\":\"USD\",\"type\":0}");
        SolneVikSdk.initUnityAdSdk(activity, "{\"videoIds\":[\"vid-1\"]}", "fb-1", "af-key", "um-key", "store", "pub", "tt-1");
        // The parameter check carries the Firebase id together with the ad ids from the JSON.
        assertTrue(awaitReceived(UrlConfig.CheckParameter, "fb-1").contains("vid-1"));
        // Idling runs the delayed re-upload of the stored purchase, which ends in a Validate
        // message.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitUnity("PottingMobile.Validate", 1);
        assertTrue(logs("Umeng", "init um-key").size() == 1 && logs("AdMob", "initialize").size() == 1);
        SolneVikAdManager.getInstance().loadRewardedVideoAd();
        assertEquals("vid-1", awaitUnity("PottingMobile.onRewardedVideoLoadSuccess", 1));
        // The public key passed to init is kept in a static field.
        assertEquals("pub", SolneVikSdk.PUBLIC_KEY);
    }

    @Test
    public void initWithoutAnActivityStops() {
        // With a null activity initialisation stops, so the parameter check is never sent.
        SolneVikSdk.initUnityAdSdk(null, "{}", "fb-2", "af", "um", "ch", "", "");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(server.received(UrlConfig.CheckParameter).isEmpty());
    }

    @Test
    public void initAndroidSdkHandsTheBeanOn() {
        FireBaseConfigAdsBean bean = new FireBaseConfigAdsBean();
        bean.addInterstIds("int-7");
        SolneVikSdk.initAndroidSdk(activity, bean, "fb-3", "af", "um", "ch", "");
        // The bean's interstitial id is sent with the parameter check, as with the JSON form.
        assertTrue(awaitReceived(UrlConfig.CheckParameter, "fb-3").contains("int-7"));
    }

    @Test
    public void setDebugSwitchesTheFlagAndTheLogs() {
        SolneVikSdk.setDebug(true);
        assertTrue(SdkFlags.debug);
        // One debug line is logged under the GameSdk tag while the flag is on.
        com.solnevik.core.utils.LogUtils.d("x");
        SolneVikSdk.setDebug(false);
        assertFalse(SdkFlags.debug);
        assertEquals(1, ShadowLog.getLogsForTag("GameSdk").size());
    }

    @Test
    public void feedbackIsSubmitted() {
        SolneVikSdk.feedback("title", "name", "detail");
        awaitReceived(UrlConfig.feedback, "detail");
    }

    @Test
    public void feedbackPageNeedsTheApiAndALogin() {
        // Clearing gameId makes the API count as not initialised, so no page opens. After initApi
        // a page still needs a logged-in user.
        setStatic(SolneVikSdk.class, "gameId", null);
        SolneVikSdk.showFeedBackHtml(activity, "{\"level\":\"2\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        initApiAndWait();
        SolneVikSdk.showFeedBackHtml(activity, "{\"level\":\"2\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        login();
        SolneVikSdk.showFeedBackHtml(activity, "{\"level\":\"2\"}");
        // The feedback page address carries the game id, the user id, the app version and the
        // device.
        assertTrue(nextPage().endsWith("feedbackserve.html?gameid=" + GAME_ID + "&clientuserid=" + ApiManager.mUserId
                + "&appver=1.0&device=Android"));
        // The JSON given to the page helper is posted as extra feedback data.
        awaitReceived(UrlConfig.FeedbackAddExtraData, "level");
    }

    @Test
    public void recommendAndForumPagesCarryTheirQuery() {
        initApiAndWait();
        SolneVikSdk.showGameRecommend(activity);
        assertTrue(nextPage().endsWith("/GameRecom/index?gameid=" + GAME_ID));
        SolneVikSdk.showbbs(activity, "77", "acct-1");
        // The forum page sends the account as its MD5 hash, while the email variant passes the
        // address unchanged.
        assertTrue(nextPage().endsWith("?game_id=77&userid=" + MD5Util.getMD5String("acct-1")));
        SolneVikSdk.showbbsEmail(activity, "77", "a@b.c");
        assertTrue(nextPage().endsWith("?game_id=77&email=a@b.c"));
    }

    @Test
    public void webViewActivityShowsItsUrl() {
        Intent intent = new Intent(activity, WebViewActivity.class).putExtra("Url", "https://example.test/page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page's WebView is the first child of the content frame and must have loaded the Url
        // extra.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.test/page", shadowOf(webView).getLastLoadedUrl());
    }
}
