package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

// Stand-in for Play billing's BillingClient, answering from PlayStore (set only by tests): unset, it
// connects (OK), knows no product, holds no purchase, and a billing flow ends with ERROR (6) and
// nothing bought. Every async answer is posted on the main looper; before a connection answered OK,
// calls answer SERVICE_DISCONNECTED (-1) with no list. newBuilder(Context): setListener, b() enable
// pending purchases, a() build. g(type) is queryPurchases(type).
public class BillingClient {
    private static final String TAG = "Billing";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean connected;

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        // Enables pending purchases (required).
        public Builder b() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient a() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Binds to no service, unlike Play billing. The answer is PlayStore's setup code, and
     * connected then keeps that result. Nothing here drops it later, except another
     * startConnection that gets a code other than OK.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        int code = PlayStore.current().setupCode();
        Log.i(TAG, "startConnection -> " + code);
        BillingResult result = new BillingResult(code, code == BillingResponseCode.OK ? "" : "billing set up by a test to fail");
        post(() -> {
            connected = code == BillingResponseCode.OK;
            if (code == BillingResponseCode.SERVICE_DISCONNECTED) {
                stateListener.onBillingServiceDisconnected();
            } else {
                stateListener.onBillingSetupFinished(result);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        PlayStore store = PlayStore.current();
        int code = !connected ? BillingResponseCode.SERVICE_DISCONNECTED : store.skuQueryCode();
        List<SkuDetails> found = code == BillingResponseCode.OK ? store.find(params.skus, params.type) : null;
        Log.i(TAG, "querySkuDetails " + params.type + " " + params.skus + " -> " + code + " " + found);
        BillingResult answer = code == BillingResponseCode.OK || code == BillingResponseCode.SERVICE_DISCONNECTED
                ? result(code) : new BillingResult(code, "SKU query set by a test to answer " + code);
        post(() -> responseListener.onSkuDetailsResponse(answer, found));
    }

    /**
     * Opens no purchase screen, unlike Play billing, which shows its purchase dialog over the
     * activity. Here the activity only gives a package name, and the later onPurchasesUpdated
     * carries the outcome that PlayStore's test hooks chose.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params == null ? null : params.skuDetails;
        String asked = details == null ? "no product" : details.d() + " " + details.type()
                + " account=" + params.accountId + " profile=" + params.profileId;
        if (!connected) {
            Log.i(TAG, "launchBillingFlow " + asked + " -> " + BillingResponseCode.SERVICE_DISCONNECTED);
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (details == null) {
            Log.i(TAG, "launchBillingFlow " + asked + " -> " + BillingResponseCode.DEVELOPER_ERROR);
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        String packageName = (activity != null ? activity : context).getPackageName();
        PlayStore.Flow flow = PlayStore.current().flow(details, packageName, params.accountId, params.profileId);
        Log.i(TAG, "launchBillingFlow " + asked + " -> 0, then " + flow.result);
        post(() -> {
            List<Purchase> purchases = flow.purchase == null ? null : Collections.singletonList(flow.purchase);
            Log.i(TAG, "onPurchasesUpdated " + flow.result + " " + purchases);
            listener.onPurchasesUpdated(flow.result, purchases);
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = !connected ? BillingResponseCode.SERVICE_DISCONNECTED : PlayStore.current().consume(params.purchaseToken);
        Log.i(TAG, "consume " + params.purchaseToken + " -> " + code);
        post(() -> responseListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = !connected ? BillingResponseCode.SERVICE_DISCONNECTED : PlayStore.current().acknowledge(params.purchaseToken);
        Log.i(TAG, "acknowledge " + params.purchaseToken + " -> " + code);
        post(() -> responseListener.onAcknowledgePurchaseResponse(result(code)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return g(skuType);
    }

    public Purchase.PurchasesResult g(String skuType) {
        int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        List<Purchase> purchases = connected ? PlayStore.current().held(skuType) : null;
        Log.i(TAG, "queryPurchases " + skuType + " -> " + code + " " + purchases);
        return new Purchase.PurchasesResult(result(code), purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        int code = connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        List<PurchaseHistoryRecord> records = connected ? PlayStore.current().history(skuType) : null;
        Log.i(TAG, "queryPurchaseHistory " + skuType + " -> " + code + " " + records);
        post(() -> responseListener.onPurchaseHistoryResponse(result(code), records));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult result(int code) {
        switch (code) {
            case BillingResponseCode.OK:
                return new BillingResult(code, "");
            case BillingResponseCode.SERVICE_DISCONNECTED:
                return new BillingResult(code, "not connected: call startConnection and wait for OK");
            case BillingResponseCode.DEVELOPER_ERROR:
                return new BillingResult(code, "billing flow without product details");
            case BillingResponseCode.ITEM_NOT_OWNED:
                return new BillingResult(code, "no purchase held with this token");
            case BillingResponseCode.ERROR:
                return new BillingResult(code, "purchase is pending: not paid yet");
            default:
                return new BillingResult(code, "");
        }
    }
}
