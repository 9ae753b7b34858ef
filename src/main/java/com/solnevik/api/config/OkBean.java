/*
 * Holds a success flag and a fastjson JSONObject payload; until the setters run, succeed is false
 * and data is null.
 */
package com.solnevik.api.config;

import com.alibaba.fastjson.JSONObject;

public class OkBean {
    private boolean succeed;
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
