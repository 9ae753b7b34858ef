package com.solnevik.notification.local;

import android.util.Log;

import com.solnevik.notification.local.util.LocalNotificationHelper;

public class NotificationUtil {
    public static void CancelAllLocalNotification() {
        LocalNotificationHelper.cancelAll();
    }

    public static void CancelLocalNotification(int title) {
        Log.d("NotificationUtil", "取消通知");
        LocalNotificationHelper.cancel(title);
    }

    /**
     * Title is the integer identifier also passed to CancelLocalNotification. Seconds becomes
     * milliseconds, so 5 gives 5000; the product is a long, so long delays do not overflow.
     */
    public static void SetLocalNotification(int Title, String ContentTitle, String ContentText, int Seconds) {
        Log.d("NotificationUtil", "发送通知");
        new LocalNotificationHelper.Scheduler(Title, ContentText)
                .setTextTitle(ContentTitle)
                .setTriggerDelay(Seconds * 1000L)
                .schedule();
    }
}
