/*
 * Tests AlarmReceiver's notification scheduling end to end under Robolectric. Register sets an
 * alarm and saves the id under "pushids" in the "Notification" preferences. Delivering the alarm's
 * PendingIntent posts a notification under that id, and sending its content intent acts as a tap
 * that NotificationBroadcastReceiver turns into the id GetPushId returns. Unregister and ClearAll
 * undo both the alarm and any shown notification. Alarms are taken from the shadow alarm manager
 * and sent by hand, and the main looper is drained after each send.
 */
package com.pridenor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import jelly.jam.fruit.match.cookie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void openGame() {
        // AlarmReceiver's static calls take no Context, so the game activity is started before
        // each test.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Receivers run on the main looper, so draining it lets each delivery finish before the
     * assertions.
     */
    private static void send(PendingIntent intent) throws Exception {
        intent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertBetween(long low, long value, long high) {
        // Both bounds are inclusive.
        assertTrue(value + " not in [" + low + ", " + high + "]", low <= value && value <= high);
    }

    private String savedIds() {
        // Returns null when nothing was ever saved; ClearAll leaves an empty string instead.
        return app.getSharedPreferences("Notification", Context.MODE_PRIVATE).getString("pushids", null);
    }

    @Test
    public void registeredNotificationIsPostedAndItsClickOpensTheGame() throws Exception {
        AlarmReceiver.Register(7, "daily", "Come back", "Fruit is waiting", 60, false);
        send(alarms.getNextScheduledAlarm().operation);
        // Taps the notification the alarm just posted.
        send(notifications.getNotification(7).contentIntent);

        assertEquals("7", AlarmReceiver.GetPushId());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The launch is started from a receiver's context rather than an activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void alarmIsSetAtNowPlusDelayRepeatingDailyWhenAskedAndItsIdSaved() {
        // The trigger time comes from the clock inside Register, so it is bounded by readings
        // taken before and after; for example, 3600 s adds 3 600 000 ms.
        long before = System.currentTimeMillis();
        AlarmReceiver.Register(1, "once", "t", "c", 3600, false);
        AlarmReceiver.Register(2, "daily", "t", "c", 7200, true);
        long after = System.currentTimeMillis();

        ScheduledAlarm once = alarms.getNextScheduledAlarm();
        assertBetween(before + 3600_000L, once.triggerAtTime, after + 3600_000L);
        // An interval of 0 marks a one-shot alarm, while repeating ones use a day, 86 400 000 ms.
        assertEquals(0, once.interval);
        ScheduledAlarm daily = alarms.getNextScheduledAlarm();
        assertBetween(before + 7200_000L, daily.triggerAtTime, after + 7200_000L);
        assertEquals(AlarmManager.RTC_WAKEUP, daily.type);
        assertEquals(24 * 3600_000L, daily.interval);
        // Ids are joined with commas in registration order.
        assertEquals("1,2", savedIds());
    }

    @Test
    public void alarmBroadcastPostsTitleContentAndAppIcon() throws Exception {
        AlarmReceiver.Register(3, "n", "Title", "Content", 10, false);
        send(alarms.getNextScheduledAlarm().operation);

        Notification posted = notifications.getNotification(3);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Content", posted.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the app icon resource.
        assertEquals(R.mipmap.app_icon, posted.getSmallIcon().getResId());
    }

    @Test
    public void oneShotIdIsPostedOnceAndRepeatingIdOnEachDelivery() throws Exception {
        AlarmReceiver.Register(4, "once", "t", "c", 10, false);
        AlarmReceiver.Register(5, "daily", "t", "c", 20, true);
        // Both PendingIntents are kept so they can be sent again after the notifications are
        // cleared.
        PendingIntent once = alarms.getNextScheduledAlarm().operation;
        PendingIntent daily = alarms.getNextScheduledAlarm().operation;
        send(once);
        send(daily);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // On the second delivery the repeating id posts again, while the one-shot id, already
        // fired, does not, leaving one notification.
        send(once);
        send(daily);
        assertNull(notifications.getNotification(4));
        assertEquals(1, notifications.size());
    }

    @Test
    public void oneShotIdRegisteredAgainAfterItFiredIsPostedAgain() throws Exception {
        AlarmReceiver.Register(4, "once", "t", "c", 10, false);
        send(alarms.getNextScheduledAlarm().operation);

        // Registering the fired one-shot id again lets it post once more, now with the new
        // content.
        AlarmReceiver.Register(4, "once", "t", "again", 10, false);
        send(alarms.getNextScheduledAlarm().operation);
        assertEquals("again", notifications.getNotification(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootCompletedPostsNothing() {
        // A boot broadcast posts nothing, even when it carries an id.
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED).putExtra("id", 9));
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushIdIsKeptByAClickOnlyUntilItsFlagIsRemoved() {
        // GetPushId returns "-1" while no click is saved.
        assertEquals("-1", AlarmReceiver.GetPushId());
        // A cancel broadcast saves nothing; only the clicked action stores the id.
        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class)
                .setAction("notification_cancelled").putExtra("id", 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1", AlarmReceiver.GetPushId());

        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class)
                .setAction("notification_clicked").putExtra("id", 8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", AlarmReceiver.GetPushId());
        // Clears the saved click, so the next read is "-1" again.
        AlarmReceiver.RemovePushBackFlag();
        assertEquals("-1", AlarmReceiver.GetPushId());
    }

    @Test
    public void eachNotificationsClickKeepsItsOwnId() throws Exception {
        AlarmReceiver.Register(1, "a", "t", "c", 10, false);
        AlarmReceiver.Register(2, "b", "t", "c", 20, false);
        send(alarms.getNextScheduledAlarm().operation);
        send(alarms.getNextScheduledAlarm().operation);

        // Tapping 2 and then 1 shows that each content intent carries its own id and that each
        // click overwrites the saved one.
        send(notifications.getNotification(2).contentIntent);
        assertEquals("2", AlarmReceiver.GetPushId());
        send(notifications.getNotification(1).contentIntent);
        assertEquals("1", AlarmReceiver.GetPushId());
    }

    @Test
    public void unregisterCancelsOnlyThatIdsAlarmAndNotification() throws Exception {
        AlarmReceiver.Register(1, "a", "t", "c", 10, false);
        AlarmReceiver.Register(11, "b", "t", "c", 20, false);
        AlarmReceiver.Register(21, "c", "t", "c", 30, false);
        // peek sends id 1's alarm without removing it, so both its notification and its alarm
        // exist when Unregister runs.
        send(alarms.peekNextScheduledAlarm().operation);

        AlarmReceiver.Unregister(1);

        // 11 and 21 contain the digit 1, yet only the exact id is removed from the list.
        assertEquals("11,21", savedIds());
        assertNull(notifications.getNotification(1));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The PendingIntent's request code is the notification id.
        assertEquals(11, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void clearAllCancelsAndForgetsEverySavedId() throws Exception {
        AlarmReceiver.Register(1, "a", "t", "c", 10, false);
        AlarmReceiver.Register(2, "b", "t", "c", 20, true);
        // Id 1 is posted and both alarms, one of them repeating, are still scheduled when ClearAll
        // runs.
        send(alarms.peekNextScheduledAlarm().operation);

        AlarmReceiver.ClearAll();

        // ClearAll leaves an empty string under pushids, not null.
        assertEquals("", savedIds());
        assertEquals(0, notifications.size());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
