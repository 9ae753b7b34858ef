package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for Firebase Remote Config: one instance per FirebaseApp (getInstance throws before
// FirebaseApp.initializeApp, as the real one does). fetchAndActivate completes on the main looper,
// copying the "server" values (setServerValues, standing for what the Firebase console holds) into
// the active ones; getters read the active values, with "", 0 and false for a missing key or a
// value of the wrong form. Logged under "Firebase".
public class FirebaseRemoteConfig {
    private static final String TAG = "Firebase";
    private static Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    // Test hook (the only one): the values the console holds from now on. null makes the server
    // unreachable, so fetches fail with an IOException.
    public static synchronized void setServerValues(Map<String, String> values) {
        serverValues = values == null ? null : new HashMap<>(values);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        List<FirebaseApp> apps = FirebaseApp.getApps(null);
        if (apps.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        if (instance == null || instance.app != apps.get(0)) {
            instance = new FirebaseRemoteConfig(apps.get(0));
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate");
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // Every call reads the current server values here, with no minimum fetch interval, whereas
        // real Remote Config by default reuses values fetched within the last 12 hours.
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> fetched;
            synchronized (FirebaseRemoteConfig.class) {
                fetched = serverValues == null ? null : new HashMap<>(serverValues);
            }
            if (fetched == null) {
                Log.i(TAG, "fetchAndActivate failed: server unreachable");
                source.setException(new IOException("Remote Config server unreachable"));
                return;
            }
            boolean changed;
            synchronized (this) {
                changed = !fetched.equals(active);
                active = fetched;
            }
            Log.i(TAG, "activated " + new TreeMap<>(fetched) + " changed=" + changed);
            source.setResult(changed);
        });
        return source.getTask();
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        // Only "true" in any case and "1" count as true here, whereas real Remote Config also
        // reads "t", "yes", "y" and "on" as true.
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
