/*
 * Checks local and push notifications under Robolectric. A local notification is scheduled as an
 * alarm on the shadow AlarmManager and is posted only after the test fires that alarm and drains
 * the main looper, so every check on the shadow NotificationManager comes after fireAlarms. Push
 * messages go straight into the messaging service's onMessageReceived. The launcher test registers
 * an activity on the shadow PackageManager to show that the lookup finds nothing until a
 * MAIN/LAUNCHER activity exists.
 */
package com.solnevik.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.RemoteMessage;
import com.solnevik.ServerTestBase;
import com.solnevik.notification.firebase.service.SolneVikFirebaseMessagingService;
import com.solnevik.notification.local.NotificationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends ServerTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires every alarm that is due, as the system would. */
    private void fireAlarms() throws Exception {
        // Copies the scheduled list before firing, so any alarm added or removed while one fires
        // cannot disturb the loop.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new java.util.ArrayList<>(alarms().getScheduledAlarms())) {
            alarms().fireAlarm(alarm);
        }
        // Runs whatever the fired alarms left queued on the main looper, so any notification they
        // post exists before the caller looks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLocalNotificationIsPostedWhenItsAlarmFires() throws Exception {
        long before = System.currentTimeMillis();
        NotificationUtil.SetLocalNotification(5, "Energy full", "Come back and play", 60);
        // The delay is in seconds: 60 must give a trigger time at least 60,000 ms after the clock
        // reading taken before the call.
        assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() >= before + 60_000);
        fireAlarms();
        Notification posted = shadowOf(notifications()).getNotification(5);
        assertEquals("Energy full", shadowOf(posted).getContentTitle());
        assertEquals("Come back and play", shadowOf(posted).getContentText());
    }

    @Test
    public void aDelayOfMonthsIsNotDueAtOnce() {
        long before = System.currentTimeMillis();
        NotificationUtil.SetLocalNotification(6, "Come back", "Gift waiting", 2_500_000);
        // 2,500,000 seconds is 2,500,000,000 ms, which is more than Integer.MAX_VALUE
        // (2,147,483,647). The test passes only if the seconds become milliseconds without int
        // overflow, which would otherwise give a past or near time.
        assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() >= before + 2_500_000_000L);
    }

    @Test
    public void cancellingStopsOneOrAllNotifications() throws Exception {
        NotificationUtil.SetLocalNotification(1, "a", "a", 10);
        NotificationUtil.SetLocalNotification(2, "b", "b", 20);
        // Two alarms were scheduled, so cancelling id 1 must leave exactly one, the alarm for id
        // 2.
        NotificationUtil.CancelLocalNotification(1);
        assertEquals(1, alarms().getScheduledAlarms().size());
        fireAlarms();
        // Only id 2's notification is posted, because id 1 was cancelled before its alarm fired.
        assertEquals(1, shadowOf(notifications()).size());
        NotificationUtil.SetLocalNotification(3, "c", "c", 30);
        // CancelAll must remove both the still pending alarm for id 3 and the notification already
        // posted for id 2.
        NotificationUtil.CancelAllLocalNotification();
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aPushWithANotificationPostsOneAndDataOnlyDoesNot() throws Exception {
        SolneVikFirebaseMessagingService service = Robolectric.setupService(SolneVikFirebaseMessagingService.class);
        // A data-only message, with no notification part, must schedule nothing.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("k", "v"), null));
        assertEquals(0, alarms().getScheduledAlarms().size());
        // A message with a notification part schedules an alarm, and once it fires the title is
        // posted under id 7102.
        service.onMessageReceived(new RemoteMessage("sender", Map.of(), new RemoteMessage.Notification("Sale", "50% off")));
        fireAlarms();
        assertEquals("Sale", shadowOf(shadowOf(notifications()).getNotification(7102)).getContentTitle());
        service.onNewToken("token-1");
        // The refreshed token must be logged exactly once under the MyFirebaseMsgService tag.
        assertEquals(1, logs("MyFirebaseMsgService", "Refreshed token: token-1").size());
    }

    @Test
    public void theLauncherIntentNeedsALauncherActivity() {
        // The shadow PackageManager has no activity with a MAIN/LAUNCHER filter yet, so the lookup
        // gives null.
        assertNull(SolneVikFirebaseMessagingService.getLauncherActivityIntent(activity));
        ComponentName launcher = new ComponentName(activity, "com.solnevik.example.GameActivity");
        // Adding the activity and then a MAIN filter with the LAUNCHER category makes the lookup
        // return an intent aimed at that component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals(launcher, SolneVikFirebaseMessagingService.getLauncherActivityIntent(activity).getComponent());
    }
}
