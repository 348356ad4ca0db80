/*
 * Robolectric tests of the first-run flow: which activity the launcher opens, the intro's gated
 * pages, and the security question screen reached from Home. introGatesEachStep taps the intro's
 * next button on each page before and after meeting its condition. It grants permissions and
 * settings through Robolectric shadows and answers each enrolment screen's result itself, while
 * state is checked through Preferences p.
 */
package com.syviza.tools.faceunlockscreen;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syviza.tools.faceunlockscreen.FaceRecognization.RegisterActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.NotificationListener;
import com.syviza.tools.faceunlockscreen.IntroPages.IntroActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PINLockActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    Application app = RuntimeEnvironment.getApplication();
    Preferences p = new Preferences(app);

    // The launcher opens the intro first, StartActivity once StartActivity has run.
    @Test
    public void launcherOpensIntroThenStart() throws Exception {
        assertEquals(IntroActivity.class.getName(), launch());
        // Opening from the launcher sets fromesplash; once StartActivity has been built, the
        // launcher's activity forwards there instead.
        assertTrue(p.getfromesplash());
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(StartActivity.class.getName(), launch());
    }

    String launch() throws Exception {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Pending starts are cleared first so the returned class is the one the launcher activity
        // itself started before finishing.
        shadowOf(app).clearNextStartedActivities();
        // The class is taken from the manifest's launch intent, so the test follows whatever
        // activity the manifest names as launcher.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        assertTrue(a.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    // Each intro page refuses to go on until its step is done, then the intro opens StartActivity.
    @Test
    public void introGatesEachStep() {
        IntroActivity a = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View next = a.findViewById(R.id.permissiongranted);
        // The first click on permissiongranted only brings up the permission page; the gates start
        // with the second.
        next.performClick();
        shown(a, R.id.permission_page);
        next.performClick();
        // Without overlay permission the page asks for it in an alert titled Screen Overlay.
        assertEquals("Screen Overlay", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        next.performClick();
        // With overlay and runtime permissions granted but no notification listener enabled, a
        // dialog with on_btn appears and the page stays.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.on_btn) != null);
        shown(a, R.id.permission_page);
        // Only after NotificationListener is listed in enabled_notification_listeners does the
        // next click leave the permission page.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        next.performClick();
        int[] pages = {R.id.Face_lock, R.id.Pattern_lock, R.id.PIN_lock, R.id.Question_lock};
        int[] btns = {R.id.Face_Start_btn, R.id.Pattern_set_btn, R.id.PIN_set_btn};
        int[] done = {R.id.Face_done, R.id.Pattern_done, R.id.PIN_done};
        String[] refusals = {"Please Identify your face First", "Please Set Pattern Lock First", "Please Set PIN Lock First"};
        Class<?>[] screens = {RegisterActivity.class, PatternLockActivity.class, PINLockActivity.class};
        for (int i = 0; i < 3; i++) {
            shown(a, pages[i]);
            next.performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            shown(a, pages[i]);
            a.findViewById(btns[i]).performClick();
            Intent step = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), step.getComponent().getClassName());
            // The started screen is never run here, so the test sets that step's first flag itself
            // before answering RESULT_OK; the intro then shows the done mark.
            if (i == 0) p.setfacefirst(true); else if (i == 1) p.setpatternfirst(true); else p.setpinfirst(true);
            shadowOf(a).receiveResult(step, Activity.RESULT_OK, null);
            shown(a, done[i]);
            next.performClick();
        }
        shown(a, R.id.Question_lock);
        next.performClick();
        assertEquals("Please Set Security Question First", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.spin_que)).setSelection(2);
        // Idling delivers the spinner's selection to its listener before the answer is saved.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.edt_answer)).setText("Rex");
        a.findViewById(R.id.Question_set_btn).performClick();
        assertEquals(2, p.getquestionno());
        assertEquals("Rex", p.getsecurityans());
        next.performClick();
        // With all four steps done, the intro starts StartActivity and finishes.
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    static void shown(Activity a, int id) {
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    // Home's security question screen stores the chosen question and answer; an empty answer is refused.
    @Test
    public void securityQuestionSavesAnswerRefusesEmpty() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        h.findViewById(R.id.security_question).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), i.getComponent().getClassName());
        SecurityQuestionActivity s = Robolectric.buildActivity(SecurityQuestionActivity.class, i).setup().get();
        ((Spinner) s.findViewById(R.id.spin_que)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        View set = s.findViewById(R.id.btn_set);
        set.performClick();
        // An empty answer is refused with a toast and nothing is stored: the answer stays empty,
        // the question number stays 0 and the screen stays open.
        assertEquals("Set Your Answer First", ShadowToast.getTextOfLatestToast());
        assertEquals("", p.getsecurityans());
        assertEquals(0, p.getquestionno());
        assertFalse(s.isFinishing());
        ((EditText) s.findViewById(R.id.edt_answer)).setText("June");
        set.performClick();
        // The selected spinner position, 4, is stored as the question number along with the
        // answer, and the screen closes.
        assertEquals(4, p.getquestionno());
        assertEquals("June", p.getsecurityans());
        assertTrue(s.isFinishing());
    }
}
