/*
 * Drives a one-off in-app purchase through the billing client and reports every outcome through
 * SDKHelper.callback.inAppPurchase. reqInternalPay stores the requested product in nowSku,
 * connects, looks up that product's details and launches the purchase flow; the result then
 * arrives in purchasesUpdatedListener, which consumes qualifying purchases and reports them.
 * reqQueryPurchases reconnects on its own and consumes purchases the client already holds,
 * reporting each one with delaySuccess. nowSku is the only state the two paths share: it is set
 * when a request starts and cleared whenever the listener reports an outcome, so the listener can
 * tell the awaited product from purchases that arrive later.
 */
package org.cocos2dx.javascript;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class IAPManager {
    /**
     * Product of the pending reqInternalPay, or null when none is pending; the listener compares
     * purchase.e() with it to choose between success and delaySuccess.
     */
    private String nowSku;
    /**
     * Registered as billingClient's listener, so it receives the results of purchase flows that
     * reqInternalPay launches.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // A nonzero b() or a null list is reported once as fail, and nowSku is cleared, so
            // later purchases count as unrequested.
            if (billingResult.b() != 0 || list == null) {
                SDKHelper.log("支付失败");
                SDKHelper.callback.inAppPurchase.fail();
                IAPManager.this.nowSku = null;
                return;
            }
            SDKHelper.log("支付成功 size=" + list.size());
            // Each purchase is checked on its own, so a list with several purchases can fire
            // several callbacks.
            for (Purchase purchase : list) {
                // Only the requested product is handled, or every purchase when no request is pending
                if (purchase.e().equals(IAPManager.this.nowSku) || IAPManager.this.nowSku == null) {
                    // Only a purchase with b() equal to 1 and f() false is consumed; any other
                    // matching purchase is reported through delay, and nowSku is cleared either
                    // way.
                    if (purchase.b() == 1 && !purchase.f()) {
                        ConsumeParams consumeParams = ConsumeParams.b().setPurchaseToken(purchase.c()).a();
                        // The consume result arrives later, so nowSku is read again inside the
                        // callback rather than captured here.
                        IAPManager.this.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult consumeResult, String purchaseToken) {
                                // A consume whose b() is nonzero reports nothing and leaves nowSku
                                // as it is.
                                if (consumeResult.b() == 0) {
                                    SDKHelper.log("购买成功");
                                    // Example: with nowSku "gem" and purchase.e() "gem", a
                                    // successful consume emits success("gem"); if nowSku was
                                    // already cleared by an earlier callback, the same purchase is
                                    // reported through delaySuccess instead.
                                    if (IAPManager.this.nowSku != null && purchase.e().equals(IAPManager.this.nowSku)) {
                                        SDKHelper.callback.inAppPurchase.success(purchase.e());
                                    } else {
                                        SDKHelper.callback.inAppPurchase.delaySuccess(purchase.e());
                                    }
                                    IAPManager.this.nowSku = null;
                                }
                            }
                        });
                    } else {
                        SDKHelper.log("延迟结算");
                        IAPManager.this.nowSku = null;
                        SDKHelper.callback.inAppPurchase.delay();
                    }
                }
            }
        }
    };
    /**
     * Field initializers run in textual order, so purchasesUpdatedListener is already set when
     * this line runs; SDKHelper.context must hold the activity before the constructor runs.
     */
    private BillingClient billingClient = BillingClient.newBuilder(SDKHelper.context).setListener(this.purchasesUpdatedListener).b().a();

    /**
     * nowSku is set before connecting so that the update from this flow is matched to this
     * product; the connection is started again on every request.
     */
    public void reqInternalPay(final String sku) {
        this.nowSku = sku;
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                SDKHelper.log("onBillingServiceDisconnected");
                // A disconnect reports noEnv but leaves nowSku set.
                SDKHelper.callback.inAppPurchase.noEnv();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SDKHelper.log("onBillingSetupFinished");
                ArrayList arrayList = new ArrayList();
                arrayList.add(sku);
                SkuDetailsParams.Builder builder = SkuDetailsParams.c();
                // The query asks for the single requested product, as type "inapp".
                builder.setSkusList(arrayList).setType("inapp");
                IAPManager.this.billingClient.querySkuDetailsAsync(builder.a(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult detailsResult, List<SkuDetails> list) {
                        // A nonzero b(), a null list or an empty list is reported as noProduct;
                        // nowSku stays set.
                        if (detailsResult.b() != 0 || list == null || list.size() <= 0) {
                            SDKHelper.log("onSkuDetailsResponse fail");
                            SDKHelper.callback.inAppPurchase.noProduct();
                            return;
                        }
                        // The first entry whose d() equals sku launches the flow and returns; if
                        // no entry matches, noProduct is reported after the loop.
                        for (SkuDetails skuDetails : list) {
                            String detailsSku = skuDetails.d();
                            if (detailsSku.equals(sku)) {
                                // A nonzero b() from launchBillingFlow is reported as noEnv; on
                                // zero nothing is reported here, and the outcome comes later
                                // through purchasesUpdatedListener.
                                if (IAPManager.this.billingClient.launchBillingFlow(SDKHelper.context, BillingFlowParams.e().setSkuDetails(skuDetails).a()).b() != 0) {
                                    SDKHelper.log("launchBillingFlow fail");
                                    SDKHelper.callback.inAppPurchase.noEnv();
                                    return;
                                }
                                return;
                            }
                        }
                        SDKHelper.callback.inAppPurchase.noProduct();
                    }
                });
            }
        });
    }

    /**
     * Leaves nowSku untouched, so purchases consumed here are always reported with delaySuccess.
     */
    public void reqQueryPurchases() {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                SDKHelper.log("支付环境异常");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A null or empty list only logs and stops, with no callback to the game.
                List<Purchase> purchases = IAPManager.this.billingClient.queryPurchases("inapp").a();
                if (purchases == null || purchases.size() <= 0) {
                    SDKHelper.log("没有需要补发的奖励");
                    return;
                }
                SDKHelper.log("未处理完成订单 " + purchases.size());
                for (final Purchase purchase : purchases) {
                    // Uses the same condition as the listener; purchases that fail it are skipped
                    // without any report.
                    if (purchase.b() == 1 && !purchase.f()) {
                        ConsumeParams consumeParams = ConsumeParams.b().setPurchaseToken(purchase.c()).a();
                        IAPManager.this.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult consumeResult, String purchaseToken) {
                                if (consumeResult.b() == 0) {
                                    SDKHelper.log("补发奖励 " + purchase.e());
                                    SDKHelper.callback.inAppPurchase.delaySuccess(purchase.e());
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
