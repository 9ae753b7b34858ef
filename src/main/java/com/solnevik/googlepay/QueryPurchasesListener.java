/*
 * Answer to a purchase query: either the list of purchases or a no-data signal.
 */
package com.solnevik.googlepay;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 查询已购商品结果
 */
public interface QueryPurchasesListener {
    void onSuccess(List<Purchase> purchases);

    void onNoData();
}
