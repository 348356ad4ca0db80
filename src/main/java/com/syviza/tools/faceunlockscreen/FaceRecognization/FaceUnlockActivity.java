/*
 * Runs a lock screen that unlocks once the front camera sees a face the stored LBPH model
 * recognizes, with pattern, PIN and a security-question dialog as other ways out. onResume loads
 * OpenCV and, through callbackLoader, starts the camera and the recognizer. From then on
 * onCameraFrame keeps the latest reoriented, shrunken gray frame in a shared field. takePicture,
 * first posted from onCreate, reads that field on the UI thread, detects faces and passes a single
 * face to recognizeImage, reposting itself every second until a match sets the login flag and
 * calls finishAct. A self-renewing time-tick receiver fills whichever clock layout the preferences
 * pick.
 */
package com.syviza.tools.faceunlockscreen.FaceRecognization;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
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

import com.andrognito.patternlockview.PatternLockView;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.DateTimeReceiver;
import com.syviza.tools.faceunlockscreen.PINUnlockActivity;
import com.syviza.tools.faceunlockscreen.PatternUnlockActivity;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;
import com.facebook.stetho.Stetho;

import java.text.DateFormat;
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

/**
 * As the camera view's listener, onCameraViewStarted, onCameraFrame and onCameraViewStopped run on
 * the camera thread, while takePicture, recognizeImage and the clock code run on the UI thread.
 */
