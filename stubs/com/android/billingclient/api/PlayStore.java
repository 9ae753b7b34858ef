package com.android.billingclient.api;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

// Stand-in for the Play Store behind the stand-in BillingClient: what it answers.
// Test hook: only a test's own call sets this. Unset, the store connects, knows no product, holds no
// purchase, and every billing flow ends with ERROR (6) and nothing bought. One store per running
// Application (ActivityThread.currentApplication(), so each Robolectric test starts with a fresh one;
// one process-wide store when there is no Application); reset() empties the current one.
public final class PlayStore {
    private static final String TAG = "Billing";
    private static final Map<Object, PlayStore> STORES = new WeakHashMap<>();
    private static final Object NO_APPLICATION = new Object();
    private static final Random RANDOM = new Random();
    // Next-flow outcomes besides a response code.
    private static final int BUY = 1000;
    private static final int PENDING = 1001;

    private final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private final List<Held> held = new ArrayList<>();
    private final List<Held> history = new ArrayList<>();
    private int setupCode = BillingClient.BillingResponseCode.OK;
    private int skuQueryCode = BillingClient.BillingResponseCode.OK;
    private Integer nextFlow;

    private PlayStore() {
    }

    // ---- Test hooks ----

    // Adds a product the SKU queries find, with its JSON as Play writes it; returns its details.
    public static SkuDetails addProduct(String sku, String type, long priceMicros, String currencyCode,
            String title) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku).put("type", type).put("price", formatPrice(priceMicros, currencyCode))
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currencyCode)
                    .put("title", title).put("description", "");
            SkuDetails details = new SkuDetails(json.toString());
            PlayStore store = current();
            synchronized (store) {
                store.products.put(sku, details);
            }
            Log.i(TAG, "store addProduct " + details.a());
            return details;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // The next billing flow buys its product: a new PURCHASED, unacknowledged purchase, answered OK.
    public static void nextFlowBuys() {
        setNextFlow(BUY);
    }

    // The next billing flow ends with a PENDING purchase (not paid yet), answered OK.
    public static void nextFlowPending() {
        setNextFlow(PENDING);
    }

    // The next billing flow ends with this response code and nothing bought (1 user cancelled,
    // 4 item unavailable, 7 already owned, 6 error...).
    public static void nextFlowFails(int responseCode) {
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            throw new IllegalArgumentException("use nextFlowBuys() or nextFlowPending() for OK");
        }
        setNextFlow(responseCode);
    }

    // startConnection answers this code (e.g. 3 BILLING_UNAVAILABLE) from now on, -1 SERVICE_DISCONNECTED as a
    // dropped connection (onBillingServiceDisconnected); 0 restores OK.
    public static void failSetup(int responseCode) {
        PlayStore store = current();
        synchronized (store) {
            store.setupCode = responseCode;
        }
        Log.i(TAG, "store failSetup " + responseCode);
    }

    // SKU queries answer this code with no list from now on; 0 restores OK.
    public static void answerSkuQueries(int responseCode) {
        PlayStore store = current();
        synchronized (store) {
            store.skuQueryCode = responseCode;
        }
        Log.i(TAG, "store answerSkuQueries " + responseCode);
    }

    // Puts a PURCHASED purchase in the store as if bought earlier (it joins the history too).
    public static Purchase addPurchase(String sku, String type, boolean acknowledged) {
        return addPurchase(sku, type, Purchase.PurchaseState.PURCHASED, acknowledged);
    }

    // Puts a purchase in the given state (Purchase.PurchaseState) in the store as if bought earlier.
    public static Purchase addPurchase(String sku, String type, int purchaseState, boolean acknowledged) {
        Purchase purchase = current().record(sku, type, packageName(), null, null, purchaseState, acknowledged);
        Log.i(TAG, "store addPurchase " + type + " " + purchase.a());
        return purchase;
    }

    // The purchases the store holds (not consumed) of this type.
    public static List<Purchase> heldPurchases(String type) {
        return current().held(type);
    }

    // Empties the current store: no product, no purchase, no history, every answer back to unset.
    public static void reset() {
        synchronized (STORES) {
            STORES.remove(applicationKey());
        }
        Log.i(TAG, "store reset");
    }

    // ---- What the BillingClient asks ----

    static PlayStore current() {
        Object key = applicationKey();
        synchronized (STORES) {
            PlayStore store = STORES.get(key);
            if (store == null) {
                store = new PlayStore();
                STORES.put(key, store);
            }
            return store;
        }
    }

    synchronized int setupCode() {
        return setupCode;
    }

    synchronized int skuQueryCode() {
        return skuQueryCode;
    }

    // The known products of this type among these skus, in the order asked.
    synchronized List<SkuDetails> find(List<String> skus, String type) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.type().equals(type)) {
                found.add(details);
            }
        }
        return found;
    }

    // Runs a billing flow for this product: the answer, and the purchase when one is made.
    synchronized Flow flow(SkuDetails details, String packageName, String accountId, String profileId) {
        Integer outcome = nextFlow;
        nextFlow = null;
        if (outcome == null) {
            return new Flow(BillingClient.BillingResponseCode.ERROR, "no store in this build: nothing bought", null);
        }
        if (outcome != BUY && outcome != PENDING) {
            return new Flow(outcome, "billing flow set by a test to answer " + outcome, null);
        }
        if (!products.containsKey(details.d())) {
            return new Flow(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "unknown product " + details.d(), null);
        }
        for (Held h : held) {
            if (h.purchase.e().equals(details.d())) {
                return new Flow(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "already owned " + details.d(), null);
            }
        }
        int state = outcome == BUY ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.PENDING;
        Purchase purchase = record(details.d(), details.type(), packageName, accountId, profileId, state, false);
        return new Flow(BillingClient.BillingResponseCode.OK, "", purchase);
    }

    synchronized int consume(String token) {
        Held h = heldByToken(token);
        if (h == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (h.purchase.b() != Purchase.PurchaseState.PURCHASED) {
            return BillingClient.BillingResponseCode.ERROR;
        }
        held.remove(h);
        return BillingClient.BillingResponseCode.OK;
    }

    synchronized int acknowledge(String token) {
        Held h = heldByToken(token);
        if (h == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (h.purchase.b() != Purchase.PurchaseState.PURCHASED) {
            return BillingClient.BillingResponseCode.ERROR;
        }
        try {
            JSONObject json = new JSONObject(h.purchase.a()).put("acknowledged", true);
            held.set(held.indexOf(h), new Held(h.type, new Purchase(json.toString(), h.purchase.d())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return BillingClient.BillingResponseCode.OK;
    }

    synchronized List<Purchase> held(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Held h : held) {
            if (h.type.equals(type)) {
                list.add(h.purchase);
            }
        }
        return list;
    }

    /**
     * Lists every PURCHASED purchase ever recorded of this type: several per SKU, consumed ones
     * too, and each as it was first recorded, so a later acknowledge does not show. Play billing's
     * history instead gives only the most recent purchase for each SKU.
     */
    synchronized List<PurchaseHistoryRecord> history(String type) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Held h : history) {
            if (h.type.equals(type)) {
                list.add(new PurchaseHistoryRecord(h.purchase.a(), h.purchase.d()));
            }
        }
        return list;
    }

    // ---- Inside ----

    private static void setNextFlow(int outcome) {
        PlayStore store = current();
        synchronized (store) {
            store.nextFlow = outcome;
        }
        Log.i(TAG, "store nextFlow " + (outcome == BUY ? "buys" : outcome == PENDING ? "pending" : "fails " + outcome));
    }

    private synchronized Purchase record(String sku, String type, String packageName, String accountId,
            String profileId, int state, boolean acknowledged) {
        String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state == Purchase.PurchaseState.PURCHASED ? 0 : 2)
                    .put("purchaseToken", token);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            json.put("acknowledged", acknowledged);
            // Not signed with any key: the stand-in has none.
            String signature = Base64.getEncoder().encodeToString(("unsigned:" + orderId).getBytes("UTF-8"));
            Purchase purchase = new Purchase(json.toString(), signature);
            held.add(new Held(type, purchase));
            if (state == Purchase.PurchaseState.PURCHASED) {
                history.add(new Held(type, purchase));
            }
            return purchase;
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Held heldByToken(String token) {
        for (Held h : held) {
            if (h.purchase.c().equals(token)) {
                return h;
            }
        }
        return null;
    }

    // "$0.99" for 990000 USD, as Play shows a price.
    private static String formatPrice(long micros, String currencyCode) {
        BigDecimal amount = BigDecimal.valueOf(micros, 6);
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(amount);
        } catch (IllegalArgumentException | NullPointerException e) {
            return currencyCode + " " + amount.stripTrailingZeros().toPlainString();
        }
    }

    private static String packageName() {
        Object app = applicationKey();
        return app instanceof Context ? ((Context) app).getPackageName() : "";
    }

    private static Object applicationKey() {
        Object app = ActivityThread.currentApplication();
        return app != null ? app : NO_APPLICATION;
    }

    static final class Flow {
        final BillingResult result;
        final Purchase purchase;

        Flow(int code, String message, Purchase purchase) {
            this.result = new BillingResult(code, message);
            this.purchase = purchase;
        }
    }

    private static final class Held {
        final String type;
        final Purchase purchase;

        Held(String type, Purchase purchase) {
            this.type = type;
            this.purchase = purchase;
        }
    }
}
