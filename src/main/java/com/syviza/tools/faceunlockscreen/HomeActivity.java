/*
 * Runs a settings screen that shows the stored lock type, lets the user switch between face,
 * pattern and PIN lock, and opens the password, background and security-question screens. Taps on
 * those entries and on back store a pending destination in action_name. Unless the REMOVE_ADS flag
 * is set, they then go through ShowInterstitialAd, which either shows a loaded interstitial and
 * waits for its close callback, or goes straight to NextScreen. Every onResume reruns the ad
 * consent check. That check loads a fresh banner and interstitial only when the device is online,
 * the user is outside the EEA or has given consent, and the GOOGLE_PLAY_STORE_USER_ONLY flag is
 * set; otherwise it hides the ad area.
 */
package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.thekhaeng.pushdownanim.PushDownAnim;

/**
 * The host activity for the settings entries, the lock-type picker and the AdMob banner and
 * interstitial.
 */
public class HomeActivity extends AppCompatActivity {
    LinearLayout Change_type, Change_password, remove_default;
    LinearLayout change_wallpaper, security_question;
    /**
     * Pending destination read by NextScreen once an interstitial closes or is skipped; it must be
     * set before ShowInterstitialAd is called, or the previous choice is replayed.
     */
    String action_name = "back";
    String BACK = "back";
    String CHANGE_PASSWORD = "change_password";
    String BACKGROUND = "background";
    String SECURITY_QUESTION = "security_question";
    String SETTINGS = "settings";
    Preferences preferences;
    TextView type_txt;
    ImageView back_btn;
    /**
     * Result of the last keyguard check; below API 23 it is never assigned, so it stays false and
     * the no-lock dialog is shown.
     */
    boolean defaultlock;
    /**
     * Set in onCreate, cleared in onDestroy and passed to the consent flow as the activity to use.
     */
    public static Activity home_activity;

