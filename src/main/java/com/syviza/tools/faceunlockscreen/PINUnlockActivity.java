/*
 * Shows a lock screen with a chosen background, a clock in one of eight styles and a PIN pad. The
 * user leaves it by entering the stored PIN or answering a security question, or switches to the
 * pattern or face screens. onCreate binds the views, loads the background and wires the listeners.
 * onResume registers a minute-tick receiver that redraws the clock, then runs the ad decision
 * chain, and onPause unregisters that receiver. Both unlock paths set the login-success
 * preference, then close only this screen when the splash flag is set, or the whole task affinity
 * otherwise.
 */
package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.DateTimeReceiver;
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

public class PINUnlockActivity extends AppCompatActivity {

    private static final String TAG = "EnrollPinActivity";
    /**
     * Stored PIN as a zero-padded digit string, set once in onCreate and compared as text with
     * each completed entry.
     */
    private String pinCode;
    /**
     * Selects the branch of onComplete: when true a finished entry is checked against pinCode,
     * otherwise the pad is only cleared and the second prompt shown.
     */
    private boolean isPinConfirm = true;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private TextView pinLockInfo;
    /**
     * The receiver currently registered for minute ticks; initClock replaces it on each tick, so
     * onPause unregisters the latest one.
     */
    private DateTimeReceiver timeChangeReceiver;
    private TextView timeTxt;
    private TextView dateTxt;
    /**
     * Separate preference file, read in this class only for the 12-hour flag passed to
     * DateTimeReceiver.
     */
    protected SharedPreferences prefs;
    /**
     * A static reference to the current instance, handed to the consent process; cleared in
     * onDestroy.
     */
    public static Activity pin_unlock_activity;

    /**
     * Source of the PIN, question number, answer, background, clock style and splash flag.
     */
    Preferences preferences;

    /**
     * Security questions indexed by the stored question number, which must lie in 0 to 8 or the
     * lookup in onCreate throws.
     */
    String question[] = {"What is your pet name ?", "What is your favorite subject ?", "who is your best friend ?",
            "What is your birth month ?", "When is your anniversary ?", "What is your car’s license plate number ?",
            "In what city or town was your first job ?", "Who was your childhood hero ? ", "What is your favourite color ?"};

    TextView forgot_password, date_txt1, time_txt1, time_txt2, time_txt3, time_txt5, time_txt7, time_txt4_hr,
            time_txt4_min, time_txt6_hr, time_txt6_min, time_txt8_hr, time_txt8_min,
            date_txt2, date_txt3, date_txt4, date_txt5, date_txt6, date_txt7, date_txt8;

    Animation objAnimation;

    RelativeLayout PinMain_bg;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView adView;
    ImageView background_img;
    RelativeLayout alert_dialog, pinset_layout;

    LinearLayout time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8;

