/*
 * Lets the user pick one of nine fixed security questions from a spinner and type an answer.
 * Pressing the set button saves the question index and the answer through Preferences and closes
 * the screen; an empty answer only shows an error toast. The spinner opens on the previously saved
 * index. On each resume, flags stored in FastSave decide whether a native ad is loaded, the
 * consent process is started or the ad area is hidden. A loaded ad is inflated into the
 * native_ad_layout frame and kept, so the previous ad is destroyed when it is replaced and the
 * last one is destroyed in onDestroy.
 */
package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.thekhaeng.pushdownanim.PushDownAnim;
import com.valdesekamdem.library.mdtoast.MDToast;

public class SecurityQuestionActivity extends AppCompatActivity {

    Preferences preferences;
    Spinner spin_que;
    EditText edt_answer;
    Button btn_set;
    /**
     * Position most recently reported by the spinner listener. The set button saves this field; it
     * does not read the spinner at click time.
     */
    int spinpos;
    /**
     * Spinner entries. The saved question number is a position in this array, so reordering or
     * removing entries changes which question an already stored index refers to.
     */
    String[] question = {"What is your pet name ?" ,
            "What is your favorite subject ?",
            "who is your best friend ?",
            "What is your birth month ?",
            "When is your anniversary ?",
            "What is your car\u2019s license plate number ?",
            "In what city or town was your first job ?",
            "Who was your childhood hero ? ",
            "What is your favourite color ?"};

    //********************AdMob********************
    RelativeLayout rel_native_ad;
    AdRequest native_ad_request;
    /**
     * The ad currently shown. It is kept so it can be destroyed when a newer ad arrives or the
     * screen is destroyed.
     */
    UnifiedNativeAd unified_native_ad;
    /**
     * Static handle assigned in onCreate and cleared in onDestroy. It is passed to the consent
     * process from onResume, which always runs after onCreate.
     */
    public static Activity security_question_activity;
    //********************AdMob********************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        security_question_activity = this;

        // Must exist before init(), which reads the saved question number.
        preferences = new Preferences(this);

        init();

        // Back arrow with a press-down scale animation. Its click takes the same path as the
        // system back key.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.back_btn))
                .setScale(1, 10f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

    }

    public void init() {
        spin_que = findViewById(R.id.spin_que);
        // Tints the spinner's background drawable white with SRC_ATOP, which keeps the drawable's
        // shape and replaces its colour.
        spin_que.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ArrayAdapter<String> publisherAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, question);
        spin_que.setAdapter(publisherAdapter);
        spin_que.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                // The line before assumes the spinner's first child is a TextView, which holds for
                // simple_list_item_1. The listener also receives the initial selection made below,
                // so spinpos follows the saved index even if the user changes nothing.
                spinpos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // getquestionno returns 0 when nothing is stored, so the -1 branch runs only if -1 itself
        // was saved; both cases open on position 0. A stored 3 opens on the birth-month question.
        int getquestion = preferences.getquestionno();
        if (getquestion == -1) {
            spin_que.setSelection(0);
        } else {
            spin_que.setSelection(getquestion);
        }

        edt_answer = findViewById(R.id.edt_answer);

        btn_set = findViewById(R.id.btn_set);
        PushDownAnim.setPushDownAnimTo(btn_set)
                .setScale(1, 10f)
                .setDurationPush(50)
                .setDurationRelease(125)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a fully empty answer blocks saving. Whitespace-only text is not
                        // empty and is saved as it is.
                        if (edt_answer.getText().toString().equals("")) {
                            MDToast.makeText(SecurityQuestionActivity.this, "Set Your Answer First", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                        } else {
                            // The index and the answer are committed one after the other, each
                            // with its own disk write. The answer is stored exactly as typed, with
                            // case and spaces kept.
                            preferences.setquestionno(spinpos);
                            preferences.setsecurityans(edt_answer.getText().toString());
                            MDToast.makeText(SecurityQuestionActivity.this, "Security Question Update Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                            // Closes the screen only after both values are committed.
                            finish();
                        }
                    }
                });
    }

    //****************************************************** AdMob ******************************************************

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen can request a fresh ad.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last native ad and the static reference to this screen.
        if (unified_native_ad != null) unified_native_ad.destroy();
        security_question_activity = null;
    }

    /**
     * If REMOVE_ADS is set or the device is offline, the ad area is hidden. An EEA user with no
     * recorded consent goes to the consent process, and every other case goes to AdsProcess. With
     * no flags stored, an online user reaches AdsProcess, where the absent
     * GOOGLE_PLAY_STORE_USER_ONLY flag hides the area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {

            if (CatchyClass.isOnline(SecurityQuestionActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        AdsProcess();
                    } else {
                        // Passes both this instance and the static handle. This path neither loads
                        // an ad nor hides the area during this call.
                        CatchyClass.DoConsentProcess(SecurityQuestionActivity.this,security_question_activity);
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
        // Ads load only when this flag is true. If the flag is missing, it reads false and the
        // area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)) {

            LoadUnifiedNativeAd();

        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looks the layout up here because rel_native_ad is not assigned in onCreate.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    //==============================================================================================

    private void LoadUnifiedNativeAd() {

        rel_native_ad = findViewById(R.id.ad_layout);
        // The area becomes visible before the request finishes. If loading fails, it stays visible
        // and keeps whatever the frame already held.
        rel_native_ad.setVisibility(View.VISIBLE);

        // The ad unit ID comes from CatchyHelper.
        AdLoader.Builder builder = new AdLoader.Builder(this, CatchyHelper.ad_mob_native_ad_id);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Runs when an ad arrives. removeAllViews before addView leaves the frame with
                // exactly one ad view.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView;
                // Inflated with a null parent because the view is added to the frame by hand
                // below.
                adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the area is left as it was.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // The "npa" extra with value "1" requests non-personalized ads. The bundle is attached
        // only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }

        adLoader.loadAd(native_ad_request);

    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        // The ad loaded on an earlier resume is destroyed before it is replaced.
        if (unified_native_ad != null) unified_native_ad.destroy();
        // Stores the new ad so that onDestroy, or the next ad, can destroy it.
        unified_native_ad = nativeAd;

        VideoController vc = nativeAd.getVideoController();

        // The callback only calls super, so the end of a video triggers no extra action.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View ctaView = adView.findViewById(R.id.ad_call_to_action);

        // Registers each asset view with the ad view. This has to happen before setNativeAd at the
        // end.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(ctaView);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ImageView imageview = adView.findViewById(R.id.ad_image);
        // The static image view is hidden; media is shown through the media view set above.
        imageview.setVisibility(View.GONE);

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) ctaView).setText(nativeAd.getCallToAction());

        // Null assets are hidden instead of being filled with empty values.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines run last, so they set the final state: body, store and price are gone, and
        // rating and advertiser are visible whatever the ad supplied.
        bodyView.setVisibility(View.GONE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Called last so every asset view is registered and filled before the ad is bound.
        adView.setNativeAd(nativeAd);
    }

    //****************************************************** AdMob ******************************************************

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then BackScreen finishes the screen.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
