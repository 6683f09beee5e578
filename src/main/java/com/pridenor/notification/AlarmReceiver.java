/*
 * Schedules local notifications for a Unity game through AlarmManager and posts them when the
 * alarm broadcast arrives. Register builds an alarm intent that carries the notification's text
 * and id, sets a one-shot or daily alarm keyed by that id, and records the notification in the
 * "Notification" preferences. onReceive later turns that intent into a system notification. The
 * preferences hold a comma-separated "pushids" list plus per-id keys, which Unregister and
 * ClearAll use to cancel alarms and shown notifications. The static entry points need
 * UnityPlayer.currentActivity to be set.
 */
package com.pridenor.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * Returns the stored PushBackUser value, or "-1" when none is stored.
     */
    public static String GetPushId() {
        SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("PushBack", Context.MODE_APPEND);
        return settings.getString("PushBackUser", "-1");
    }

    public static void RemovePushBackFlag() {
        SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("PushBack", Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("PushBackUser");
        // commit writes synchronously, so the flag is gone by the time this returns.
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 stands for a missing id. Such an intent is never flagged as sent below, but it is
        // still posted under id -1.
        int id = intent.getIntExtra("id", -1);

        Log.d("Unity", "Bleach: onReceive......................"+action);

        // A boot broadcast is ignored: nothing is posted and no saved alarm is set again.
        if (action != null && action.equals("android.intent.action.BOOT_COMPLETED"))
        {
            return;
        }

        // Once a one-shot alarm has fired, its id is flagged in preferences until it is registered
        // again, so a later delivery for that id is dropped before it can post a notification.
        if (HasSend(context, id))
            return;

        // The repeat extra defaults to true, so an intent without it is never flagged. A one-shot
        // with a real id is flagged before posting, so it cannot fire twice even if posting stops
        // partway.
        if(!intent.getBooleanExtra("repeat", true) && id != -1)
            DisableNotification(context, id);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ApplicationInfo appInfo = null;
        try
        {
            // GET_META_DATA fetches the application info, whose icon becomes the small icon below.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
        }
        Intent clickIntent = new Intent(context, NotificationBroadcastReceiver.class);
        clickIntent.setAction("notification_clicked");
        clickIntent.putExtra("id", id);
        // The id is the request code, so each notification gets PendingIntents of its own that
        // carry its own id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, clickIntent, PendingIntent.FLAG_ONE_SHOT);
        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        cancelIntent.putExtra("id", id);
        // It uses the same request code as the click intent but a different action, so the two
        // PendingIntents stay distinct; FLAG_ONE_SHOT lets each be sent once.
        PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(appInfo.icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingCancelIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .build();
        // Posting under the alarm's id replaces any notification still shown for that id instead
        // of adding a second one.
        notificationManager.notify(id, notification);

        Log.d("Unity", "Bleach: notify succeed!");
    }

    /**
     * time is an offset in seconds from now, e.g. 3600 fires one hour after the call. If the time
     * of a repeating notification is already past, BleachNotification moves it forward by whole
     * days.
     */
    public static void Register(int id, String name, String title, String content, int time, boolean repeat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, time);
        long triggerMillis = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.d("Unity", "push time " + dateFormat.format(new Date(triggerMillis)) + " now time:" + dateFormat.format(new Date(System.currentTimeMillis())));
        Register(new BleachNotification(id, name, title, content, triggerMillis, repeat), true);
    }

    private static void Register(BleachNotification notification, boolean save)
    {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra("name", notification.Name);
        intent.putExtra("title", notification.Title);
        intent.putExtra("content", notification.Content);
        intent.putExtra("id", notification.Id);
        intent.putExtra("repeat", notification.Repeat);
        // Request code id with FLAG_CANCEL_CURRENT replaces any earlier pending alarm intent for
        // the same id, so registering an id again moves its alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
                notification.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) activity
                .getSystemService(Activity.ALARM_SERVICE);

        if (notification.Repeat) {
            // Repeats every RepeatInterval, one day, starting at TriggerMillis; RTC_WAKEUP uses
            // wall-clock time and wakes the device.
            am.setRepeating(AlarmManager.RTC_WAKEUP, notification.TriggerMillis, RepeatInterval,
                    pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, notification.TriggerMillis, pendingIntent);
        }

        if (save)
        {
            SaveNotification(notification);
        }

        Log.d("Unity", "Bleach: Start Alarm...," + "id: " + notification.Id + "  name: " + notification.Name
                + "  title: " + notification.Title + "  content: " + notification.Content
                + "  triggerMillis: " + notification.TriggerMillis
                + "  currentTime:" + System.currentTimeMillis()
                + "  repeat: " + notification.Repeat);
    }

    public static void Unregister(int id) {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, AlarmReceiver.class);
        // The component and request code are the same as in Register, and intent matching ignores
        // extras, so this PendingIntent matches the scheduled alarm and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
                id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) activity
                .getSystemService(Activity.ALARM_SERVICE);
        am.cancel(pendingIntent);
        NotificationManager manager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Also removes the notification if it is still shown.
        manager.cancel(id);
        SharedPreferences preferences = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
        String ids = preferences.getString("pushids", "");
        String cur = String.valueOf(id);
        // Removes every copy of the id from the list. Example: "3,12,3" without 3 gives "12". Only
        // pushids is rewritten; the per-id keys, hasSend included, stay in preferences.
        if(!ids.equals(""))
        {
            // Rebuild the list without this id, matching whole entries only
            StringBuilder kept = new StringBuilder();
            for (String part : ids.split(","))
            {
                if (part.equals("") || part.equals(cur))
                    continue;
                if (kept.length() > 0)
                    kept.append(",");
                kept.append(part);
            }
            ids = kept.toString();
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pushids", ids);
        editor.commit();

        Log.d("Unity", "Remove: Cancel, ids: " + ids);
    }

    public static void ClearAll()
    {
        // Each Unregister rewrites pushids, so the list is loaded once up front and the loop works
        // on that snapshot.
        ArrayList<BleachNotification> notifications = LoadAllNotification();
        Log.d("Unity", "Clear " + notifications.size() + " Notification");
        for(BleachNotification noty : notifications)
        {
            Unregister(noty.Id);
        }
    }
    private static boolean HasSend(Context context, int id)
    {
        SharedPreferences preferences = context.getSharedPreferences(
                "Notification", Context.MODE_APPEND);
        String idStr = String.valueOf(id);
        // Reads the flag under the key id + "hasSend", e.g. "7hasSend"; if the key is absent, the
        // id counts as not yet sent.
        return preferences.getBoolean(idStr+"hasSend", false);
    }

    private static void DisableNotification(Context context, int id)
    {
        SharedPreferences preferences = context.getSharedPreferences("Notification", Context.MODE_APPEND);
        String idStr = String.valueOf(id);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(idStr+"hasSend", true);
        editor.commit();
    }

    private static void SaveNotification(BleachNotification notification)
    {
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences preferences = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        String id = String.valueOf(notification.Id);
        String ids = preferences.getString("pushids", "");
        // The id is appended without checking for an existing entry, so an id registered twice is
        // listed twice and LoadAllNotification returns it twice.
        if (!ids.equals(""))
        {
            ids += "," + id;
        }
        else
        {
            ids = id;
        }

        editor.putString("pushids", ids);
        editor.putString(id + "name", notification.Name);
        editor.putString(id+"title", notification.Title);
        editor.putString(id+"content", notification.Content);
        editor.putLong(id + "triggerTime", notification.TriggerMillis);
        editor.putBoolean(id+"repeat", notification.Repeat);
        // Clearing the sent flag lets a re-registered one-shot id post again.
        editor.remove(id+"hasSend");
        editor.commit();
    }

    private static ArrayList<BleachNotification> LoadAllNotification()
    {
        ArrayList<BleachNotification> notifications = new ArrayList<>();
        Activity activity = UnityPlayer.currentActivity;
        SharedPreferences preferences = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
        String ids = preferences.getString("pushids", "");
        if (ids.equals(""))
            return  notifications;

        String[] splits = ids.split(",");
        for(int i = 0; i < splits.length; ++i)
        {
            if(!splits[i].equals(""))
            {
                // Each entry is parsed as an int; empty pieces from stray commas are skipped by
                // the check above.
                int id = Integer.parseInt(splits[i]);
                notifications.add(
                        new BleachNotification(
                                id, preferences.getString(id+"name", ""),
                                preferences.getString(id+"title", ""),
                                preferences.getString(id+"content", ""),
                                preferences.getLong(id+"triggerTime", 0),
                                preferences.getBoolean(id+"repeat", false))
                );
            }
        }
        return notifications;
    }

    static class BleachNotification {
        public int Id;
        public String Name;
        public String Title;
        public String Content;
        public long TriggerMillis;
        public boolean Repeat;

        public BleachNotification(int id, String name,
                                  String title, String content, long triggerMillis, boolean repeat) {
            this.Id = id;
            this.Name = name;
            this.Title = title;
            this.Content = content;
            // Only repeating notifications are rolled forward. A one-shot keeps its time even if
            // it is past, and AlarmManager then fires it right away.
            this.TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis) : triggerMillis;
            this.Repeat = repeat;
        }
        /**
         * Adds whole days until the time is no longer before now. Example: with a trigger at 09:00
         * yesterday and now at 15:00 today, one step gives 09:00 today, which is still past, and a
         * second step gives 09:00 tomorrow.
         */
        private long GetNextRepeatTime(long triggerMillis)
        {
            long currentMillis = System.currentTimeMillis();
            while(triggerMillis < currentMillis)
                triggerMillis = triggerMillis + RepeatInterval;
            return triggerMillis;
        }
    }

    /**
     * One day in milliseconds, 86,400,000, which fits in an int.
     */
    static final int RepeatInterval = 1000 * 60 * 60 * 24;

    static final int NotificationCount = 10;
}
