/*
 * Receives a request's result as a single OkBean object.
 */
package com.solnevik.callbcak;

import com.solnevik.api.config.OkBean;

/**
 * OkHttp 请求结果回调
 */
public interface OkNetCallBack {
    void OnResult(OkBean bean);
}
