/*
 * Robolectric tests of HomeActivity's rows: the lock-type dialog, Change password and the three
 * enrolment screens behind it, the security question, the wallpaper row, Back, and the
 * remove-default-lock dialog. click taps a view, runs the main looper and returns the newest
 * dialog. opened checks the next activity the app started, so each test reads starts in the order
 * its clicks made them.
 */
package com.syviza.tools.faceunlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.syviza.tools.faceunlockscreen.FaceRecognization.RegisterActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PINLockActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Application app = RuntimeEnvironment.getApplication();

    HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The looper is drained so a dialog the click posts is showing; the returned dialog may be one
     * an earlier click opened if this click opened none.
     */
    Dialog click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    void opened(Class<?> c) {
        // Each call consumes one pending start from the application, so calls must follow the
        // order of the clicks.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    @Test // The select_pattern dialog sets the lock type, shown now and on a new Home
    public void changeLockType() {
        HomeActivity a = home();
        int[] ids = {R.id.face_unlock, R.id.Pattern_lock, R.id.Pin_lock};
        String[] names = {"Face Lock", "Pattern Lock", "PIN Lock"};
        // Runs from PIN down to face; the stored lock type is the index plus one, so Pattern Lock
        // (i = 1) stores 2. A fresh Home is built each time to check the choice is read back from
        // Preferences.
        for (int i = 2; i >= 0; i--) {
            Dialog d = click(a, R.id.Change_type);
            d.findViewById(ids[i]).performClick();
            assertFalse(d.isShowing());
            assertEquals(i + 1, new Preferences(app).getlocktype());
            String t = "Security type : " + names[i];
            assertEquals(t, ((TextView) a.findViewById(R.id.type_txt)).getText().toString());
            assertEquals(t, ((TextView) home().findViewById(R.id.type_txt)).getText().toString());
        }
    }

    @Test // Change password opens the three enrolment screens; the other rows and Back
    public void changePassword() {
        HomeActivity a = home();
        click(a, R.id.Change_password);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), i.getComponent().getClassName());
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, i).setup().get();
        int[] ids = {R.id.face_password, R.id.Pattern_password, R.id.Pin_password};
        Class<?>[] screens = {RegisterActivity.class, PatternLockActivity.class, PINLockActivity.class};
        for (int k = 0; k < 3; k++) {
            // is_come_from_intro is set before each row so the assert after the click shows that
            // row clears it.
            CatchyHelper.is_come_from_intro = true;
            click(c, ids[k]);
            opened(screens[k]);
            assertFalse(CatchyHelper.is_come_from_intro);
        }
        click(a, R.id.security_question);
        opened(SecurityQuestionActivity.class);
        click(a, R.id.change_wallpaper);
        opened(BackgroundActivity.class);
        // Even with REMOVE_ADS saved as true through FastSave, Change password still opens its
        // screen.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        click(a, R.id.Change_password);
        opened(ChangePasswordActivity.class);
        click(a, R.id.back_btn);
        assertTrue(a.isFinishing());
    }

    @Test // Remove default lock: settings dialog when the device is secure, else the no-lock dialog
    public void removeDefaultLock() {
        HomeActivity a = home();
        // The shadow KeyguardManager decides which dialog remove_default shows: a secure device
        // gets on_btn, which starts the system's new-password settings and closes the dialog.
        shadowOf(a.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        Dialog d = click(a, R.id.remove_default);
        d.findViewById(R.id.on_btn).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(d.isShowing());
        shadowOf(a.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        d = click(a, R.id.remove_default);
        // On a device without a lock the dialog has no on_btn, and cancelling it starts nothing.
        assertNull(d.findViewById(R.id.on_btn));
        assertTrue(d.isShowing());
        d.findViewById(R.id.cancel_btn).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
