package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.List;

// Stand-in for Firebase's app object: initializeApp makes the one default app and logs under
// "Firebase". It belongs to the Application it was made for: another Application (a new process,
// or a new Robolectric test) starts with no app, and getApps for it is empty until it initializes.
// getApps(null) asks about the running Application, found through the framework's
// ActivityThread.currentApplication() (hidden, but public in the Android jar built against).
public class FirebaseApp {
    private static final String TAG = "Firebase";
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        // A default app is always made here, whereas the real initializeApp(Context) returns null
        // when the app's Firebase options cannot be read from its resources.
        if (defaultApp == null || defaultApp.applicationContext != app) {
            Log.i(TAG, "initializeApp " + context.getPackageName());
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        Context app = context != null ? context.getApplicationContext() : ActivityThread.currentApplication();
        if (defaultApp == null || app != defaultApp.applicationContext) {
            return Collections.emptyList();
        }
        return Collections.singletonList(defaultApp);
    }
}
