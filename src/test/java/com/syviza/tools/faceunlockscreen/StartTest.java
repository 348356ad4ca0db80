/*
 * Tests drive the app's screens in Robolectric: each one writes stored settings through p or fs,
 * builds StartActivity or another activity with start() or Robolectric.buildActivity, runs posted
 * work with idle(), and then reads what the screen did from the shadow application, shadow
 * activities, dialogs, alarms and notifications. The helpers share the fields app, p and fs, so
 * settings and online() must be set before the activity that should read them is built. A fresh
 * StartActivity per start() call is how the tests check what a new screen restores from the stored
 * settings. tap() and key() send input the way a user would: a real touch sequence, or a click on
 * a button found by its label.
 */
package com.syviza.tools.faceunlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.suke.widget.SwitchButton;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceRecognizerActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.NotificationListener;
import com.syviza.tools.faceunlockscreen.PatternLock.PINRecognizeActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternRecognizerActivity;
import com.syviza.tools.faceunlockscreen.firebase.EveningReceiver;
import com.syviza.tools.faceunlockscreen.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * p and fs are the two stores the screens read when they are built; the tests write through
     * them by key or setter and then build a screen to see the effect.
     */
    Application app = RuntimeEnvironment.getApplication();
    Preferences p = new Preferences(app);
    FastSave fs = FastSave.getInstance();

    /**
     * setup() takes the activity through create, start and resume; the idle() afterwards runs
     * anything the activity posted to the main looper, so assertions see its finished state rather
     * than a half-built one.
     */
    StartActivity start() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent the application was asked to start; if nothing was started,
     * getNextStartedActivity gives null and this throws NullPointerException, which fails the
     * test.
     */
    String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    static int vis(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * true installs a connected Wi-Fi network as the active one; false installs none, so the app
     * sees no active network at all.
     */
    void online(boolean on) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // The switch starts and stops NotificationListener and is remembered by a new StartActivity.
    @Test
    public void serviceSwitchStartsStopsAndIsRemembered() {
        StartActivity a = start();
        SwitchButton sw = a.findViewById(R.id.switch_button);
        TextView txt = a.findViewById(R.id.service_txt);
        // Clears services started during setup, so the next getNextStartedService is the one the
        // tap caused.
        shadowOf(app).clearStartedServices();
        tap(sw);
        assertEquals(NotificationListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Stop Service", txt.getText().toString());
        // A second StartActivity is built while the service is on; its switch and text must come
        // back checked and "Stop Service" from the stored state alone.
        StartActivity b = start();
        assertTrue(((SwitchButton) b.findViewById(R.id.switch_button)).isChecked());
        assertEquals("Stop Service", ((TextView) b.findViewById(R.id.service_txt)).getText().toString());
        // The tap goes to the first activity's switch again, which is still attached, so this
        // turns the service off.
        tap(sw);
        assertEquals(NotificationListener.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Start Service", txt.getText().toString());
        assertFalse(((SwitchButton) start().findViewById(R.id.switch_button)).isChecked());
    }

    /**
     * Sends a DOWN and an UP at the same instant and at (5, 5), so the view gets a whole tap
     * through dispatchTouchEvent and its own touch handling, rather than having its click listener
     * called as performClick would.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    // With the service running, SCREEN_ON opens the lock screen of the lock type, only while the switch is on.
    @Test
    public void screenOnOpensLockByTypeWhileSwitchOn() {
        // The service is only created, neither started nor bound; the later assertions show that
        // this alone is enough for SCREEN_ON broadcasts to be handled.
        Robolectric.buildService(NotificationListener.class).create();
        p.setlocktype(3);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // The switch is still off here, so a SCREEN_ON must open nothing even with a lock type
        // set.
        assertNull(shadowOf(app).getNextStartedActivity());
        p.setserviceonoff(true);
        Class<?>[] locks = {FaceRecognizerActivity.class, PatternRecognizerActivity.class, PINRecognizeActivity.class};
        // Lock types 1 to 3 index locks from zero: for example t = 2 expects
        // PatternRecognizerActivity.
        for (int t = 1; t <= 3; t++) {
            p.setlocktype(t);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            idle();
            assertEquals(locks[t - 1].getName(), next());
        }
    }

    // Later runs open the unlock screen of the lock type; the right PIN closes it and StartActivity stays.
    @Test
    public void laterRunOpensUnlockAndRightPinReturns() {
        // Marks the intro as done, so the launcher treats this as a later run and sends the user
        // straight to StartActivity.
        p.setfirsttimeinstall(true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(StartActivity.class.getName(), next());
        Class<?>[] locks = {FaceUnlockActivity.class, PatternUnlockActivity.class, PINUnlockActivity.class};
        StartActivity a = null;
        Intent lock = null;
        for (int t = 1; t <= 3; t++) {
            p.setlocktype(t);
            a = start();
            // StartActivity asks for the unlock screen with a result; after the loop, a and lock
            // hold the last pair, t = 3, the PIN screen.
            lock = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(locks[t - 1].getName(), lock.getComponent().getClassName());
        }
        p.setpinlock(1234);
        PINUnlockActivity pin = Robolectric.buildActivity(PINUnlockActivity.class, lock).setup().get();
        // key finds each digit button by its label; a missing label gives null and a
        // NullPointerException on performClick.
        for (String d : new String[]{"1", "2", "3", "4"}) key(pin.findViewById(R.id.pin_lock_view), d).performClick();
        assertTrue(pin.isFinishing());
        assertTrue(p.getLogingSucess());
        // Hands the PIN screen's result code back to StartActivity as if that screen had returned;
        // with the right PIN, StartActivity must stay open.
        shadowOf(a).receiveResult(lock, shadowOf(pin).getResultCode(), null);
        assertFalse(a.isFinishing());
        p.setlocktype(1); // a later run: Back on the face lock leaves no way into the app
        a = start();
        lock = shadowOf(a).getNextStartedActivityForResult().intent;
        FaceUnlockActivity face = Robolectric.buildActivity(FaceUnlockActivity.class, lock).setup().get();
        // Back on the face unlock screen sets a result code that, passed back below, makes
        // StartActivity finish.
        face.onBackPressed();
        shadowOf(a).receiveResult(lock, shadowOf(face).getResultCode(), null);
        assertTrue(a.isFinishing());
    }

    /**
     * Depth-first search for the first Button whose text equals label; it returns null when the
     * subtree has none.
     */
    static View key(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View k = key(((ViewGroup) v).getChildAt(i), label);
            if (k != null) return k;
        }
        return null;
    }

    // img_info opens InfoActivity; its back button closes it.
    @Test
    public void infoOpensAndBackCloses() {
        start().findViewById(R.id.img_info).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), i.getComponent().getClassName());
        // The intent StartActivity sent is reused so InfoActivity is built exactly as it was asked
        // for.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, i).setup().get();
        info.findViewById(R.id.back_btn).performClick();
        assertTrue(info.isFinishing());
    }

    // The purchase dialog; BUY tries billing (unpaid: ads stay), CANCEL dismisses.
    @Test
    public void removeAdsDialogUnpaid() {
        StartActivity a = start();
        a.findViewById(R.id.img_ad_free).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("In-App Purchase", ((TextView) d.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        Button buy = d.findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("BUY", buy.getText().toString());
        // Without a real billing connection, BUY closes the dialog and the purchase never lands:
        // REMOVE_ADS stays false and both ad views stay visible.
        buy.performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(fs.getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, vis(a, R.id.static_layout));
        assertEquals(View.VISIBLE, vis(a, R.id.img_ad_free));
        // The dialog is opened a second time to check that CANCEL alone dismisses it.
        a.findViewById(R.id.img_ad_free).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(d.isShowing());
    }

    // Back shows the exit screen online with ads; offline or ads removed, the exit dialog (no stays, yes closes).
    @Test
    public void backShowsExitScreenOrExitDialog() {
        StartActivity a = start();
        // With the settings as they stand before online() is first called, Back gives the plain
        // AlertDialog; its positive button finishes StartActivity.
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // c = 0 is offline with ads kept, c = 1 is online with ads removed; both must give the
        // custom "Exit" dialog, where NO keeps the screen open and YES finishes it.
        for (int c = 0; c < 2; c++) {
            online(c == 1);
            fs.saveBoolean("REMOVE_ADS", c == 1);
            a = start();
            a.onBackPressed();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Exit", ((TextView) d.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
            d.findViewById(R.id.dialog_conform_btn_no).performClick();
            assertFalse(d.isShowing() || a.isFinishing());
            a.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
            assertTrue(a.isFinishing());
        }
    }

    // After the token, alarms at the next 10:00 and 20:00, daily; their receivers post a notification opening the app.
    @Test
    public void dailyRemindersScheduledAndNotify() throws Exception {
        StartActivity a = start();
        long now = System.currentTimeMillis();
        // StartActivity must schedule exactly two repeating alarms when it starts.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        boolean morning = false, evening = false;
        for (ShadowAlarmManager.ScheduledAlarm al : alarms) {
            Intent i = shadowOf(al.operation).getSavedIntent();
            String r = i.getComponent().getClassName();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(al.triggerAtTime);
            // The receiver class decides the expected hour, 10 or 20; an unknown receiver gets -1,
            // which no hour matches, so it fails the assertion below.
            int hour = r.equals(MorningReceiver.class.getName()) ? 10 : r.equals(EveningReceiver.class.getName()) ? 20 : -1;
            morning |= hour == 10;
            evening |= hour == 20;
            assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
            // Minute and second are both non-negative, so a sum of 0 means both are zero.
            assertEquals(0, c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
            // The trigger must lie from one minute before now to one day after: at 15:00 the
            // morning alarm has to be tomorrow's 10:00 and the evening one today's 20:00.
            assertTrue(al.triggerAtTime > now - 60000 && al.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            assertEquals(AlarmManager.INTERVAL_DAY, al.interval);
            ((BroadcastReceiver) Class.forName(r).newInstance()).onReceive(app, i); // explicit broadcast, as Android delivers it
        }
        assertTrue(morning && evening);
        idle();
        List<Notification> ns = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // One notification per receiver; each must open LauncherActivity when tapped.
        assertEquals(2, ns.size());
        for (Notification n : ns)
            assertEquals(LauncherActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // StartActivity's ad areas: static ads only off the Play Store; none when offline or ads removed.
    @Test
    public void adAreasFollowRemovedAndOnline() {
        StartActivity a = start();
        // With the settings before online() is first called, the banner area is gone and the
        // static ad area shows.
        assertEquals(View.GONE, vis(a, R.id.ad_layout));
        assertEquals(View.VISIBLE, vis(a, R.id.static_layout));
        // c = 0 is offline with ads kept, c = 1 is online with ads removed; either one must hide
        // both ad areas.
        for (int c = 0; c < 2; c++) {
            online(c == 1);
            fs.saveBoolean("REMOVE_ADS", c == 1);
            a = start();
            assertEquals(View.GONE, vis(a, R.id.ad_layout));
            assertEquals(View.GONE, vis(a, R.id.static_layout));
        }
    }

    // The launcher stores EEA_USER; StartActivity then asks for consent once; the choice is stored; a Play-store install loads the banner.
    @Test
    public void consentAndInstallerDecideAds() {
        // Before any Play Store installer is set, HomeActivity shows no banner.
        assertEquals(View.GONE, vis(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.ad_layout));
        p.setfirsttimeinstall(true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Robolectric.buildActivity(StartActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Declining consent must store both that a choice was made and that only non-personalised
        // ads may show.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(fs.getBoolean("ADS_CONSENT_SET", false));
        assertTrue(fs.getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        start();
        // A new StartActivity must not ask again: the latest AlertDialog is still the consent one.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // The installer is read at application start, so onCreate runs again after it is set.
        app.onCreate(); // startup again, now installed from the Play Store
        for (Class<? extends Activity> c : new Class[]{HomeActivity.class, BackgroundActivity.class, PatternUnlockActivity.class, PINUnlockActivity.class}) {
            ActivityController<? extends Activity> h = Robolectric.buildActivity(c).setup();
            assertEquals(View.VISIBLE, vis(h.get(), R.id.ad_layout));
            // A pause and resume stands for returning from another screen; the banner area must
            // still hold exactly one child, not a second banner.
            h.pause().resume(); // back from another screen: still one banner
            assertEquals(1, ((ViewGroup) h.get().findViewById(R.id.ad_layout)).getChildCount());
        }
    }
}
