/*
 * Enrols the owner's face. Front-camera frames arrive in onCameraFrame, which turns, mirrors and
 * shrinks the gray image, then publishes it in the volatile gray field. A main-thread Handler loop
 * calls takePicture 100 ms after resume and then once a second. Each call runs the cascade on the
 * latest frame and keeps the crop when exactly one face is found. After five crops, register
 * trains an LBPH model, saves it under a single label and returns RESULT_OK. OpenCV must load
 * before the view is enabled, and the cascade loads when the camera starts.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.faceunlockscreen.CatchyHelper;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.face.LBPHFaceRecognizer;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

import java.util.ArrayList;

public class RegisterActivity extends AppCompatActivity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final int FACES_NEEDED = 5;

    private FaceCameraView openCVCamera;
    /**
     * Both volatile fields are written by the camera callbacks and read by takePicture on the main
     * thread.
     */
    private volatile CascadeClassifier classifier;
    private volatile Mat gray;
    private MatOfRect faces;
    /**
     * Holds the face crops gathered so far. The list is not cleared on pause, so captures made
     * before a pause still count toward the five.
     */
    private ArrayList<Mat> images = new ArrayList<>();
    private TextView detectiontxt;
    Handler handler = new Handler();

    private Runnable loop = new Runnable() {
        public void run() {
            takePicture();
        }
    };

    private BaseLoaderCallback callbackLoader = new BaseLoaderCallback(RegisterActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            // faces is created here, before the view starts. takePicture reaches detection only
            // after the camera has started and set classifier, so faces already exists by then.
            if (status == LoaderCallbackInterface.SUCCESS) {
                faces = new MatOfRect();
                openCVCamera.enableView();
            } else {
                super.onManagerConnected(status);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        detectiontxt = findViewById(R.id.detectiontxt);
        openCVCamera = findViewById(R.id.java_camera_view2);
        openCVCamera.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
        openCVCamera.setVisibility(View.VISIBLE);
        openCVCamera.setCvCameraViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug loads the OpenCV libraries bundled with the app. The OpenCV Manager is asked
        // asynchronously only when that fails. Both paths end in onManagerConnected.
        if (OpenCVLoader.initDebug()) {
            callbackLoader.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        } else {
            OpenCVLoader.initAsync("4.0.0", this, callbackLoader);
        }
        // The first attempt runs 100 ms after resume. Until a frame and the cascade are ready,
        // takePicture reschedules itself every second.
        handler.postDelayed(loop, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing every pending callback stops the capture loop while paused; onResume starts it
        // again.
        handler.removeCallbacksAndMessages(null);
        if (openCVCamera != null) openCVCamera.disableView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (openCVCamera != null) openCVCamera.disableView();
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        classifier = FileUtils.loadXMLS(this, "lbpcascade_frontalface_improved.xml");
    }

    @Override
    public void onCameraViewStopped() {
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Only the gray frame feeds detection. The RGBA frame is mirrored only for the preview
        // that is returned.
        Mat grayFrame = inputFrame.gray();
        Mat rgbaFrame = inputFrame.rgba();
        int orientation = openCVCamera.getScreenOrientation();
        // On an emulator, only the preview is mirrored; the gray frame stays as the camera
        // delivered it.
        if (openCVCamera.isEmulator()) {
            Core.flip(rgbaFrame, rgbaFrame, 1);
        } else {
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    Core.flip(grayFrame, grayFrame, 1);
                    Core.flip(rgbaFrame, rgbaFrame, 1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    Core.flip(grayFrame, grayFrame, 0);
                    Core.flip(rgbaFrame, rgbaFrame, 1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    // Transposing swaps width and height, so in portrait a 640x480 gray frame
                    // becomes 480x640 before detection.
                    Core.transpose(grayFrame, grayFrame);
                    Core.flip(grayFrame, grayFrame, -1);
                    Core.flip(rgbaFrame, rgbaFrame, 0);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    Core.transpose(grayFrame, grayFrame);
                    Core.flip(rgbaFrame, rgbaFrame, 0);
                    break;
            }
        }
        // Scales the gray frame to 200 pixels wide and keeps its aspect ratio. For example,
        // 480x640 gives a height of 200 / (480 / 640) = 266.67, about 267 rows, which makes
        // detection cheaper.
        Imgproc.resize(grayFrame, grayFrame, new Size(200, 200f / ((float) grayFrame.width() / grayFrame.height())));
        gray = grayFrame;
        return rgbaFrame;
    }

    /**
     * Shows why an attempt failed, or how far capture got, and schedules the next attempt one
     * second later. Every path through takePicture ends in retry or register, so the loop stops
     * only after registration or a pause.
     */
    private void retry(String text) {
        detectiontxt.setText(text);
        handler.postDelayed(loop, 1000);
    }

    public void takePicture() {
        // gray is read once into a local. The checks and the detection then use the same frame,
        // even if the camera thread publishes a new one in between.
        Mat frame = gray;
        if (frame == null || frame.total() == 0 || classifier == null) {
            retry("Can't Detect Faces");
            return;
        }
        // Uses a scale step of 1.1, at least 3 overlapping hits per face and a 30x30 minimum size.
        // On the 200-pixel-wide frame, that minimum is 15% of the width.
        classifier.detectMultiScale(frame, faces, 1.1, 3, Objdetect.CASCADE_SCALE_IMAGE, new Size(30, 30));
        Rect[] found = faces.toArray();
        if (found.length == 0) {
            retry("Face not find, Position face in Center");
        } else if (found.length > 1) {
            retry("Multiple Faces Are not allowed");
        } else {
            // The crop is cloned so it owns its pixels; a bare submatrix would still point into
            // the frame's buffer.
            images.add(new Mat(frame, found[0]).clone());
            if (images.size() < FACES_NEEDED) {
                // The count names the next capture. After the first crop, size is 1 and the text
                // reads "Capturing face 2/5...".
                retry("Capturing face " + (images.size() + 1) + "/" + FACES_NEEDED + "...");
            } else {
                register();
            }
        }
    }

    private void register() {
        // Creates the recognizer with radius 3, 8 neighbours, an 8x8 histogram grid and a distance
        // threshold of 200.
        LBPHFaceRecognizer recognizer = LBPHFaceRecognizer.create(3, 8, 8, 8, 200);
        // new int[n] gives one label per crop, all 0, so the model knows a single identity. The
        // list stored below has its one entry at index 0.
        recognizer.train(images, new MatOfInt(new int[images.size()]));
        recognizer.save(FileUtils.trainedPath());
        ArrayList<String> labels = new ArrayList<>();
        labels.add("Owner");
        new Storage(this).putListString("imagesLabels", labels);
        detectiontxt.setText("Face registered");
        // The first-run face flag is set only when enrolment was opened from the intro.
        if (CatchyHelper.is_come_from_intro) {
            new Preferences(this).setfacefirst(true);
        }
        setResult(RESULT_OK);
        finish();
    }
}
