/*
 * Robolectric tests for the background and clock picker, and for the clock on every lock screen.
 * They drive BackgroundActivity through its buttons, list and pick dialog. The gallery, camera and
 * UCrop screens are played by answering their for-result intents. The tests then check what Apply
 * wrote to Preferences and what PatternUnlockActivity and PINUnlockActivity show from it. All
 * tests share the application's Preferences object. Clicks made through click(), and broadcasts,
 * are followed by idling the main looper. The clock test pins the default time zone so that local
 * time is 15:xx.
 */
package com.syviza.tools.faceunlockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceRecognizerActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.FaceUnlockActivity;
import com.syviza.tools.faceunlockscreen.FaceRecognization.service.DateTimeReceiver;
import com.syviza.tools.faceunlockscreen.PatternLock.PINRecognizeActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternRecognizerActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app = RuntimeEnvironment.getApplication();
    Preferences prefs = new Preferences(app);

    /**
     * Runs every task queued on the paused main looper. Handlers, receivers and posted UI work set
     * off by a click or broadcast have then run before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks an id up by name at run time, so loops can build time_1 to time_8 and time_1_demo to
     * time_8_demo. An unknown name gives 0.
     */
    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Assumes background_img holds a BitmapDrawable; any other drawable fails the cast.
     */
    static Bitmap shown(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.background_img)).getDrawable();
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * On each unlock activity, the background must equal bg pixel for pixel, and only time_<style>
     * may be visible. For example, style 2 requires time_2 visible and time_1 and time_3 to time_8
     * hidden.
     */
    void lockScreensShow(Bitmap bg, int style) {
        for (Class<? extends Activity> c : new Class[]{PatternUnlockActivity.class, PINUnlockActivity.class}) {
            Activity l = Robolectric.buildActivity(c).setup().get();
            assertTrue(bg.sameAs(shown(l)));
            for (int n = 1; n <= 8; n++)
                assertEquals(n == style, l.findViewById(id("time_" + n)).getVisibility() == View.VISIBLE);
        }
    }

    BackgroundActivity pickFrom(int source) {
        // Grants camera and storage permissions up front. It then opens the source dialog through
        // pick_img_rel and clicks the given source row in the newest dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BackgroundActivity a = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        click(a, R.id.pick_img_rel);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        idle();
        return a;
    }

    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        // Writes a 400x200 (2:1) solid red PNG to f, after creating its folder.
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    // UCrop's screen: the button is pressed; its result goes back to BackgroundActivity.
    static void ucrop(BackgroundActivity a, String button) {
        // The request code proves that the next launch was UCrop's. findViewsWithText finds the
        // button by its label, and get(0) throws if no view carries it.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, r.requestCode);
        Activity u = Robolectric.buildActivity(UCropActivity.class, r.intent).setup().get();
        ArrayList<View> v = new ArrayList<>();
        u.getWindow().getDecorView().findViewsWithText(v, button, View.FIND_VIEWS_WITH_TEXT);
        v.get(0).performClick();
        // Passing back the original intent with UCrop's result code and data lets
        // BackgroundActivity handle the result as after a real return.
        shadowOf(a).receiveResult(r.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
    }

    // UCrop's screen crops the picture, then Apply.
    Bitmap cropAndApply(BackgroundActivity a) {
        ucrop(a, "Crop");
        DisplayMetrics m = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(m);
        // Screen width over height: for example, 480x800 gives 0.6. The shown preview and the
        // stored picture must each match it within 0.01.
        float screen = (float) m.widthPixels / m.heightPixels;
        Bitmap b = shown(a);
        assertEquals(screen, (float) b.getWidth() / b.getHeight(), 0.01f);
        // Makes any AsyncTask started by Apply run inline, so its work is done before the next
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(a, R.id.Apply_btn);
        assertTrue(a.isFinishing());
        assertTrue(prefs.getgalimg());
        // The picture is stored Base64-encoded in preferences. Decoding it shows that the saved
        // bytes form an image with the screen's ratio.
        byte[] s = Base64.decode(prefs.getgallery_img(), Base64.DEFAULT);
        b = BitmapFactory.decodeByteArray(s, 0, s.length);
        assertEquals(screen, (float) b.getWidth() / b.getHeight(), 0.01f);
        return b;
    }

    @Test // 8 clock styles, 20 bundled backgrounds, Apply; the lock screens show them
    public void clockAndBundledBackground() throws Exception {
        // Starts with the gallery flag set, so the test shows that choosing a bundled background
        // clears it.
        prefs.setgalimg(true);
        BackgroundActivity a = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        click(a, R.id.clock_btn);
        for (int n = 1; n <= 8; n++) {
            // Each demo click must leave only its matching time view visible.
            click(a, id("time_" + n + "_demo"));
            for (int k = 1; k <= 8; k++)
                assertEquals(k == n, a.findViewById(id("time_" + k)).getVisibility() == View.VISIBLE);
        }
        click(a, R.id.background_btn);
        RecyclerView rv = a.findViewById(R.id.background_list);
        assertEquals(20, rv.getAdapter().getItemCount());
        // Position 2 is the third item, whose image is checked below as bg/bgg_3.png.
        View item = rv.getLayoutManager().findViewByPosition(2);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the item's centre form a tap, not a long press.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Bitmap bg = BitmapFactory.decodeStream(app.getAssets().open("bg/bgg_3.png"));
        assertTrue(bg.sameAs(shown(a)));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(a, R.id.Apply_btn);
        assertTrue(a.isFinishing());
        // The last demo clicked, time_8, is the style that gets saved.
        assertEquals(8, prefs.getclockstyle());
        assertEquals("bg/bgg_3.png", prefs.getbgimage());
        assertFalse(prefs.getgalimg());
        lockScreensShow(bg, 8);
        a = Robolectric.buildActivity(BackgroundActivity.class).setup().get(); // reopened, only the clock changed
        click(a, R.id.clock_btn);
        click(a, id("time_2_demo"));
        click(a, R.id.Apply_btn);
        // Applying only a clock change keeps the bundled background.
        assertEquals("bg/bgg_3.png", prefs.getbgimage());
        lockScreensShow(bg, 2);
    }

    @Test // A gallery picture, cropped to the screen's ratio, is stored and shown on the lock screens, and stays after a restart
    public void galleryPicture() throws Exception {
        BackgroundActivity a = pickFrom(R.id.gallery_rel);
        // The gallery launch must use ACTION_PICK. It is answered with a file URI of the red
        // picture.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        Uri uri = Uri.fromFile(picture(new File(app.getCacheDir(), "pick/photo.png")));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap b = cropAndApply(a);
        // No clock was chosen in this test, so the lock screens must show clock style 1.
        lockScreensShow(b, 1);
        BackgroundActivity.outputFileUri = null; // the app started anew: the picture stays, another clock is applied
        a = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        click(a, R.id.clock_btn);
        click(a, id("time_3_demo"));
        click(a, R.id.Apply_btn);
        assertTrue(a.isFinishing());
        lockScreensShow(b, 3);
        a = pickFrom(R.id.gallery_rel); // another picture whose crop is cancelled: the stored one stays
        r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ucrop(a, "Cancel");
        // Applying after a cancelled crop must leave the stored picture and clock 3 on the lock
        // screens.
        click(a, R.id.Apply_btn);
        lockScreensShow(b, 3);
    }

    // The device's media scanner, given the camera's file once its folder exists (the host's targetSdk is 24); it answers with the file's URI.
    public static class MediaScanner extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Only call does anything: it returns the arg path as a file URI under EXTRA_STREAM. The
         * other methods give empty answers.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test // A camera picture is cropped and stored the same way
    public void cameraPicture() throws Exception {
        // Installed under MediaStore.AUTHORITY, so the picker's calls to the media provider reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        BackgroundActivity a = pickFrom(R.id.camera_rel);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        File photo = new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.getParentFile().isDirectory()); // the camera app can write there
        // Writes the red picture where the camera would. The result data is null, as with a real
        // capture given EXTRA_OUTPUT: the file carries the image, not the intent.
        picture(photo);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        cropAndApply(a);
    }

    static void assertNow(String format, CharSequence s) {
        long t = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.getDefault());
        // Accepts the current minute or the one before, so crossing a minute boundary between the
        // view's update and this check cannot fail the test. For example, a view showing 14:59
        // still passes at 15:00:00.2. The message shows the actual text.
        assertTrue(s + "", s.toString().equals(f.format(new Date(t))) || s.toString().equals(f.format(new Date(t - 60000))));
    }

    @Test // The lock-screen clock: time and date, refreshed on TIME_TICK only in every clock style, 12-hour mode
    public void lockScreenClock() {
        TimeZone tz = TimeZone.getDefault();
        // h is the current UTC hour, since epoch milliseconds count from UTC midnight.
        int h = (int) (System.currentTimeMillis() / 3600000 % 24);
        // The offset (27 - h) % 24 - 12 lies between -12 and +11, and local hour h + offset is
        // always 15 modulo 24. For example, h = 10 gives GMT+5, and h = 2 gives GMT-11. At 15:xx
        // the 24-hour and 12-hour formats differ (15 versus 03 PM).
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (27 - h) % 24 - 12))); // 15:xx there
        try {
            clock();
        } finally {
            // The default time zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(tz);
        }
    }

    @SuppressWarnings("unchecked")
    void clock() {
        // With style 5, time_txt5 and date_txt5 are checked on each of the six lock screens.
        prefs.setclockstyle(5);
        Activity l = null;
        for (Class<?> c : new Class<?>[]{FaceUnlockActivity.class, FaceRecognizerActivity.class, PINUnlockActivity.class,
                PINRecognizeActivity.class, PatternRecognizerActivity.class, PatternUnlockActivity.class}) {
            l = Robolectric.buildActivity((Class<Activity>) c).setup().get();
            View r = LockScreenTest.root(l);
            TextView t5 = r.findViewById(R.id.time_txt5), t1 = r.findViewById(R.id.time_txt1);
            assertNow("HH:mm", t5.getText());
            assertNow("EEE, MMM d", ((TextView) r.findViewById(R.id.date_txt5)).getText());
            // Both the style-5 and the style-1 clock are set to x, so the tick must refresh both,
            // not only the selected style.
            t5.setText("x");
            t1.setText("x");
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
            assertNow("HH:mm", t5.getText());
            assertNow("HH:mm", t1.getText());
        }
        TextView time = l.findViewById(R.id.time_txt1), date = new TextView(app);
        // A receiver built directly is sent TIME_CHANGED, which must leave the text alone; only
        // TIME_TICK updates it.
        DateTimeReceiver r = new DateTimeReceiver(time, date, false);
        time.setText("x");
        r.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals("x", time.getText().toString());

        // Writes is_12 straight into androidlock_prefs, so a newly built PatternUnlockActivity
        // shows 12-hour time.
        app.getSharedPreferences("androidlock_prefs", 0).edit().putBoolean("is_12", true).commit();
        l = Robolectric.buildActivity(PatternUnlockActivity.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        Spanned s = (Spanned) ((TextView) l.findViewById(R.id.time_txt1)).getText();
        assertNow("hh:mm a", s);
        // The first RelativeSizeSpan shrinks the AM/PM marker to 30%. It starts two characters
        // before the end, for example at 6 in "03:25 PM".
        RelativeSizeSpan[] spans = s.getSpans(0, s.length(), RelativeSizeSpan.class);
        assertEquals(0.3f, spans[0].getSizeChange(), 0);
        assertEquals(s.length() - 2, s.getSpanStart(spans[0]));
    }
}