public class FaceUnlockActivity extends AppCompatActivity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static String TAG = RegisterActivity.class.getSimpleName();

    private FaceCameraView openCVCamera;
    /**
     * Loaded in onCameraViewStarted, before any frame arrives; takePicture only uses it once a
     * non-empty frame has been stored.
     */
    private CascadeClassifier classifier;
    /**
     * Created again on each successful OpenCV load, which happens on every onResume, and filled
     * from the saved model by loadData.
     */
    private FaceRecognizer recognize;

    private Storage local;
    /**
     * Output buffer for detectMultiScale, reused by every check; recognizeImage reads the
     * rectangles that takePicture has just written here.
     */
    private MatOfRect faces;
    protected SharedPreferences prefs;

    /**
     * Views that the clock receiver writes to; initClock also reads their text back to build the
     * layout of the chosen style.
     */
    private TextView timeTxt, dateTxt;
    private DateTimeReceiver timeChangeReceiver;
    private ArrayList<String> imagesLabels;

    // Written by the camera thread, read by takePicture on the UI thread.
    private volatile Mat rgba;
    private volatile Mat gray;
    /**
     * One-element output arrays for FaceRecognizer.predict: label receives the matched id and
     * predict the distance, where lower means closer.
     */
    private int[] label = new int[1];
    private double[] predict = new double[1];

    /**
     * Text views of the eight clock styles; initClock fills only the group whose number the
     * preferences select.
     */
    TextView detectiontxt, date_txt1, time_txt1, date_txt2, time_txt2,date_txt3, time_txt3, date_txt4, time_txt4_hr, time_txt4_min,
            date_txt5, time_txt5,date_txt6, time_txt6_hr,time_txt6_min, date_txt7,time_txt7, date_txt8,
            time_txt8_hr,time_txt8_min,profile_name;
    RelativeLayout pattern_lock_layout,alert_dialog;
    ImageView next_to_pattern,next_to_pin;
    LinearLayout time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8;
    Preferences preferences;

    TextView forgot_password;
    Animation objAnimation;
    private PatternLockView mPatternLockView;


    Handler handler = new Handler();
    /**
     * Security questions indexed by the stored question number, which must therefore lie from 0 to
     * 8.
     */
    String[] question = {"What is your pet name ?", "What is your favorite subject ?", "who is your best friend ?", "What is your birth month ?", "When is your anniversary ?",
            "What is your car’s license plate number ?", "In what city or town was your first job ?", "Who was your childhood hero ? ", "What is your favourite color ?"};


    private BaseLoaderCallback callbackLoader = new BaseLoaderCallback(FaceUnlockActivity.this) {
        @Override
        public void onManagerConnected(int status) {

            switch (status) {
                case LoaderCallbackInterface.SUCCESS:

                    // Created before enableView, so the buffer exists before any detection can
                    // run.
                    faces = new MatOfRect();

                    openCVCamera.enableView();
                    // LBPH with radius 3, 8 neighbours and an 8 by 8 grid; the threshold of 200
                    // makes predict report label -1 when the nearest distance is above 200.
                    recognize = LBPHFaceRecognizer.create(3, 8, 8, 8, 200);
                    imagesLabels = local.getListString("imagesLabels");

                    // If no trained model is stored, the recognizer is left untrained and the
                    // result is only logged; recognizeImage then matches nobody.
                    boolean loaded = loadData();

                    if (loaded) {
                        Log.i(TAG, "Trained data loaded successfully");
                    }

                    break;

                default:
                    // Any other status is left to the base class, and faces, the camera and the
                    // recognizer then stay unset.
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * Returns false when FileUtils.loadTrained gives an empty string, which leaves recognize
     * untrained; otherwise the string goes to recognize.read, which takes a file name.
     */
    private boolean loadData() {

        String trainedData = FileUtils.loadTrained();

        if (trainedData.isEmpty()) {
            return false;
        }
        recognize.read(trainedData);
        return true;
    }


    /**
     * Checks the single detected face against the model. A label other than -1 together with a
     * distance whose integer part is below 125 unlocks, so 124.9 passes as 124 but 125.0 fails.
     * Any other result shows a warning and retries after one second.
     */
    private void recognizeImage(Mat currentImg) {
        Rect[] facesArray = faces.toArray();

        Rect r = null;
        for (Rect rect : facesArray) {
            r = new Rect(rect.x, rect.y, rect.width, rect.height);
        }
        // The crop uses the last rectangle found. takePicture only calls this with exactly one
        // face, so there is no choice to make. The rectangle comes from detection on this same
        // resized gray frame, so its coordinates line up with the image.
        final Mat myCurrentImage = new Mat(currentImg, r);

        // An untrained recognizer (no saved model) can't predict and matches nobody.
        if (recognize.empty()) label[0] = -1;
        else recognize.predict(myCurrentImage, label, predict);
        int c = (int) predict[0];

        if (label[0] != -1 && c < 125) {
            preferences.setLogingSucess(true);
            finishAct();
        } else {
            detectiontxt.setText("You're not the right person");
            // The retry goes through the shared handler, so finishAct and onDestroy can cancel it.
            handler.postDelayed(new Runnable() {
                public void run() {
                    takePicture();
                }
            }, 1000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // Keeps the display on while the camera looks for a face.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Stetho debugging hooks are set up only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initializeWithDefaults(this);
        }

        objAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        // prefs is read only in initClock, for the is_12 flag handed to DateTimeReceiver.
        prefs = getSharedPreferences("androidlock_prefs",
                Context.MODE_PRIVATE);
        preferences = new Preferences(FaceUnlockActivity.this);
        openCVCamera = findViewById(R.id.java_camera_view2);
        openCVCamera.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_FRONT);
        openCVCamera.setVisibility(SurfaceView.VISIBLE);
        openCVCamera.setCvCameraViewListener(this);
        local = new Storage(this);

        forgot_password = findViewById(R.id.forgot_password);
        detectiontxt = findViewById(R.id.detectiontxt);
        time_txt1 = findViewById(R.id.time_txt1);
        date_txt1 = findViewById(R.id.date_txt1);
        time_txt2 = findViewById(R.id.time_txt2);
        date_txt2 = findViewById(R.id.date_txt2);
        time_txt3 = findViewById(R.id.time_txt3);
        date_txt3 = findViewById(R.id.date_txt3);
        time_txt4_hr = findViewById(R.id.time_txt4_hr);
        time_txt4_min = findViewById(R.id.time_txt4_min);
        date_txt4 = findViewById(R.id.date_txt4);
        time_txt5 = findViewById(R.id.time_txt5);
        date_txt5 = findViewById(R.id.date_txt5);
        time_txt6_hr = findViewById(R.id.time_txt6_hr);
        time_txt6_min = findViewById(R.id.time_txt6_min);
        date_txt6 = findViewById(R.id.date_txt6);
        time_txt7 = findViewById(R.id.time_txt7);
        date_txt7 = findViewById(R.id.date_txt7);
        time_txt8_hr = findViewById(R.id.time_txt8_hr);
        time_txt8_min = findViewById(R.id.time_txt8_min);
        date_txt8 = findViewById(R.id.date_txt8);
        next_to_pattern = findViewById(R.id.next_to_pattern);
        next_to_pin = findViewById(R.id.next_to_pin);
        profile_name = findViewById(R.id.profile_name);
        time_1 = findViewById(R.id.time_1);
        time_2 = findViewById(R.id.time_2);
        time_3 = findViewById(R.id.time_3);
        time_4 = findViewById(R.id.time_4);
        time_5 = findViewById(R.id.time_5);
        time_6 = findViewById(R.id.time_6);
        time_7 = findViewById(R.id.time_7);
        time_8 = findViewById(R.id.time_8);

        next_to_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent intent = new Intent(FaceUnlockActivity.this, PatternUnlockActivity.class);
                // The next screen is started before finishAct, which also cancels pending face
                // checks and stops the camera.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAct();
            }
        });

        next_to_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                Intent intent = new Intent(FaceUnlockActivity.this, PINUnlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAct();


            }
        });


        // alert_dialog is assigned only a few lines below; this works because the listener runs on
        // a later click, not now.
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.setVisibility(View.VISIBLE);
            }
        });

        alert_dialog = findViewById(R.id.alert_dialog);
        RelativeLayout Question_set_btn = findViewById(R.id.Question_set_btn);
        RelativeLayout Cancel_btn = findViewById(R.id.Cancel_btn);
        TextView question_txt = findViewById(R.id.question_txt);
        TextView check_password = findViewById(R.id.check_password);
        EditText edt_answer = findViewById(R.id.edt_answer);
        // The question number and answer are read once here, so later changes to the preferences
        // do not reach this dialog while the screen exists.
        int selectedPosition = preferences.getquestionno();
        final String answer = preferences.getsecurityans();
        question_txt.setText(question[selectedPosition]);

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed input must equal the stored answer exactly, case included, so a
                // trailing space is ignored but "Rex" does not match "rex".
                if (answer.equals(edt_answer.getText().toString().trim())) {
                    check_password.setVisibility(View.GONE);
                    preferences.setLogingSucess(true);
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






        // Only records the two views; the receiver itself starts in onResume, which runs after
        // onCreate.
        initClockWidget(findViewById(R.id.time_txt1),
                findViewById(R.id.date_txt1));
        // The first face check runs 100 ms after creation, and takePicture then reposts itself
        // until it succeeds or its callbacks are removed.
        handler.postDelayed(new Runnable() {
            public void run() {
                takePicture();
            }
        }, 100);
    }

    protected void initClockWidget(TextView time, TextView date) {
        timeTxt = time;
        dateTxt = date;
    }


    /**
     * Registers a receiver for the minute tick. On each tick it unregisters itself and calls
     * initClock again, so one receiver is live at a time and timeChangeReceiver names it, which
     * lets onPause unregister it.
     */
    private void initClock() {
        timeChangeReceiver = new DateTimeReceiver(timeTxt, dateTxt,
                prefs.getBoolean("is_12", false)) {
            // A tick renews the labels and the chosen clock style with them.
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
                initClock();
            }
        };
        registerReceiver(timeChangeReceiver, new IntentFilter(
                Intent.ACTION_TIME_TICK));

        String timeOfClock = timeTxt.getText().toString();
        String dateOfClock = dateTxt.getText().toString();
        String convertTwentyfourtoTwelve = "";

        // If the time text does not parse, the 12-hour string stays empty and style 1 shows no
        // time.
        try {
            //Pattern of the input time (24 hour format)
            DateFormat df = new SimpleDateFormat("H:mm");

            //Desired format: 12 hour format
            DateFormat outputformat = new SimpleDateFormat("h:mm a");
            // "17:05" becomes "5:05 PM". h runs from 1 to 12, so "12:15" becomes "12:15 PM".
            Date date = df.parse(timeOfClock);
            convertTwentyfourtoTwelve = outputformat.format(date);

        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // Hour and minute come from the raw 24-hour text, so the split-clock styles 4, 6 and 8
        // show 24-hour values.
        String[] parts = timeOfClock.split(":");
        String hr = parts[0];
        String min = parts[1];


        // The text before the first comma becomes the weekday and the next piece the month and
        // day; styles 2, 3 and 6 put these on two lines.
        String[] date_parts = dateOfClock.split(",");
        String week_day = date_parts[0];
        String month_day = date_parts[1];

        // Only style 1 uses the 12-hour text, and a number outside 1 to 8 makes no clock layout
        // visible.
        int selectedPosition = preferences.getclockstyle();

        if (selectedPosition == 1) {
            time_1.setVisibility(View.VISIBLE);
            time_txt1.setText(convertTwentyfourtoTwelve);
            date_txt1.setText(dateOfClock);
        } else if (selectedPosition == 2) {
            time_2.setVisibility(View.VISIBLE);
            time_txt2.setText(timeOfClock);
            date_txt2.setText(week_day + "," + "\n" + month_day);
        } else if (selectedPosition == 3) {
            time_3.setVisibility(View.VISIBLE);
            time_txt3.setText(timeOfClock);
            date_txt3.setText(week_day + "," + "\n" + month_day);
        } else if (selectedPosition == 4) {
            time_4.setVisibility(View.VISIBLE);
            time_txt4_hr.setText(hr);
            time_txt4_min.setText(min);
            date_txt4.setText(dateOfClock);
        } else if (selectedPosition == 5) {
            time_5.setVisibility(View.VISIBLE);
            time_txt5.setText(timeOfClock);
            date_txt5.setText(dateOfClock);
        } else if (selectedPosition == 6) {
            time_6.setVisibility(View.VISIBLE);
            time_txt6_hr.setText(hr);
            time_txt6_min.setText(min);
            date_txt6.setText(week_day + "," + "\n" + month_day);
        } else if (selectedPosition == 7) {
            time_7.setVisibility(View.VISIBLE);
            time_txt7.setText(timeOfClock);
            date_txt7.setText(dateOfClock);
        } else if (selectedPosition == 8) {
            time_8.setVisibility(View.VISIBLE);
            time_txt8_hr.setText(hr);
            time_txt8_min.setText(min);
            date_txt8.setText(dateOfClock);
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with initClock in onResume, which registers a fresh receiver each time the screen
        // returns.
        if (timeChangeReceiver != null) {
            unregisterReceiver(timeChangeReceiver);
        }
        if (openCVCamera != null) {
            openCVCamera.disableView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back press or the system may close the screen without finishAct: stop the retries.
        handler.removeCallbacksAndMessages(null);
        if (openCVCamera != null) {
            openCVCamera.disableView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (timeTxt != null && dateTxt != null) {
            initClock();
        }

        // initDebug loads the bundled native library. If that fails, the loader is asked to load
        // it asynchronously and calls callbackLoader later; otherwise the callback runs at once.
        // Either way this happens on every resume, which recreates faces and recognize and
        // re-enables the camera that onPause disabled.
        if (!OpenCVLoader.initDebug()) {
            Log.i(TAG, "Unable To Load System Library");
            OpenCVLoader.initAsync("4.0.0", this, callbackLoader);
        } else {
            Log.i(TAG, "System Library Loaded Successfully");
            callbackLoader.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }


    @Override
    public void onCameraViewStarted(int width, int height) {
        // Both mats start empty, so takePicture keeps retrying until onCameraFrame has stored a
        // real frame.
        rgba = new Mat();
        gray = new Mat();

        classifier = FileUtils.loadXMLS(this, "lbpcascade_frontalface_improved.xml");

    }

    @Override
    public void onCameraViewStopped() {

        rgba.release();
        gray.release();
    }


    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // gray feeds detection and recognition while rgba is what the view shows, and each
        // orientation case transforms them differently.
        Mat grayFrame = inputFrame.gray();
        Mat rgbaFrame = inputFrame.rgba();

        int orientation = openCVCamera.getScreenOrientation();
        // On an emulator only the preview is mirrored, and gray stays as the camera delivers it.
        if(openCVCamera.isEmulator()){
            Core.flip(rgbaFrame,rgbaFrame,1);
        } else {
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    Core.flip(grayFrame, grayFrame, 1);
                    Core.flip(rgbaFrame,rgbaFrame,1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    Core.flip(grayFrame, grayFrame, 0);
                    Core.flip(rgbaFrame,rgbaFrame,1);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    Core.transpose(grayFrame, grayFrame);
                    Core.flip(grayFrame, grayFrame, -1);
                    Core.flip(rgbaFrame,rgbaFrame,0);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    Core.transpose(grayFrame, grayFrame);
                    Core.flip(rgbaFrame,rgbaFrame,0);
                    break;
            }
        }

        // Scales gray to 200 pixels wide while keeping its aspect ratio: a 640 by 480 frame
        // becomes 200 by 150. This also sets the coordinate space of the face rectangles.
        Imgproc.resize(grayFrame, grayFrame, new Size(200, 200f / ((float)grayFrame.width() / grayFrame.height())));
        // Only then both fields point at this frame's mats. takePicture reads gray from the UI
        // thread between frames and never sees a frame being made.
        gray = grayFrame;
        rgba = rgbaFrame;

        return rgba;
    }



    public void takePicture() {
        // One frame for the whole check: the camera thread may replace the field meanwhile.
        final Mat gray = this.gray;
        // The camera may not have delivered a frame yet; retry later
        if (gray == null || gray.total() == 0) {
            detectiontxt.setText("Can't Detect Faces");
            handler.postDelayed(new Runnable() {
                public void run() {
                    takePicture();
                }
            }, 1000);
        } else {
            // Uses a scale step of 1.1, at least 3 neighbouring hits per face, and faces no
            // smaller than 30 by 30 pixels in the shrunken frame.
            classifier.detectMultiScale(gray, faces, 1.1, 3, Objdetect.CASCADE_SCALE_IMAGE, new Size(30, 30));

            if (faces.empty()) {
                detectiontxt.setText("Face not find, Position face in Center");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        takePicture();
                    }
                }, 1000);
            } else {
                // Exactly one face is required; with two or more, the check waits a second and
                // runs again.
                if (faces.toArray().length > 1) {
                    detectiontxt.setText("Multiple Faces Are not allowed");
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            takePicture();
                        }
                    }, 1000);
                } else {
                    if (gray.total() == 0) {
                        Log.i(TAG, "Empty gray image");
                        return;
                    }
                    recognizeImage(gray);
                }
            }
        }
    }

    /**
     * Every unlock path and both alternative-screen buttons end here.
     */
    public void finishAct() {
        // Removes every pending retry so that takePicture cannot run after the activity finishes.
        handler.removeCallbacksAndMessages(null);
        if (openCVCamera != null) {
            openCVCamera.disableView();
        }
        finish();
    }



}
