package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syviza.tools.faceunlockscreen.IntroPages.IntroActivity;

/**
 * Entry point: the intro on the first run, StartActivity afterwards. Marks the unlock screens as
 * opened from inside the app.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences preferences = new Preferences(this);
        preferences.setfromesplash(true);
        startActivity(new Intent(this, preferences.getfirsttimeinstall() ? StartActivity.class : IntroActivity.class));
        finish();
    }
}