    ImageView back_to_pattern, back_to_face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_unlock);

        pin_unlock_activity = this;
        prefs = this.getSharedPreferences("androidlock_prefs", Context.MODE_PRIVATE);

        // Press animation played on the switch buttons when they are tapped.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        preferences = new Preferences(this);

        forgot_password = findViewById(R.id.forgot_password);
        back_to_pattern = findViewById(R.id.back_to_pattern);
        back_to_face = findViewById(R.id.back_to_face);
        PinMain_bg = findViewById(R.id.PinMain_bg);
        background_img = findViewById(R.id.background_img);


        time_1 = findViewById(R.id.time_1);
        time_2 = findViewById(R.id.time_2);
        time_3 = findViewById(R.id.time_3);
        time_4 = findViewById(R.id.time_4);
        time_5 = findViewById(R.id.time_5);
        time_6 = findViewById(R.id.time_6);
        time_7 = findViewById(R.id.time_7);
        time_8 = findViewById(R.id.time_8);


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

        // A gallery image, stored as Base64 text, takes priority over the bundled asset
        // background.
        if (preferences.getgalimg()) {
            Bitmap bitmap = StringToBitMap(preferences.getgallery_img());
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            background_img.setImageDrawable(background);
        } else {
            String bgimage = preferences.getbgimage();
            Drawable drawable = null;
            try {
                // The asset name comes from preferences; a missing asset throws IOException and
                // the catch sets the bundled bg_img instead.
                InputStream in = getAssets().open(bgimage);
                drawable = Drawable.createFromStream(in, null);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                background_img.setImageResource(R.drawable.bg_img);
            }
            // keep the fallback image when the asset could not be opened
            if (drawable != null) {
                background_img.setImageDrawable(drawable);
            }
        }

        // The PIN is stored as a number, so it is padded back to four digits to keep leading zeros.
        pinCode = String.format(Locale.US, "%04d", preferences.getpinlock());

        pinLockInfo = findViewById(R.id.title_task);

        pinset_layout = findViewById(R.id.pinset_layout);

        indicatorDots = findViewById(R.id.indicator_dots);
        // No dots are filled until the pad reports a length through the listener.
        indicatorDots.setPinLength(0);
        pinLockView = findViewById(R.id.pin_lock_view);
        pinLockView.setPinLockListener(mPinLockListener);


        back_to_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(objAnimation);
                // CLEAR_TOP with SINGLE_TOP reuses a pattern screen already in the task rather
                // than adding a second, the zero transition suppresses the animation, and finish
                // removes this screen so it is not left beneath.
                Intent intentLock = new Intent(PINUnlockActivity.this, PatternUnlockActivity.class);
                intentLock.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentLock);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        back_to_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(objAnimation);
                // Same switch as the pattern button, aimed at the face-unlock screen.
                Intent intentLock = new Intent(PINUnlockActivity.this, FaceUnlockActivity.class);
                intentLock.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentLock);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // alert_dialog is assigned a few statements later; the click reads the field only
                // when tapped, after onCreate has finished.
                alert_dialog.setVisibility(View.VISIBLE);
            }
        });
        alert_dialog = findViewById(R.id.alert_dialog);
        RelativeLayout Question_set_btn = findViewById(R.id.Question_set_btn);
        RelativeLayout Cancel_btn = findViewById(R.id.Cancel_btn);

        TextView question_txt = findViewById(R.id.question_txt);
        TextView check_password = findViewById(R.id.check_password);
        EditText edt_answer = findViewById(R.id.edt_answer);

        // Question and answer are read once here, so a change made while this screen lives is seen
        // only after it is recreated.
        final int getquestionno = preferences.getquestionno();
        final String ans = preferences.getsecurityans();
        question_txt.setText(question[getquestionno]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The typed answer is trimmed but compared case-sensitively, so "Rex" matches "
                // Rex " but not "rex".
                if (ans.equals(edt_answer.getText().toString().trim())) {
                    check_password.setVisibility(View.GONE);
                    // Records the successful unlock before this screen closes. When launched from
                    // the splash flow only this screen closes; otherwise every activity in this
                    // task affinity is finished.
                    preferences.setLogingSucess(true);
                    if (preferences.getfromesplash()) {
                        finish();
                    } else {
                        finishAffinity();
                    }
                } else {
                    // A wrong answer shows the error text and leaves the panel open for another
                    // try.
                    check_password.setVisibility(View.VISIBLE);
                }
            }
        });

        Cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also hides any earlier error, so the panel opens without it next time.
                check_password.setVisibility(View.GONE);
                alert_dialog.setVisibility(View.GONE);
            }
        });

        // Points the clock reader at the style-1 views; onResume starts the clock only once these
        // are set.
        initClockWidget(
                findViewById(R.id.time_txt1),
                findViewById(R.id.date_txt1));
    }

    /**
     * Dialog form of the security question. A correct answer finishes this screen directly,
     * without setting the login-success flag or checking the splash flag as the in-layout panel
     * does. A wrong one shows an error toast and keeps the dialog open.
     */
    public void security_question_dialog() {
        final Dialog dialog = new Dialog(PINUnlockActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.ask_security_question);

        RelativeLayout Question_set_btn = dialog.findViewById(R.id.Question_set_btn);

        TextView question_txt = dialog.findViewById(R.id.question_txt);
        EditText edt_answer = dialog.findViewById(R.id.edt_answer);

        final int getquestionno = preferences.getquestionno();
        final String ans = preferences.getsecurityans();
        question_txt.setText(question[getquestionno]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ans.equals(edt_answer.getText().toString().trim())) {
                    PINUnlockActivity.this.finish();
                    dialog.dismiss();
                } else {
                    MDToast.makeText(PINUnlockActivity.this, "Answer Incorrect, Try again", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Stores the views whose text initClock parses; it does not start the clock itself.
     */
    protected void initClockWidget(TextView timeTxt, TextView dateTxt) {
        this.timeTxt = timeTxt;
        this.dateTxt = dateTxt;
    }

    /**
     * Registers a fresh tick receiver, then parses the current time and date text and copies it
     * into the views of the chosen style.
     */
    private void initClock() {
        timeChangeReceiver = new DateTimeReceiver(timeTxt, dateTxt,
                prefs.getBoolean("is_12", false)) {
            // A tick renews the labels and the chosen clock style with them.
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering this instance before initClock registers its replacement keeps one
                // receiver live at a time.
                unregisterReceiver(this);
                initClock();
            }
        };
        registerReceiver(timeChangeReceiver, new IntentFilter(
                Intent.ACTION_TIME_TICK));
        String time = timeTxt.getText().toString();
        String date = dateTxt.getText().toString();

        // Converts 24-hour text to 12-hour text for style 1; for example "13:05" becomes "1:05 PM"
        // and "00:05" becomes "12:05 AM", because h counts hours 1-12. If parsing fails,
        // formattedTime stays empty.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        String formattedTime = "";
        try {
            Date dt = sdf.parse(time);
            sdf = new SimpleDateFormat("h:mm a");
            formattedTime = sdf.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Index 1 is read from both splits, so the time text must hold a colon and the date text a
        // comma. "09:30" gives hr "09" and min "30", and a date text "A, B" gives dayName "A" and
        // dateName " B" with its leading space.
        String[] clock = time.split(":");
        String hr = clock[0];
        String min = clock[1];

        String[] dates = date.split(",");
        String dayName = dates[0];
        String dateName = dates[1];


        // Styles 1 to 8 each make their own container visible; any other value writes nothing and
        // leaves every container untouched.
        int style = preferences.getclockstyle();

        if (style == 1) {
            time_1.setVisibility(View.VISIBLE);
            // Style 1 alone shows the 12-hour text, which is empty if parsing failed.
            time_txt1.setText("" + formattedTime);
            date_txt1.setText("" + date);

        } else if (style == 2) {
            time_2.setVisibility(View.VISIBLE);
            time_txt2.setText("" + time);
            // Styles 2, 3 and 6 break the date after the comma onto a second line.
            date_txt2.setText(dayName + ",\n" + dateName);

        } else if (style == 3) {
            time_3.setVisibility(View.VISIBLE);
            time_txt3.setText("" + time);
            date_txt3.setText(dayName + ",\n" + dateName);

        } else if (style == 4) {
            time_4.setVisibility(View.VISIBLE);
            time_txt4_hr.setText("" + hr);
            time_txt4_min.setText("" + min);
            date_txt4.setText(date);

        } else if (style == 5) {
            time_5.setVisibility(View.VISIBLE);
            time_txt5.setText("" + time);
            date_txt5.setText(date);

        } else if (style == 6) {
            time_6.setVisibility(View.VISIBLE);
            time_txt6_hr.setText("" + hr);
            time_txt6_min.setText("" + min);
            date_txt6.setText(dayName + ",\n" + dateName);

        } else if (style == 7) {
            time_7.setVisibility(View.VISIBLE);
            time_txt7.setText("" + time);
            date_txt7.setText(date);

        } else if (style == 8) {
            time_8.setVisibility(View.VISIBLE);
            time_txt8_hr.setText("" + hr);
            time_txt8_min.setText("" + min);
            date_txt8.setText(date);

        }

    }

    /**
     * Decodes Base64 text to a bitmap; any exception while decoding yields null, and BitmapFactory
     * also returns null for bytes that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Listener on the PIN pad: it keeps the dot indicator in step with the entered length and
     * checks each complete entry.
     */
    private final PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");

            if (isPinConfirm) {
                // Compared as strings, so a typed 0042 matches a stored 42 that was padded in
                // onCreate.
                if (pinCode.equals(pin)) {
                    // Login success is recorded before closing, matching the security-answer path.
                    preferences.setLogingSucess(true);
                    if (preferences.getfromesplash()) {
                        finish();
                    } else {
                        finishAffinity();
                    }
                } else {
                    Toast.makeText(PINUnlockActivity.this, R.string.pin_lock_enroll_info_mismatch,
                            Toast.LENGTH_LONG).show();
                    // A mismatch clears both the dots and the pad and restores the first prompt,
                    // so the user starts over.
                    indicatorDots.setPinLength(0);
                    pinLockView.resetPinLockView();
                    pinLockInfo.setText(R.string.pin_lock_enroll_step1_info);
                }
            } else {
                // This branch never checks the entry; it only clears the pad and shows the second
                // prompt.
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
            // The dots follow every digit added or removed.
            indicatorDots.setPinLength(pinLength);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Guards a pause that comes before any clock was started; each resume registers a new
        // receiver, so each pause must remove it.
        if (timeChangeReceiver != null)
            unregisterReceiver(timeChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timeTxt != null && dateTxt != null)
            initClock();

        // Ads are reconsidered on each resume, and a newly loaded banner replaces the old one.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference, so the finished screen can be freed.
        pin_unlock_activity = null;
    }

    /**
     * Ads removed or no connection hides the slot; an EEA user without a stored consent goes
     * through the consent process; everyone else reaches AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (CatchyClass.isOnline(PINUnlockActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // The consent process receives this screen both as context and through the
                        // static reference.
                        CatchyClass.DoConsentProcess(PINUnlockActivity.this, pin_unlock_activity);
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
        // Banners load only when this flag is set; otherwise the slot is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // An npa value of 1 asks AdMob for non-personalized ads; the bundle is attached only when
        // that preference is on.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // The banner of an earlier resume is destroyed and removed, so only one is shown.
        if (adView != null) adView.destroy();
        rel_ad_layout.removeAllViews();
        adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(CatchyHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);

    }

    /**
     * Converts the screen width to density-independent units for an anchored adaptive banner; for
     * example, 1080 pixels at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the question panel. In the splash flow it closes the start screen and
        // this one. Otherwise it does nothing, since super is never called.
        if (alert_dialog.getVisibility() == View.VISIBLE) {
            alert_dialog.setVisibility(View.GONE);
        } else if (preferences.getfromesplash()) {
            if (StartActivity.startActivity != null)
                StartActivity.startActivity.finish();
            finish();
        }
    }
}
