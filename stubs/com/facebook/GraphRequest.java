package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.internal.ProfileStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

// Stand-in for a Graph API "me" request: answered on the main looper from the token's user id and
// the profile its login carried, with only the requested fields (default "id,name") that are known.
// Without a token the response holds an error.
public class GraphRequest {
    private static final String TAG = "Facebook";
    private static final String DEFAULT_FIELDS = "id,name";

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        Log.i(TAG, "newMeRequest " + accessToken);
        return new GraphRequest(accessToken, callback);
    }

    // The request parameters, e.g. "fields".
    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    // The callback runs on the main looper.
    public void executeAsync() {
        String fields = parameters.getString("fields", DEFAULT_FIELDS);
        Log.i(TAG, "executeAsync me fields=" + fields);
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = answer(fields);
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    /**
     * The reply is built locally with no network call, and a requested field that profile lacks is
     * dropped. Graph API instead answers a field name it does not define with an error.
     */
    private GraphResponse answer(String fields) {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("no access token: log in first"));
        }
        Map<String, String> profile = ProfileStore.get(accessToken.userId());
        JSONObject object = new JSONObject();
        try {
            object.put("id", accessToken.userId());
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("picture")) {
                    String url = profile.get("picture");
                    if (url != null) {
                        // Only url is set under picture.data. Graph API also returns height, width
                        // and is_silhouette there.
                        object.put("picture", new JSONObject().put("data", new JSONObject().put("url", url)));
                    }
                } else if (!field.equals("id") && profile.containsKey(field)) {
                    object.put(field, profile.get(field));
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        Log.i(TAG, "me response " + object);
        return new GraphResponse(object, null);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
