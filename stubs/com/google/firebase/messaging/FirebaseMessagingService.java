package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging's service: a plain Service whose hooks are no-ops that log
 * under "Firebase". Nothing delivers messages by itself; a test delivers one by calling
 * onMessageReceived with a RemoteMessage built through its public constructor.
 */
public class FirebaseMessagingService extends Service {
    private static final String TAG = "Firebase";

    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived " + message);
    }

    public void onNewToken(String token) {
        Log.i(TAG, "onNewToken " + token);
    }

    public void onDeletedMessages() {
        Log.i(TAG, "onDeletedMessages");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
