/*
 * Static helpers shared across screens: a short info toast, a connectivity check, a two-choice ads
 * consent dialog and a custom exit dialog. The consent dialog hands its answer on only through two
 * FastSave booleans, written when a button is pressed. The exit dialog calls finishAffinity on the
 * passed activity when the user confirms. No method keeps state of its own between calls.
 */
package com.syviza.tools.faceunlockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valdesekamdem.library.mdtoast.MDToast;

/**
 * Shared helpers: info toast, connectivity check, ad consent and the exit dialog.
 */
public class CatchyClass {

    public static void ShowInfoToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_INFO).show();
    }

    /**
     * Returns false in two cases: when getActiveNetworkInfo gives null because no network is
     * active, and when a network exists but is not yet connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks an EEA user for personalised or non-personalised ads. The choice is stored and read by
     * the screen on its next resume.
     */
    public static void DoConsentProcess(Activity context, Activity activity) {
        // setCancelable(false) blocks the back key and outside taps, so the dialog closes only
        // through one of its two buttons and a choice is always stored.
        new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage("Can we use your data to show you personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * ADS_CONSENT_SET records that a choice was made at all. SHOW_NON_PERSONALIZE_ADS holds the
     * choice itself: it is true after the Non-personalised button and false after the Personalised
     * one.
     */
    private static void SaveConsent(boolean non_personalised) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
    }

    /** Yes closes the app, No stays. */
    public static void ExitDialog(Activity context, final Activity activity) {
        // The four views below must exist in dialog_rate under these ids. findViewById would
        // otherwise return null, and the setTypeface calls would throw.
        final Dialog exit_dialog = new Dialog(context, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = exit_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is read from assets again on every call. createFromAsset throws if
        // roboto_font_path names no asset.
        Typeface typeface_roboto_regular = Typeface.createFromAsset(context.getAssets(), CatchyHelper.roboto_font_path);

        btn_yes.setTypeface(typeface_roboto_regular);
        btn_no.setTypeface(typeface_roboto_regular);
        txt_header.setTypeface(typeface_roboto_regular);
        txt_message.setTypeface(typeface_roboto_regular);

        txt_header.setText("Exit");
        txt_message.setText("Do you want to exit?");
        btn_yes.setText("YES");
        btn_no.setText("NO");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finishAffinity closes the activities, so it does
                // not outlive the window it is shown in.
                exit_dialog.dismiss();
                activity.finishAffinity();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }
}
