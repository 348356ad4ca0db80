// Stand-in for the rb.exit exit-screen library (an ad service, not served by any registry): the exit question, without the ad.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Keeps the activity from init; OpenExitScreen then shows a yes/no dialog, where Exit calls
 * finishAffinity and Cancel only dismisses.
 */
public class MyExitView {
    private static Activity activity;

    public static void init(Activity a) {
        activity = a;
    }

    public static void OpenExitScreen(boolean adsRemoved, boolean eeaUser, boolean consentSet, boolean nonPersonalizedAds, String nativeAdId) {
        final Activity a = activity;
        new AlertDialog.Builder(a)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        a.finishAffinity();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
