package com.facebook;

import org.json.JSONObject;

// Stand-in for a Graph API response: either a JSON object or an error, never both.
public class GraphResponse {
    private final JSONObject object;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject object, FacebookRequestError error) {
        this.object = object;
        this.error = error;
    }

    // The request's error, null when it succeeded.
    public FacebookRequestError getError() {
        return error;
    }

    // The response's JSON object, null when the request failed.
    public JSONObject getJSONObject() {
        return object;
    }

    @Override
    public String toString() {
        return error != null ? error.toString() : String.valueOf(object);
    }
}
