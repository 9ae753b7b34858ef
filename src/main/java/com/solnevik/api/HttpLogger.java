/*
 * Routes each line from OkHttp's logging interceptor to the SDK debug log under the HttpLogger
 * tag.
 */
package com.solnevik.api;

import com.solnevik.core.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求日志
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils.d("HttpLogger", message);
    }
}
