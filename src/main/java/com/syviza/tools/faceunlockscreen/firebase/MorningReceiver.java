/*
 * Builds and posts the reminder notification for both receivers. Notify makes sure the channel
 * exists, wraps a launch of LauncherActivity in a PendingIntent and posts the notification, all
 * keyed by the id the caller passes.
 */
package com.syviza.tools.faceunlockscreen.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syviza.tools.faceunlockscreen.LauncherActivity;

/**
 * The 10:00 reminder. Notify is shared with EveningReceiver.
 */
public class MorningReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notify(context, 10, "Good morning! Your phone is guarded by Security.");
    }

    /** Posts a reminder whose tap opens the app. */
    static void Notify(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8. Creating one whose id already exists adds no
            // duplicate, so this can run on every reminder.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_ACTIVITY_NEW_TASK lets the launch start from a notification, outside any existing
        // task.
        Intent open = new Intent(context, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id serves as both request code and notification id. Morning (10) and evening (20)
        // therefore keep separate PendingIntents and notifications, and a repeat of one replaces
        // only its own. FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent content = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
                .setContentTitle("Security")
                .setContentText(text)
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
