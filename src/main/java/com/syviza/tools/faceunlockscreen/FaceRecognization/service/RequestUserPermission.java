/*
 * Wraps one activity so a screen can ask for camera access before it starts the camera.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the camera permission when it is not held.
 */
public class RequestUserPermission {

    private static final int REQUEST_CAMERA = 1;
    private Activity activity;

    public RequestUserPermission(Activity activity) {
        this.activity = activity;
    }

    public void verifyCameraPermissions() {
        // Does nothing when the permission is already granted. Otherwise the answer reaches the
        // activity's onRequestPermissionsResult with request code 1; this method does not wait for
        // it.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }
}
