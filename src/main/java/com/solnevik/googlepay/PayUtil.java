/*
 * Wraps the Play Billing client for a game bridge. One BillingClient is built lazily by whichever
 * entry point runs first and is then shared. Each public call runs startConnection again, and
 * results go out both as UnityPlayerBridge messages and through an optional PayCallBack. A payment
 * flows from InternalPay to launchBillingFlow, then to onPurchasesUpdated, acknowledgePurchase and
 * trackPurchase. The activity, productId, purchaseType and channel fields written by InternalPay
 * are read later by onPurchasesUpdated, so only the latest payment's fields are in effect. The
 * other entry points query catalog, owned or history items and forward them as JSON array text,
 * and the type string decides whether an item is acknowledged (SUBS) or consumed (INAPP).
 */
package com.solnevik.googlepay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevik.core.SolneVikSdk;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.statistics.StatisticsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.alibaba.fastjson.JSONObject;

public class PayUtil implements PurchasesUpdatedListener {
    /**
     * Type strings sent to the billing queries and compared to choose consume or acknowledge; any
     * other type string skips both requests.
     */
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";
    private static final String TAG = "PayUtil";
    /**
     * Set by InternalPay and querySkuDetail, used by launchBillingFlow to start the flow and by
     * onPurchasesUpdated for its Toasts, so it must be set before a purchase result arrives.
     */
    private Activity activity;
    /**
     * Optional; every use is null-checked, and setPayCallBack ignores null, so once set it cannot
     * be cleared.
     */
    private PayCallBack payCallBack;
    /**
     * Product of the latest InternalPay call, read only to fill projectId in PayFail events from
     * onPurchasesUpdated.
     */
    private String productId;
    /**
     * Read by onPurchasesUpdated to settle every bought item and to pick which type checkPurchases
     * rescans.
     */
    private String purchaseType;  // 商品购买类型。
    /**
     * Starts empty and keeps the value from the last InternalPay call; it is forwarded with every
     * tracked purchase, including those found by later queries.
     */
    private String channel = "";

    /**
     * Told only by queryPurchases, either with the owned list or through onNoData.
     */
    private QueryPurchasesListener queryPurchasesListener;

    /**
     * Every builder in this class registers this object as the PurchasesUpdatedListener, so
     * purchase results always arrive in onPurchasesUpdated, whichever method created the client.
     */
    BillingClient billingClient;

    /**
     * Joins already-serialized JSON strings into one array without re-escaping them. Each item is
     * appended with a trailing comma, and the last comma is then overwritten, so ["{a}", "{b}"]
     * becomes "[{a},{b}]". A null or empty list returns "" rather than "[]", so callers receive an
     * empty string when there are no results.
     */
    final String toJsonArray(List<String> jsonList) {
        if (jsonList == null || jsonList.size() == 0) {
            return "";
        }
        StringBuilder sbStr = new StringBuilder();
        sbStr.append("[");
        if (jsonList.size() > 0) {
            for (String jsonStr : jsonList) {
                sbStr.append(jsonStr);
                sbStr.append(",");
            }
            // With one element the buffer "[x," becomes "[x]".
            sbStr.setCharAt(sbStr.length() - 1, ']');
        } else {
            sbStr.append("]");
        }
        return sbStr.toString();
    }

