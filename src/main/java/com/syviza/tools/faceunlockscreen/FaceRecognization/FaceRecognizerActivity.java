/*
 * Shows a face-unlock lock screen as a full-screen overlay window that stays above the keyguard,
 * with a clock, a security-question fallback and buttons that switch to pattern or PIN unlock. The
 * OpenCV camera thread delivers frames through onCameraFrame, which orients them and publishes a
 * downscaled grayscale copy in a volatile field. A main-thread Handler loop, started in onCreate,
 * samples that field every couple of seconds and runs the cascade detector into the shared faces
 * field. When it finds exactly one face, it passes the frame to recognizeImage, where an LBPH
 * model read from a saved file decides the match. A match ends the task through finishAct and
 * anything else restarts the loop; the camera, and so every frame, starts only after the OpenCV
 * loader callback runs from onResume.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syviza.tools.faceunlockscreen.FaceRecognization.service.DateTimeReceiver;
import com.syviza.tools.faceunlockscreen.PatternLock.PINRecognizeActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternRecognizerActivity;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;
import com.facebook.stetho.Stetho;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.face.FaceRecognizer;
import org.opencv.face.LBPHFaceRecognizer;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.Objdetect;

public class FaceRecognizerActivity extends AppCompatActivity implements CameraBridgeViewBase.CvCameraViewListener2 {
    private static String TAG = RegisterActivity.class.getSimpleName();
    private FaceCameraView openCVCamera;
    /**
     * LBPH recognizer created in the loader callback; it stays null until OpenCV has loaded.
     */
    private FaceRecognizer recognize;
    /**
     * Loaded in onCameraViewStarted, so it already exists whenever a non-empty frame has been
     * published for takePicture to use.
     */
    private CascadeClassifier classifier;
    /**
     * Filled by detectMultiScale in takePicture and read by recognizeImage within the same
     * main-thread runnable, so both see the same detections.
     */
    private MatOfRect faces;
    // Written by the camera thread, read by the handler on the main thread.
    private volatile Mat gray, rgba;

    /**
     * Single-element arrays act as out-parameters for predict: label[0] receives the matched label
     * or -1, and predict[0] receives the distance, where smaller means closer.
     */
    private int[] label = new int[1];
    private double[] predict = new double[1];

    private ArrayList<String> imagesLabels;
    private Storage local;

    /**
     * Sets up the camera and the recognizer once the OpenCV library is loaded.
     */
    private BaseLoaderCallback callbackLoader = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // Any status other than success goes to the base implementation, and the camera is not
            // enabled in that case.
            if (status != LoaderCallbackInterface.SUCCESS) {
                super.onManagerConnected(status);
            } else {
                faces = new MatOfRect();
                // Frames, and with them any real work in the detection loop, begin only here,
                // after the native library is available.
                openCVCamera.enableView();
                // OpenCV LBPH factory arguments: radius 3, 8 neighbours, an 8 by 8 grid and
                // threshold 200, so a prediction whose distance exceeds 200 comes back labelled
                // -1.
                recognize = LBPHFaceRecognizer.create(3, 8, 8, 8, 200);
                imagesLabels = local.getListString("imagesLabels");
                if (loadData()) {
                    Log.i(TAG, "Trained data loaded successfully");
                }
            }
        }
    };


    /**
     * FileUtils.loadTrained yields the path string of a saved model. An empty string means nothing
     * was trained, so the recognizer stays empty and recognizeImage treats every face as no match.
     * Returns whether a model was read.
     */
    private boolean loadData() {
        String trainedData = FileUtils.loadTrained();
        if (trainedData.isEmpty()) {
            return false;
        } else {
            recognize.read(trainedData);
            return true;
        }
    }

    /**
     * Method to recognize image from given matrix using trained data
     *
     * @param matrix of an image
     */
    private void recognizeImage(Mat matrix) {
        // takePicture calls this only when exactly one face was detected, so the loop leaves
        // myFace as that single rectangle; with several rectangles the last one would win.
        Rect[] facesArray = faces.toArray();
        Rect myFace = null;
        for (Rect rect : facesArray) {
            myFace = new Rect(rect.x, rect.y, rect.width, rect.height);
        }
        // Region-of-interest header onto the detected face, so the recognizer sees only the face
        // pixels of the frame.
        Mat m = new Mat(matrix, myFace);

        // with no saved model the recognizer is untrained and matches nobody
        if (recognize.empty()) label[0] = -1;
        else recognize.predict(m, label, predict);

        // Needs a label and a truncated distance under 125, stricter than the model's own 200
        // threshold. For example, 124.9 truncates to 124 and unlocks, 125.3 truncates to 125 and
        // is rejected, and 180 still gets a label but is rejected.
        if (label[0] != -1 && ((int) predict[0] < 125)) {
            finishAct();
        } else {
            detectiontxt.setText("You're not the right person");
            // Retry: this 1000 ms plus the 1000 ms delay inside takePicture puts the next attempt
            // about 2 s after a rejection.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    takePicture();
                }
            }, 1000);

        }

    }

    private DateTimeReceiver timeChangeReceiver;
    private TextView timeTxt;
    private TextView dateTxt;
    protected WindowManager winMan;
    protected RelativeLayout wrapperView;
    protected int layout;
    protected SharedPreferences prefs;
    protected int unlockSound;
    private Thread.UncaughtExceptionHandler onRunTimeError;
    /**
     * Static reference to the running instance, assigned in onCreate, so other classes can reach
     * it.
     */
    public static FaceRecognizerActivity recognizerActivity;

    Animation objAnimation;
    LinearLayout time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8;
    RelativeLayout pattern_lock_layout, alert_dialog;
    ImageView next_to_pattern, next_to_pin;
    TextView forgot_password, detectiontxt, profile_name;

    TextView time_txt1, date_txt1;
    TextView time_txt2, date_txt2;
    TextView time_txt3, date_txt3;
    TextView time_txt4_hr, time_txt4_min, date_txt4;
    TextView time_txt5, date_txt5;
    TextView time_txt6_hr, time_txt6_min, date_txt6;
    TextView time_txt7, date_txt7;
    TextView time_txt8_hr, time_txt8_min, date_txt8;
    /**
     * Created with the activity on the main thread, so every posted runnable, including the
     * detection loop, runs on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Finishes the screen on the app's call broadcast; it is registered in onResume and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver callReceiver = new receiver();

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UI the user interacts with is the second inflation placed in wrapperView below, so
        // every view lookup goes through wrapperView, not the activity's own window.
        setContentView(R.layout.activity_recognize);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Stetho.initializeWithDefaults(this);

        recognizerActivity = FaceRecognizerActivity.this;
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        layout = R.layout.activity_recognize;

        prefs = getSharedPreferences("androidlock_prefs", AppCompatActivity.MODE_PRIVATE);

        winMan = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for such windows; earlier
        // versions get TYPE_SYSTEM_ERROR.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }


        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,    //width of window, match parent = full screen
                WindowManager.LayoutParams.MATCH_PARENT,    //height of window
                LAYOUT_FLAG,           //draw over other apps
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSPARENT);                               //transparent window

        // Hosts a second inflation of the same layout. Added to WindowManager as its own window,
        // it has to be removed in onDestroy or it outlives the activity.
        wrapperView = new RelativeLayout(getBaseContext());

        Log.d("WrapLayout", String.valueOf(wrapperView));

        //inflate layout and add to wrapper
        View.inflate(this, layout, wrapperView);
        //add view to window manager
        winMan.addView(wrapperView, params);

        // kill the process on any uncaught exception
        onRunTimeError = new process();
        // The default handler is process-wide, so a crash in any thread, the camera thread
        // included, ends the process and the overlay window goes with it.
        Thread.setDefaultUncaughtExceptionHandler(onRunTimeError);

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        preferences = new Preferences(this);

        pattern_lock_layout = wrapperView.findViewById(R.id.pattern_lock_layout);
        forgot_password = wrapperView.findViewById(R.id.forgot_password);
        detectiontxt = wrapperView.findViewById(R.id.detectiontxt);
        time_txt1 = wrapperView.findViewById(R.id.time_txt1);
        date_txt1 = wrapperView.findViewById(R.id.date_txt1);
        time_txt2 = wrapperView.findViewById(R.id.time_txt2);
        date_txt2 = wrapperView.findViewById(R.id.date_txt2);
        time_txt3 = wrapperView.findViewById(R.id.time_txt3);
        date_txt3 = wrapperView.findViewById(R.id.date_txt3);
        time_txt4_hr = wrapperView.findViewById(R.id.time_txt4_hr);
        time_txt4_min = wrapperView.findViewById(R.id.time_txt4_min);
        date_txt4 = wrapperView.findViewById(R.id.date_txt4);
        time_txt5 = wrapperView.findViewById(R.id.time_txt5);
        date_txt5 = wrapperView.findViewById(R.id.date_txt5);
        time_txt6_hr = wrapperView.findViewById(R.id.time_txt6_hr);
        time_txt6_min = wrapperView.findViewById(R.id.time_txt6_min);
        date_txt6 = wrapperView.findViewById(R.id.date_txt6);
        time_txt7 = wrapperView.findViewById(R.id.time_txt7);
        date_txt7 = wrapperView.findViewById(R.id.date_txt7);
        time_txt8_hr = wrapperView.findViewById(R.id.time_txt8_hr);
        time_txt8_min = wrapperView.findViewById(R.id.time_txt8_min);
        date_txt8 = wrapperView.findViewById(R.id.date_txt8);
        next_to_pattern = wrapperView.findViewById(R.id.next_to_pattern);
        next_to_pin = wrapperView.findViewById(R.id.next_to_pin);
        profile_name = wrapperView.findViewById(R.id.profile_name);


        time_1 = wrapperView.findViewById(R.id.time_1);
        time_2 = wrapperView.findViewById(R.id.time_2);
        time_3 = wrapperView.findViewById(R.id.time_3);
        time_4 = wrapperView.findViewById(R.id.time_4);
        time_5 = wrapperView.findViewById(R.id.time_5);
        time_6 = wrapperView.findViewById(R.id.time_6);
        time_7 = wrapperView.findViewById(R.id.time_7);
        time_8 = wrapperView.findViewById(R.id.time_8);

        next_to_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(objAnimation);
                // The flags bring an existing pattern screen to the front instead of stacking a
                // new one; finish then runs onDestroy, which removes the overlay and stops the
                // loop.
                Intent intent = new Intent(FaceRecognizerActivity.this, PatternRecognizerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Zero resources suppress the transition animation between the two screens.
                overridePendingTransition(0, 0);
                finish();
            }
        });

        next_to_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent intent = new Intent(FaceRecognizerActivity.this, PINRecognizeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();


            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alert_dialog is assigned a few lines below; the listener reads the field only at
                // click time, after onCreate has returned, so it is set by then.
                alert_dialog.setVisibility(View.VISIBLE);
            }
        });

        alert_dialog = wrapperView.findViewById(R.id.alert_dialog);
        RelativeLayout Question_set_btn = wrapperView.findViewById(R.id.Question_set_btn);
        RelativeLayout Cancel_btn = wrapperView.findViewById(R.id.Cancel_btn);
        TextView question_txt = wrapperView.findViewById(R.id.question_txt);
        TextView check_password = wrapperView.findViewById(R.id.check_password);
        EditText edt_answer = wrapperView.findViewById(R.id.edt_answer);


        // getquestionno must be an index from 0 to 8 into question, or the lookup below throws.
        // The answer is read once, so a change to it is seen only when the activity is recreated.
        int getquestionno = preferences.getquestionno();
        String ans = preferences.getsecurityans();

        question_txt.setText(question[getquestionno]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact, case-sensitive comparison; only the typed text is trimmed, not the stored
                // answer.
                if (ans.equals(edt_answer.getText().toString().trim())) {
                    check_password.setVisibility(View.GONE);
                    preferences.setLogingSucess(true);
                    // Clears pending detection runnables before finishing, so none runs on a
                    // finishing activity.
                    handler.removeCallbacksAndMessages(null);
                    finishAct();
                } else {
                    check_password.setVisibility(View.VISIBLE);
                }
            }
        });

        Cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_password.setVisibility(View.GONE);
                alert_dialog.setVisibility(View.GONE);


            }
        });

        // These locals shadow the fields; initClockWidget copies them into the fields, which
        // onResume checks before calling initClock. Since onCreate precedes onResume, the clock
        // starts on the first resume.
        TextView timeTxt = wrapperView.findViewById(R.id.time_txt1);
        TextView dateTxt = wrapperView.findViewById(R.id.date_txt1);
        initClockWidget(timeTxt, dateTxt);


        // Front camera with this activity as listener; no frames arrive until enableView in the
        // loader callback.
        openCVCamera = wrapperView.findViewById(R.id.java_camera_view2);
        openCVCamera.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
        openCVCamera.setVisibility(View.VISIBLE);
        openCVCamera.setCvCameraViewListener(this);

        local = new Storage(this);

        // First attempt: 100 ms here plus 1000 ms inside takePicture, so detection first runs
        // about 1.1 s after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                takePicture();


            }
        }, 100);

    }

    class process implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Ends the process immediately, without logging or passing the error on.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause drops the tick receiver and stops the camera; onResume registers a fresh
        // receiver through initClock and restarts the camera through the loader callback.
        if (timeChangeReceiver != null) unregisterReceiver(timeChangeReceiver);
        if (openCVCamera != null) openCVCamera.disableView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //stop the capture loop, also when left by the pattern or PIN button
        handler.removeCallbacksAndMessages(null);
        //release incoming call receiver
        unregisterReceiver(callReceiver);
        //remove view from window
        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
        if (openCVCamera != null) openCVCamera.disableView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (timeTxt != null && dateTxt != null) initClock();
        //register our incoming call receiver
        ContextCompat.registerReceiver(this, callReceiver, new IntentFilter("com.w_lock.call"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // initDebug loads the bundled native libraries; on success the callback is invoked
        // directly, so the camera is re-enabled on every resume.
        if (OpenCVLoader.initDebug()) {
            Log.i(TAG, "System Library Loaded Successfully");
            callbackLoader.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        } else {
            Log.i(TAG, "Unable To Load System Library");
            OpenCVLoader.initAsync("4.0.0", this, callbackLoader);
        }
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Empty placeholders: until the first frame replaces them, takePicture sees total() of 0
        // and shows the cannot-detect message.
        rgba = new Mat();
        gray = new Mat();
        classifier = FileUtils.loadXMLS(FaceRecognizerActivity.this, "lbpcascade_frontalface_improved.xml");
    }

    @Override
    public void onCameraViewStopped() {
        rgba.release();
        gray.release();
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {

        Mat mGray = inputFrame.gray();
        Mat mRgba = inputFrame.rgba();

        int orientation = openCVCamera.getScreenOrientation();

        if (openCVCamera.isEmulator()) {
            // On an emulator only the preview is mirrored around the vertical axis (flip code 1),
            // and gray stays as delivered.
            Core.flip(mRgba, mRgba, 1);
        } else {
            // rgba goes only to the preview. Flip code 1 mirrors it left to right, and 0 flips it
            // top to bottom.
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    Core.flip(mRgba, mRgba, 1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    Core.flip(mRgba, mRgba, 0);
                    break;
                default:
                    break;
            }

            // gray feeds the detector and recognizer. In portrait, transpose followed by flip code
            // -1 (both axes) turns the image by a quarter turn, and reverse portrait uses the
            // transpose alone.
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    Core.flip(mGray, mGray, 1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    Core.transpose(mGray, mGray);
                    Core.flip(mGray, mGray, -1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    Core.flip(mGray, mGray, 0);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    Core.transpose(mGray, mGray);
                    break;
                default:
                    break;
            }
        }

        // Width becomes 200 and height keeps the aspect ratio. For example, 640x480 gives a ratio
        // of 1.333 and a result of 200x150. The 30x30 minimum face size in takePicture applies to
        // this reduced image.
        Imgproc.resize(mGray, mGray, new Size(200, 200f / ((float) mGray.width() / mGray.height())));
        // publish the frame only once it is complete: the handler never sees it half-made
        gray = mGray;
        rgba = mRgba;
        // The returned Mat is what the camera view draws as its preview.
        return rgba;
    }


    protected void initClockWidget(TextView time, TextView date) {
        timeTxt = time;
        dateTxt = date;
    }

    /**
     * Rebuilt once a minute. Each tick replaces the receiver, re-reads the is_12 preference and
     * the clock style, and copies the labels' current text into the chosen style's views.
     */
    private void initClock() {
        timeChangeReceiver = new DateTimeReceiver(timeTxt, dateTxt, prefs.getBoolean("is_12", false)) {
            // A tick renews the labels and the chosen clock style with them.
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself before initClock registers its replacement, so at most one
                // tick receiver is active at a time.
                unregisterReceiver(this);
                initClock();
            }
        };
        registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        String timeSt = timeTxt.getText().toString();
        String dateSt = dateTxt.getText().toString();
        String fmt_time = "";

        try {
            // For example, "14:05" formats as "2:05 PM". On a parse failure fmt_time stays empty,
            // and style 1 then shows no time.
            final Date dateObj = new SimpleDateFormat("H:mm").parse(timeSt);
            fmt_time = new SimpleDateFormat("h:mm a").format(dateObj);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        // Expects the time text to contain a colon and the date text a comma; otherwise index 1
        // throws. For "14:05", HH is "14" and MM is "05".
        String[] time = timeSt.split(":");
        String HH = time[0];
        String MM = time[1];

        String[] date = dateSt.split(",");
        String week_day = date[0];
        String month_day = date[1];

        // Values 1 to 8 each make one clock container visible and fill it; any other value shows
        // none of them.
        int clockstyle = preferences.getclockstyle();

        // Style 1 is the only style that shows the 12-hour text from fmt_time; the other styles
        // show the label text as read.
        if (clockstyle == 1) {
            //  style1
            time_1.setVisibility(View.VISIBLE);
            time_txt1.setText(fmt_time);
            date_txt1.setText(dateSt);

        } else if (clockstyle == 2) {
            // style 2
            time_2.setVisibility(View.VISIBLE);
            time_txt2.setText(timeSt);
            date_txt2.setText(week_day + ",\n" + month_day);

        } else if (clockstyle == 3) {
            // style 3
            time_3.setVisibility(View.VISIBLE);
            time_txt3.setText(timeSt);
            date_txt3.setText(week_day + ",\n" + month_day);

        } else if (clockstyle == 4) {
            // style 4
            time_4.setVisibility(View.VISIBLE);
            time_txt4_hr.setText(HH);
            time_txt4_min.setText(MM);
            date_txt4.setText(dateSt);

        } else if (clockstyle == 5) {
            // style 5
            time_5.setVisibility(View.VISIBLE);
            time_txt5.setText(timeSt);
            date_txt5.setText(dateSt);

        } else if (clockstyle == 6) {
            // style 6
            time_6.setVisibility(View.VISIBLE);
            time_txt6_hr.setText(HH);
            time_txt6_min.setText(MM);
            date_txt6.setText(week_day + ",\n" + month_day);


        } else if (clockstyle == 7) {
            // style 7
            time_7.setVisibility(View.VISIBLE);
            time_txt7.setText(timeSt);
            date_txt7.setText(dateSt);

        } else if (clockstyle == 8) {
            // style 8
            time_8.setVisibility(View.VISIBLE);
            time_txt8_hr.setText(HH);
            time_txt8_min.setText(MM);
            date_txt8.setText(dateSt);
        }
    }


    /**
     * Each call posts one delayed check, and every non-unlocking path schedules another. The loop
     * runs until handler.removeCallbacksAndMessages clears it in finishAct, onDestroy or the
     * answer button.
     */
    public void takePicture() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // this frame alone: the camera thread may replace the field meanwhile
                final Mat gray = FaceRecognizerActivity.this.gray;
                // A local copy taken once, so the null and empty checks and the detection all use
                // the same frame.
                if (gray == null || gray.total() == 0) {
                    detectiontxt.setText("Can't Detect Faces");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takePicture();
                        }
                    }, 1000);
                } else {
                    // Scale step 1.1, at least 3 neighbouring hits, minimum face size 30x30 pixels
                    // on the downscaled image.
                    classifier.detectMultiScale(gray, faces, 1.1, 3, Objdetect.CASCADE_SCALE_IMAGE, new Size(30, 30));

                    if (!faces.empty()) {

                        // Several faces are refused, so recognizeImage only ever receives a single
                        // rectangle.
                        if (faces.toArray().length > 1) {
                            detectiontxt.setText("Multiple Faces Are not allowed");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    takePicture();
                                }
                            }, 1000);
                        } else {
                            if (gray.total() == 0) {
                                Log.i(TAG, "Empty gray image");
                            } else {
                                recognizeImage(gray);
                            }
                        }
                    } else {
                        detectiontxt.setText("Face not find, Position face in Center");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takePicture();
                            }
                        }, 1000);
                    }
                }
            }
        }, 1000);
    }


    class receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //exit on incoming call
            finish();
        }
    }


    /**
     * An instance field initialised when the activity is constructed, before onCreate indexes into
     * it, even though it is declared further down.
     */
    String question[] = new String[]{
            "What is your pet name ?",
            "What is your favorite subject ?",
            "who is your best friend ?",
            "What is your birth month ?",
            "When is your anniversary ?",
            "What is your car\u2019s license plate number ?",
            "In what city or town was your first job ?",
            "Who was your childhood hero ? ",
            "What is your favourite color ?"};


    /**
     * Clears pending detection runnables, stops the camera, then finishAffinity finishes this
     * activity and every activity below it in the same task.
     */
    public void finishAct() {
        handler.removeCallbacksAndMessages(null);
        if (openCVCamera != null)
            openCVCamera.disableView();
        finishAffinity();


    }

}
