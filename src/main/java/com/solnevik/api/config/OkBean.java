package com.solnevik.api.config;

import d.b.a.e_2;

/**
 * Response holder. Until the setters run, succeed is false and data is null.
 */
public class OkBean {
    private boolean succeed;
    private e_2 data;

    public e_2 getData() {
        return data;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setData(e_2 data) {
        this.data = data;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
