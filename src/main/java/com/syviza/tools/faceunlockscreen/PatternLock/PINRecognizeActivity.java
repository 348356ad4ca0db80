/*
 * Shows a PIN unlock screen as a full-screen overlay window added through WindowManager, with a
 * chosen background, a clock in one of eight styles, buttons that switch to pattern or face
 * unlock, and a security-question fallback. onCreate inflates the layout into wrapperView and
 * wires its views and listeners. onResume starts the minute-by-minute clock refresh, registers a
 * receiver that closes the screen, and decides whether to show a banner ad. onPause and onDestroy
 * undo those registrations and remove the overlay. A correct four-digit PIN or security answer
 * marks login success in Preferences and finishes this activity alone or its whole affinity,
 * depending on getfromesplash.
 */
package com.syviza.tools.faceunlockscreen.PatternLock;

import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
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

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock UI is drawn in wrapperView, an overlay window separate from the content view set in
 * onCreate, so lookups for PIN, clock and dialog views go through wrapperView.
 */
public class PINRecognizeActivity extends AppCompatActivity {
    private static final String TAG = "EnrollPinActivity";
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy;
     * AdMobConsent passes it to the consent process.
     */
    public static Activity pin_recognizer_activity;
    RelativeLayout PinMain_bg, alert_dialog;
    ImageView background_img;
    LinearLayout time_1,time_2,time_3,time_4,time_5,time_6,time_7,time_8;
    TextView time_txt1,time_txt2,time_txt4_hr,time_txt4_min,time_txt3,time_txt6_hr,time_txt7,time_txt8_hr,
            time_txt6_min,time_txt8_min,time_txt5;
    TextView date_txt1,date_txt2,date_txt4,date_txt3,date_txt6,date_txt7,date_txt8,date_txt5;
    TextView forgot_password;
    protected int layout;
    protected RelativeLayout wrapperView;
    ImageView back_to_pattern, back_to_face;
    Animation objAnimation;
    /**
     * Not changed anywhere in this class, so onComplete compares every complete entry against
     * pinCode.
     */
    private boolean isPinConfirm = true;
    private IndicatorDots indicatorDots;
    /**
     * Stored PIN as text with leading zeros, so it can be compared with the string PinLockView
     * reports; a stored 42 becomes "0042".
     */
    private String pinCode;
    private PinLockView pinLockView;
    private TextView pinLockInfo;
    Preferences preferences;
    /**
     * Indexed by Preferences.getquestionno(); a stored index outside 0 to 8 makes question[index]
     * throw ArrayIndexOutOfBoundsException in onCreate.
     */
    String[] question = new String[]{"What is your pet name ?",
            "What is your favorite subject ?",
            "who is your best friend ?",
            "What is your birth month ?",
            "When is your anniversary ?",
            "What is your car’s license plate number ?",
            "In what city or town was your first job ?",
            "Who was your childhood hero ? ",
            "What is your favourite color ?"};

    // variabili x clock
    private TextView timeTxt;
    /**
     * Together with timeTxt, these labels come from initClockWidget, and initClock reads their
     * text back to fill the chosen clock style.
     */
    private TextView dateTxt;
    /**
     * Private preference file that is read here only for the "is_12" flag passed to
     * DateTimeReceiver.
     */
    protected SharedPreferences prefs;
    private DateTimeReceiver timeChangeReceiver;

