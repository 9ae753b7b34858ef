/*
 * Callback contract through which PayUtil reports purchase success, string failure codes and each
 * acknowledge or consume reply.
 */
package com.solnevik.googlepay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PayCallBack {
    /*
     * "-1"--google初始化失败
     * "0"--异常
     * "1"--成功
     * "2"--用户取消
     * */

    void  onPaySuccess(List<Purchase> list);
    /**
     * PayUtil passes "-1", "0" and "2" here, and also "3" and "4", which are not in the list
     * above.
     */
    void  onPayFail(String code);
    void onAcknowledgePurchaseResponse(Purchase purchase,BillingResult billingResult);


}