    /**
     * 已拥有商品 验证并消费
     * 处理去验证和消费没有及时执行的商品。
     *
     * @param type
     * @param purchase
     */
    private void handleUnackedPurchase(String type, Purchase purchase) {
        // Acts only when b() equals PURCHASED and f() is false; any other purchase returns without
        // a request or a tracking call.
        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.f()) {
                // A null or empty type, or one matching neither constant, sends no request but
                // still reaches trackPurchase below.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(SUBS)) {
                        AcknowledgePurchaseParams
                                acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.b()
                                        .b(purchase.c())
                                        .a();
                        // The reply is not inspected: CheckPurchase with "subs" is sent whatever
                        // the BillingResult says.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                UnityPlayerBridge.sendMsg("PottingMobile", "CheckPurchase", "subs");
                            }
                        });
                    } else if (type.equals(INAPP)) {

                        ConsumeParams
                                consumeParams =
                                ConsumeParams.b()
                                        .b(purchase.c())
                                        .a();
                        // Likewise, CheckPurchase with "inapp" is sent regardless of the result or
                        // the returned token.
                        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                UnityPlayerBridge.sendMsg("PottingMobile", "CheckPurchase", "inapp");
                            }
                        });
                    }
                }

                // Runs as soon as the request is queued, not after its reply, so tracking happens
                // even when the acknowledge or consume later fails.
                trackPurchase(purchase); //上报 trackpurchase
            }
        }
    }

    /**
     * Looks up purchase.e() first in the INAPP catalog and then in the SUBS catalog, and for every
     * returned item forwards the purchase data to validateAndTrackInAppPurchase together with that
     * catalog's type. The reported type therefore comes from which query answered, not from
     * purchaseType.
     */
    private void trackPurchase(Purchase purchase) {
        List<String> productIds = new ArrayList<>();
        productIds.add(purchase.e());
        // This can run before any other entry point has built the client, and it then uses the
        // activity field as the context.
        if (null == billingClient) {
            billingClient = BillingClient
                    .newBuilder(activity)
                    .setListener(this) //必须调用
                    .b() //必须调用
                    .a();
        }
        // A new connection is started on every call; if setup does not return 0, nothing is
        // tracked, and disconnects are ignored.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setupResult) {
                if (setupResult.b() == 0) {
                        // One builder serves both queries; its type is reset to SUBS only inside
                        // the INAPP reply, after the first params were built.
                        SkuDetailsParams.Builder params = SkuDetailsParams.c();
                        params.setSkusList(productIds).setType(INAPP);
                        billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                // A null or empty reply skips tracking for this type, and the
                                // BillingResult is not checked.
                                if (list != null && list.size() > 0) {
                                    for (SkuDetails skuDetails : list) {
                                        // Positional order matters: purchase.d() and purchase.a()
                                        // fill the signature and originalJson parameters, and
                                        // skuDetails.b() and c() fill priceAmountMicro and
                                        // priceCurrencyCode.
                                        validateAndTrackInAppPurchase(channel, SolneVikSdk.PUBLIC_KEY,
                                                purchase.d(), purchase.a(),
                                                skuDetails.b(),
                                                skuDetails.c(),
                                                INAPP);
                                    }
                                }

                              // Issued only after the INAPP reply arrives, so the two queries
                              // never run at the same time.
                              params.setSkusList(productIds).setType(SUBS);
                                billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                        if (list != null && list.size() > 0) {
                                            for (SkuDetails skuDetails : list) {
                                                validateAndTrackInAppPurchase(channel, SolneVikSdk.PUBLIC_KEY,
                                                        purchase.d(), purchase.a(),
                                                        skuDetails.b(),
                                                        skuDetails.c(),
                                                        SUBS);
                                            }
                                        }
                                    }
                                });
                            }
                        });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Pass-through to StatisticsManager.customEvent; callers build the message as JSON text,
     * either by concatenation or with fastjson.
     */
    public static void sendEvent(String event, String message) {
        StatisticsManager.customEvent(event, message);
    }

    /**
     * Calls StatisticsManager.validateAndTrackInAppPurchase by reflection, looking up the class
     * and method on every call. Any lookup or invocation failure is printed and swallowed, so the
     * caller never sees it. Channel is the first parameter here but becomes the last argument of
     * the reflected call.
     */
    public static void validateAndTrackInAppPurchase(
            String channel,
            String publicKey,
            String signature,
            String originalJson,
            long priceAmountMicro,
            String priceCurrencyCode,
            String productType
    ) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.solnevik.statistics.StatisticsManager");
            // The lookup matches seven parameters exactly, with a primitive long in fourth place;
            // a method declared with a boxed Long would not be found.
            Method method = clazz.getMethod("validateAndTrackInAppPurchase", String.class, String.class, String.class, long.class, String.class, String.class, String.class);
            // The null receiver works because the target is static; the long is boxed for invoke
            // and unboxed again by reflection.
            method.invoke(null, publicKey, signature, originalJson, priceAmountMicro, priceCurrencyCode, productType, channel);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 发起支付
     *
     * @param _activity
     * @param productId
     * @param type
     */
    public void InternalPay(Activity _activity, final String productId, String type, String channel) {
        InternalPay(_activity, productId, type, channel, "solnevik", "solnevik");
    }


    /**
     * 发起支付
     *
     * @param _activity
     * @param productId
     * @param type
     */
    public void InternalPay(Activity _activity, final String productId, final String type, String channel, final String obfuscatedAccountId, final String obfuscatedProfileId) {

        // isEmpty is called directly on productId and type, so a null value for either throws. An
        // empty value or a null activity only logs and returns, with no callback or bridge
        // message.
        if (_activity != null && !productId.isEmpty() && !type.isEmpty()) {
            // Stored before connecting because onPurchasesUpdated reads these fields later; a new
            // call overwrites the fields of any payment still in progress.
            this.channel = channel;

            this.activity = _activity;
            this.productId = productId;
            this.purchaseType = type;

            if (null == billingClient) {
                billingClient = BillingClient
                        .newBuilder(_activity)
                        .setListener(this) //必须调用
                        .b() //必须调用
                        .a();
            }
            // On a non-zero setup result, both the bridge and payCallBack receive "-1", which
            // PayCallBack lists as the initialization failure.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.b() == 0) {
                        launchBillingFlow(productId, type, obfuscatedAccountId, obfuscatedProfileId);
                    } else {
                        LogUtils.e(TAG, billingResult.a());
                        UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "-1");
                        if (payCallBack != null) {
                            payCallBack.onPayFail("-1");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });

            // Sent right after startConnection returns and before setup finishes, so CallPay is
            // recorded for every accepted call even when setup later fails.
            sendEvent("CallPay", "{\"projectId\":\"" + productId + "\"}");
        } else {
            LogUtils.e("PayUtil", "初始化参数异常");
        }


    }

    /**
     * Queries details for the single productId under type and starts the billing flow for each
     * returned item whose d() equals productId; the outcome arrives later in onPurchasesUpdated.
     * Failures map b() to a code sent to the bridge and payCallBack and also record a PayFail
     * event with that code: 7 gives "4", 4 gives "3", and anything else gives "0".
     */
    private void launchBillingFlow(final String productId, final String type, final String obfuscatedAccountId, final String obfuscatedProfileId) {
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.setSkusList(productIds).setType(type);
        billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.b() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // If no returned item matches, no flow starts and no failure is reported,
                        // so the caller hears nothing.
                        if (skuDetails.d().equals(productId)) {
                            BillingFlowParams flowParams = BillingFlowParams
                                    .e()
                                    .setSkuDetails(skuDetails)
                                    .b(obfuscatedAccountId)
                                    .c(obfuscatedProfileId)
                                    .a();
                            // Launches from the activity field set by InternalPay, not from a
                            // parameter.
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                } else if (billingResult.b() == 7) {

                    // A b() of 7 becomes code "4" for the bridge, the callback and the PayFail
                    // event alike.
                    UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "4");
                    if (payCallBack != null) {
                        payCallBack.onPayFail("4");
                    }
                    JSONObject trackParams = new JSONObject();
                    trackParams.put("projectId", productId);
                    trackParams.put("errorMsg", "4");
                    PayUtil.sendEvent("PayFail", trackParams.toJSONString());

                } else if (billingResult.b() == 4) {
                    // A b() of 4 becomes code "3".
                    UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "3");
                    if (payCallBack != null) {
                        payCallBack.onPayFail("3");
                    }
                    JSONObject trackParams = new JSONObject();
                    trackParams.put("projectId", productId);
                    trackParams.put("errorMsg", "3");
                    PayUtil.sendEvent("PayFail", trackParams.toJSONString());

                } else {
                    // Any other result, including 0 with a null or empty list, reports the generic
                    // "0".
                    UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "0");
                    LogUtils.e("ResponseCode:" + billingResult.b());
                    if (payCallBack != null) {
                        payCallBack.onPayFail("0");
                    }

                    JSONObject trackParams = new JSONObject();
                    trackParams.put("projectId", productId);
                    trackParams.put("errorMsg", "0");
                    PayUtil.sendEvent("PayFail", trackParams.toJSONString());

                }
            }
        });
    }


    /**
     * Takes a JSON array of product ids such as ["a","b"] and queries it against the INAPP catalog
     * and then the SUBS catalog, collecting each item's a() string. The merged array is sent once
     * to the bridge as SkuDetail and cached under the SkuDetail key. A null activity or empty
     * input answers at once with "".
     */
    public void querySkuDetail(final Activity _activity, final String productIdsJson) {
        if (_activity == null) {
            LogUtils.e("PayUtil", "初始化参数异常");
            UnityPlayerBridge.sendMsg("PottingMobile", "SkuDetail", "");
            return;
        }
        if (TextUtils.isEmpty(productIdsJson)) {
            UnityPlayerBridge.sendMsg("PottingMobile", "SkuDetail", "");
            LogUtils.e("PayUtil", "查询ID不能为空");
            return;
        }
        activity = _activity;
        //gson 解析
        Gson gson = new Gson();
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        // Text that is not a JSON string array makes Gson throw here, before any connection is
        // attempted.
        final List<String> productIds = gson.fromJson(productIdsJson, listType);
        // Shared by both replies; the SUBS query starts only inside the INAPP reply, so items are
        // appended in that order with no overlapping writes.
        final List<String> skuJsonList = new ArrayList<>();
        if (null == billingClient) {
            billingClient = BillingClient
                    .newBuilder(_activity)
                    .setListener(this) //必须调用
                    .b() //必须调用
                    .a();
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On failed setup nothing is sent, so the caller gets no SkuDetail message at all.
                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    final SkuDetailsParams.Builder params = SkuDetailsParams.c();
                    params.setSkusList(productIds).setType(INAPP);
                    billingClient.querySkuDetailsAsync(params.a(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            skuJsonList.add(skuDetails.a());
                                        }
                                    }

                                    params.setSkusList(productIds).setType(SUBS);
                                    billingClient.querySkuDetailsAsync(params.a(),
                                            new SkuDetailsResponseListener() {
                                                @Override
                                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                                    if (list != null && list.size() > 0) {
                                                        for (SkuDetails skuDetails : list) {
                                                            skuJsonList.add(skuDetails.a());
                                                        }
                                                    }
                                                    // When both queries return nothing, this is "", and
                                                    // that is what the bridge and the cache receive.
                                                    String result = toJsonArray(skuJsonList);
                                                    LogUtils.d("SKU", result);
                                                    UnityPlayerBridge.sendMsg("PottingMobile", "SkuDetail", result);
                                                    // Overwrites the previously cached array, even with
                                                    // an empty string.
                                                    new SPUtils(_activity).putString("SkuDetail", result);
                                                }
                                            }
                                    );
                                }
                            });
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * 校验并确认或消费未确认的已购商品。
     *
     * @param activity  activity
     * @param productId 商品类型 INAPP or SUBS。
     */
    public void checkPurchases(final Activity activity, final String productId) {
        if (null == billingClient) {
            billingClient = BillingClient
                    .newBuilder(activity)
                    .setListener(this) //必须调用
                    .b() //必须调用
                    .a();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup result is not consulted; g() is called whatever setup returned.
                Purchase.PurchasesResult purchasesList = billingClient.g(productId);
                if (purchasesList.a() != null) {
                    for (int i = 0; i < purchasesList.a().size(); i++) {
                        // Only items whose f() is false go on, and handleUnackedPurchase then also
                        // requires b() to equal PURCHASED.
                        if (!purchasesList.a().get(i).f()) {
                            // 处理去验证和消费没有及时执行的商品。
                            handleUnackedPurchase(productId, purchasesList.a().get(i));
                        }
                    }
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }


    /**
     * Null is ignored, so an existing callback stays in place.
     */
    public void setPayCallBack(PayCallBack payCallBack) {
        if (payCallBack != null) {
            this.payCallBack = payCallBack;
        }
    }

    /**
     * Unlike setPayCallBack, this accepts null, which clears the listener.
     */
    public void setQueryPurchasesListener(QueryPurchasesListener listener) {
        this.queryPurchasesListener = listener;
    }

    /**
     * Receives every result from the shared client and maps it to PayCallBack codes for both the
     * bridge and payCallBack. A 0 with a list gives "1" and settles each purchase; 1 gives "2"
     * with a cancel Toast; 7 gives "0" and rescans owned items; anything else gives "0". All
     * branches rely on activity, productId and purchaseType from the last InternalPay.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase>
            purchases) {
        // A 0 result with a null list falls through to the final branch and is reported as "0".
        if (billingResult.b() == 0 && purchases != null) {
            // 处理购买完成之后的逻辑。

            UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "1");
            // The callback learns of success before acknowledge or consume is even requested;
            // their outcome arrives later through onAcknowledgePurchaseResponse.
            if (payCallBack != null) {
                payCallBack.onPaySuccess(purchases);
            }
            for (Purchase purchase : purchases) {
                // Every purchase in the batch is settled using the single purchaseType from the
                // latest InternalPay.
                acknowledgePurchase(purchaseType, purchase);
            }
        } else if (billingResult.b() == 1) {

            UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "2");
            if (payCallBack != null) {
                payCallBack.onPayFail("2");
            }
            // Handle an error caused by a user cancelling the purchase flow.

            Toast.makeText(activity, activity.getString(R.string.user_cancel), Toast.LENGTH_LONG).show();
            // The PayFail event repeats code "2" with the stored productId.
            JSONObject trackParams = new JSONObject();
            trackParams.put("projectId", productId);
            trackParams.put("errorMsg", "2");
            PayUtil.sendEvent("PayFail", trackParams.toJSONString());

        } else if (billingResult.b() == 7){
            UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "0");
            LogUtils.e("ResponseCode:" + billingResult.b());
            if (payCallBack != null) {
                payCallBack.onPayFail("0");
            }
            Toast.makeText(activity, "ITEM_ALREADY_OWNED", Toast.LENGTH_LONG).show();
            // Rescans owned items of purchaseType so that any item with f() false is acknowledged
            // or consumed through handleUnackedPurchase.
            checkPurchases(activity, purchaseType);
            JSONObject trackParams = new JSONObject();
            trackParams.put("projectId", productId);
            trackParams.put("errorMsg", "0");
            PayUtil.sendEvent("PayFail", trackParams.toJSONString());

        }else{
            UnityPlayerBridge.sendMsg("PottingMobile", "internalPayResult", "0");
            LogUtils.e("ResponseCode:" + billingResult.b());
            if (payCallBack != null) {
                payCallBack.onPayFail("0");
            }
            // The generic failure shows the pay_error string, while branch 7 above shows a literal
            // text.
            Toast.makeText(activity, activity.getString(R.string.pay_error), Toast.LENGTH_LONG).show();
            JSONObject trackParams = new JSONObject();
            trackParams.put("projectId", productId);
            trackParams.put("errorMsg", "0");
            PayUtil.sendEvent("PayFail", trackParams.toJSONString());
            // Handle any other error codes.
        }

    }

    /**
     * Sends the a() string of each history record for type as one JSON array under
     * HistoryPurchase. A null list sends "", and an empty list also ends as "" through
     * toJsonArray. The setup result is not checked before querying.
     */
    public void queryHistoryPurchases(final Activity activity, final String type) {

        if (null == billingClient) {
            billingClient = BillingClient
                    .newBuilder(activity)
                    .setListener(this) //必须调用
                    .b() //必须调用
                    .a();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setupResult) {

                billingClient.queryPurchaseHistoryAsync(type, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        List<String> jsonList = new ArrayList<>();

                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                jsonList.add(list.get(i).a());
                            }
                            String result = toJsonArray(jsonList);
                            LogUtils.d(TAG, result);
                            UnityPlayerBridge.sendMsg("PottingMobile", "HistoryPurchase", result);

                        } else {
                            UnityPlayerBridge.sendMsg("PottingMobile", "HistoryPurchase", "");
                        }

                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Reads owned purchases of type through g(), sends their a() strings under Purchase, informs
     * queryPurchasesListener, and passes each item to acknowledgePurchase along the way. The setup
     * result is not checked.
     */
    public void queryPurchases(final Activity activity, final String type) {
        if (null == billingClient) {
            billingClient = BillingClient
                    .newBuilder(activity)
                    .setListener(this) //必须调用
                    .b() //必须调用
                    .a();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                Purchase.PurchasesResult purchasesList = billingClient.g(type);

                List<String> jsonList = new ArrayList<>();
                if (purchasesList.a() != null) {
                    for (int i = 0; i < purchasesList.a().size(); i++) {
                        jsonList.add(purchasesList.a().get(i).a());
                        // acknowledgePurchase does its own filtering on b() and f(), so every
                        // owned item can be passed here unchecked.
                        acknowledgePurchase(type, purchasesList.a().get(i));
                    }

                    // Unlike toJsonArray, org.json's JSONArray quotes and escapes each entry, so
                    // this array holds strings rather than nested objects, and an empty list gives
                    // "[]" instead of "".
                    JSONArray jsonArray = new JSONArray(jsonList);
                    LogUtils.d(TAG, jsonArray.toString());
                    UnityPlayerBridge.sendMsg("PottingMobile", "Purchase", jsonArray.toString());
                    if (queryPurchasesListener != null) {
                        // Runs while the acknowledge and consume requests started above are still
                        // pending.
                        queryPurchasesListener.onSuccess(purchasesList.a());
                    }

                } else {
                    // Only a null list counts as no data; an empty list still goes to onSuccess,
                    // and the bridge receives "[]".
                    if (queryPurchasesListener != null) {
                        queryPurchasesListener.onNoData();
                    }
                    UnityPlayerBridge.sendMsg("PottingMobile", "Purchase", "");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * 确认或消费已购商品。
     *
     * @param type     INAPP or SUBS 商品类型
     * @param purchase 对应的查询成功的 Purchase 对象。
     */
    private void acknowledgePurchase(String type, final Purchase purchase) {
        // Uses the same filter and type split as handleUnackedPurchase, but each reply is passed
        // to payCallBack.onAcknowledgePurchaseResponse and sent to the bridge as
        // acknowledgePurchase with purchase.a(); a success event is also recorded.
        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.f()) {
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(SUBS)) {
                        AcknowledgePurchaseParams
                                acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.b()
                                        .b(purchase.c())
                                        .a();

                        billingClient.acknowledgePurchase(acknowledgePurchaseParams
                                , new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        // The BillingResult is passed on unchanged, and the bridge
                                        // message is sent whether the request succeeded or not.
                                        if (payCallBack != null) {
                                            payCallBack.onAcknowledgePurchaseResponse(purchase, billingResult);
                                        }
                                        UnityPlayerBridge.sendMsg("PottingMobile", "acknowledgePurchase", purchase.a());
                                    }
                                });
                    } else if (type.equals(INAPP)) {

                        ConsumeParams
                                consumeParams =
                                ConsumeParams.b()
                                        .b(purchase.c())
                                        .a();

                        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (payCallBack != null) {
                                    payCallBack.onAcknowledgePurchaseResponse(purchase, billingResult);
                                }
                                UnityPlayerBridge.sendMsg("PottingMobile", "acknowledgePurchase", purchase.a());
                            }
                        });
                    }
                }

                // Tracking and the success event fire once the request is queued, regardless of
                // its reply or of whether type matched either constant.
                trackPurchase(purchase); //上报 trackpurchase

                // Uses the same purchase.e() that trackPurchase looks up as the product id.
                String message = "{\"projectId\":\"" + purchase.e() + "\"}";
                PayUtil.sendEvent("youloftpaysuccess", message);
            }
        }
    }

}
