package com.pridenor.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Gets the broadcasts of a notification that AlarmReceiver posted. A click keeps its id as
 * "PushBackUser", which AlarmReceiver.GetPushId reads, and opens the game.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 when the intent has no id, the same text GetPushId gives when none is kept.
        int id = intent.getIntExtra("id", -1);

        Log.d("Unity", "Bleach: notification " + action + ", id: " + id);

        // Any other action, such as a dismissal, is only logged.
        if ("notification_clicked".equals(action))
        {
            SharedPreferences settings = context.getSharedPreferences("PushBack", Context.MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("PushBackUser", String.valueOf(id));
            // commit writes at once, so the game opened next reads this id.
            editor.commit();

            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Starting an activity from a receiver's context needs this flag, or Android throws.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
