/*
 * On each screen-on broadcast, opens the unlock screen for the lock method saved in Preferences,
 * but only while the service switch there is on. A fresh Preferences is read per broadcast, so
 * changes to the power state and lock type apply at the next screen-on. Lock type 1 opens the face
 * screen, 2 the pattern screen and 3 the PIN screen. Other broadcasts, a disabled service or any
 * other lock type start nothing.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceRecognizerActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PINRecognizeActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternRecognizerActivity;
import com.syviza.tools.faceunlockscreen.Preferences;

public class LockScreenReceiver extends BroadcastReceiver {


    Preferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        preferences = new Preferences(context);

        Boolean serviceStatus = preferences.getserviceonoff(); //Get the Power state.

        if (serviceStatus) {
            // Screen-off and boot broadcasts are delivered here too, because NotificationListener
            // registers this receiver for them, but they fall through.
            if (intentAction.equals(Intent.ACTION_SCREEN_ON)){

                int lock_type = preferences.getlocktype();

                // The flag is cleared before any launch, even when the lock type matches no
                // screen.
                preferences.setfromesplash(false);


                if (lock_type == 1) {
                    Toast.makeText(context, "start", Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(context, FaceRecognizerActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's Context.
                    // SINGLE_TOP and CLEAR_TOP reuse an instance already in the task instead of
                    // stacking a new copy at every screen-on.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);

                } else if (lock_type == 2) {
                    Toast.makeText(context, "start", Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(context, PatternRecognizerActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);

                } else if (lock_type == 3) {
                    Toast.makeText(context, "start", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, PINRecognizeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);

                }

            }
        }
    }

}
