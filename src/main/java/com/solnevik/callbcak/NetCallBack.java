/*
 * Outcome of a network request as a single message string, either success or failure.
 */
package com.solnevik.callbcak;

/**
 * 网络请求结果回调
 */
public interface NetCallBack {
    void success(String msg);

    void failed(String msg);
}
