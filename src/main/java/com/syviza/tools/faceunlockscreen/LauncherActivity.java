package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.syviza.tools.faceunlockscreen.IntroPages.IntroActivity;

/**
 * Entry point: the intro on the first run, StartActivity afterwards. Marks the unlock screens as
 * opened from inside the app, and stores whether the user is in the EEA for the ads' consent flow.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(new String[]{CatchyHelper.ad_mob_pub_id}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                FastSave.getInstance().saveBoolean("EEA_USER", consentInformation.isRequestLocationInEeaOrUnknown());
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
        Preferences preferences = new Preferences(this);
        preferences.setfromesplash(true);
        startActivity(new Intent(this, preferences.getfirsttimeinstall() ? StartActivity.class : IntroActivity.class));
        finish();
    }
}
