/*
 * Walks a new user through a paged setup. The pages are an intro, a permission page, then face,
 * pattern, PIN and security-question pages, shown one at a time by toggling LinearLayout
 * visibility, with dot images marking progress. A single next view decides what to do from
 * whichever page is currently visible. The face, pattern and PIN steps launch other activities for
 * a result; on return, onActivityResult reads the matching Preferences flag to swap the set button
 * for its done marker, while the question step sets its flag directly. Permissions run as a chain:
 * checkDrawOverlayPermission, then permission, then notificationpermission, which opens the face
 * page only once notification listener access is found enabled.
 */
package com.syviza.tools.faceunlockscreen.IntroPages;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.faceunlockscreen.CatchyHelper;
import com.syviza.tools.faceunlockscreen.FaceRecognization.RegisterActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PINLockActivity;
import com.syviza.tools.faceunlockscreen.PatternLock.PatternLockActivity;
import com.syviza.tools.faceunlockscreen.Preferences;
import com.syviza.tools.faceunlockscreen.R;
import com.syviza.tools.faceunlockscreen.StartActivity;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

public class IntroActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * stay distinct from each other and from the 100 and 101 used for the overlay and notification
     * settings screens.
     */
    int FACE_BACK_KEY=1, PATTERN_BACK_KEY=2, PIN_BACK_KEY=3;

    ImageView dot2, dot3, dot4, dot5, dot6;
    TextView permissiongranted;
    LinearLayout intro_first_page, permission_page, Face_lock, Pattern_lock, PIN_lock, Question_lock;
    RelativeLayout Face_Start_btn,Pattern_set_btn,PIN_set_btn,Question_set_btn,Face_done,Pattern_done,PIN_done,Question_done,permission_btn;
    Preferences preferences;

    Spinner spin_que;
    EditText edt_answer;
    /**
     * Position last picked in the spinner, saved as the question number when the question step is
     * confirmed; it indexes into question.
     */
    int spinpos;

    /**
     * Request code for the overlay settings screen opened from checkDrawOverlayPermission.
     */
    int Draw_OnWindow = 100;
    /**
     * Spinner entries. A saved question number is a position in this array, so reordering or
     * removing entries changes which question a stored number refers to.
     */
    String[] question = {
            "What is your pet name ?",
            "What is your favorite subject ?",
            "who is your best friend ?",
            "What is your birth month ?",
            "When is your anniversary ?",
            "What is your car’s license plate number ?",
            "In what city or town was your first job ?",
            "Who was your childhood hero ? ",
            "What is your favourite color ?",
    };

    /**
     * Push animation played on each tapped button before its action runs.
     */
    Animation objAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        objAnimation = AnimationUtils.loadAnimation(IntroActivity.this,R.anim.view_push);
        preferences=new Preferences(this);

        permissiongranted = findViewById(R.id.permissiongranted);

        intro_first_page = findViewById(R.id.intro_first_page);
        permission_page = findViewById(R.id.permission_page);
        Face_lock = findViewById(R.id.Face_lock);
        Pattern_lock = findViewById(R.id.Pattern_lock);
        PIN_lock = findViewById(R.id.PIN_lock);
        Question_lock = findViewById(R.id.Question_lock);
        Pattern_set_btn = findViewById(R.id.Pattern_set_btn);
        Pattern_done = findViewById(R.id.Pattern_done);
        PIN_set_btn = findViewById(R.id.PIN_set_btn);
        PIN_done = findViewById(R.id.PIN_done);
        Question_set_btn = findViewById(R.id.Question_set_btn);
        Question_done = findViewById(R.id.Question_done);


        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        dot5 = findViewById(R.id.dot5);
        dot6 = findViewById(R.id.dot6);

        // All four step flags are cleared on every creation, so each step has to be completed
        // again and the next button blocks until its flag is true again.
        preferences.setfacefirst(false);
        preferences.setpatternfirst(false);
        preferences.setpinfirst(false);
        preferences.setsecurityfirst(false);

        Face_done = findViewById(R.id.Face_done);
        Face_Start_btn = findViewById(R.id.Face_Start_btn);
        Face_Start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                // The flag is cleared before launch. onActivityResult looks only at the flag, not
                // at resultCode, so a cancelled setup leaves the set button showing on return.
                preferences.setfacefirst(false);
                // Set to true before each of the three setup launches; this class only sets it.
                CatchyHelper.is_come_from_intro = true;
                startActivityForResult(new Intent(IntroActivity.this, RegisterActivity.class), FACE_BACK_KEY);

            }
        });

        Pattern_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                preferences.setpatternfirst(false);
                CatchyHelper.is_come_from_intro = true;
                startActivityForResult(new Intent(IntroActivity.this, PatternLockActivity.class), PATTERN_BACK_KEY);

            }
        });

        PIN_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                preferences.setpinfirst(false);
                CatchyHelper.is_come_from_intro = true;
                startActivityForResult(new Intent(IntroActivity.this,PINLockActivity.class), PIN_BACK_KEY);

            }
        });

        Question_set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Unlike the other steps, no activity is launched here: the chosen index and
                // answer text are stored at once and the flag is set. An empty answer is stored as
                // an empty string and still marks the step done.
                Question_set_btn.setVisibility(View.GONE);
                Question_done.setVisibility(View.VISIBLE);

                preferences.setquestionno(spinpos);
                preferences.setsecurityans(edt_answer.getText().toString());
                preferences.setsecurityfirst(true);
                MDToast.makeText(IntroActivity.this,"Security Question Update Successfully",MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS).show();
            }
        });

        permission_btn = findViewById(R.id.permission_btn);
        permission_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                checkDrawOverlayPermission();
            }
        });
        // Advances through the intro pages, requiring each lock step to be completed first
        permissiongranted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The branches test the pages in page order and act on the first visible one, so
                // only one page is expected to be visible at a time.
                if (intro_first_page.getVisibility() == View.VISIBLE)
                {
                    intro_first_page.setVisibility(View.GONE);
                    permission_page.setVisibility(View.VISIBLE);
                    dot2.setBackgroundResource(R.drawable.white_circle);
                }
                else if (permission_page.getVisibility() == View.VISIBLE)
                {
                    // On the permission page, next does not switch pages itself. It restarts the
                    // permission chain, and the face page appears only when notificationpermission
                    // finds listener access enabled.
                    dot3.setBackgroundResource(R.drawable.white_circle);
                    checkDrawOverlayPermission();
                    dot3.setBackgroundResource(R.drawable.white_circle);
                }
                else if (Face_lock.getVisibility() == View.VISIBLE)
                {
                    dot3.setBackgroundResource(R.drawable.white_circle);
                    // Example: with the face page visible and getfacefirst false, a toast appears
                    // and the page stays; once the flag is true, the pattern page opens and dot4
                    // fills.
                    if (preferences.getfacefirst())
                    {
                        Face_lock.setVisibility(View.GONE);
                        Pattern_lock.setVisibility(View.VISIBLE);
                        dot4.setBackgroundResource(R.drawable.white_circle);
                    }
                    else
                    {
                        MDToast.makeText(IntroActivity.this,"Please Identify your face First",MDToast.LENGTH_SHORT,MDToast.TYPE_INFO).show();
                    }
                }
                else if (Pattern_lock.getVisibility() == View.VISIBLE)
                {
                    if (preferences.getpatternfirst())
                    {
                        Pattern_lock.setVisibility(View.GONE);
                        PIN_lock.setVisibility(View.VISIBLE);
                        dot5.setBackgroundResource(R.drawable.white_circle);

                    }
                    else
                    {
                        MDToast.makeText(IntroActivity.this,"Please Set Pattern Lock First",MDToast.LENGTH_SHORT,MDToast.TYPE_INFO).show();
                    }
                }

                else if (PIN_lock.getVisibility() == View.VISIBLE)
                {
                    if (preferences.getpinfirst())
                    {
                        PIN_lock.setVisibility(View.GONE);
                        Question_lock.setVisibility(View.VISIBLE);
                        dot6.setBackgroundResource(R.drawable.white_circle);
                    }
                    else
                    {
                        MDToast.makeText(IntroActivity.this,"Please Set PIN Lock First",MDToast.LENGTH_SHORT,MDToast.TYPE_INFO).show();
                    }

                }

                else if (Question_lock.getVisibility() == View.VISIBLE)
                {
                    if (preferences.getsecurityfirst())
                    {
                        // StartActivity is started and finish removes this activity, so back does
                        // not return to the intro pages.
                        Intent inten = new Intent(IntroActivity.this,StartActivity.class);
                        startActivity(inten);
                        finish();
                    }
                    else
                    {
                        MDToast.makeText(IntroActivity.this,"Please Set Security Question First",MDToast.LENGTH_SHORT,MDToast.TYPE_INFO).show();
                    }
                }
            }
        });

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the notification listener settings request from GoToPermission. On return the
        // check runs again: if access is now enabled the face page opens, otherwise the dialog is
        // shown again.
        if (requestCode == 101){
            notificationpermission();
        }
        // Each setup code re-reads its flag after the launched screen closes and shows either the
        // done marker or the set button, so the page reflects the stored state.
        if (requestCode == FACE_BACK_KEY)
        {
            if (preferences.getfacefirst()){
                Face_Start_btn.setVisibility(View.GONE);
                Face_done.setVisibility(View.VISIBLE);
            }
            else {
                Face_Start_btn.setVisibility(View.VISIBLE);
                Face_done.setVisibility(View.GONE);
            }


        }
        else if (requestCode == PATTERN_BACK_KEY)
        {
            if (preferences.getpatternfirst())
            {
                Pattern_set_btn.setVisibility(View.GONE);
                Pattern_done.setVisibility(View.VISIBLE);
            }
            else
            {
                Pattern_set_btn.setVisibility(View.VISIBLE);
                Pattern_done.setVisibility(View.GONE);
            }

        }
        else if (requestCode == PIN_BACK_KEY)
        {
            if (preferences.getpinfirst()){
                PIN_set_btn.setVisibility(View.GONE);
                PIN_done.setVisibility(View.VISIBLE);
            }
            else {
                PIN_set_btn.setVisibility(View.VISIBLE);
                PIN_done.setVisibility(View.GONE);
            }

        }


    }

    public void init() {

        spin_que = findViewById(R.id.spin_que);
        // Tints the spinner background white with SRC_ATOP so the arrow matches the light text.
        spin_que.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(IntroActivity.this, android.R.layout.simple_list_item_1, question);
        spin_que.setAdapter(adapter);

        spin_que.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                spinpos = pos;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // -1 means no question has been saved, so the first entry is selected; otherwise the
        // stored index is restored.
        int getquestionno = preferences.getquestionno();
        if (getquestionno == -1) {
            spin_que.setSelection(0);
        } else {
            spin_que.setSelection(getquestionno);
        }

        // edt_answer is looked up here, so init must run before the question button can be tapped;
        // onCreate calls it last, after the listeners are attached.
        edt_answer = findViewById(R.id.edt_answer);
    }

    public void checkDrawOverlayPermission() {
        // Settings.canDrawOverlays exists from API 23. Older versions skip the overlay check and
        // go straight to the runtime permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When overlay access is missing, the chain stops at this dialog; the user has to
            // press next again after returning from settings to continue.
            if (!Settings.canDrawOverlays(IntroActivity.this)) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(IntroActivity.this);
                alertDialog.setTitle("Screen Overlay")
                        .setMessage("Mobile Screen Recording will not run without Screen Overlay permissions.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the overlay settings page for this package only, using a
                                // package: URI built from getPackageName.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, Draw_OnWindow);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create()
                        .show();
            } else {
                permission();
            }
        } else {
            permission();
        }
    }

    public void permission() {
        // Requests the four runtime permissions through TedPermission. The chain goes on to the
        // notification check only from the granted callback; on denial nothing happens and the
        // permission page stays visible.
        TedPermission.with(this)
                .setPermissions(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_PHONE_STATE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        notificationpermission();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }

                })
                .check();
    }

    public void notificationpermission(){
        // Notification listener access is the last gate: without it a dialog offers the settings
        // screen, and with it the permission page gives way to the face page and dot3 fills.
        if (!isNotificationServiceEnabled()) {


            GoToPermission();


        } else {
            permission_page.setVisibility(View.GONE);
            Face_lock.setVisibility(View.VISIBLE);
            dot3.setBackgroundResource(R.drawable.white_circle);

        }
    }

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names, and returns true if any entry's package equals this app's. For a value of
     * two entries, the split gives two names and each is checked in turn. An empty or missing
     * value gives false, and entries that cannot be unflattened are skipped.
     */
    private boolean isNotificationServiceEnabled(){
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void GoToPermission() {
        // A custom layout with a transparent style replaces a standard alert. Its on button opens
        // the system listener settings with request code 101, which brings control back through
        // onActivityResult to notificationpermission.
        Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.notification_alert_dialog);


        TextView onButton = dialog.findViewById(R.id.on_btn);
        TextView cancelButton = dialog.findViewById(R.id.cancel_btn);


        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent action is given as a literal string, and the result code 101 ties the
                // return to the check in onActivityResult; the dialog is dismissed after the
                // launch.
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),101);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the user stays on the permission page and can
                // press next to run the chain again.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