    protected int unlockSound;
    protected WindowManager winMan;
    /**
     * Installed as the default handler for every thread in onCreate.
     */
    private Thread.UncaughtExceptionHandler onRunTimeError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_recognizer);
        pin_recognizer_activity = this;
        layout = R.layout.activity_pin_recognizer;

        prefs = getSharedPreferences("androidlock_prefs", MODE_PRIVATE);
        winMan = (WindowManager) getSystemService(WINDOW_SERVICE);

        int param;
        // From Android O (API 26) apps drawing over other apps must use TYPE_APPLICATION_OVERLAY;
        // older versions get TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            param = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }


        // Translucent, full-screen window flags: turn the screen on, show above the keyguard, and
        // keep the screen on while the window is attached.
        WindowManager.LayoutParams winLayoutParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                param,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        // The overlay exists until onDestroy removes it, so every path off this screen must end in
        // finish for the window to go away.
        wrapperView = new RelativeLayout(getBaseContext());
        Log.d("WrapLayout", String.valueOf(wrapperView));
        View.inflate(this, layout, wrapperView);
        winMan.addView(wrapperView, winLayoutParam);

        // Any uncaught exception on any thread kills the process through process.uncaughtException
        // instead of the default crash handling.
        onRunTimeError = new process();
        Thread.setDefaultUncaughtExceptionHandler(onRunTimeError);
        // Push animation played on the tapped button before switching to another unlock screen.
        objAnimation = AnimationUtils.loadAnimation(PINRecognizeActivity.this, R.anim.view_push);
        preferences = new Preferences(PINRecognizeActivity.this);
        forgot_password = wrapperView.findViewById(R.id.forgot_password);
        back_to_pattern = wrapperView.findViewById(R.id.back_to_pattern);
        back_to_face = wrapperView.findViewById(R.id.back_to_face);
        PinMain_bg = wrapperView.findViewById(R.id.PinMain_bg);
        background_img = wrapperView.findViewById(R.id.background_img);

        time_1 = wrapperView.findViewById(R.id.time_1);
        time_2 = wrapperView.findViewById(R.id.time_2);
        time_3 = wrapperView.findViewById(R.id.time_3);
        time_4 = wrapperView.findViewById(R.id.time_4);
        time_5 = wrapperView.findViewById(R.id.time_5);
        time_6 = wrapperView.findViewById(R.id.time_6);
        time_7 = wrapperView.findViewById(R.id.time_7);
        time_8 = wrapperView.findViewById(R.id.time_8);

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

        // custome From gallery
        if (preferences.getgalimg()) {
            // If decoding fails StringToBitMap returns null and the drawable holds no bitmap.
            Bitmap bitmap = StringToBitMap(preferences.getgallery_img());
            BitmapDrawable ob = new BitmapDrawable(PINRecognizeActivity.this.getResources(), bitmap);
            background_img.setImageDrawable(ob);
        } else {
            // Get the background from the background list.
            String bgImage = preferences.getbgimage();
            Drawable d = null;
            InputStream imgStream = null;
            // If the asset can't be opened, or closing the stream throws, the bundled bg_img
            // drawable is shown instead.
            try {
                imgStream = getAssets().open(bgImage);
                d = Drawable.createFromStream(imgStream, null);
                imgStream.close();
                background_img.setImageDrawable(d);
            } catch (IOException e) {
                e.printStackTrace();
                background_img.setImageResource(R.drawable.bg_img);
            }
        }

        // Locale.US keeps the digits ASCII whatever the device locale, so "%04d" matches the
        // digits PinLockView reports.
        pinCode = String.format(Locale.US, "%04d", preferences.getpinlock());

        pinLockInfo = wrapperView.findViewById(R.id.title_task);
        pinset_layout = wrapperView.findViewById(R.id.pinset_layout);


        indicatorDots = wrapperView.findViewById(R.id.indicator_dots);
        // The dots aren't attached to PinLockView; mPinLockListener sets their count by hand,
        // starting here at zero.
        indicatorDots.setPinLength(0);
        pinLockView = wrapperView.findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(mPinLockListener);

        // The flags reuse an existing pattern screen and clear activities above it; with no
        // transition animation and finish, this overlay is torn down in onDestroy.
        back_to_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                Intent i = new Intent(PINRecognizeActivity.this, PatternRecognizerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                PINRecognizeActivity.this.overridePendingTransition(0, 0);
                finish();
            }
        });

        // Same hand-off as the pattern button, but to the face unlock screen.
        back_to_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                Intent i = new Intent(PINRecognizeActivity.this, FaceRecognizerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                PINRecognizeActivity.this.overridePendingTransition(0, 0);
                finish();
            }
        });

        // alert_dialog is assigned a few lines below; this works because a click can only arrive
        // after onCreate has returned.
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert_dialog.setVisibility(View.VISIBLE);
            }
        });

        alert_dialog = wrapperView.findViewById(R.id.alert_dialog);
        RelativeLayout questionSetButton = wrapperView.findViewById(R.id.Question_set_btn);
        RelativeLayout cancelButton = wrapperView.findViewById(R.id.Cancel_btn);
        final TextView questionText = wrapperView.findViewById(R.id.question_txt);
        final TextView check_password = wrapperView.findViewById(R.id.check_password);
        final EditText edt_answer = wrapperView.findViewById(R.id.edt_answer);
        // Question and answer are read once here, so later changes in Preferences aren't seen
        // while this screen is open.
        int getquestionno = preferences.getquestionno();
        final String ans = preferences.getsecurityans();
        questionText.setText(question[getquestionno]);

        questionSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-sensitive comparison after trimming the typed text; a stored "Rex" matches
                // " Rex " but not "rex".
                if (ans.equals(edt_answer.getText().toString().trim())) {
                    check_password.setVisibility(View.GONE);
                    preferences.setLogingSucess(true);
                    // When getfromesplash is true only this activity finishes; otherwise
                    // finishAffinity closes every activity below it in the task that shares its
                    // affinity.
                    if (preferences.getfromesplash()) {
                        finish();
                    } else
                        finishAffinity();
                } else {
                    check_password.setVisibility(View.VISIBLE);
                }
            }
        });

        // Hides the error text and the panel but keeps whatever was typed in the answer field.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_password.setVisibility(View.GONE);
                alert_dialog.setVisibility(View.GONE);
            }
        });

        // clock
        initClockWidget(wrapperView.findViewById(R.id.time_txt1),
                wrapperView.findViewById(R.id.date_txt1));
    }

    public void security_question_dialog() {
        // Standalone Dialog version of the question check; a correct answer finishes the activity
        // without calling setLogingSucess, and a wrong one shows an error toast.
        final Dialog dialog = new Dialog(this,
                R.style.TransparentBackground);
        dialog.setContentView(R.layout.ask_security_question);
        RelativeLayout questionSetButton = dialog.findViewById(R.id.Question_set_btn);
        final TextView questionText = dialog.findViewById(R.id.question_txt);
        final EditText edt_answer = dialog.findViewById(R.id.edt_answer);
        int getquestionno = preferences.getquestionno();
        final String ans = preferences.getsecurityans();
        questionText.setText(question[getquestionno]);

        questionSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ans.equals(edt_answer.getText().toString().trim())) {
                    finish();
                    dialog.dismiss();
                } else {
                    MDToast.makeText(PINRecognizeActivity.this, "Answer Incorrect, Try again", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Finishes this activity on any "com.w_lock.call" broadcast; registered in onResume and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver callReceiver = new receiver();
    //////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////       CLOCK WIDGET       ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////

    protected void initClockWidget(TextView time, TextView date) {
        // Only stores the labels; onResume starts the clock through initClock once both are
        // non-null.
        timeTxt = time;
        dateTxt = date;
    }

    private void initClock() {
        // Each ACTION_TIME_TICK (once a minute) unregisters this receiver and calls initClock
        // again, which registers a fresh one and re-reads the labels with the current "is_12"
        // flag.
        timeChangeReceiver = new DateTimeReceiver(timeTxt, dateTxt, prefs.getBoolean("is_12", false)) {
            // A tick renews the labels and the chosen clock style with them.
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
                initClock();
            }
        };
        registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // The labels must hold "H:mm" time and comma-separated date text; without a ":" or a ","
        // the index 1 lookups below throw ArrayIndexOutOfBoundsException.
        String time = timeTxt.getText().toString();
        String ampm_time = "";

        // Converts 24-hour text to 12-hour; "14:05" parses and formats to "2:05 PM", with the
        // AM/PM marker in the default locale. If parsing fails, ampm_time stays empty.
        try {
            //Date object
            Date date = new SimpleDateFormat( "H:mm" ).parse( time );

            //getting AM-PM marker
            ampm_time = new SimpleDateFormat( "h:mm a" ).format( date );

        } catch ( ParseException e ) {
            e.printStackTrace();
        }

        // "14:05" splits into hr "14" and min "05".
        String[] time_parts = time.split(":");
        String hr = time_parts[0];  // hours
        String min = time_parts[1];  // minutes

        String date = dateTxt.getText().toString();
        // "Sun, 08/march/2020" splits into week_day "Sun" and month_day " 08/march/2020", leading
        // space kept.
        String[] date_parts = date.split(",");
        String week_day = date_parts[0];  // sun
        String month_day = date_parts[1];  // 08/march/2020

        // Each style 1 to 8 shows its own container; style 1 uses the 12-hour text, styles 2, 3
        // and 6 break the date onto two lines, and 4, 6 and 8 put hour and minute in separate
        // labels. Other values change nothing.
        int clockStyle = preferences.getclockstyle();
        if ( clockStyle == 1){
            time_1.setVisibility(View.VISIBLE);
            time_txt1.setText(ampm_time);
            date_txt1.setText(date);
        }
        else if (clockStyle == 2){
            time_2.setVisibility(View.VISIBLE);
            time_txt2.setText(time);
            date_txt2.setText(week_day + ",\n" + month_day);
        }
        else if (clockStyle == 3){
            time_3.setVisibility(View.VISIBLE);
            time_txt3.setText(time);
            date_txt3.setText(week_day + ",\n" + month_day);
        }
        else if (clockStyle == 4){
            time_4.setVisibility(View.VISIBLE);
            time_txt4_hr.setText(hr);
            time_txt4_min.setText(min);
            date_txt4.setText(date);
        }
        else if (clockStyle == 5){
            time_5.setVisibility(View.VISIBLE);
            time_txt5.setText(time);
            date_txt5.setText(date);
        }
        else if (clockStyle == 6){
            time_6.setVisibility(View.VISIBLE);
            time_txt6_hr.setText(hr);
            time_txt6_min.setText(min);
            date_txt6.setText(week_day + ",\n" + month_day);
        }
        else if (clockStyle == 7){
            time_7.setVisibility(View.VISIBLE);
            time_txt7.setText(time);
            date_txt7.setText(date);
        }
        else if (clockStyle == 8){
            time_8.setVisibility(View.VISIBLE);
            time_txt8_hr.setText(hr);
            time_txt8_min.setText(min);
            date_txt8.setText(date);
        }
    }

    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Malformed Base64 throws IllegalArgumentException and returns null through the catch;
            // BitmapFactory also returns null when the bytes aren't an image.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returns without calling super, so the activity's default back handling in onKeyDown
            // is skipped for this key.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the receiver of the latest tick is unregistered; onResume registers a new one
        // through initClock.
        if (timeChangeReceiver != null) unregisterReceiver(timeChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        // Undoes onResume's registration and onCreate's overlay, then clears the static handle so
        // it never points at a destroyed instance.
        unregisterReceiver(callReceiver);
        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
        pin_recognizer_activity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The labels are set at the end of onCreate, so this holds on every resume.
        if (timeTxt != null && dateTxt != null) {
            initClock();
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, callReceiver, new IntentFilter("com.w_lock.call"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The ad decision runs again on every resume, so a changed flag or connection takes effect
        // on return.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Ads are hidden when REMOVE_ADS is set or the device is offline; an EEA user without
        // saved consent goes through the consent process, every other case goes to AdsProcess.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            boolean isOnline = CatchyClass.isOnline(this);
            if (isOnline) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_set) {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(this, pin_recognizer_activity);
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
        // The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the container
        // is hidden.
        boolean GooglePlayStoreUserOnly = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (GooglePlayStoreUserOnly) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // ad_layout is looked up on the activity's content view, not on wrapperView.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView banner_adView;

    private void LoadAdMobBannerAd() {
        try {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);

            Bundle extras = new Bundle();
            // AdMob reads "npa" = "1" as a request for non-personalized ads; the bundle is
            // attached only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            boolean non_personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (non_personalize) {
                // Non-Personalize Ads
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            // The banner of an earlier resume is destroyed and removed, so only one is shown.
            if (banner_adView != null) banner_adView.destroy();
            banner_adView = new AdView(this);
            // SMART_BANNER takes the screen width and picks its height from the screen size.
            banner_adView.setAdSize(AdSize.SMART_BANNER);
            banner_adView.setAdUnitId(CatchyHelper.ad_mob_banner_id);
            banner_adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            // Clearing the container first keeps a single banner after repeated resumes.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(banner_adView, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // BackScreen then calls finish again after the default back handling.
        super.onBackPressed();
        BackScreen();
    }
    private void BackScreen() {
        finish();
    }

    class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's content is ignored; its arrival alone closes the screen.
            finish();
        }
    }

    class process implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Kills this app's own process at once, so no crash dialog or further cleanup runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    RelativeLayout pinset_layout;
    /**
     * Compares a finished four-digit entry with pinCode, resetting the pad on mismatch; onEmpty
     * and onPinChange keep the dot count in step with the typed length.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            // All four dots are filled before the check so a full entry is visible even when it is
            // then rejected.
            indicatorDots.setPinLength(4);
            Log.d(TAG, "Pin complete");

            if (isPinConfirm) {
                // Exact string match against the zero-padded PIN; a stored 42 needs the entry
                // "0042".
                if (pinCode.equals(pin)) {
                    preferences.setLogingSucess(true);
                    if (preferences.getfromesplash()){
                        finish();
                    }
                    else
                        finishAffinity();
                } else {
                    // On mismatch, both the pad and the dots are cleared and the first-step prompt
                    // is restored, ready for a new try.
                    Toast.makeText(PINRecognizeActivity.this, R.string.pin_lock_enroll_info_mismatch, Toast.LENGTH_LONG).show();
                    indicatorDots.setPinLength(0);
                    pinLockView.resetPinLockView();
                    pinLockInfo.setText(R.string.pin_lock_enroll_step1_info);
                }
            } else {
                // Reached only when isPinConfirm is false; clears the entry and shows the
                // second-step prompt instead of checking.
                pinLockView.resetPinLockView();
                indicatorDots.setPinLength(0);
                pinLockInfo.setText(R.string.pin_lock_enroll_step2_info);
            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
            indicatorDots.setPinLength(0);
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
            indicatorDots.setPinLength(pinLength);
        }
    };
}
