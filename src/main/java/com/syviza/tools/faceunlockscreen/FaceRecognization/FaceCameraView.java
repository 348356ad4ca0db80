/*
 * An OpenCV JavaCameraView that is marked as allowed to use the camera when it is built. It adds
 * two queries that the frame callbacks use to decide how to flip or transpose each frame: the
 * screen's current orientation and whether the app runs in an emulator.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;

import org.opencv.android.JavaCameraView;

public class FaceCameraView extends JavaCameraView {

    public FaceCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tells the OpenCV view that camera permission is held, so it may open the camera once
        // enabled. The runtime permission itself has to be granted elsewhere.
        setCameraPermissionGranted();
    }

    public int getScreenOrientation() {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Rotations of 180 and 270 degrees pick the reverse variants. For example, landscape at
        // ROTATION_270 yields SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        boolean reverse = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public boolean isEmulator() {
        // One matching build-string marker is enough. A true result makes frame handling mirror
        // only the preview.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.startsWith("sdk_gphone") || "google_sdk".equals(Build.PRODUCT);
    }
}
