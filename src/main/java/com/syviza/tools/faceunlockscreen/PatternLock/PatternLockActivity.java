/*
 * Enrols an unlock pattern from two drawings. The first drawing becomes a string of dot ids held
 * in firstPattern, and the second must give the same string; a mismatch discards the first and
 * starts over. On a match, the string is stored as an int through Preferences, and the first-run
 * flag is set if enrolment came from the intro. RESULT_OK is then set and the screen closes.
 */
package com.syviza.tools.faceunlockscreen.PatternLock;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.syviza.tools.faceunlockscreen.CatchyHelper;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

public class PatternLockActivity extends AppCompatActivity {
    Preferences preferences;
    TextView profile_name;
    PatternLockView mPatternLockView;
    // The first drawing, kept until it is drawn again to confirm.
    String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        preferences = new Preferences(this);
        profile_name = findViewById(R.id.profile_name);
        profile_name.setText(R.string.pattern_lock_enroll_step1_info);
        mPatternLockView = findViewById(R.id.patter_lock_view);
        // Only onComplete acts; start, progress and clear events are ignored.
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The pattern is turned into a string before the view is cleared. With dot ids 0
                // to 8, a pattern through 0, 1, 2 and 5 becomes "0125".
                String code = PatternLockUtils.patternToString(mPatternLockView, pattern);
                mPatternLockView.clearPattern();
                // The leading 1 added when saving keeps a first dot of 0: "0125" alone would parse
                // to 125, while "10125" keeps all four ids. Nine single-digit ids give at most ten
                // digits, for example 1876543210, which is still below Integer.MAX_VALUE.
                if (firstPattern == null) {
                    firstPattern = code;
                    profile_name.setText(R.string.pattern_lock_enroll_step2_info);
                } else if (firstPattern.equals(code)) {
                    // Stored as the int the unlock screens parse from the drawn pattern.
                    preferences.setpatterncode(Integer.parseInt("1" + code));
                    if (CatchyHelper.is_come_from_intro) preferences.setpatternfirst(true);
                    MDToast.makeText(PatternLockActivity.this, "Pattern Lock Set Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Clearing firstPattern returns the user to the first drawing.
                    firstPattern = null;
                    profile_name.setText(R.string.pattern_lock_enroll_info_mismatch);
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }
}
