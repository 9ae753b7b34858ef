package com.appsflyer.adrevenue.data.model;

import java.util.Map;

// Stand-in for AppsFlyer's ad revenue event: the values handed to the ad event listener.
public class AppsFlyerAdEvent {
    private final String eventType;
    private final Map<String, Object> payload;
    private final String actionName;

    public AppsFlyerAdEvent(String eventType, Map<String, Object> payload, String actionName) {
        this.eventType = eventType;
        this.payload = payload;
        this.actionName = actionName;
    }

    public String getAdNetworkEventType() {
        return eventType;
    }

    public Map<String, Object> getAdNetworkPayload() {
        return payload;
    }

    public String getAdNetworkActionName() {
        return actionName;
    }
}
