/*
 * Shows a full-screen pattern lock as a system overlay window and unlocks when the drawn pattern
 * matches a stored code. onCreate inflates the layout into an overlay attached through
 * WindowManager, sets the background, configures a 3×3 pattern grid, and wires arrows to the face
 * and PIN screens plus a security-question fallback. Both unlock paths set the login-success
 * preference, then finish either this screen alone or the whole task affinity, depending on a
 * stored flag. onResume starts a clock that re-renders on every minute tick, registers a broadcast
 * that closes the screen, and runs an ad consent check that may show a banner. onPause and
 * onDestroy undo these registrations and detach the overlay.
 */
package com.syviza.tools.faceunlockscreen.PatternLock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.faceunlockscreen.CatchyClass;
import com.syviza.tools.faceunlockscreen.CatchyHelper;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceRecognizerActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.DateTimeReceiver;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valdesekamdem.library.mdtoast.MDToast;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PatternRecognizerActivity extends AppCompatActivity {

    /**
     * Holds the live instance from onCreate until onDestroy clears it, so other code can reach
     * this screen; it is also passed to the consent process below.
     */
    public static PatternRecognizerActivity patternRecognizerActivity;

    /**
     * Root of the overlay window; every view looked up in onCreate comes from here, not from the
     * content view set by setContentView.
     */
    protected RelativeLayout wrapperView;

    private PatternLockView mPatternLockView;

    protected SharedPreferences prefs;

    /**
     * Installed as the process-wide default handler, so it stays in effect after this activity is
     * gone.
     */
    private Thread.UncaughtExceptionHandler onRunTimeError;
    /**
     * Per-tick receiver; a new instance replaces it on every tick and on every onResume.
     */
    private DateTimeReceiver timeChangeReceiver;

    protected WindowManager winMan;

    private TextView timeTxt, dateTxt;
    /**
     * Resource id of the layout inflated into wrapperView.
     */
    protected int layout;
    Preferences preferences;
    protected int unlockSound;
    RelativeLayout rel_ad_layout;
    TextView forgot_password;
    TextView time_txt1, date_txt1,
            time_txt2, date_txt2,
            time_txt3, date_txt3,
            time_txt4_hr, time_txt4_min, date_txt4,
            time_txt5, date_txt5,
            time_txt6_hr, time_txt6_min, date_txt6,
            time_txt7, date_txt7,
            time_txt8_hr, time_txt8_min, date_txt8;
    ImageView back_to_face, next_to_pin;
    Animation objAnimation;
    TextView profile_name;

    LinearLayout time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8;
    /**
     * Indexed by the stored question number, so that number must lie in 0–8 for these nine
     * entries.
     */
    String[] question = {"What is your pet name ?", "What is your favorite subject ?", "who is your best friend ?",
            "What is your birth month ?", "When is your anniversary ?",
            "What is your car’s license plate number ?", "In what city or town was your first job ?",
            "Who was your childhood hero ? ", "What is your favourite color ?"};
    ImageView background_img;
    RelativeLayout pattern_lock_layout, alert_dialog;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout is inflated twice: once here as the activity content and once into
        // wrapperView below. Plain findViewById calls reach only this first copy.
        setContentView(R.layout.activity_pattern_recognizer);
        patternRecognizerActivity = this;
        layout = R.layout.activity_pattern_recognizer;

        // These prefs only supply the is_12 flag for the clock; every other setting comes from
        // Preferences.
        prefs = getSharedPreferences("androidlock_prefs", Context.MODE_PRIVATE);

        final WindowManager.LayoutParams prms;
        winMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Before Android O an error-type system window is used. From O on, apps may only use
        // TYPE_APPLICATION_OVERLAY, and adding that window needs the draw-over-other-apps
        // permission, or addView throws.
        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // Full-screen and translucent; the window shows over the keyguard, turns the screen on and
        // keeps it on while attached.
        prms = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        wrapperView = new RelativeLayout(getBaseContext());
        Log.d("WrapLayout", String.valueOf(wrapperView));
        View.inflate(this, layout, wrapperView);

        // The window stays on screen until onDestroy removes it; without that removal it would
        // outlive the activity.
        winMan.addView(wrapperView, prms);

        onRunTimeError = new process();


        // From here on, an uncaught exception on any thread of the process goes to process, which
        // kills the process.
        Thread.setDefaultUncaughtExceptionHandler(onRunTimeError);

        objAnimation = AnimationUtils.loadAnimation(this,
                R.anim.view_push);

        patternRecognizerActivity = this;
        preferences = new Preferences(PatternRecognizerActivity.this);

        pattern_lock_layout = wrapperView.findViewById(R.id.pattern_lock_layout);
        background_img = wrapperView.findViewById(R.id.background_img);
        forgot_password = wrapperView.findViewById(R.id.forgot_password);

        time_txt1 = wrapperView.findViewById(R.id.time_txt1);
        date_txt1 = wrapperView.findViewById(R.id.date_txt1);

        time_txt2 = wrapperView.findViewById(R.id.time_txt2);
        date_txt2 = wrapperView.findViewById(R.id.date_txt2);

        time_txt3 = wrapperView.findViewById(R.id.time_txt3);
        date_txt3 = wrapperView.findViewById(R.id.date_txt3);

        time_txt4_hr = wrapperView.findViewById(R.id.time_txt4_hr);
        time_txt4_min = wrapperView.findViewById(R.id.time_txt4_min);
        date_txt4 = wrapperView.findViewById(R.id.date_txt4);

        time_txt5 = wrapperView.findViewById(R.id.time_txt5);
        date_txt5 = wrapperView.findViewById(R.id.date_txt5);

        time_txt6_hr = wrapperView.findViewById(R.id.time_txt6_hr);
        time_txt6_min = wrapperView.findViewById(R.id.time_txt6_min);
        date_txt6 = wrapperView.findViewById(R.id.date_txt6);

        time_txt7 = wrapperView.findViewById(R.id.time_txt7);
        date_txt7 = wrapperView.findViewById(R.id.date_txt7);

        time_txt8_hr = wrapperView.findViewById(R.id.time_txt8_hr);
        time_txt8_min = wrapperView.findViewById(R.id.time_txt8_min);
        date_txt8 = wrapperView.findViewById(R.id.date_txt8);


        back_to_face = wrapperView.findViewById(R.id.back_to_face);
        next_to_pin = wrapperView.findViewById(R.id.next_to_pin);
        profile_name = wrapperView.findViewById(R.id.profile_name);

        time_1 = wrapperView.findViewById(R.id.time_1);
        time_2 = wrapperView.findViewById(R.id.time_2);
        time_3 = wrapperView.findViewById(R.id.time_3);
        time_4 = wrapperView.findViewById(R.id.time_4);
        time_5 = wrapperView.findViewById(R.id.time_5);
        time_6 = wrapperView.findViewById(R.id.time_6);
        time_7 = wrapperView.findViewById(R.id.time_7);
        time_8 = wrapperView.findViewById(R.id.time_8);

        // A gallery image is stored as a Base64 string; otherwise the preference names a file
        // under assets. If that asset cannot be opened, the bundled bg_img drawable is shown
        // instead.
        if (preferences.getgalimg()) {
            // A string that fails to decode gives a null bitmap, and so a background with no
            // image.
            Bitmap b = StringToBitMap(preferences.getgallery_img());
            Drawable img = new BitmapDrawable(getResources(), b);
            background_img.setImageDrawable(img);
        } else {
            String bgimage = preferences.getbgimage();

            Drawable d1 = null;
            try (InputStream in = PatternRecognizerActivity.this.getAssets().open(bgimage)) {
                d1 = Drawable.createFromStream(in, null);
                background_img.setImageDrawable(d1);
            } catch (IOException e) {
                e.printStackTrace();
                background_img.setImageResource(R.drawable.bg_img);
            }
        }


        // Initialize PatternLockView
        profile_name.setText(getResources().getString(R.string.pattern_lock_enroll_step1_info));
        mPatternLockView = wrapperView.findViewById(R.id.patter_lock_view);
        // A 3×3 grid, so each dot id is a single digit 0–8 in the string that onComplete builds.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        // This listener holds the unlock check; the two Rx subscriptions below only log.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);

        //Add a listener to know when the pattern has been drawn or when pattern's drawing changes
        RxPatternLockView.patternComplete(mPatternLockView).subscribe(new Consumer<PatternLockCompleteEvent>() {
            @Override
            public void accept(PatternLockCompleteEvent event) throws Exception {
                Log.d(getClass().getName(), "Complete");

            }
        });

        // Logging only; removing these subscriptions would not change unlocking.
        RxPatternLockView.patternChanges(mPatternLockView).subscribe(new Consumer<PatternLockCompoundEvent>() {
            @Override
            public void accept(PatternLockCompoundEvent event) throws Exception {
                if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                    Log.d(getClass().getName(), "Pattern drawing started");
                } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                    Log.d(getClass().getName(), "Pattern progress");
                } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                    Log.d(getClass().getName(), "Pattern complete");
                } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                    Log.d(getClass().getName(), "Pattern has been cleared");
                }
            }
        });


        // Both arrows swap this screen for another lock screen. The flags bring an existing
        // instance of the target to the front in a new task, the zero transition skips animation,
        // and finish() removes this one.
        back_to_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                Intent sendIntent = new Intent(PatternRecognizerActivity.this, FaceRecognizerActivity.class);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(sendIntent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        next_to_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                Intent sendIntent = new Intent(PatternRecognizerActivity.this, PINRecognizeActivity.class);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(sendIntent);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // alert_dialog is assigned only further down, which works because a click can only arrive
        // after onCreate has returned.
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert_dialog.setVisibility(View.VISIBLE);
            }
        });


        alert_dialog = wrapperView.findViewById(R.id.alert_dialog);
        RelativeLayout Question_set_btn = wrapperView.findViewById(R.id.Question_set_btn);
        RelativeLayout Cancel_btn = wrapperView.findViewById(R.id.Cancel_btn);
        TextView question_txt = wrapperView.findViewById(R.id.question_txt);
        TextView check_password = wrapperView.findViewById(R.id.check_password);
        EditText edt_answer = wrapperView.findViewById(R.id.edt_answer);


        // The question and expected answer are read once here. A later change to them is not seen
        // until the screen is created again.
        int quesn = preferences.getquestionno();
        String ans = preferences.getsecurityans();
        question_txt.setText(question[quesn]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typed answer is trimmed but the stored one is not, and the match is
                // case-sensitive. For example, typed " Rex " matches a stored "Rex", but "rex"
                // does not. A null stored answer would throw here.
                if (ans.equals(edt_answer.getText().toString().trim())) {
                    check_password.setVisibility(View.GONE);
                    preferences.setLogingSucess(true);
                    // With the splash flag set, only this screen closes; otherwise finishAffinity
                    // also finishes the activities below it that share its affinity.
                    if (preferences.getfromesplash())
                        finish();
                    else
                        finishAffinity();

                } else {
                    check_password.setVisibility(View.VISIBLE);

                }
            }
        });

        // Cancel hides both the error text and the dialog, so the dialog reopens without a stale
        // error.
        Cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_password.setVisibility(View.GONE);
                alert_dialog.setVisibility(View.GONE);
            }
        });


        // timeTxt and dateTxt become the same views as time_txt1 and date_txt1, so clock style 1
        // writes its output back into the views that initClock reads.
        initClockWidget(wrapperView.findViewById(R.id.time_txt1), wrapperView.findViewById(R.id.date_txt1));
    }

    /**
     * Only stores the two views; the clock starts once onResume finds both set.
     */
    protected void initClockWidget(final TextView time, final TextView date) {
        timeTxt = time;
        dateTxt = date;
    }

    private void initClock() {
        // Each tick unregisters this receiver and calls initClock again, which registers a fresh
        // one, so the clock keeps renewing itself one receiver at a time.
        timeChangeReceiver = new DateTimeReceiver(timeTxt, dateTxt, prefs.getBoolean("is_12", false)) {
            // A tick renews the labels and the chosen clock style with them.
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
                initClock();
            }
        };
        registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Reads whatever the two views show now. The parsing below needs the time to contain ":"
        // and the date to contain ",", otherwise indexing the split results throws.
        String time = timeTxt.getText().toString();
        String date = dateTxt.getText().toString();


        String str_time_12 = "";
        try {
            // Converts 24-hour text to 12-hour form: "21:05" parses as 21:05 and formats as "9:05
            // PM". On a parse failure, str_time_12 stays empty.
            final SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            final Date dateObj = sdf.parse(time);
            str_time_12 = new SimpleDateFormat("h:mm a").format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // For example, "9:05" gives hour "9" and minute "05". A date "A, B" gives "A" and " B",
        // which styles 2, 3 and 6 show on two lines as "A,\n B".
        String[] time_spt = time.split(":");
        String str_time_hr = time_spt[0];
        String str_time_min = time_spt[1];

        String[] date_spt = date.split(",");
        String str_date_1 = date_spt[0];
        String str_date_2 = date_spt[1];

        // Only the container for the chosen style is made visible and none is hidden here; a style
        // outside 1–8 shows no clock.
        int clockstyle = preferences.getclockstyle();
        if (clockstyle == 1) {
            time_1.setVisibility(View.VISIBLE);
            time_txt1.setText(str_time_12);
            date_txt1.setText(date);
        } else if (clockstyle == 2) {
            time_2.setVisibility(View.VISIBLE);
            time_txt2.setText(time);
            date_txt2.setText(str_date_1 + ",\n" + str_date_2);
        } else if (clockstyle == 3) {
            time_3.setVisibility(View.VISIBLE);
            time_txt3.setText(time);
            date_txt3.setText(str_date_1 + ",\n" + str_date_2);
        } else if (clockstyle == 4) {
            time_4.setVisibility(View.VISIBLE);
            time_txt4_hr.setText(str_time_hr);
            time_txt4_min.setText(str_time_min);
            date_txt4.setText(date);
        } else if (clockstyle == 5) {
            time_5.setVisibility(View.VISIBLE);
            time_txt5.setText(time);
            date_txt5.setText(date);
        } else if (clockstyle == 6) {
            time_6.setVisibility(View.VISIBLE);
            time_txt6_hr.setText(str_time_hr);
            time_txt6_min.setText(str_time_min);
            date_txt6.setText(str_date_1 + ",\n" + str_date_2);
        } else if (clockstyle == 7) {
            time_7.setVisibility(View.VISIBLE);
            time_txt7.setText(time);
            date_txt7.setText(date);
        } else if (clockstyle == 8) {
            time_8.setVisibility(View.VISIBLE);
            time_txt8_hr.setText(str_time_hr);
            time_txt8_min.setText(str_time_min);
            date_txt8.setText(date);
        }
    }

    /**
     * Decodes Base64 with the DEFAULT flag, then decodes the bytes as an image. Malformed Base64
     * throws, is caught, and gives null. Bytes that are not a supported image make decodeByteArray
     * return null as well.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * Kills its own process on any uncaught throwable without calling the previous default
     * handler, so the system's usual crash handling does not run.
     */
    class process implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK gets false before super runs, so the activity's default key-down handling never
        // sees it; other keys pass through as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }


    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d("tag", "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d("tag", "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d("tag", "Pattern complete");

            // Each dot id (0–8) becomes one digit. The leading "1" keeps a first dot 0 from being
            // lost: dots 0,1,2,5 give "10125" → 10125, not 125. With at most nine dots the value
            // is at most 1876543210, below Integer.MAX_VALUE. The check can only match a code
            // stored in this same form.
            int drawn_pattern = Integer.parseInt("1" + PatternLockUtils.patternToString(mPatternLockView, pattern));
            int stored_pattern = preferences.getpatterncode();

            if (stored_pattern == drawn_pattern) {
                // The face screen is finished too, through its static instance when one exists, so
                // it is not left behind after unlocking.
                if (FaceRecognizerActivity.recognizerActivity != null)
                    FaceRecognizerActivity.recognizerActivity.finish();
                preferences.setLogingSucess(true);
                if (preferences.getfromesplash())
                    finish();
                else
                    finishAffinity();
            } else {
                // The resource string set next replaces this text at once. The toast repeats the
                // message, and the grid is cleared for another try.
                profile_name.setText("Wrong Pattern, Try again");
                profile_name.setText(getResources().getString(R.string.pattern_lock_enroll_info_mismatch));
                MDToast.makeText(PatternRecognizerActivity.this, "Wrong Pattern, Try again", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                mPatternLockView.clearPattern();
            }
        }

        @Override
        public void onCleared() {
            Log.d("tag", "Pattern has been cleared");
        }
    };

    /**
     * Registered in every onResume and unregistered in onDestroy.
     */
    private final BroadcastReceiver callReceiver = new receiver();


    /**
     * Any broadcast with the action registered in onResume closes this screen.
     */
    class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops tick updates while paused; onResume creates a new receiver through initClock.
        if (timeChangeReceiver != null)
            unregisterReceiver(timeChangeReceiver);
    }


    @Override
    protected void onDestroy() {
        // Unregisters first, then removes the overlay window so it leaves the screen, then drops
        // its children and clears the static instance before super runs.
        unregisterReceiver(this.callReceiver);

        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
        patternRecognizerActivity = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views are set at the end of onCreate, so on a normal start the clock begins here.
        if (timeTxt != null && dateTxt != null)
            initClock();

        registerReceiver(callReceiver, new IntentFilter("com.w_lock.call"));

        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads are skipped when REMOVE_ADS is set or the device is offline. For example, an EEA
        // user without stored consent goes to the consent process and gets no banner on this
        // resume, while a non-EEA user goes straight to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (CatchyClass.isOnline(PatternRecognizerActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(PatternRecognizerActivity.this, patternRecognizerActivity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // A banner is loaded only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the ad area
        // is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // findViewById searches the content view from setContentView, not the overlay, so this
        // acts on that copy's ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    AdRequest banner_adRequest;
    AdView adView;

    private void LoadAdMobBannerAd() {
        Bundle bundle = new Bundle();
        // The bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set; "npa" set to "1" is
        // the AdMob network extra that requests non-personalized ads.
        bundle.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of an earlier resume is destroyed and removed, so only one is shown.
        if (adView != null) adView.destroy();
        rel_ad_layout.removeAllViews();
        adView = new AdView(PatternRecognizerActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(CatchyHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);

    }

    /**
     * Converts the screen width to dp for an anchored adaptive banner: 1080 px at density 3.0
     * gives 360 dp, and the int cast drops any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(PatternRecognizerActivity.this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // super handles back first, then BackScreen calls finish on this activity as well.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