    //Ads
    RelativeLayout rel_ad_layout;
    AdView ad_view;
    /**
     * Replaced with a new instance on every ads load in onResume; it stays null until the first
     * load, which ShowInterstitialAd treats as "go on without an ad".
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        home_activity = this;
        preferences = new Preferences(HomeActivity.this);
        Change_type = findViewById(R.id.Change_type);
        Change_password = findViewById(R.id.Change_password);
        change_wallpaper = findViewById(R.id.change_wallpaper);

        security_question = findViewById(R.id.security_question);
        remove_default = findViewById(R.id.remove_default);

        type_txt = findViewById(R.id.type_txt);
        back_btn = findViewById(R.id.back_btn);

        // Scales the back button while it is pressed; its click goes through onBackPressed, so it
        // follows the same ad gate as the hardware back key.
        PushDownAnim.setPushDownAnimTo(back_btn)
                .setScale(1, 10f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Lock types are stored as 1 face, 2 pattern and 3 PIN; any other value leaves the label
        // with the text from the layout.
        int i = preferences.getlocktype();
        if (i == 1) {
            type_txt.setText("Security type : Face Lock");
        } else if (i == 2) {
            type_txt.setText("Security type : Pattern Lock");
        } else if (i == 3) {
            type_txt.setText("Security type : PIN Lock");
        }

        Change_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialog();

            }
        });

        Change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = CHANGE_PASSWORD;
                // When REMOVE_ADS is false the screen opens only after the interstitial path ends;
                // with ads removed it opens directly.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    ChangePasswordScreen();
                }
            }
        });

        change_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = BACKGROUND;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackgroundScreen();
                }
            }
        });

        security_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action_name = SECURITY_QUESTION;
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    SecurityQuestionScreen();
                }
            }
        });

        remove_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDeviceSecure needs API 23, so older devices skip the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    Log.e("datatest", km.isDeviceSecure() + "");
                    defaultlock = km.isDeviceSecure();
                    // then device is secure and has locks enabled
                }
                // With a system lock set, the dialog offers to open the system password settings;
                // otherwise it only tells the user that no lock is active.
                if (defaultlock) {
                    //default lock is active
                    GoToSetting();
                } else {
                    //default lock is not active
                    nolock_active();
                }
            }
        });
    }

    /**
     * Shows a dialog with only a cancel button, which dismisses it.
     */
    public void nolock_active() {
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.nodefault_lock_dialog);
        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a confirm dialog: the on button opens the system screen for a new lock and then
     * dismisses the dialog, and cancel just dismisses it.
     */
    public void GoToSetting() {
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.alert_dialog);
        TextView on_btn = dialog.findViewById(R.id.on_btn);
        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        on_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the platform action string for setting a new device password or lock.
                Intent i = new Intent("android.app.action.SET_NEW_PASSWORD");
                startActivity(i);
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the lock-type picker; each choice updates the label, stores the matching type number
     * and closes the dialog.
     */
    public void OpenDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.select_pattern);
        LinearLayout face_unlock = dialog.findViewById(R.id.face_unlock);
        LinearLayout Pattern_lock = dialog.findViewById(R.id.Pattern_lock);
        LinearLayout Pin_lock = dialog.findViewById(R.id.Pin_lock);

        face_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type_txt.setText("Security type : Face Lock");
                preferences.setlocktype(1);
                dialog.dismiss();
            }
        });
        Pattern_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type_txt.setText("Security type : Pattern Lock");
                preferences.setlocktype(2);
                dialog.dismiss();
            }
        });
        Pin_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type_txt.setText("Security type : PIN Lock");
                preferences.setlocktype(3);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so ads are reloaded after each child screen or
        // interstitial closes.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference, so the finished screen can be freed.
        home_activity = null;
    }

    //************************* AdMob Ads Integration Start *************************


    private void AdMobConsent() {
        // Ads are shown only if they have not been removed and the device is online. EEA users
        // also need a stored consent first; until then the consent flow is started instead.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (CatchyClass.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // Passes this activity both as context and through the static reference,
                        // which points to the same instance while it is alive.
                        CatchyClass.DoConsentProcess(HomeActivity.this, home_activity);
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
        // Both ad types load only when the store-user flag is set; otherwise the ad area is
        // hidden, and the interstitial keeps its value from any earlier load.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The view is looked up again here because HideViews may run before any banner load has
        // set the field.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The npa extra asks AdMob for non-personalized ads; it is attached only when the
        // SHOW_NON_PERSONALIZE_ADS flag is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner of an earlier resume is destroyed and removed, so only one is shown.
        if (ad_view != null) ad_view.destroy();
        // Clears the container before the new banner is added, so repeated resumes never stack
        // banners.
        rel_ad_layout.removeAllViews();
        ad_view = new AdView(this);
        ad_view.setAdSize(getAdSize());
        ad_view.setAdUnitId(CatchyHelper.ad_mob_banner_id);
        ad_view.loadAd(banner_adRequest);
        rel_ad_layout.addView(ad_view);
    }

    /**
     * Builds an anchored adaptive banner as wide as the screen in dp: for example, 1080 px at
     * density 2.625 gives 411.4, which is cut to 411.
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

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // A new interstitial is created and loaded on each call; the listener is attached
            // right after loadAd.
            ad_mob_interstitial = new InterstitialAd(HomeActivity.this);
            ad_mob_interstitial.setAdUnitId(CatchyHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            // Only the close callback matters: it sends the user on to the pending destination. A
            // failed load leaves isLoaded false, so ShowInterstitialAd skips the ad.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        } catch (Exception ex) {
            // Any failure while building or loading the interstitial is only logged, leaving the
            // previous instance or null in place.
            ex.printStackTrace();
        }
    }

    //************************* AdMob Ads Integration End *************************


    @Override
    public void onBackPressed() {
        // Back is routed like the other entries: with ads on, finish waits until the interstitial
        // is closed or skipped.
        action_name = BACK;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    //******************* AdMob Ads Integration Start *******************
    private void ShowInterstitialAd() {
        // Falls through to NextScreen when no interstitial exists yet or it has not finished
        // loading, so navigation never waits on the ad.
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }
    //******************* AdMob Ads Integration End *******************


    private void NextScreen() {
        // Dispatches on action_name. A value matching none of the four constants, such as
        // SETTINGS, does nothing.
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(CHANGE_PASSWORD)) {
            ChangePasswordScreen();
        } else if (action_name.equalsIgnoreCase(BACKGROUND)) {
            BackgroundScreen();
        } else if (action_name.equalsIgnoreCase(SECURITY_QUESTION)) {
            SecurityQuestionScreen();
        }
    }

    private void BackScreen() {
        // Ends this activity and returns to whatever launched it.
        finish();
    }

    private void ChangePasswordScreen() {
        Intent ChangePasswordIntent = new Intent(HomeActivity.this, ChangePasswordActivity.class);
        startActivity(ChangePasswordIntent);
    }

    private void BackgroundScreen() {
        Intent BackgroundIntent = new Intent(HomeActivity.this, BackgroundActivity.class);
        startActivity(BackgroundIntent);
    }

    private void SecurityQuestionScreen() {
        Intent SecurityQuestionIntent = new Intent(HomeActivity.this, SecurityQuestionActivity.class);
        startActivity(SecurityQuestionIntent);
    }
}
