/*
 * Login outcome, with a message and a data string for both success and failure.
 */
package com.solnevik.callbcak;

/**
 * 登录结果回调
 */
public interface LoginCallBack {
    void success(String msg, String data);

    void failed(String msg, String data);
}
