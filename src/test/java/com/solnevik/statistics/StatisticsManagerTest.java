/*
 * Tests how StatisticsManager fans analytics calls out to Umeng, Firebase, Facebook and AppsFlyer.
 * It does so by matching log lines under each platform's tag, and by checking what reaches the
 * Unity bridge, the data-report URL and SPUtils storage. Every test starts after initStatistics
 * has run in the @Before hook, so stored values such as CHANNEL and previous_eventid already hold
 * what init wrote. Some results come asynchronously, and those checks go through the await helpers
 * rather than reading at once.
 */
package com.solnevik.statistics;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.solnevik.ServerTestBase;
import com.solnevik.api.config.UrlConfig;
import com.solnevik.core.SdkFlags;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest extends ServerTestBase {
    /**
     * A Play purchase with orderId, productId and purchaseToken. The validation test sends it
     * twice, so both calls carry the same order.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.3\",\"productId\":\"gem_100\",\"purchaseToken\":\"tok-3\"}";

    @Before
    public void initStatistics() {
        StatisticsManager.initStatistics(activity.getApplication(), "fb-1", "af-key", "um-key", "store");
    }

    private static boolean logged(String tag, String prefix) {
        return !logs(tag, prefix).isEmpty();
    }

    @Test
    public void initStatisticsStartsEveryPlatformAndReportsTheOrganicConversion() {
        // With no media source set, init must report an Organic conversion to Unity and to the
        // data-report URL, and store the fixed organic label as CHANNEL.
        assertTrue(awaitUnity("PottingMobile.ConversionData", 1).contains("Organic"));
        assertEquals("自然安装", SPUtils.getInstance().getString("CHANNEL"));
        assertTrue(awaitReceived(UrlConfig.datareport, "conversionData").contains("\"af_status\":\"Organic\""));
        assertTrue(logged("Umeng", "init") && logged("Facebook", "activateApp") && logged("AppsFlyer", "startTracking"));
        // Init is also expected to store version_code "1" and make a Umeng device id available.
        assertEquals("1", SPUtils.getInstance().getString("version_code"));
        assertTrue(StatisticsManager.getUmengDeviceID(activity).length() > 0);
    }

    @Test
    public void aConversionWithAMediaSourceBecomesTheChannel() {
        // Gives the test's AppsFlyerLib a media source for its conversion data. The finally block
        // sets it back to null so later tests see an organic install again.
        AppsFlyerLib.setMediaSource("fb_ads");
        try {
            // Init runs a second time, after the organic run in @Before, so that a conversion
            // carrying fb_ads is reported.
            StatisticsManager.initStatistics(activity.getApplication(), "fb-1", "af-key", "um-key", "store");
            // The channel is written asynchronously, so this waits until CHANNEL holds the media
            // source before sending an event.
            await("channel", () -> "fb_ads".equals(SPUtils.getInstance().getString("CHANNEL")) ? true : null);
            StatisticsManager.startLevel("1");
            // Umeng events sent after that carry the stored channel as a channel parameter.
            assertTrue(logs("Umeng", "onEvent um_plus_game_startlevel").get(0).contains("channel=fb_ads"));
        } finally {
            AppsFlyerLib.setMediaSource(null);
        }
    }

    @Test
    public void gameEventsReachEveryPlatformAndCarryThePreviousEvent() {
        StatisticsManager.startLevel("3");
        StatisticsManager.finishLevel("3");
        StatisticsManager.failLevel("4");
        StatisticsManager.bonus(50, 2);
        StatisticsManager.bonus("sword", 1, 9.5, 3);
        StatisticsManager.buy("shield", 2, 4.0);
        StatisticsManager.use("potion", 1, 2.0);
        StatisticsManager.pay(0.99, 100, 1);
        StatisticsManager.pay(1.99, "gem", 10, 200, 1);
        // Each event stores its own id as previous_eventid and the next event carries it. So
        // finishlevel names startlevel, and after the last pay call the stored id is
        // um_plus_game_pay.
        assertTrue(logs("Umeng", "onEvent um_plus_game_finishlevel").get(0).contains("previous_eventid=um_plus_game_startlevel"));
        assertTrue(logged("Firebase", "logEvent level_start") && logged("Firebase", "logEvent level_end"));
        assertTrue(logged("Facebook", "logEvent um_plus_game_faillevel"));
        // Both bonus overloads, by amount and by item, report under the same AppsFlyer event name.
        assertEquals(2, logs("AppsFlyer", "trackEvent um_plus_game_bonus").size());
        assertEquals(3, logs("AppsFlyer", "trackEvent um_plus_game_pay").size());
        // use is reported to Firebase as SPEND_VIRTUAL_PROPS and to Umeng with the item name.
        assertTrue(logged("Firebase", "logEvent SPEND_VIRTUAL_PROPS") && logged("Umeng", "use item=potion"));
        assertEquals("um_plus_game_pay", SPUtils.getInstance().getString("previous_eventid"));
    }

    @Test
    public void buyProductReportsThePurchaseInUsd() {
        // The double overload takes a price in currency units, so 4.99 reaches Facebook and the
        // payed report as 4.99.
        StatisticsManager.buyProduct(4.99, "gem_500");
        assertTrue(logged("Firebase", "logEvent purchase") && logged("Facebook", "logPurchase 4.99"));
        assertTrue(awaitReceived(UrlConfig.datareport, "\"payed\"").contains("\"money\":4.99"));
        // The long overload takes micros: 1,990,000 / 1,000,000 = 1.99. This call gives the second
        // af_purchase line, hence get(1), and it must carry af_revenue=1.99.
        StatisticsManager.buyProduct(1990000L, "gem_100", "EUR");
        assertTrue(logs("AppsFlyer", "trackEvent af_purchase").get(1).contains("af_revenue=1.99"));
    }

    @Test
    public void customEventsGoToTheirPlatforms() {
        // customEvent sends one event name to all four platforms.
        StatisticsManager.customEvent("shop_open", "{\"tab\":\"gems\"}");
        assertTrue(logged("AppsFlyer", "trackEvent shop_open") && logged("Umeng", "onEvent shop_open")
                && logged("Firebase", "logEvent shop_open") && logged("Facebook", "logEvent shop_open"));
        // Each single-platform variant must reach only its own platform. The last assertion checks
        // this for the Umeng-only event.
        StatisticsManager.customEventAf("af_only", "{\"n\":1}");
        StatisticsManager.customEventUm("um_only", "not json");
        StatisticsManager.customEventFirebase("fb_only", "");
        StatisticsManager.customEventFacebook("face_only", "{}");
        StatisticsManager.myCustomEvent("everywhere", "{\"a\":\"b\"}");
        StatisticsManager.myCustomEvent("no_values", "");
        StatisticsManager.faceBookLogEvent("scored", 12.5, "{\"lvl\":\"2\"}");
        // Values are parsed from JSON, so the number 1 reaches AppsFlyer as the double 1.0.
        assertTrue(logs("AppsFlyer", "trackEvent af_only").get(0).contains("n=1.0"));
        // A values string that is not JSON still sends the Umeng event, with the raw text under a
        // Dataerror key.
        assertTrue(logs("Umeng", "onEvent um_only").get(0).contains("Dataerror=not json"));
        assertTrue(logged("Firebase", "logEvent fb_only") && logged("Facebook", "logEvent face_only"));
        assertEquals(1, logs("Umeng", "onEvent everywhere").size());
        // An empty values string still sends exactly one event.
        assertEquals(1, logs("Umeng", "onEvent no_values").size());
        assertTrue(logged("Facebook", "logEvent scored 12.5"));
        assertTrue(logs("AppsFlyer", "trackEvent").stream().noneMatch(l -> l.contains("um_only")));
    }

    @Test
    public void adRevenueAddsUpAndIsReportedPastTheThreshold() {
        // The threshold is lowered so that two small impressions cross it: 0.004 alone stays below
        // 0.01, while 0.004 + 0.008 = 0.012 goes past it. SdkFlags is static, so this value stays
        // set after the test.
        SdkFlags.adRevenueThreshold = 0.01;
        Bundle first = new Bundle();
        first.putDouble("value", 0.004);
        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", first);
        // The first impression stays under the threshold, so no _001 summary event is logged yet.
        assertTrue(logs("Firebase", "logEvent Total_Ads_Revenue_001").isEmpty());
        Bundle second = new Bundle();
        second.putDouble("value", 0.008);
        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue", second);
        List<String> totals = logs("Firebase", "logEvent Total_Ads_Revenue {");
        // The second Total_Ads_Revenue log holds the running total 0.012.
        assertTrue(totals.get(1), totals.get(1).contains("value=0.012"));
        assertEquals(1, logs("Firebase", "logEvent Total_Ads_Revenue_001").size());
        // Once the total is reported, the stored running total is reset to 0.
        assertEquals(0f, SPUtils.getInstance().getFloat("Total_Ads_Revenue"), 0f);
    }

    @Test
    public void aValidatedPurchaseIsTrackedOnceAndReported() {
        // The price is in micros, so 1,990,000 is reported as money 1.99. A successful validation
        // gives orderstate 1 to Unity and clears the saved PurchaseObj.
        StatisticsManager.validateAndTrackInAppPurchase("key", "sig", PURCHASE, 1990000L, "USD", "inapp", "act-1");
        assertEquals(1, JSON.parseObject(awaitUnity("PottingMobile.Validate", 1)).getIntValue("orderstate"));
        assertTrue(awaitReceived(UrlConfig.datareport, "\"payed\"").contains("\"money\":1.99"));
        assertEquals("", SPUtils.getInstance().getString("PurchaseObj"));
        // Sending the same order again still answers Unity with a second Validate call, but
        // AppsFlyer tracks af_purchase only once.
        StatisticsManager.validateAndTrackInAppPurchase("key", "sig", PURCHASE, 1990000L, "USD", "inapp", "act-1");
        awaitUnity("PottingMobile.Validate", 2);
        assertEquals(1, logs("AppsFlyer", "trackEvent af_purchase").size());
    }

    @Test
    public void aFailedValidationKeepsThePurchaseAndReportsTheFailure() {
        // This purchase JSON has no purchaseToken. The failure is shown by an upload-failure Umeng
        // event, and the order stays saved in PurchaseObj.
        StatisticsManager.validateAndTrackInAppPurchase("key", "sig", "{\"orderId\":\"GPA.4\",\"productId\":\"gem\"}",
                990000L, "USD", "subs", null);
        await("upload fail event", () -> logged("Umeng", "onEvent youloftpayuploadfail") ? true : null);
        assertTrue(SPUtils.getInstance().getString("PurchaseObj").contains("GPA.4"));
    }

    @Test
    public void appsFlyerValidationOutcomeIsLogged() {
        // The outcome line is written only while LogUtils logging is on, so logging is switched on
        // here and back off in finally.
        LogUtils.setLogEnable(true);
        try {
            StatisticsManager.validateAndTrackInAppPurchase(activity, "key", "sig", PURCHASE, "1.99", "USD", null);
            // Drains the main looper so the validation callback has run before its log line is
            // counted.
            ShadowLooper.idleMainLooper();
            assertEquals(1, logs("GameSdkPottingAndroid", "Purchase validated successfully").size());
        } finally {
            LogUtils.setLogEnable(false);
        }
    }

    @Test
    public void testDeviceInfoNeedsAContext() {
        // With a context, the first entry is the device's android_id from Settings.Secure. With
        // null, both entries are null and nothing is thrown.
        String[] info = StatisticsManager.getTestDeviceInfo(activity);
        assertEquals(android.provider.Settings.Secure.getString(activity.getContentResolver(), "android_id"), info[0]);
        String[] none = StatisticsManager.getTestDeviceInfo(null);
        assertNull(none[0]);
        assertNull(none[1]);
    }
}
