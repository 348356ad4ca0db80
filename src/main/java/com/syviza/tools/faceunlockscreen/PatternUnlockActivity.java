/*
 * Runs a lock screen that unlocks when the user draws a stored 3x3 pattern or answers a stored
 * security question, and lets them switch to face or PIN unlock instead. onCreate binds the views,
 * picks the background from a Base64 gallery image or a bundled asset, configures the pattern view
 * and wires every button; the listener compares each finished pattern with the code held in
 * Preferences. onResume registers a time-tick receiver through initClock, which fills the labels
 * of the clock layout chosen by the stored style, and then runs the ad consent chain. The chain
 * either loads an adaptive banner or hides the ad area, and onPause unregisters the receiver.
 */
package com.syviza.tools.faceunlockscreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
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
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.DateTimeReceiver;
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

public class PatternUnlockActivity extends AppCompatActivity {
    /**
     * Static handle set in onCreate; AdMobConsent passes it to the consent routine as the activity
     * to act on.
     */
    public static PatternUnlockActivity patternUnlockActivity;
    Animation objAnimation;
    Preferences preferences;
    ImageView next_to_pin, back_to_face, background_img;
    /**
     * Eight clock designs, numbered 1 to 8 by the stored clock style; designs 4, 6 and 8 show
     * hours and minutes in separate labels, the others one time label.
     */
    TextView date_txt1, time_txt1, date_txt2, time_txt2, date_txt3, time_txt3, date_txt4, time_txt4_hr, time_txt4_min
            , date_txt5, time_txt5
            , date_txt6, time_txt6_hr, time_txt6_min
            , date_txt7, time_txt7
            , date_txt8, time_txt8_hr, time_txt8_min;
    /**
     * Containers of the eight clock designs; initClock makes visible only the one matching the
     * stored style.
     */
    LinearLayout time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8;
    /**
     * alert_dialog is an in-layout overlay holding the security question, shown by "forgot
     * password" and hidden by Cancel or Back.
     */
    RelativeLayout pattern_lock_layout, alert_dialog;
    TextView profile_name, forgot_password;
    private PatternLockView mPatternLockView;
    /**
     * Does the real unlock check; the Rx subscriptions made in onCreate only log.
     */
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
            // patternToString joins the drawn dot ids in order, so a path over dots 0, 1 and 2
            // gives "012".
            String selectedPattern = PatternLockUtils.
                    patternToString(mPatternLockView, pattern);
            // The leading "1" keeps a leading dot 0 from being dropped by the number parse: "012"
            // becomes 1012, not 12, which is the form the stored pattern code is compared in.
            int finalpattern = Integer.parseInt("1" + selectedPattern);
            if (preferences.getpatterncode() == finalpattern) {
                preferences.setLogingSucess(true);
                // When reached from the splash flow only this screen is closed; otherwise
                // finishAffinity closes every activity of this task's affinity beneath it as well.
                if (preferences.getfromesplash()) {
                    finish();
                } else {
                    finishAffinity();
                }
            } else {
                // The next line overwrites this text, so the shown hint is the mismatch string
                // resource.
                profile_name.setText("Wrong Pattern, Try again");
                profile_name.setText(getResources().getString(R.string.pattern_lock_enroll_info_mismatch));
                MDToast mdToast = MDToast.makeText(PatternUnlockActivity.this, "Wrong Pattern, Try again", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                mdToast.show();
                // Clearing lets the user redraw at once; the clear also fires onCleared.
                mPatternLockView.clearPattern();
            }
        }

