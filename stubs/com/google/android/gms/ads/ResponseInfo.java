package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for AdMob's response info: a response id numbered per load, the ad unit id, and as the
// "mediation adapter" the name of the stand-in class that served the ad. toString gives them as a
// JSON object, since the SDK hands it on as JSON event parameters.
public final class ResponseInfo {
    private static final AtomicInteger RESPONSES = new AtomicInteger();

    private final String responseId;
    private final String adUnitId;
    private final String adapterClassName;

    ResponseInfo(String adUnitId, String adapterClassName) {
        // The SDK takes the response id from the ad server and exposes getResponseId; here a
        // process-wide counter numbers them and no getter exists.
        this.responseId = "response-" + RESPONSES.incrementAndGet();
        this.adUnitId = adUnitId;
        this.adapterClassName = adapterClassName;
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("responseId", responseId)
                    .put("adUnitId", adUnitId)
                    .put("mediationAdapterClassName", adapterClassName)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
