/*
 * Handles Firebase Cloud Messaging callbacks. When an incoming message carries a notification
 * part, its title and body go to NotificationUtil.SetLocalNotification, which schedules a local
 * notification; messages without one are only logged. Refreshed tokens are logged and passed to
 * sendRegistrationToServer. getLauncherActivityIntent stands apart and returns the intent that
 * starts the app's launcher activity.
 */
package com.solnevik.notification.firebase.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solnevik.notification.local.NotificationUtil;

public class SolneVikFirebaseMessagingService extends FirebaseMessagingService {
    public static Intent getLauncherActivityIntent(Context context) {
        Intent intent;
        PackageManager packageManager = context.getPackageManager();
        // PackageManager resolves the package's launcher entry; getLaunchIntentForPackage returns
        // null when the package declares none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(context, null);
        }
        return intent;
    }

    /**
     * 删除通知
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Log data to Log Cat
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        Log.d("MyFirebaseMsgService", remoteMessage.getData().toString());
        Log.d("MyFirebaseMsgService", "Message data payload: "
                + remoteMessage.getData());
        // Data-only messages have no notification part, so they stop after the log lines above.
        if (remoteMessage.getNotification() != null) {
            // Every message reuses id 7102, so CancelLocalNotification(7102) targets it; a delay
            // of 0 seconds schedules it with no wait.
            NotificationUtil.SetLocalNotification(7102, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), 0);
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        // 刷新token
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }
}
