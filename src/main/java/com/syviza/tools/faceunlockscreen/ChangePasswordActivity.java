/*
 * Shows a screen with three choices for setting a new unlock method: face, pattern and PIN. Each
 * choice clears CatchyHelper.is_come_from_intro and then starts the matching setup activity. On
 * every resume, AdMobConsent works through a chain of FastSave flags to decide whether to hide the
 * ad area, start the consent flow, or load a native ad. When an ad loads,
 * PopulateUnifiedNativeAdView binds it into the layout and keeps it in unified_native_ad.
 * onDestroy later destroys that ad and clears the static activity reference.
 */
package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.faceunlockscreen.FaceRecognization.RegisterActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PINLockActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternLockActivity;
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

/**
 * The NumberPicker listener interface is implemented, but its callback at the end of the class has
 * an empty body.
 */
public class ChangePasswordActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    private SharedPreferences settings;

    /**
     * Holds the ad currently bound to the view, so that it can be destroyed when a newer ad
     * replaces it or when the activity is destroyed.
     */
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;
    RelativeLayout rel_native_ad;

    /**
     * Static reference to the latest instance, set in onCreate, cleared in onDestroy and handed to
     * the consent flow as the activity.
     */
    public static Activity change_password_activity;
    LinearLayout face_password, Pattern_password, Pin_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Set before onResume runs, because AdMobConsent passes this static reference to the
        // consent flow.
        change_password_activity = this;

        face_password = findViewById(R.id.face_password);
        Pattern_password = findViewById(R.id.Pattern_password);
        Pin_password = findViewById(R.id.Pin_password);

        // The animated back button calls onBackPressed, so it ends the screen the same way the
        // system back key does.
        PushDownAnim.setPushDownAnimTo(findViewById(R.id.back_btn)).setScale(1, 10.0F).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        face_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three options clears this flag before it launches its screen, so
                // every setup screen opened from here sees it as false.
                CatchyHelper.is_come_from_intro = false;
                startActivity(new Intent().setClass(ChangePasswordActivity.this, RegisterActivity.class));
            }
        });

        Pattern_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatchyHelper.is_come_from_intro = false;
                startActivity(new Intent().setClass(ChangePasswordActivity.this, PatternLockActivity.class));

            }
        });

        Pin_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatchyHelper.is_come_from_intro = false;
                startActivity(new Intent().setClass(ChangePasswordActivity.this, PINLockActivity.class));
            }
        });

        settings = getSharedPreferences("threshold_data", MODE_PRIVATE);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from a setup screen checks the flags again
        // and may load a fresh ad.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last native ad and the static reference to this screen.
        if (unified_native_ad != null) unified_native_ad.destroy();
        change_password_activity = null;
    }


    /**
     * Ads are hidden when REMOVE_ADS is true or CatchyClass.isOnline reports offline. Otherwise, a
     * non-EEA user goes straight to AdsProcess. An EEA user goes to AdsProcess only once
     * ADS_CONSENT_SET is true; until then, the consent flow runs instead. For example, with
     * REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false, the result is
     * DoConsentProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (CatchyClass.isOnline(ChangePasswordActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(ChangePasswordActivity.this , change_password_activity);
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
        // GOOGLE_PLAY_STORE_USER_ONLY is written at startup by FireBaseInitializeApp from its
        // installer check, so only installs whose installer matched get an ad.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The container is looked up on each call because this can run before LoadUnifiedNativeAd
        // has ever assigned rel_native_ad.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }


    private void LoadUnifiedNativeAd() {
        rel_native_ad = findViewById(R.id.ad_layout);
        // The container is made visible before the request is sent. The failure listener below
        // only logs, so the container stays visible if loading fails.
        rel_native_ad.setVisibility(View.VISIBLE);
        AdLoader.Builder builder = new AdLoader.Builder(this, CatchyHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // The view is inflated without a parent, and the frame is emptied before it is
                // added, so the frame holds only one ad view at a time.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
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
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();


        // The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise a
        // plain request is built.
        final Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }


        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the ad view, fills the text and optional fields, then applies
     * fixed visibility overrides before attaching the ad.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Keeps only the most recently loaded ad; the one it replaces is destroyed.
        if (unified_native_ad != null) unified_native_ad.destroy();
        unified_native_ad = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The video callback only calls the superclass, so video end has no effect on this screen.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        adView.setMediaView(adView.findViewById(R.id.ad_media));


        ImageView adImage = adView.findViewById(R.id.ad_image);
        // The static image view is always hidden; any image or video is shown through the media
        // view registered above.
        adImage.setVisibility(View.GONE);


        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());
        // A missing icon uses GONE, which also removes its space, while the other optional fields
        // below use INVISIBLE, which keeps their space.
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars)
                    .setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These fixed settings override the null checks above. Body, store and price are always
        // hidden, even when present. Stars and advertiser are always shown, even when their value
        // was null.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Empty on purpose of this class's shown code: no picker change changes any state.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
    }


    /**
     * After the default back handling, BackScreen calls finish(); the animated back button also
     * ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
