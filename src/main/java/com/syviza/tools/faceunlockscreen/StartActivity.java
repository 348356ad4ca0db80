/*
 * Runs the app's start screen. It wires a service switch, an info button, a purchase button and a
 * start button that opens the home screen once camera permission is granted, and it can open a
 * lock screen on launch. In-app billing, flags stored in FastSave and the network state decide
 * whether the native ad, the static ads and the ad-free button show. A purchase stores REMOVE_ADS,
 * which onCreate, onResume and onBackPressed all read. When ads are not removed, a Firebase token
 * fetch saves the token and then schedules daily morning and evening alarms, and lock screens
 * report back through onActivityResult.
 */
package com.syviza.tools.faceunlockscreen;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.NotificationListener;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.RequestUserPermission;
import com.syviza.tools.faceunlockscreen.firebase.EveningReceiver;
import com.syviza.tools.faceunlockscreen.firebase.MorningReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.suke.widget.SwitchButton;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.Calendar;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity {

    /**
     * Mirrors the switch state: set true when the listener starts NotificationListener and false
     * when it stops it.
     */
    boolean isServiceRunFlag = false;
    LinearLayout service_btn, Start_btn;

    TextView service_txt;
    ImageView img_info , img_ad_free;
    SwitchButton switchButton;
    Preferences preferences;
    /**
     * Static reference to the latest instance, assigned in onCreate and passed to CatchyClass for
     * the consent process and the exit dialog.
     */
    public static StartActivity startActivity;
    Animation push_animation;

    /**
     * Request code shared by all three lock activities, so onActivityResult can tell a lock result
     * apart from other results.
     */
    int Recognizer_KEY = 1;

    BillingProcessor billing_process;
    /**
     * Set only once the billing handler reports that initialization has finished.
     */
    boolean readyToPurchase = false;
    String LOG_TAG = "iabv3";

    // Native Ad
    AdRequest native_ad_request;
    /**
     * Held from PopulateUnifiedNativeAdView so that onPause and onDestroy can destroy the loaded
     * ad; it stays null until an ad has loaded.
     */
    UnifiedNativeAd unified_native_ad;
    RelativeLayout rel_native_ad,rel_static_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        startActivity = this;

        preferences = new Preferences(this);
        MyExitView.init(this);

        // initialize for in app purchase
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            // The check only warns; the BillingProcessor below is created either way.
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // The purchase, initialization and restore callbacks each end in updateViews, so the ad
        // views are hidden as soon as billing confirms the remove-ads product. Billing errors are
        // ignored.
        billing_process = new BillingProcessor(this,CatchyHelper.In_App_Public_Key, CatchyHelper.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                updateViews();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {

            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                updateViews();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : billing_process.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : billing_process.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateViews();
            }
        });

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        // Asks for camera access up front; the start button checks the camera permission again
        // before it opens HomeActivity.
        new RequestUserPermission(this).verifyCameraPermissions();

        service_txt = findViewById(R.id.service_txt);

        service_btn = findViewById(R.id.service_btn);
        Start_btn = findViewById(R.id.Start_btn);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        switchButton = findViewById(R.id.switch_button);

        PushDownAnim.setPushDownAnimTo(img_info).setScale(1, 10f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setting = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(setting);
            }
        });

        PushDownAnim.setPushDownAnimTo(img_ad_free).setScale(1, 10f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformPurchaseDialog();
            }
        });

        PushDownAnim.setPushDownAnimTo(Start_btn).setScale(1, 10f).setDurationPush(50).setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR).setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a granted camera permission leads on to HomeActivity; on denial the
                // listener does nothing, so the user stays on this screen.
                PermissionListener permission_listener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent setting = new Intent(StartActivity.this, HomeActivity.class);
                        startActivity(setting);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                };

                // TedPermission requests CAMERA if it is needed and then reports the outcome to
                // the listener above.
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.CAMERA)
                        .setPermissionListener(permission_listener)
                        .check();

            }
        });


        switchButton.toggle();     //switch state
        switchButton.toggle(false);//switch without animation
        switchButton.setShadowEffect(true);  //enable shadow effect
        switchButton.setEnabled(true);   //enable button
        switchButton.setEnableEffect(false);  //disable the switch animation

        // Keeps the stored service flag, the NotificationListener service, the label and
        // isServiceRunFlag in step with the switch position.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                if (isChecked) {
                    preferences.setserviceonoff(true);
                    startService(new Intent(StartActivity.this, NotificationListener.class));
                    service_txt.setText("Stop Service");
                    isServiceRunFlag = true;
                } else {
                    preferences.setserviceonoff(false);
                    stopService(new Intent(StartActivity.this, NotificationListener.class));
                    service_txt.setText("Start Service");
                    isServiceRunFlag = false;
                }
            }
        });

        // Restores the switch and its label from the stored flag, so the label shows whether the
        // service was left on.
        if (preferences.getserviceonoff()) {
            switchButton.setChecked(true);
            service_txt.setText("Stop Service");
        } else {
            switchButton.setChecked(false);
            service_txt.setText("Start Service");
        }

        // Once the stored flag is true, each later launch opens the chosen lock screen; a launch
        // that finds it false only stores true and skips the lock.
        if (preferences.getfirsttimeinstall()) {
            OpenLock();
        } else {
            preferences.setfirsttimeinstall(true);
        }

        // Notifications are scheduled only for users without the remove-ads purchase, and the
        // alarms wait until a token has been fetched and saved.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            // Fire base notification code
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this,new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    FastSave.getInstance().saveString("fire_base_token",newToken);

                    MorningTask();
                    EveningTask();

                }
            });
        }

    }

    /**
     * Lock type 1 opens face, 2 pattern and 3 PIN; any other value opens nothing. All three report
     * back under Recognizer_KEY, and record an unlock in LogingSucess, cleared here.
     */
    public void OpenLock() {

        // Cleared before the lock opens, so a success stored by an earlier unlock cannot stop
        // onActivityResult from finishing this screen.
        preferences.setLogingSucess(false);

        int getlocktype = preferences.getlocktype();

        if (getlocktype == 1) {
            Toast.makeText(this, "Face Unlock Service Start", Toast.LENGTH_SHORT).show();
            Intent service_intent = new Intent(this, FaceUnlockActivity.class);
            startActivityForResult(service_intent, Recognizer_KEY);
        } else if (getlocktype == 2) {
            Toast.makeText(this, "Pattern Unlock Service Start", Toast.LENGTH_SHORT).show();
            Intent service_intent = new Intent(this, PatternUnlockActivity.class);
            startActivityForResult(service_intent, Recognizer_KEY);
        } else if (getlocktype == 3) {
            Toast.makeText(this, "PIN Unlock Service Start", Toast.LENGTH_SHORT).show();
            Intent service_intent = new Intent(this, PINUnlockActivity.class);
            startActivityForResult(service_intent, Recognizer_KEY);
        }

    }


    /**
     * Shows a confirm dialog built on the rate layout and retitled for the purchase. BUY starts
     * the billing flow for the remove-ads product, and either button dismisses the dialog. An
     * exception thrown by purchase is only printed, and the purchase result arrives through the
     * billing handler.
     */
    private void ConformPurchaseDialog() {

        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface_roboto_regular = Typeface.createFromAsset(getAssets(),CatchyHelper.roboto_font_path);

        btn_yes.setTypeface(typeface_roboto_regular);
        btn_no.setTypeface(typeface_roboto_regular);
        txt_header.setTypeface(typeface_roboto_regular);
        txt_message.setTypeface(typeface_roboto_regular);

        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("BUY");
        btn_no.setText("CANCEL");

        btn_yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    billing_process.purchase(StartActivity.this, CatchyHelper.REMOVE_ADS_PRODUCT_ID);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void showToast(String message) {
        CatchyClass.ShowInfoToast(this,message);
    }

    /**
     * Reads ownership from billing rather than from the stored flag. When the remove-ads product
     * is owned, it saves REMOVE_ADS and hides the native ad container, the static ads and the
     * ad-free button. When it is not owned, nothing changes, so views hidden elsewhere stay
     * hidden.
     */
    private void updateViews() {
        if (billing_process.isPurchased(CatchyHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);

            rel_native_ad = this.findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ads = this.findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);

            img_ad_free = this.findViewById(R.id.img_ad_free);
            img_ad_free.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor consumes its own purchase results, and any other result goes to
        // the superclass. The lock check below runs in both cases.
        if (!billing_process.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        //------------------------------------------------------------------------------------
        if (resultCode == RESULT_OK) return;
        // Reached only for non-OK results. A lock screen left without an unlock closes this
        // screen too.
        if (requestCode == Recognizer_KEY) {
            // Lock activities set LogingSucess on unlock. If it is still false after a non-OK
            // result, for example when the user backs out of the PIN screen, this screen closes as
            // well.
            if (!preferences.getLogingSucess()) finish();
        }
    }

    /**
     * Schedules a daily wakeup broadcast to MorningReceiver at 10:00 local time. Called at 14:30,
     * 10:00 today has already passed, so the first alarm fires at 10:00 tomorrow and then every
     * day after.
     */
    public void MorningTask(){

        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar mCalendar = Calendar.getInstance();

        if (mCalendar.after(calendar))
        {
            // add one day to the calendar
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // FLAG_UPDATE_CURRENT reuses a matching pending broadcast, so calling this again on a
        // later launch replaces the alarm instead of adding a second one. It shares its request
        // code with EveningTask but targets a different receiver, so the two PendingIntents stay
        // distinct.
        PendingIntent pIntent = PendingIntent.getBroadcast(StartActivity.this,1000*10,new Intent(StartActivity.this, MorningReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);

    }

    /**
     * Uses the same scheduling as MorningTask, at 20:00 for EveningReceiver. Called at 14:30, the
     * first alarm fires at 20:00 the same day; called at 21:00, it moves to 20:00 the next day.
     */
    public void EveningTask(){
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar mCalendar = Calendar.getInstance();

        if (mCalendar.after(calendar))
        {
            // add one day to the calendar
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        PendingIntent pIntent = PendingIntent.getBroadcast(StartActivity.this,1000*10,new Intent(StartActivity.this, EveningReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the ad state follows changes made while the screen was away,
        // such as a purchase, consent being given or the network coming back.
        AdMobConsent();
    }


    /*================ Ad Mob Consent [ Start ] =======================*/
    private void AdMobConsent() {

        // Removed ads or an offline device hide both ad areas. Online non-EEA users go straight to
        // AdsProcess. EEA users get there only once ADS_CONSENT_SET is stored; otherwise
        // CatchyClass runs the consent process and no ad loads on this pass.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {

            if (CatchyClass.isOnline(this)){

                if (FastSave.getInstance().getBoolean("EEA_USER",false)){ // Use For GDPR

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){

                        AdsProcess();

                    }else {

                        CatchyClass.DoConsentProcess(this,startActivity);

                    }

                }else { // EEA user false

                    AdsProcess();

                }

            }else { // IF Offline....

                HideViews();
                rel_static_ads = this.findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
            }

        }else {

            HideViews();
            rel_static_ads = this.findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
        }

    }
    /*================ Ad Mob Consent [ End ] ==========================*/


    /*======================== Ads Process [ Start ] ============================*/

    private void AdsProcess(){

        // Native ads load only when GOOGLE_PLAY_STORE_USER_ONLY is stored true. Otherwise only the
        // native area is hidden, and the static ad area keeps its state.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){

            LoadUnifiedNativeAd();

        }else {

           HideViews();
        }

    }

    /**
     * Hides only the native ad container; callers that also need the static ads gone hide
     * static_layout themselves.
     */
    private void HideViews(){

        rel_native_ad = this.findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);

    }

    /**
     * Builds a loader for the configured native ad unit, with video starting muted. On load, the
     * ad view is inflated, filled and placed into native_ad_layout in place of its old content. A
     * failed load is only logged.
     */
    private void LoadUnifiedNativeAd(){

        AdLoader.Builder builder = new AdLoader.Builder(this, CatchyHelper.ad_mob_native_ad_id);
        // Show the loaded native ad in the native ad layout
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView native_ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, native_ad_view);
                // Removes any earlier ad view first, so the loads repeated on each resume leave a
                // single ad in the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(native_ad_view);

            }
        });
        // Options to pass your ad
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

        // Fetch Ads
        Bundle extras = new Bundle();
        // The npa extra set to 1 asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is stored true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {

            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }else{

            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);

    }

    /**
     * Binds each asset view to the ad view and fills in the texts and images. setNativeAd is
     * called last so the SDK registers the assigned views with this ad. The ad is kept in
     * unified_native_ad so it can be destroyed later.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        this.unified_native_ad = nativeAd;

        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View ad_icon = adView.findViewById(R.id.ad_app_icon);
        View ad_headline = adView.findViewById(R.id.ad_headline);
        View ad_starRating = adView.findViewById(R.id.ad_stars);
        View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
        View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

        // Common
        View ad_store = adView.findViewById(R.id.ad_store);
        View ad_price = adView.findViewById(R.id.ad_price);
        View ad_body = adView.findViewById(R.id.ad_body);

        // Set the views...
        adView.setIconView(ad_icon);
        adView.setHeadlineView(ad_headline);
        adView.setBodyView(ad_body);
        adView.setStarRatingView(ad_starRating);
        adView.setPriceView(ad_price);
        adView.setStoreView(ad_store);
        adView.setAdvertiserView(ad_advertiser);
        adView.setCallToActionView(ad_call_to_action);

        // Set MediaView
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // The static image view stays hidden; images and video are shown through the MediaView set
        // above.
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Visibility
        mainImageView.setVisibility(View.GONE);

        ((TextView) ad_headline).setText(nativeAd.getHeadline());
        ((TextView) ad_body).setText(nativeAd.getBody());
        ((Button) ad_call_to_action).setText(nativeAd.getCallToAction());

        // See if icon available-
        if (nativeAd.getIcon() == null) {
            ad_icon.setVisibility(View.GONE);
        } else {
            ((ImageView) ad_icon).setImageDrawable(nativeAd.getIcon().getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        }

        // Price
        if (nativeAd.getPrice() == null) {
            ad_price.setVisibility(View.INVISIBLE);
        } else {
            ad_price.setVisibility(View.VISIBLE);
            ((TextView) ad_price).setText(nativeAd.getPrice());
        }

        // Set Store App : Google Play
        if (nativeAd.getStore() == null) {
            ad_store.setVisibility(View.INVISIBLE);
        } else {
            ad_store.setVisibility(View.VISIBLE);
            ((TextView) ad_store).setText(nativeAd.getStore());
        }

        // Star Rating
        if (nativeAd.getStarRating() == null) {
            ad_starRating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ad_starRating).setRating(nativeAd.getStarRating().floatValue());
            ad_starRating.setVisibility(View.VISIBLE);
        }

        // Set Advertiser
        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ad_advertiser).setText(nativeAd.getAdvertiser());
            ad_advertiser.setVisibility(View.VISIBLE);
        }

        // Visibility
        ad_body.setVisibility(View.GONE);
        // These fixed settings override the null checks above. Body, store and price end hidden,
        // while rating and advertiser end visible even when their asset was null.
        ad_starRating.setVisibility(View.VISIBLE);
        ad_advertiser.setVisibility(View.VISIBLE);


        // Visibility
        ad_store.setVisibility(View.GONE);
        ad_price.setVisibility(View.GONE);


        adView.setNativeAd(nativeAd);

    }
    /*======================== Ads Process [ End ] ============================*/

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only an ad that has loaded and been populated is destroyed; null means no ad ever
        // arrived.
        if (unified_native_ad != null) {

            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (unified_native_ad != null) {

            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }

    }

    @Override
    public void onBackPressed() {

        // Without the purchase and with a network, the exit library screen opens with the stored
        // consent flags and the ad unit. Users who are offline or ad-free get the CatchyClass exit
        // dialog instead.
        boolean isAdsRemoved = FastSave.getInstance().getBoolean("REMOVE_ADS",false);

        if (!isAdsRemoved) {

            if (CatchyClass.isOnline(StartActivity.this)){

                MyExitView.OpenExitScreen(isAdsRemoved,FastSave.getInstance().getBoolean("EEA_USER",false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false),FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false),
                        CatchyHelper.ad_mob_native_ad_id);

            }else {

                CatchyClass.ExitDialog(StartActivity.this,startActivity);

            }

        }else {

            CatchyClass.ExitDialog(StartActivity.this,startActivity);
        }

    }
}
