/*
 * Runs as a notification listener, a service the system binds and keeps running, and uses that
 * lifetime to host the lock screen. On creation it turns off the system keyguard and registers a
 * LockScreenReceiver at runtime for screen and boot broadcasts. On destruction it unregisters that
 * receiver and asks to be started again.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;

public class NotificationListener extends NotificationListenerService {
    BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("IN");

        // Hides the system lock screen so the unlock activities launched by LockScreenReceiver act
        // as the lock instead.
        keyguardLock.disableKeyguard();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);

        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);

        receiver = new LockScreenReceiver();
        registerReceiver(receiver, filter);
        Toast.makeText(this, "start Service", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
    }

    @Override
    public void onDestroy() {
        Log.d("rainjay", "onDestroy: service");
        // This must be the same instance that was registered in onCreate, or unregisterReceiver
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        startService(new Intent(this, NotificationListener.class));
        super.onDestroy();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
