/*
 * Schedules, shows and cancels local notifications by id. Scheduler packs id, title and text into
 * an explicit broadcast to Receiver and sets a wake-up alarm for now plus the delay. Receiver
 * later turns that broadcast into a notification. The scheduled ids are kept in a private
 * preferences set so that cancelAll can find the alarms again. The public entry points take their
 * context from ApiManager; Receiver uses the context the system hands it.
 */
package com.solnevik.notification.local.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.solnevik.api.ApiManager;
import com.solnevik.notification.firebase.service.SolneVikFirebaseMessagingService;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地通知：用 AlarmManager 定时广播给 Receiver，由它发出通知
 */
public class LocalNotificationHelper {
    private static final String CHANNEL_ID = "solnevik_local";
    private static final String PREFS = "solnevik_local_notification";
    private static final String IDS = "ids";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    private static Context context() {
        return ApiManager.getContext().getApplicationContext();
    }

    private static PendingIntent alarmIntent(Context context, int id, Intent intent) {
        // The id doubles as the request code, so each id gets its own PendingIntent. Scheduling
        // the same id again replaces the old extras through FLAG_UPDATE_CURRENT.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Set<String> scheduledIds(Context context) {
        // Copied because the set that getStringSet returns must not be modified; the copy can be
        // changed and written back.
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(IDS, new HashSet<String>()));
    }

    private static void saveIds(Context context, Set<String> ids) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(IDS, ids).apply();
    }

    /**
     * 取消定时和已显示的通知
     */
    public static void cancel(int id) {
        Context context = context();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A bare Intent still matches the scheduled one, because PendingIntent matching compares
        // request code, component and action but not extras.
        alarmManager.cancel(alarmIntent(context, id, new Intent(context, Receiver.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        Set<String> ids = scheduledIds(context);
        ids.remove(String.valueOf(id));
        saveIds(context, ids);
    }

    public static void cancelAll() {
        // Iterates over a copy, so cancel rewriting the stored set doesn't disturb the loop. The
        // final cancelAll also clears notifications posted under ids that are not in the set.
        for (String id : scheduledIds(context())) {
            cancel(Integer.parseInt(id));
        }
        ((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static class Scheduler {
        private final int id;
        private final String text;
        private String title = "";
        private long triggerDelay;

        public Scheduler(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public Scheduler setTextTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param triggerDelay 延迟毫秒数
         */
        public Scheduler setTriggerDelay(long triggerDelay) {
            this.triggerDelay = triggerDelay;
            return this;
        }

        public void schedule() {
            Context context = context();
            Intent intent = new Intent(context, Receiver.class)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_TEXT, text);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP counts wall-clock time and wakes the device, and since API 19 set may
            // deliver the alarm somewhat late. For example, a delay of 60000 at time T fires near
            // T+60 s.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerDelay, alarmIntent(context, id, intent));
            Set<String> ids = scheduledIds(context);
            ids.add(String.valueOf(id));
            saveIds(context, ids);
        }
    }

    /**
     * 定时到达时发出通知，点击打开应用
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Re-creating an existing channel only updates its name, so the channel is created
                // on every broadcast rather than tracked.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setAutoCancel(true);
            Intent launcher = SolneVikFirebaseMessagingService.getLauncherActivityIntent(context);
            // The tap action is attached only when a launcher activity intent is found; otherwise
            // the notification has no tap action.
            if (launcher != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launcher, PendingIntent.FLAG_IMMUTABLE));
            }
            // Posts under the scheduled id, so cancel(id) can remove it. A missing extra falls
            // back to 0.
            manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
        }
    }
}
