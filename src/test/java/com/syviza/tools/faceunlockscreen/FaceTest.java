/*
 * Robolectric tests of face enrolment and of the two face-unlock screens, driven by real photos
 * instead of a live camera. feed opens a screen's FaceCameraView camera if needed, turns a
 * grayscale photo into an NV21 preview frame, and pushes it through the shadow camera's preview
 * callback. It then waits for the frame to be processed and advances the main looper. register
 * uses feed to enrol yale_a, and unlock reuses it to step a screen through each detection message;
 * tests share state through Preferences and the file FileUtils.loadTrained names.
 */
package com.syviza.tools.faceunlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceCameraView;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceRecognizerActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FileUtils;
import com.syviza.tools.faceunlockscreen.FaceRecognization.RegisterActivity;
import com.syviza.tools.faceunlockscreen.IntroPages.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

// Face photos in src/test/resources/faces: yale_a/yale_b one person (OpenCV's lbp_yale.jpg, LBPH distance 52),
// astronaut another (skimage, distance 162 from yale_a); the code unlocks under 125.
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers a front-facing camera at id 0 with ShadowCamera so the camera view has one to
        // open, and loads OpenCV's native library for the Mat work below.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        OpenCVLoader.initDebug();
    }

    private static Mat pic(String name) {
        // Reads a face photo from the test classpath as a single-channel grayscale Mat, the form a
        // preview frame's luma plane takes.
        return Imgcodecs.imread(FaceTest.class.getResource("/faces/" + name + ".jpg").getPath(), Imgcodecs.IMREAD_GRAYSCALE);
    }

    private static void idle(long ms) {
        // Runs the main looper's queued and delayed tasks as if ms milliseconds had passed, so
        // posted UI updates and timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Starts the camera of the screen under root if needed, hands it pic as a portrait phone's sensor would, lets the screen check.
    private static void feed(View root, Mat pic) throws InterruptedException {
        FaceCameraView view = root.findViewById(R.id.java_camera_view2);
        // While mCamera is null the camera was never opened, so surfaceChanged is called by hand
        // with the view's own size to open it.
        if (ReflectionHelpers.getField(view, "mCamera") == null) view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Camera.Size s = camera.getParameters().getPreviewSize();
        // box is laid out portrait, s.width rows by s.height columns, and is filled with mid-gray
        // 128 so the margins around the scaled picture are plain.
        Mat box = new Mat(s.width, s.height, CvType.CV_8UC1, new Scalar(128)), p = new Mat();
        // k fits the whole picture inside box without distortion: a 200 by 200 picture in a 640 by
        // 480 preview gives k = min(480/200, 640/200) = 2.4, a 480 by 480 copy placed 80 rows
        // down.
        double k = Math.min((double) s.height / pic.cols(), (double) s.width / pic.rows());
        Imgproc.resize(pic, p, new Size(pic.cols() * k, pic.rows() * k));
        p.copyTo(box.submat(new Rect((box.cols() - p.cols()) / 2, (box.rows() - p.rows()) / 2, p.cols(), p.rows())));
        // Flipping on both axes and then transposing leaves box with s.height rows and s.width
        // columns, the preview's layout, holding the picture mirrored across the anti-diagonal.
        Core.flip(box, box, -1);
        Core.transpose(box, box);
        // An NV21 frame is a width*height luma plane followed by half as many bytes of interleaved
        // chroma; filling with 128 makes the chroma neutral, and box.get then overwrites only the
        // luma plane.
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        box.get(0, 0, nv21);
        // ShadowUtils.frames is polled as a counter: the loop sleeps in 10 ms steps until it
        // differs from its value before the callback, giving up after 20 s.
        int drawn = ShadowUtils.frames;
        shadowOf(camera).invokePreviewCallback(nv21);
        for (int waited = 0; ShadowUtils.frames == drawn && waited < 20000; waited += 10) Thread.sleep(10);
        idle(2100);
    }

    private Activity register(Intent intent) throws InterruptedException {
        // Enrols yale_a by feeding that photo and then allowing 4 s of looper time before the
        // caller checks the result.
        Activity a = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        feed(a.getWindow().getDecorView(), pic("yale_a"));
        idle(4000);
        return a;
    }

    @Test // Face enrolment from the intro and from Change password
    public void enrolFace() throws Exception {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.Face_Start_btn).performClick();
        // The intro starts enrolment for a result, so the intent is taken from its pending results
        // and later answered with RESULT_OK to mark the step done.
        Intent intent = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertTrue(register(intent).isFinishing());
        assertFalse(FileUtils.loadTrained().isEmpty());
        assertTrue(new Preferences(app).getfacefirst());
        shadowOf(intro).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.Face_done).getVisibility());

        // Deleting the trained file and clearing facefirst first makes the asserts below prove
        // that enrolment from Change password writes the file again and leaves facefirst false.
        new File(FileUtils.loadTrained()).delete();
        new Preferences(app).setfacefirst(false);
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.findViewById(R.id.face_password).performClick();
        assertTrue(register(shadowOf(change).getNextStartedActivity()).isFinishing());
        assertFalse(FileUtils.loadTrained().isEmpty());
        assertFalse(new Preferences(app).getfacefirst());
    }

    private static View root(Activity a) {
        // FaceRecognizerActivity's views are reached through its private wrapperView field, read
        // reflectively, rather than through its window's decor view.
        return a instanceof FaceRecognizerActivity ? (View) ReflectionHelpers.getField(a, "wrapperView") : a.getWindow().getDecorView();
    }

    // With no face enrolled the owner is nobody; the screen left (PIN arrow on the overlay, else back) and destroyed checks no more.
    // Then enrols yale_a, opens the screen and walks it through no frame, no face, two faces, a stranger and the owner.
    private void unlock(Class<? extends Activity> screen) throws Exception {
        ActivityController<? extends Activity> none = Robolectric.buildActivity(screen).setup();
        View root = root(none.get());
        TextView text = root.findViewById(R.id.detectiontxt);
        feed(root, pic("yale_a"));
        assertEquals("You're not the right person", text.getText().toString());
        if (none.get() instanceof FaceRecognizerActivity) root.findViewById(R.id.next_to_pin).performClick();
        else none.get().onBackPressed();
        none.pause().stop().destroy();
        // The test clears the text itself, so any check still running on the destroyed screen
        // would show as a new message after the 3 s idle.
        text.setText("");
        idle(3000);
        assertEquals("", text.getText().toString());

        register(new Intent(app, RegisterActivity.class));
        Activity a = Robolectric.buildActivity(screen).setup().get();
        root = root(a);
        text = root.findViewById(R.id.detectiontxt);
        // Idling 1.2 s with no frame fed lets the screen report that it has seen nothing.
        idle(1200);
        assertEquals("Can't Detect Faces", text.getText().toString());
        feed(root, new Mat(100, 100, CvType.CV_8UC1, new Scalar(128)));
        assertEquals("Face not find, Position face in Center", text.getText().toString());
        Mat two = new Mat();
        Core.vconcat(Arrays.asList(pic("yale_a"), pic("astronaut")), two);
        feed(root, two);
        assertEquals("Multiple Faces Are not allowed", text.getText().toString());
        feed(root, pic("astronaut"));
        assertEquals("You're not the right person", text.getText().toString());
        // The stranger leaves the screen open; only yale_b, the same person as the enrolled
        // yale_a, finishes it.
        assertFalse(a.isFinishing());
        feed(root, pic("yale_b"));
        assertTrue(a.isFinishing());
    }

    @Test // Face unlock on the app-open lock, recorded for StartActivity
    public void faceUnlockActivity() throws Exception {
        unlock(FaceUnlockActivity.class);
        assertTrue(new Preferences(app).getLogingSucess());
    }

    @Test // Face unlock on the screen-on overlay
    public void faceRecognizerActivity() throws Exception {
        unlock(FaceRecognizerActivity.class);
    }
}
