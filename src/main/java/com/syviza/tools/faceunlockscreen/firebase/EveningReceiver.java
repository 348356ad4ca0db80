/*
 * Posts the evening reminder through MorningReceiver.Notify with id 20, so it never replaces the
 * morning one.
 */
package com.syviza.tools.faceunlockscreen.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The 20:00 reminder.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.Notify(context, 20, "Good evening! Keep your lock screen on tonight.");
    }
}
