/*
 * Listens for phone-state changes, reacts only to the ringing state and relays it as a broadcast
 * limited to this app's package.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * On a ringing call, tells the open lock screens to close ("com.w_lock.call").
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant keeps a missing state extra from throwing. Off-hook and
        // idle states are ignored.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            context.sendBroadcast(new Intent("com.w_lock.call").setPackage(context.getPackageName()));
        }
    }
}
