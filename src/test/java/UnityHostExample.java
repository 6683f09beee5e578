/*
 * Runs the native layer once under Robolectric, in the order a game session would use it. It
 * tracks the install against the store that PlayStore.install sets up, schedules two
 * notifications, fires and taps one, then unregisters it. It then loads and shows both ad kinds.
 * Nothing is asserted: it prints the saved preference values, the posted notifications and the
 * entries logged under the UnitySendMessage tag, which the tests read as what Unity was sent.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pridenor.ads.ADManager;
import com.pridenor.install.PlayStore;
import com.pridenor.install.Referrer;
import com.pridenor.notification.AlarmReceiver;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The start: does Unity's part under Robolectric, calling the entry points as the game's scripts
 * would, and prints what it sees. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // The store must exist before StartTrackUser; without it tracking only logs that install
        // is not supported, as ReferrerTest shows.
        PlayStore.install("utm_source=example&utm_campaign=launch", 1700000000L, 1700000100L);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Activity game = UnityPlayer.currentActivity;

        Referrer.StartTrackUser(game);
        // Drains queued main-looper work so tracking's callbacks finish here; idle is repeated
        // after every step that posts work.
        idle();

        // Delays are in seconds: id 1 fires once after 60, and id 2 fires after 3600 and then
        // daily, as AlarmReceiverTest checks.
        AlarmReceiver.Register(1, "comeback", "Come back!", "Your fruit is waiting.", 60, false);
        AlarmReceiver.Register(2, "daily", "Daily bonus", "Collect today's jelly.", 3600, true);
        // Should print "1,2", the ids joined in registration order.
        System.out.println("ids saved: " + game.getSharedPreferences("Notification", Context.MODE_PRIVATE)
                .getString("pushids", ""));
        // getNextScheduledAlarm removes the first scheduled alarm, id 1's, and sending its
        // PendingIntent delivers it as the alarm manager would.
        shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        idle();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only id 1 has fired, so one notification should print.
        for (Notification posted : notifications.getAllNotifications()) {
            System.out.println("notification posted: " + posted.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getString(Notification.EXTRA_TEXT));
        }
        // Sending id 1's content intent acts as a tap, which saves "1" for GetPushId, as
        // AlarmReceiverTest's click test shows.
        notifications.getNotification(1).contentIntent.send();
        idle();
        System.out.println("GetPushId() after the click: " + AlarmReceiver.GetPushId());
        // Removes id 1 from pushids, leaving "2".
        AlarmReceiver.Unregister(1);
        System.out.println("ids saved after Unregister(1): " + game.getSharedPreferences("Notification",
                Context.MODE_PRIVATE).getString("pushids", ""));

        // Same config as ADManagerTest; later calls must name these ids or nothing is sent.
        ADManager.Init(game, "{\"interstitialIds\":[\"inter1\"],\"videoIds\":[\"video1\"]}");
        ADManager.LoadVideo(game, "video1");
        ADManager.ShowRewardVideo(game, "video1");
        ADManager.LoadInterstitial(game, "inter1");
        ADManager.ShowInterstitial(game, "inter1");

        System.out.println("Unity was sent:");
        // Each entry reads object.method: fields; ADManagerTest lists the lines to expect.
        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("UnitySendMessage")) {
            System.out.println("  " + message.msg);
        }
    }

    /**
     * Runs every task queued on the main looper, where broadcasts and service callbacks are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
