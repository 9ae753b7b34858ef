/*
 * Tests PayUtil's Google Play billing paths: buying, then consuming or acknowledging, product and
 * purchase queries, and the result codes sent to Unity and to the PayCallBack. Before each test,
 * statistics are initialised and one INAPP and one SUBS product are added through PlayStore.
 * Callback events are recorded in heard so their order can be asserted. Failures are also checked
 * through the logged Umeng PayFail event, and the purchase report through the body posted to
 * /api/datareport.
 */
package com.solnevik.googlepay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.solnevik.ServerTestBase;
import com.solnevik.statistics.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest extends ServerTestBase {
    /**
     * Holds callback events as plain strings in arrival order. It is synchronized so appends and
     * reads do not race if they happen on different threads.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private PayUtil pay;

    @Before
    public void store() {
        // Statistics are initialised so that the pay flow's events appear in the logs payFailWith
        // reads.
        StatisticsManager.initStatistics(activity.getApplication(), "fb-1", "af-key", "um-key", "store");
        // Prices are in micros, so 990000 is 0.99 USD. The same number comes back as
        // price_amount_micros.
        PlayStore.addProduct("gem_100", PayUtil.INAPP, 990000, "USD", "Gems");
        PlayStore.addProduct("vip", PayUtil.SUBS, 4990000, "USD", "VIP");
        pay = new PayUtil();
        pay.setPayCallBack(new PayCallBack() {
            public void onPaySuccess(List<Purchase> list) {
                heard.add("success " + list.get(0).e());
            }

            public void onPayFail(String code) {
                heard.add("fail " + code);
            }

            public void onAcknowledgePurchaseResponse(Purchase purchase, BillingResult result) {
                heard.add("acknowledged " + result.b());
            }
        });
    }

    private static String unity(String method, int n) {
        return awaitUnity("PottingMobile." + method, n);
    }

    private static boolean payFailWith(String code) {
        // True if any logged PayFail event contains errorMsg= followed by the code. For code 4 it
        // looks for errorMsg=4.
        return logs("Umeng", "onEvent PayFail").stream().anyMatch(l -> l.contains("errorMsg=" + code));
    }

    @Test
    public void aBoughtProductIsConsumedAndValidated() {
        PlayStore.nextFlowBuys();
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        // A completed purchase answers 1, followed by acknowledgePurchase and a Validate body with
        // orderstate 1. The INAPP item is no longer held, so it was consumed, and the report
        // posted with payed names the product.
        assertEquals("1", unity("internalPayResult", 1));
        assertTrue(unity("acknowledgePurchase", 1).contains("gem_100"));
        assertTrue(unity("Validate", 1).contains("\"orderstate\":1"));
        // The success callback fires before the acknowledgement, whose b() is 0.
        assertEquals(List.of("success gem_100", "acknowledged 0"), heard);
        assertTrue(PlayStore.heldPurchases(PayUtil.INAPP).isEmpty());
        assertTrue(awaitReceived("/api/datareport", "\"payed\"").contains("gem_100"));
    }

    @Test
    public void aBoughtSubscriptionIsAcknowledged() {
        PlayStore.nextFlowBuys();
        pay.InternalPay(activity, "vip", PayUtil.SUBS, "googleplay");
        unity("acknowledgePurchase", 1);
        // A subscription is still held after acknowledgement, and f() on it is then true.
        assertTrue(PlayStore.heldPurchases(PayUtil.SUBS).get(0).f());
    }

    @Test
    public void setupAndProductQueryFailuresMapToTheirCodes() {
        // A setup failure answers -1. After that, each query answer maps to a Unity code: 7 gives
        // 4, 4 gives 3 and 6 gives 0. Each also logs a PayFail carrying that code.
        PlayStore.failSetup(3);
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        assertEquals("-1", unity("internalPayResult", 1));
        PlayStore.failSetup(0);
        int[] answers = {7, 4, 6};
        String[] codes = {"4", "3", "0"};
        for (int i = 0; i < answers.length; i++) {
            PlayStore.answerSkuQueries(answers[i]);
            pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
            assertEquals(codes[i], unity("internalPayResult", i + 2));
            assertTrue(payFailWith(codes[i]));
        }
        // Each failure reaches the PayCallBack exactly once, in the same order.
        assertEquals(List.of("fail -1", "fail 4", "fail 3", "fail 0"), heard);
    }

    @Test
    public void flowOutcomesMapToTheirCodes() {
        // Flow failure 1 answers 2. If an unacknowledged gem_100 is already held, a buy answers 0
        // and leads to CheckPurchase for inapp. Flow failure 6 also answers 0.
        PlayStore.nextFlowFails(1);
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        assertEquals("2", unity("internalPayResult", 1));
        assertTrue(payFailWith("2"));
        PlayStore.addPurchase("gem_100", PayUtil.INAPP, false);
        PlayStore.nextFlowBuys();
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        assertEquals("0", unity("internalPayResult", 2));
        assertEquals("inapp", unity("CheckPurchase", 1));
        PlayStore.nextFlowFails(6);
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        assertEquals("0", unity("internalPayResult", 3));
    }

    @Test
    public void withoutATestSettingTheStoreNothingIsBought() {
        // With nothing arranged, the flow answers 0 and buys nothing. An empty product id logs the
        // parameter error and sends no further internalPayResult, so the count stays at 1.
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        assertEquals("0", unity("internalPayResult", 1));
        assertTrue(PlayStore.heldPurchases(PayUtil.INAPP).isEmpty());
        pay.InternalPay(activity, "", PayUtil.INAPP, "googleplay");
        ShadowLooper.idleMainLooper();
        assertEquals(1, logs("Unity", "PottingMobile.internalPayResult").size());
        assertEquals(1, logs("GameSdkPayUtil", "初始化参数异常").size());
    }

    @Test
    public void skuDetailsOfBothTypesAreSentAndKept() {
        // Both ids come back in one array, gem_100 first, and the same array is stored under
        // SkuDetail.
        pay.querySkuDetail(activity, "[\"gem_100\",\"vip\"]");
        JSONArray details = JSON.parseArray(unity("SkuDetail", 1));
        assertEquals(2, details.size());
        assertEquals(990000, details.getJSONObject(0).getIntValue("price_amount_micros"));
        assertEquals(details.toString(), JSON.parseArray(new SPUtils(activity).getString("SkuDetail", "")).toString());
        // The empty list and the null activity are the second and third SkuDetail calls; the third
        // is checked to have an empty body.
        pay.querySkuDetail(activity, "");
        pay.querySkuDetail(null, "[\"vip\"]");
        assertEquals("", unity("SkuDetail", 3));
    }

    @Test
    public void checkPurchasesSettlesWhatWasNotAcknowledged() {
        // Two unacknowledged purchases are held. Checking each type reports the type name,
        // consumes the INAPP one and leaves the subscription held with f() true.
        PlayStore.addPurchase("gem_100", PayUtil.INAPP, false);
        PlayStore.addPurchase("vip", PayUtil.SUBS, false);
        pay.checkPurchases(activity, PayUtil.INAPP);
        assertEquals("inapp", unity("CheckPurchase", 1));
        pay.checkPurchases(activity, PayUtil.SUBS);
        assertEquals("subs", unity("CheckPurchase", 2));
        assertTrue(PlayStore.heldPurchases(PayUtil.INAPP).isEmpty() && PlayStore.heldPurchases(PayUtil.SUBS).get(0).f());
    }

    @Test
    public void queryPurchasesReportsHeldPurchasesOrNoData() {
        Purchase held = PlayStore.addPurchase("vip", PayUtil.SUBS, true);
        pay.setQueryPurchasesListener(new QueryPurchasesListener() {
            public void onSuccess(List<Purchase> purchases) {
                heard.add("purchases " + purchases.size());
            }

            public void onNoData() {
                heard.add("no data");
            }
        });
        pay.queryPurchases(activity, PayUtil.SUBS);
        // Each purchase in the Unity array equals the JSON parsed from its a().
        assertEquals(JSON.parseObject(held.a()), JSON.parseArray(unity("Purchase", 1)).getJSONObject(0));
        // After the setup failure, the fresh PayUtil and then pay each query, giving Purchase
        // messages 2 and 3. The third body is empty, and only pay's listener records no data.
        PlayStore.failSetup(3);
        new PayUtil().queryPurchases(activity, PayUtil.SUBS);
        pay.queryPurchases(activity, PayUtil.SUBS);
        assertEquals("", unity("Purchase", 3));
        assertEquals(List.of("purchases 1", "no data"), heard);
    }

    @Test
    public void historyListsWhatWasBought() {
        // Once a purchase has finished, the history lists its productId.
        PlayStore.nextFlowBuys();
        pay.InternalPay(activity, "gem_100", PayUtil.INAPP, "googleplay");
        unity("acknowledgePurchase", 1);
        pay.queryHistoryPurchases(activity, PayUtil.INAPP);
        assertEquals("gem_100", JSON.parseArray(unity("HistoryPurchase", 1)).getJSONObject(0).getString("productId"));
    }
}
