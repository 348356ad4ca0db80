package com.syviza.tools.faceunlockscreen;

/**
 * App-wide constants. The ad, billing and Firebase ids are filled by FireBaseInitializeApp.
 */
public class CatchyHelper {

    public static String ad_mob_pub_id;
    public static String ad_mob_app_id;
    public static String ad_mob_banner_id;
    public static String ad_mob_interstitial_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String In_App_Public_Key;
    public static String fire_base_key;

    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    /** True while an enrolment screen was opened from the intro. */
    public static boolean is_come_from_intro = false;
}