        @Override
        public void onCleared() {
            Log.d("tag", "Pattern has been cleared");
        }
    };
    /**
     * Indexed by the stored question number, so that number must lie in 0 to 8; an index outside
     * the nine entries throws when the question is shown.
     */
    String[] question = {"What is your pet name ?",
            "What is your favorite subject ?",
            "who is your best friend ?",
            "What is your birth month ?",
            "When is your anniversary ?",
            "What is your car’s license plate number ?",
            "In what city or town was your first job ?",
            "Who was your childhood hero ? ",
            "What is your favourite color ?"
    };
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView adView;
    /**
     * Separate preference file read only for the "is_12" flag handed to the time receiver.
     */
    protected SharedPreferences prefs;
    /**
     * Created anew by each initClock call and unregistered in onPause and on each tick, so at most
     * one registration is live at a time.
     */
    private DateTimeReceiver timeChangeReceiver;
    private TextView timeTxt;
    private TextView dateTxt;

    /**
     * The Disposables returned by the two Rx subscribe calls are not kept, which is the lint
     * warning this silences.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_unlock);

        prefs = getSharedPreferences("androidlock_prefs", MODE_PRIVATE);
        objAnimation = AnimationUtils.loadAnimation(PatternUnlockActivity.this, R.anim.view_push);
        patternUnlockActivity = PatternUnlockActivity.this;
        preferences = new Preferences(PatternUnlockActivity.this);
        pattern_lock_layout = findViewById(R.id.pattern_lock_layout);
        background_img = findViewById(R.id.background_img);
        forgot_password = findViewById(R.id.forgot_password);
        time_txt1 = findViewById(R.id.time_txt1);
        date_txt1 = findViewById(R.id.date_txt1);
        time_txt2 = findViewById(R.id.time_txt2);
        date_txt2 = findViewById(R.id.date_txt2);
        time_txt3 = findViewById(R.id.time_txt3);
        date_txt3 = findViewById(R.id.date_txt3);
        time_txt4_hr = findViewById(R.id.time_txt4_hr);
        time_txt4_min = findViewById(R.id.time_txt4_min);
        date_txt4 = findViewById(R.id.date_txt4);
        time_txt5 = findViewById(R.id.time_txt5);
        date_txt5 = findViewById(R.id.date_txt5);
        time_txt6_hr = findViewById(R.id.time_txt6_hr);
        time_txt6_min = findViewById(R.id.time_txt6_min);
        date_txt6 = findViewById(R.id.date_txt6);
        time_txt7 = findViewById(R.id.time_txt7);
        date_txt7 = findViewById(R.id.date_txt7);
        time_txt8_hr = findViewById(R.id.time_txt8_hr);
        time_txt8_min = findViewById(R.id.time_txt8_min);
        date_txt8 = findViewById(R.id.date_txt8);


        back_to_face = findViewById(R.id.back_to_face);
        next_to_pin = findViewById(R.id.next_to_pin);
        profile_name = findViewById(R.id.profile_name);
        time_1 = findViewById(R.id.time_1);
        time_2 = findViewById(R.id.time_2);
        time_3 = findViewById(R.id.time_3);
        time_4 = findViewById(R.id.time_4);
        time_5 = findViewById(R.id.time_5);
        time_6 = findViewById(R.id.time_6);
        time_7 = findViewById(R.id.time_7);
        time_8 = findViewById(R.id.time_8);
        // With the gallery flag set, the background is a Base64 string decoded by StringToBitMap;
        // otherwise it names a file under assets.
        if (preferences.getgalimg()) {
            Bitmap transitionBitmap = StringToBitMap(preferences.getgallery_img());
            Drawable transitionDrawable = new BitmapDrawable(getResources(), transitionBitmap);
            background_img.setImageDrawable(transitionDrawable);
        } else {
            // On IOException the drawable stays null, so the bg_img resource set in the catch is
            // the image that remains.
            String ds = preferences.getbgimage();
            Drawable d = null;
            try {
                InputStream in = getAssets().open(ds);
                d = Drawable.createFromStream(in, null);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                background_img.setImageResource(R.drawable.bg_img);
            }
            // keep the fallback image when the asset could not be loaded
            if (d != null) {
                background_img.setImageDrawable(d);
            }
        }
        profile_name.setText(getResources().getString(R.string.pattern_lock_enroll_step1_info));


        mPatternLockView = findViewById(R.id.patter_lock_view);

        // A 3x3 grid, giving the dot ids 0 to 8 that patternToString encodes.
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
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        // Logging only; the unlock decision happens in mPatternLockViewListener.
        RxPatternLockView.patternComplete(mPatternLockView).subscribe(new Consumer<PatternLockCompleteEvent>() {
            @Override
            public void accept(PatternLockCompleteEvent event) throws Exception {
                Log.d(getClass().getName(), "Complete");
            }

        });
        // Sorts the compound event by type and logs each of the four kinds; no state is changed
        // here.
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


        // Switches to face unlock: starts that activity without a transition animation and
        // finishes this one so it does not stay under the new screen.
        back_to_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent init = new Intent(PatternUnlockActivity.this, FaceUnlockActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a FaceUnlockActivity already on the stack
                // instead of stacking another copy, and NEW_TASK permits starting it from a
                // lock-screen context.
                init.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(init);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        // Same switch as back_to_face, but to PIN unlock with the same flags.
        next_to_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent init = new Intent(PatternUnlockActivity.this, PINUnlockActivity.class);
                init.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(init);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // alert_dialog is assigned further down in onCreate; this works because the field
                // is read only when clicked, after onCreate has finished.
                alert_dialog.setVisibility(View.VISIBLE);

            }
        });

        alert_dialog = findViewById(R.id.alert_dialog);
        RelativeLayout Question_set_btn = findViewById(R.id.Question_set_btn);
        RelativeLayout Cancel_btn = findViewById(R.id.Cancel_btn);
        TextView question_txt = findViewById(R.id.question_txt);
        TextView check_password = findViewById(R.id.check_password);
        EditText edt_answer = findViewById(R.id.edt_answer);
        // The question number and answer are read once here, so a change in Preferences made while
        // this screen is open is not seen until it is created again.
        int qno = preferences.getquestionno();
        final String ans = preferences.getsecurityans();

        question_txt.setText(question[qno]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typed answer is trimmed but compared case-sensitively: with a stored "Blue",
                // an answer of " Blue " passes and "blue" fails.
                if (ans.equals(edt_answer.getText().toString().trim())) {
                    check_password.setVisibility(View.GONE);
                    preferences.setLogingSucess(true);
                    // A correct answer unlocks exactly as a matching pattern does: success is
                    // recorded, then either this screen or the whole affinity is finished.
                    if (preferences.getfromesplash()) {
                        finish();
                    } else {
                        finishAffinity();
                    }
                } else {
                    check_password.setVisibility(View.VISIBLE);
                }
            }
        });


        // Cancel hides both the overlay and its error text, so the error does not show again on
        // the next open.
        Cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_password.setVisibility(View.GONE);
                alert_dialog.setVisibility(View.GONE);
            }
        });
        // These locals shadow the fields of the same names but look up the same ids, so they are
        // the same views the fields hold.
        TextView time_txt1 = findViewById(R.id.time_txt1);
        TextView date_txt1 = findViewById(R.id.date_txt1);

        // Must run before onResume, which calls initClock only once both clock labels are set.
        initClockWidget(time_txt1, date_txt1);

    }


    /**
     * Dialog-based variant of the security question: a correct answer closes this screen and the
     * dialog but records no login success, unlike the overlay in onCreate.
     */
    public void security_question_dialog() {
        final Dialog dialog = new Dialog(PatternUnlockActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.ask_security_question);

        RelativeLayout Question_set_btn = dialog.findViewById(R.id.Question_set_btn);
        TextView question_txt = dialog.findViewById(R.id.question_txt);
        EditText edt_answer = dialog.findViewById(R.id.edt_answer);

        int qno = preferences.getquestionno();
        final String ans = preferences.getsecurityans();

        question_txt.setText(question[qno]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same trimmed, case-sensitive match as the overlay; a wrong answer leaves the
                // dialog open and shows a toast.
                if (ans.equals(edt_answer.getText().toString().trim())) {

                    finish();
                    dialog.dismiss();
                } else {
                    MDToast mdToast = MDToast.makeText(PatternUnlockActivity.this, "Answer Incorrect, Try again", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                    mdToast.show();
                }

            }


        });
        dialog.show();

    }

    /**
     * Stores the labels that initClock both hands to the receiver and reads the current time and
     * date from.
     */
    protected void initClockWidget(TextView timeTxt, TextView dateTxt) {
        this.timeTxt = timeTxt;
        this.dateTxt = dateTxt;
    }


    /**
     * Registers a receiver for the per-minute system tick, then reads the current label texts and
     * copies them into the clock design picked by the stored style.
     */
    private void initClock() {
        timeChangeReceiver = new DateTimeReceiver(timeTxt, dateTxt, prefs.getBoolean("is_12",
                false)) {
            // A tick renews the labels and the chosen clock style with them.
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each tick drops this receiver and initClock registers a fresh one, reading the
                // "is_12" flag again so a changed setting applies on the next minute.
                unregisterReceiver(this);
                initClock();
            }
        };
        // ACTION_TIME_TICK is broadcast once a minute and can only be received through a receiver
        // registered in code, as here.
        PatternUnlockActivity.this.registerReceiver(timeChangeReceiver,
                new IntentFilter(Intent.ACTION_TIME_TICK));

        // Both labels are read after registration, so their texts must already be in "H:mm" and
        // "weekday,rest" form for the parsing below.
        String time_txt = timeTxt.getText().toString();
        String date_txt = dateTxt.getText().toString();

        // Stays empty if parsing fails, so clock style 1 would then show an empty time.
        String ampmtime = "";
        try {
            // parse 24-hour time to 12-hour time
            SimpleDateFormat sdf_24hour = new SimpleDateFormat("H:mm");
            Date dt_24hour = sdf_24hour.parse(time_txt);
            SimpleDateFormat sdf_12hour = new SimpleDateFormat("h:mm a");
            ampmtime = sdf_12hour.format(dt_24hour);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Requires a colon in the time text: "14:05" gives hr "14" and min "05"; without a colon,
        // time[1] throws.
        String[] time = time_txt.split(":");  //24 hours
        String hr = time[0];
        String min = time[1];

        // Requires a comma in the date text: "Monday, 3 June" gives "Monday" and " 3 June"; styles
        // 2, 3 and 6 rejoin them with a line break after the comma.
        String[] date = date_txt.split(",");
        String week_day = date[0];
        String month_day = date[1];


        // Only styles 1 to 8 are handled; any other value leaves every clock container in its
        // layout state.
        int clock = preferences.getclockstyle();

        // Style 1 shows the 12-hour form: "14:05" becomes "2:05 PM" in an English locale.
        if (clock == 1) {

            time_1.setVisibility(View.VISIBLE);
            time_txt1.setText(ampmtime);
            date_txt1.setText(date_txt);

        } else if (clock == 2) {

            time_2.setVisibility(View.VISIBLE);
            time_txt2.setText(time_txt);
            date_txt2.setText(week_day + ",\n" + month_day);

        } else if (clock == 3) {

            time_3.setVisibility(View.VISIBLE);
            time_txt3.setText(time_txt);
            date_txt3.setText(week_day + ",\n" + month_day);

        } else if (clock == 4) {

            time_4.setVisibility(View.VISIBLE);
            time_txt4_hr.setText(hr);
            time_txt4_min.setText(min);
            date_txt4.setText(date_txt);

        } else if (clock == 5) {

            time_5.setVisibility(View.VISIBLE);
            time_txt5.setText(time_txt);
            date_txt5.setText(date_txt);

        } else if (clock == 6) {

            time_6.setVisibility(View.VISIBLE);
            time_txt6_hr.setText(hr);
            time_txt6_min.setText(min);
            date_txt6.setText(week_day + ",\n" + month_day);

        } else if (clock == 7) {

            time_7.setVisibility(View.VISIBLE);
            time_txt7.setText(time_txt);
            date_txt7.setText(date_txt);

        } else if (clock == 8) {

            time_8.setVisibility(View.VISIBLE);
            time_txt8_hr.setText(hr);
            time_txt8_min.setText(min);
            date_txt8.setText(date_txt);
        }

    }

    /**
     * Returns null both when the text is not valid Base64 and when the decoded bytes are not an
     * image BitmapFactory can read.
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
     * Unregistering on pause pairs with the registration made in each onResume, so tick broadcasts
     * stop while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (timeChangeReceiver != null) {

            PatternUnlockActivity.this.unregisterReceiver(timeChangeReceiver);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks keep initClock from running before initClockWidget has stored both
        // labels.
        if (timeTxt != null && dateTxt != null) {
            initClock();

        }
        // Re-run on each resume, so a change in the ad or consent flags takes effect when the
        // screen comes back.
        AdMobConsent();

    }

    /**
     * Hides the ad area when ads are removed or the device is offline; an EEA user without
     * recorded consent goes through the consent routine first, and every other case moves on to
     * AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (CatchyClass.isOnline(PatternUnlockActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(PatternUnlockActivity.this, patternUnlockActivity);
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

    /**
     * A banner is loaded only when the Play-Store-only flag is set; otherwise the ad area is
     * hidden as well.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks the layout up again rather than relying on the field, which is first set by whichever
     * of this or LoadAdMobBannerAd runs first.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra asking for non-personalized ads; the bundle
        // is attached only when that flag is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of an earlier resume is destroyed and removed, so only one is shown.
        if (adView != null) adView.destroy();
        // Clearing the container before adding the new AdView leaves it holding just the latest
        // banner.
        rel_ad_layout.removeAllViews();
        adView = new AdView(PatternUnlockActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(CatchyHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * Adaptive banners take their width in dp, so the pixel width is divided by the density; 1080
     * px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Back first closes the security-question overlay; only when it is hidden does Back close this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (alert_dialog.getVisibility() == View.VISIBLE) {
            alert_dialog.setVisibility(View.GONE);
        } else {
            // StartActivity's static instance is finished too, so leaving here does not return to
            // it.
            if (StartActivity.startActivity != null) {
                StartActivity.startActivity.finish();
            }
            finish();
        }
    }
}
