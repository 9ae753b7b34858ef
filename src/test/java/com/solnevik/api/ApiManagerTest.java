/*
 * Robolectric tests that call ApiManager's static endpoints against the fake server from the test
 * base. Most calls answer asynchronously with a JSON message to Unity under the method's name;
 * data() waits for it, requires code 200 and returns its data object. Overloads that take an
 * Answer receive a string starting with "success:" or "failed:" followed by the body. Endpoints
 * that need a user call login() first, which fills the user id and stored token. The failure tests
 * pin the codes the callers receive: 401 for a bad sign, 410 for a reused code and -200 for a
 * network failure.
 */
package com.solnevik.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.ServerTestBase;
import com.solnevik.api.config.UrlConfig;
import com.solnevik.core.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest extends ServerTestBase {

    /**
     * When the code is not 200, the whole message becomes the assertion text, so the server's
     * error is visible in the failure.
     */
    private static JSONObject data(String method) {
        JSONObject message = awaitJson(method);
        assertEquals(message.toString(), 200, message.getIntValue("code"));
        return message.getJSONObject("data");
    }

    @Test
    public void serverinfoAnswersForTheGame() {
        ApiManager.Serverinfo();
        assertEquals(GAME_ID, data("Serverinfo").getString("gameid"));
    }

    @Test
    public void userLoginKeepsTheUserAndReportsTheLogin() {
        ApiManager.userLogin("mark-1", 1, "Ann", "icon.png");
        JSONObject user = data("UserLogin");
        // After login the user id is kept in the static mUserId and the token is stored under
        // TOKEN in SPUtils, and a loginin report carries the id.
        assertEquals(user.getString("userid"), ApiManager.mUserId);
        assertEquals(user.getString("tokenid"), SPUtils.getInstance().getString("TOKEN"));
        assertTrue(awaitReceived(UrlConfig.datareport, "\"loginin\"").contains(ApiManager.mUserId));
    }

    @Test
    public void configSyncServesTheConfigMap() {
        // Config values set on the server come back inside the ConfigSync answer's Map.
        server.setConfig("adrevenuekey", "0.3");
        ApiManager.configSync("1.0", 0);
        assertEquals("0.3", data("ConfigSync").getJSONObject("Map").getString("adrevenuekey"));
    }

    @Test
    public void userSyncStoresTheArchiveAndAStaleOneReadsItBack() {
        login();
        ApiManager.userSync("{\"level\":3}", 2);
        assertEquals("{\"level\":3}", data("UserSync").getString("archive"));
        // A sync with version 1, older than the stored version 2, is still answered to Unity (the
        // second UserSync message), carrying the server's archiveVersion 2 instead.
        ApiManager.userSync("{\"level\":1}", 1);
        JSONObject stale = JSON.parseObject(awaitUnity(ApiManager.UNITY_OBJECT + ".UserSync", 2));
        assertEquals(2, stale.getJSONObject("data").getIntValue("archiveVersion"));
    }

    @Test
    public void userSyncStreamStoresTheArchive() {
        login();
        ApiManager.userSyncStream("stream-save", 4);
        assertEquals("stream-save", data("UserSyncStream").getString("archive"));
    }

    @Test
    public void userHeartbeatAnswersForTheUser() {
        login();
        ApiManager.userHeartbeat();
        assertEquals(ApiManager.mUserId, data("UserHeartbeat").getString("userid"));
    }

    @Test
    public void uploadedScoreGivesTheUserRank() {
        login();
        ApiManager.userUploadScore(120, "lvl3", "weekly");
        assertEquals(120, data("UserUploadScore").getIntValue("score"));
        ApiManager.userGetUserRank("weekly");
        JSONObject rank = data("UserGetUserRank");
        // The only user with a weekly score ranks first, and the answer echoes the info string
        // uploaded with the score.
        assertEquals(1, rank.getIntValue("rank"));
        assertEquals("lvl3", rank.getString("info"));
    }

    @Test
    public void channelPayGetAppVersionAnswersThePlainVersion() {
        ApiManager.channelPayGetAppVersion("googleplay");
        assertEquals("1.2.0", data("ChannelpayGetAppVersion").getString("version"));
    }

    @Test
    public void channelPayOrderMakesAnOrderInBothForms() {
        login();
        ApiManager.channelPayOrder(1, "gem_100");
        assertEquals("gem_100", data("ChannelpayOrder").getString("goodsid"));
        Answer answer = new Answer();
        // The same order is placed through the Answer overload, whose body must contain an
        // orderid.
        ApiManager.channelPayOrder(1, "gem_200", answer);
        assertTrue(answer.await(), answer.await().startsWith("success:") && answer.await().contains("orderid"));
    }

    @Test
    public void isGooglePlayServicesAvailableFollowsTheInstalledServices() {
        // Returns 1 while the Google Play services package is absent and 0 once it is installed.
        assertEquals(1, ApiManager.isGooglePlayServicesAvailable());
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertEquals(0, ApiManager.isGooglePlayServicesAvailable());
    }

    @Test
    public void googleValidateUploadsAnOrderOnce() {
        ApiManager.googleValidate("token-1", "GPA.1", "gem_100", "0.99", 0, null);
        assertEquals(0, data("GoogleValidate").getIntValue("uploadstate"));
        Answer again = new Answer();
        // Validating the same token a second time is answered with uploadstate 1 instead of 0.
        ApiManager.googleValidate("token-1", "GPA.1", "gem_100", 0, "", again);
        assertEquals(1, JSON.parseObject(again.await().substring("success:".length())).getIntValue("uploadstate"));
    }

    @Test
    public void redeemCodesAreUsedOnceAcrossTheThreeCalls() {
        // Each of the three redeem endpoints is tried. Only redeemUserConsume is repeated, and the
        // second use of the same code fails with 410.
        ApiManager.dedeemConsume("GIFT100", null);
        assertEquals(100, data("DedeemConsume").getJSONObject("reward").getIntValue("coins"));
        ApiManager.redeemConsume("GIFT200", "googleplay");
        assertEquals("GIFT200", data("RedeemConsume").getString("redeemcode"));
        Answer first = new Answer();
        ApiManager.redeemUserConsume("VIP7", "googleplay", "client-1", first);
        assertTrue(first.await().startsWith("success:"));
        Answer second = new Answer();
        ApiManager.redeemUserConsume("VIP7", "googleplay", "client-1", second);
        assertEquals(410, JSON.parseObject(second.await().substring("failed:".length())).getIntValue("code"));
    }

    @Test
    public void announcementsAndActivitiesComeForTheChannel() {
        ApiManager.gameAnoncementsWithChannel("googleplay", "1.0", "en");
        assertEquals("Welcome", data("GameAnoncementsWithChannel").getJSONArray("list").getJSONObject(0).getString("title"));
        ApiManager.getActivitiesWithChannel("googleplay", "en");
        assertEquals("a1", data("GetActivitiesWithChannel").getJSONArray("list").getJSONObject(0).getString("id"));
    }

    @Test
    public void feedbackIsSubmittedWithItsExtraData() {
        ApiManager.feedbackSubmit("crash on level 3", "ann@example.com", "log.txt");
        // The result goes to Unity under feedBackSubmitComplected, and the feedback URL receives
        // the text.
        assertEquals(200, JSON.parseObject(awaitUnity(ApiManager.UNITY_OBJECT + ".feedBackSubmitComplected", 1)).getIntValue("code"));
        awaitReceived(UrlConfig.feedback, "crash on level 3");
        Answer extra = new Answer();
        ApiManager.feedbackAddExtraData("{\"level\":\"3\"}", extra);
        assertTrue(extra.await().startsWith("success:"));
        Answer spaced = new Answer();
        // Extra data with spaces and a numeric value is accepted as well.
        ApiManager.feedbackAddExtraData("{ \"level\": 4 }", spaced);
        assertTrue(spaced.await().startsWith("success:"));
    }

    @Test
    public void feedbackWithAnEmptyFieldIsNotSent() {
        ApiManager.feedbackSubmit("crash", "", "log.txt");
        // With an empty field the call answers Unity under feedbackSubmit with a message, and the
        // feedback URL receives nothing.
        assertEquals("用户未填写信息", awaitUnity("feedbackSubmit"));
        assertTrue(server.received(UrlConfig.feedback).isEmpty());
    }

    @Test
    public void dataReportCarriesTheEventAndTheDevice() {
        ApiManager.dataReport("level_up", "5", "remark", "{\"stage\":\"b\"}");
        JSONObject report = JSON.parseObject(awaitReceived(UrlConfig.datareport, "level_up"));
        // The labels string is parsed into the first event's labels object, and the context
        // carries the game id.
        assertEquals("b", report.getJSONArray("events").getJSONObject(0).getJSONObject("labels").getString("stage"));
        assertEquals(GAME_ID, report.getJSONObject("context").getString("game_id"));
    }

    @Test
    public void gameInfoUploadSendsTheInfoAsPairs() {
        login();
        ApiManager.gameInfoUpload("{\"level\":\"5\"}");
        // Each key and value of the info object are sent as a key=value pair, for example
        // {"level":"5"} becomes level=5.
        assertEquals("level=5", data("GamekeyinfoUpload").getString("infodata"));
    }

    @Test
    public void checkParameterReachesTheAdminServer() {
        ApiManager.CheckParameter("fb-1", "[\"ad\"]", "um-1");
        assertTrue(awaitReceived(UrlConfig.CheckParameter, "fb-1").contains(GAME_ID));
    }

    @Test
    public void reUpPurchaseDataValidatesTheStoredPurchase() {
        // A stored purchase like the one the re-upload reads back. Its price is a number that is
        // passed along without any conversion here.
        SPUtils.getInstance().put("PurchaseObj", "{\"purchaseBean\":{\"orderId\":\"GPA.7\",\"productId\":\"gem_100\","
                + "\"purchaseToken\":\"tok-7\"},\"price\":990000,\"currency\":\"USD\",\"type\":0}");
        ApiManager.ReUpPurchaseData();
        // The re-upload runs as delayed main-thread work, so five seconds are idled before its
        // Validate message is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JSONObject validate = JSON.parseObject(awaitUnity("PottingMobile.Validate", 1));
        assertEquals(1, validate.getIntValue("orderstate"));
        // A validated purchase is removed from storage, which leaves an empty string under the
        // key.
        assertEquals("", SPUtils.getInstance().getString("PurchaseObj"));
    }

    @Test
    public void loggedInCallsWithoutALoginAskForIt() {
        ApiManager.userSync("a", 1);
        ApiManager.userSyncStream("a", 1);
        ApiManager.userHeartbeat();
        ApiManager.userUploadScore(1, "", "weekly");
        ApiManager.userGetUserRank("weekly");
        ApiManager.channelPayOrder(1, "gem");
        ApiManager.gameInfoUpload("");
        // Each of the seven calls above answers LoginStatus "0" instead of contacting the server,
        // so the seventh message is awaited.
        assertEquals("0", awaitUnity(ApiManager.UNITY_OBJECT + ".LoginStatus", 7));
        Answer answer = new Answer();
        ApiManager.channelPayOrder(1, "gem", answer);
        assertEquals("failed:请先登录", answer.await());
        assertTrue(server.received(UrlConfig.UserSync).isEmpty());
    }

    @Test
    public void aBadSignIsRefused() {
        // Re-initialising with a wrong key makes the request sign invalid, and the server refuses
        // it with 401.
        ApiManager.init(activity, GAME_ID, "wrongKey-00000", false);
        Answer answer = new Answer();
        ApiManager.Serverinfo(answer);
        assertEquals(401, JSON.parseObject(answer.await().substring("failed:".length())).getIntValue("code"));
    }

    @Test
    public void aNetworkFailureAnswersMinus200() {
        server.stop();
        Answer answer = new Answer();
        ApiManager.configSync("1.0", 0, answer);
        // With the server stopped, the transport failure reaches the Answer as code -200 in a
        // failed body.
        assertEquals(-200, JSON.parseObject(answer.await().substring("failed:".length())).getIntValue("code"));
    }

    @Test
    public void initRefusesMissingParameters() {
        // Both an empty game id and a null activity make init throw NullPointerException.
        assertThrows(NullPointerException.class, () -> ApiManager.init(activity, "", GAME_KEY, true));
        assertThrows(NullPointerException.class, () -> ApiManager.init(null, GAME_ID, GAME_KEY, true));
    }
}
