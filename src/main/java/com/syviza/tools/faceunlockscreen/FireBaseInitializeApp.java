/*
 * The application class, which runs first in the process. It loads the native library and
 * initialises Mobile Ads and FastSave. It then splits the string returned by the native method
 * into IDs and keys stored on CatchyHelper. Finally, it saves the installer check in FastSave as
 * GOOGLE_PLAY_STORE_USER_ONLY, which the activities read before showing ads. attachBaseContext
 * installs MultiDex before onCreate runs.
 */
package com.syviza.tools.faceunlockscreen;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    static {
        // The library must be loaded before StringADMobCode is first called in onCreate.
        System.loadLibrary("native-lib");
    }


    public native String StringADMobCode();

    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;
        MobileAds.initialize(getApplicationContext() , getResources().getString(R.string.ad_mob_app_id));
        // FastSave must be initialised here, before the getInstance call below and before any
        // activity reads its flags.
        FastSave.init(getApplicationContext());

        // The native string must hold at least eight "::"-separated fields. For example, "a::b"
        // splits into a length-two array, and reading ids[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] ids = StringADMobCode().split("::");

        CatchyHelper.ad_mob_pub_id = ids[0];
        CatchyHelper.ad_mob_app_id = ids[1];
        CatchyHelper.ad_mob_banner_id = ids[2];
        CatchyHelper.ad_mob_interstitial_id = ids[3];
        CatchyHelper.ad_mob_native_ad_id = ids[4];

        CatchyHelper.MERCHANT_ID = ids[5];
        CatchyHelper.In_App_Public_Key = ids[6];
        CatchyHelper.fire_base_key = ids[7];

        boolean usr_installed_on_play_store = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", usr_installed_on_play_store);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        MultiDex.install(this);
    }

    /**
     * Returns the instance set in onCreate, so it is null if called before the application has
     * been created.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    /**
     * Returns true only when the recorded installer package is one of the two listed names. If the
     * package manager records no installer, the result is null, which gives false.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

}
