/*
 * Robolectric tests of pattern and PIN enrolment, the in-app unlock screens and the screen-on
 * recognizers, forgot-password, switching between lock methods, and closing recognizers on an
 * incoming call. open builds a screen from the intent the app itself started, and screenOn
 * reproduces LockScreenReceiver's screen-on start. root finds a screen's views, which for
 * recognizers sit in an overlay window. draw and type feed the pattern view and PIN pad real
 * touches and clicks, and results are read back through Preferences and isFinishing.
 */
package com.syviza.tools.faceunlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceRecognizerActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.LockScreenReceiver;
import com.syviza.tools.faceunlockscreen.IntroPages.IntroActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PINRecognizeActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternRecognizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(app);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent i) throws Exception {
        // Builds and sets up whichever activity the intent names, then drains the main looper so
        // work the screen posts has run.
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        idle();
        return a;
    }

    private Activity open(Class<?> c) throws Exception {
        return open(new Intent(app, c));
    }

    /** A recognizer opened on screen-on, as LockScreenReceiver does (fromesplash false). */
    private Activity screenOn(int lockType) throws Exception {
        // The service switch and lock type are stored before the broadcast; the receiver then
        // starts the recognizer for lockType: 1 face, 2 pattern, 3 PIN, as the tests below use
        // them.
        prefs.setserviceonoff(true);
        prefs.setlocktype(lockType);
        new LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** The recognizers' views live in their overlay window (the newest one); the others in the activity. */
    static View root(Activity a) {
        View r = a.getWindow().getDecorView();
        // Every recognizer's simple name contains Recogni; the loop keeps the last RelativeLayout
        // among the window views, the newest overlay.
        if (a.getClass().getSimpleName().contains("Recogni"))
            for (View v : WindowManagerGlobal.getInstance().getWindowViews()) if (v instanceof RelativeLayout) r = v;
        return r;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags a finger over the dots (0-8, row by row) of the laid-out pattern view. */
    private static void draw(View v, int... dots) {
        long t = SystemClock.uptimeMillis();
        // Sends dots.length + 1 events: DOWN on the first dot, MOVE on each later one, and a
        // closing UP that repeats the last dot, so 0,4,8 gives DOWN 0, MOVE 4, MOVE 8, UP 8.
        for (int i = 0; i <= dots.length; i++) {
            int d = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each dot is hit at its cell's centre: dot 5 is column 5 % 3 = 2 and row 5 / 3 = 1,
            // so x = 2.5 * width / 3 and y = 1.5 * height / 3.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (d % 3 + .5f) * v.getWidth() / 3, (d / 3 + .5f) * v.getHeight() / 3, 0));
        }
        idle();
    }

    /** Clicks the pad's digit keys. */
    private static void type(View pad, String pin) {
        for (char c : pin.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            // The first view whose text holds the digit is clicked as that key.
            pad.findViewsWithText(keys, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
        idle();
    }

    private static Bitmap snap(View v) {
        // Renders the view into an ARGB bitmap so its pixels can be compared with sameAs.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test // Pattern enrolment from Change password and from the intro; a mismatch starts over
    public void patternEnrolment() throws Exception {
        Activity change = open(ChangePasswordActivity.class);
        change.findViewById(R.id.Pattern_password).performClick();
        Activity a = open(shadowOf(change).getNextStartedActivity());
        View v = a.findViewById(R.id.patter_lock_view);
        draw(v, 0, 1, 2, 5, 8);
        assertEquals("Draw the pattern again to confirm", text(root(a), R.id.profile_name));
        draw(v, 0, 4, 8);
        assertEquals("Patterns don't match, try again", text(root(a), R.id.profile_name));
        // A mismatched confirmation starts over, so this 0,1,2,5,8 is a new first entry and only
        // the next one confirms and finishes.
        draw(v, 0, 1, 2, 5, 8);
        assertFalse(a.isFinishing());
        draw(v, 0, 1, 2, 5, 8);
        assertTrue(a.isFinishing());
        // The stored code is the drawn dots after a leading 1: 0,1,2,5,8 gives 101258 and 6,7,8,4
        // gives 16784, so a first dot 0 is kept.
        assertEquals(101258, prefs.getpatterncode());
        // Enrolment from Change password leaves patternfirst false; the intro path below sets it
        // true.
        assertFalse(prefs.getpatternfirst());

        IntroActivity intro = (IntroActivity) open(IntroActivity.class);
        intro.findViewById(R.id.Pattern_set_btn).performClick();
        ShadowActivity.IntentForResult r = shadowOf(intro).getNextStartedActivityForResult();
        a = open(r.intent);
        v = a.findViewById(R.id.patter_lock_view);
        draw(v, 6, 7, 8, 4);
        draw(v, 6, 7, 8, 4);
        assertEquals(16784, prefs.getpatterncode());
        assertTrue(prefs.getpatternfirst());
        // The result code the pattern screen set is passed back to the intro, which then marks the
        // step done and hides its set button.
        shadowOf(intro).receiveResult(r.intent, shadowOf(a).getResultCode(), null);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.Pattern_done).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.Pattern_set_btn).getVisibility());
    }

    @Test // PIN enrolment from Change password and from the intro; a mismatch starts over
    public void pinEnrolment() throws Exception {
        Activity change = open(ChangePasswordActivity.class);
        change.findViewById(R.id.Pin_password).performClick();
        Activity a = open(shadowOf(change).getNextStartedActivity());
        View pad = a.findViewById(R.id.pin_lock_view);
        type(pad, "1234");
        assertEquals("Confirm your PIN", text(root(a), R.id.profile_name));
        type(pad, "1243");
        assertEquals("PINs don't match, try again", text(root(a), R.id.profile_name));
        // After the mismatch the pad starts over: this 0852 is a new first entry, and only the
        // repeat confirms.
        type(pad, "0852");
        assertFalse(a.isFinishing());
        type(pad, "0852");
        assertTrue(a.isFinishing());
        // 0852 is stored as the integer 852, without its leading zero.
        assertEquals(852, prefs.getpinlock());
        assertFalse(prefs.getpinfirst());

        IntroActivity intro = (IntroActivity) open(IntroActivity.class);
        intro.findViewById(R.id.PIN_set_btn).performClick();
        ShadowActivity.IntentForResult r = shadowOf(intro).getNextStartedActivityForResult();
        a = open(r.intent);
        pad = a.findViewById(R.id.pin_lock_view);
        type(pad, "4321");
        type(pad, "4321");
        assertEquals(4321, prefs.getpinlock());
        assertTrue(prefs.getpinfirst());
        shadowOf(intro).receiveResult(r.intent, shadowOf(a).getResultCode(), null);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.PIN_done).getVisibility());
    }

    @Test // Pattern unlock in the app (fromesplash) and on screen-on; a wrong one (the first dot 0 left out) shows the mismatch text
    public void patternUnlock() throws Exception {
        prefs.setpatterncode(101258);
        prefs.setfromesplash(true);
        for (int k = 0; k < 2; k++) {
            // k = 0 checks the in-app PatternUnlockActivity, k = 1 the pattern recognizer opened
            // on screen-on.
            Activity a = k == 0 ? open(PatternUnlockActivity.class) : screenOn(2);
            View r = root(a), v = r.findViewById(R.id.patter_lock_view);
            draw(v, 1, 2, 5, 8);
            assertEquals("Patterns don't match, try again", text(r, R.id.profile_name));
            assertFalse(a.isFinishing());
            draw(v, 0, 1, 2, 5, 8);
            assertTrue(a.isFinishing());
        }
    }

    @Test // PIN unlock (a PIN starting with 0); a wrong one resets the pad; no PIN digits reach the log
    public void pinUnlock() throws Exception {
        prefs.setpinlock(852);
        prefs.setfromesplash(true);
        for (int k = 0; k < 2; k++) {
            Activity a = k == 0 ? open(PINUnlockActivity.class) : screenOn(3);
            View r = root(a), dots = r.findViewById(R.id.indicator_dots);
            // Snapshot of the indicator dots before typing; matching it after the wrong PIN shows
            // the pad was cleared.
            Bitmap empty = snap(dots);
            type(r.findViewById(R.id.pin_lock_view), "8520");
            assertEquals("PINs don't match, try again", ShadowToast.getTextOfLatestToast());
            assertTrue(empty.sameAs(snap(dots)));
            assertFalse(a.isFinishing());
            type(r.findViewById(R.id.pin_lock_view), "0852");
            assertTrue(a.isFinishing());
        }
        // Every log message from the whole test is checked, covering both screens and both PINs
        // typed.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("85"));
    }

    @Test // Forgot password on every lock screen: right answer unlocks, wrong one shows check_password
    public void forgotPassword() throws Exception {
        // Question 3 with answer june; each screen must show that question's text in its root.
        prefs.setquestionno(3);
        prefs.setsecurityans("june");
        prefs.setfromesplash(true);
        for (int k = 0; k < 6; k++) {
            // k 0 to 2 open the in-app face, pattern and PIN screens; k 3 to 5 call screenOn with
            // lock types 1 to 3 for the recognizers.
            Activity a = k < 3 ? open(new Class<?>[]{FaceUnlockActivity.class, PatternUnlockActivity.class, PINUnlockActivity.class}[k]) : screenOn(k - 2);
            View r = root(a);
            assertEquals("What is your birth month ?", text(r, R.id.question_txt));
            r.findViewById(R.id.forgot_password).performClick();
            assertEquals(View.VISIBLE, r.findViewById(R.id.alert_dialog).getVisibility());
            ((EditText) r.findViewById(R.id.edt_answer)).setText("may");
            r.findViewById(R.id.Question_set_btn).performClick();
            assertEquals(View.VISIBLE, r.findViewById(R.id.check_password).getVisibility());
            assertFalse(a.isFinishing());
            ((EditText) r.findViewById(R.id.edt_answer)).setText(" june ");
            r.findViewById(R.id.Question_set_btn).performClick();
            // Idling lets the unlock take effect before isFinishing is read.
            idle();
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test // The arrows switch between face, pattern and PIN within each family of lock screens
    public void switchMethod() throws Exception {
        int[] arrows = {R.id.next_to_pattern, R.id.next_to_pin, R.id.back_to_face, R.id.next_to_pin, R.id.back_to_pattern, R.id.back_to_face};
        Class<?>[][] families = {
                {FaceUnlockActivity.class, PatternUnlockActivity.class, PINUnlockActivity.class},
                {FaceRecognizerActivity.class, PatternRecognizerActivity.class, PINRecognizeActivity.class}};
        // next[k] is the family index the arrow leads to (face 0, pattern 1, PIN 2); the six
        // arrows try every move between two of the three screens once, and each screen must finish
        // as it hands over.
        int[] next = {1, 2, 0, 2, 1, 0};
        for (Class<?>[] f : families) {
            Activity a = f[0] == FaceUnlockActivity.class ? open(f[0]) : screenOn(1);
            for (int k = 0; k < arrows.length; k++) {
                root(a).findViewById(arrows[k]).performClick();
                assertTrue(a.isFinishing());
                Intent i = shadowOf(app).getNextStartedActivity();
                assertEquals(f[next[k]].getName(), i.getComponent().getClassName());
                a = open(i);
            }
        }
    }

    /** Delivers the broadcast to the receivers the manifest declares for it, as the system does. */
    private void deliver(Intent i) throws Exception {
        // Asks the package manager which receivers the manifest declares for the intent, builds
        // each with its no-argument constructor and calls onReceive directly.
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(i, 0))
            ((BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, i);
        idle();
    }

    @Test // The intro asks for READ_PHONE_STATE; a ringing call (PHONE_STATE to the manifest receiver) closes the open recognizer screens
    public void incomingCallClosesOverlay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // permission_btn on the intro starts a screen that requests permissions; the last request
        // must include READ_PHONE_STATE.
        open(IntroActivity.class).findViewById(R.id.permission_btn).performClick();
        Activity ask = open(shadowOf(app).getNextStartedActivity());
        assertTrue(Arrays.asList(shadowOf(ask).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        Activity[] open = {screenOn(1), screenOn(2), screenOn(3)};
        // An IDLE phone state closes nothing; putExtra then replaces the state on the same intent
        // with RINGING, which must finish all three.
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        deliver(call);
        for (Activity a : open) assertFalse(a.isFinishing());
        deliver(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        for (Activity a : open) assertTrue(a.getClass().getSimpleName(), a.isFinishing());
    }
}
