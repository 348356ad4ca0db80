/*
 * Enrols a PIN from two entries. The first entry is held in firstPin and the second must match it;
 * a mismatch discards the first and starts over. The listener below also updates the IndicatorDots
 * by hand. On a match, the PIN is saved through Preferences, RESULT_OK is set and the screen
 * closes.
 */
package com.syviza.tools.faceunlockscreen.PatternLock;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.syviza.tools.faceunlockscreen.CatchyHelper;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;
import com.valdesekamdem.library.mdtoast.MDToast;

public class PINLockActivity extends AppCompatActivity {
    Preferences preferences;
    TextView profile_name;
    PinLockView pinLockView;
    IndicatorDots indicatorDots;
    // The first entry, kept until it is entered again to confirm.
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        preferences = new Preferences(this);
        profile_name = findViewById(R.id.profile_name);
        profile_name.setText(R.string.pin_lock_enroll_step1_info);
        indicatorDots = findViewById(R.id.indicator_dots);
        // The dots change only through the listener below, so they start at zero.
        indicatorDots.setPinLength(0);
        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // The view and the dots are cleared before branching, so the next entry, whether a
                // confirmation or a retry, begins empty.
                pinLockView.resetPinLockView();
                indicatorDots.setPinLength(0);
                // A null firstPin means step one. It is set only here and cleared again on a
                // mismatch.
                if (firstPin == null) {
                    firstPin = pin;
                    profile_name.setText(R.string.pin_lock_enroll_step2_info);
                } else if (firstPin.equals(pin)) {
                    // Stored as a number; the unlock screens pad it back to four digits.
                    preferences.setpinlock(Integer.parseInt(pin));
                    // The first-run PIN flag is set only when enrolment was opened from the intro.
                    if (CatchyHelper.is_come_from_intro) preferences.setpinfirst(true);
                    MDToast.makeText(PINLockActivity.this, "PIN Lock Set Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Clearing firstPin sends the user back to the first entry, rather than asking
                    // for the confirmation again.
                    firstPin = null;
                    profile_name.setText(R.string.pin_lock_enroll_info_mismatch);
                }
            }

            @Override
            public void onEmpty() {
                indicatorDots.setPinLength(0);
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // Keeps the dot count equal to the number of digits typed, so three digits show
                // three dots.
                indicatorDots.setPinLength(pinLength);
            }
        });
    }
}
