/*
 * Lets the user choose one of eight clock styles and a lock-screen background, then saves both
 * through Preferences. The background is either one of twenty bundled asset images or a photo
 * taken with the camera or picked from the gallery and cropped with UCrop. onCreate builds the
 * asset list, wires the two panels and restores the saved clock style and background. The picking
 * flow runs GoToSetting, a permission check, the camera or gallery activity, cropImage and
 * onActivityResult, which leaves the cropped Uri in outputFileUri and sets the gallery flag. Apply
 * stores the style and asset name at once, and GetStatusTask encodes the cropped photo as Base64
 * off the main thread before finishing the screen; onResume decides each time whether a banner ad
 * is shown.
 */
package com.syviza.tools.faceunlockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.valdesekamdem.library.mdtoast.MDToast;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class BackgroundActivity extends AppCompatActivity {
    public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
    LinearLayout pick_img_rel, Apply_btn, clock_btn, background_btn;
    LinearLayout time_1, time_2, time_3, time_4, time_5, time_6, time_7, time_8;
    LinearLayout time_1_demo, time_2_demo, time_3_demo, time_4_demo, time_5_demo, time_6_demo, time_7_demo, time_8_demo;
    RelativeLayout clock_rel, wallpaper_rel;
    /**
     * Clock style to be saved, 1 to 8. Each demo tile sets it, the restore code in onCreate sets
     * it from the saved value, and Apply stores it.
     */
    int clockstyle_number = 1;
    /**
     * Index into sticker_list of the asset that Apply stores. onCreate sets it from the saved name
     * and a list tap overwrites it.
     */
    int bg_pos = 0;
    ImageView clock_img, bg_img;
    TextView clock_txt, bg_txt;
    Preferences preferences;
    StickerListAdapter stickerListAdapter;
    RecyclerView background_list;
    String[] sticker_list;
    ImageView background_img;
    public static Activity background_activity;
    Animation objAnimation;
    GetStatusTask save_image_task;
    ProgressDialog pDialog;
    /**
     * Static, so it outlives this instance within the process. It holds the camera's target file,
     * then the picked gallery Uri, then the crop output, and GetStatusTask reads it when Apply
     * runs.
     */
    public static Uri outputFileUri;
    /**
     * Written by uriToBitmap and read right afterwards by doInBackground, both on the task's
     * background thread.
     */
    Bitmap bitmap;
    String save_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        objAnimation = AnimationUtils.loadAnimation(BackgroundActivity.this, R.anim.view_push);
        // This static reference is what AdMobConsent passes to the consent process; onDestroy
        // clears it.
        background_activity = this;
        preferences = new Preferences(BackgroundActivity.this);

        background_list = findViewById(R.id.background_list);
        background_list.setHasFixedSize(true);
        background_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // sticker must run after background_list has its layout manager and before the saved
        // background is read below, because it builds sticker_list, which indexOf and Apply both
        // use.
        sticker();

        pick_img_rel = findViewById(R.id.pick_img_rel);
        Apply_btn = findViewById(R.id.Apply_btn);
        clock_btn = findViewById(R.id.clock_btn);
        background_btn = findViewById(R.id.background_btn);
        wallpaper_rel = findViewById(R.id.wallpaper_rel);
        clock_rel = findViewById(R.id.clock_rel);
        background_img = findViewById(R.id.background_img);

        time_1_demo = findViewById(R.id.time_1_demo);
        time_2_demo = findViewById(R.id.time_2_demo);
        time_3_demo = findViewById(R.id.time_3_demo);
        time_4_demo = findViewById(R.id.time_4_demo);
        time_5_demo = findViewById(R.id.time_5_demo);
        time_6_demo = findViewById(R.id.time_6_demo);
        time_7_demo = findViewById(R.id.time_7_demo);
        time_8_demo = findViewById(R.id.time_8_demo);


        time_1 = findViewById(R.id.time_1);
        time_2 = findViewById(R.id.time_2);
        time_3 = findViewById(R.id.time_3);
        time_4 = findViewById(R.id.time_4);
        time_5 = findViewById(R.id.time_5);
        time_6 = findViewById(R.id.time_6);
        time_7 = findViewById(R.id.time_7);
        time_8 = findViewById(R.id.time_8);
        clock_img = findViewById(R.id.clock_img);
        bg_img = findViewById(R.id.bg_img);

        clock_txt = findViewById(R.id.clock_txt);
        bg_txt = findViewById(R.id.bg_txt);

        Apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallpaper_rel.setVisibility(View.GONE);
                clock_rel.setVisibility(View.GONE);
                preferences.setclockstyle(clockstyle_number);
                // Both the clock style and an asset name are always saved. bg_pos is the saved
                // background's index unless an item was tapped, so an unchanged background stays.
                preferences.setbgimage(sticker_list[bg_pos]);
                // A new task is created on every tap because an AsyncTask instance can be executed
                // only once.
                save_image_task = new GetStatusTask();
                save_image_task.execute();
            }
        });

        clock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the clock tab always resets the background tab to its white, unselected
                // look. It then toggles: a second tap on an open clock panel closes both panels,
                // so at most one panel is ever open.
                bg_img.setImageResource(R.drawable.background_img);
                bg_txt.setTextColor(getResources().getColor(R.color.white));
                if (clock_rel.getVisibility() == View.VISIBLE) {
                    wallpaper_rel.setVisibility(View.GONE);
                    clock_rel.setVisibility(View.GONE);
                    clock_img.setImageResource(R.drawable.clock_white);
                    clock_txt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    clock_img.setImageResource(R.drawable.clock_green);
                    clock_txt.setTextColor(getResources().getColor(R.color.text_sel_color));

                    wallpaper_rel.setVisibility(View.GONE);
                    clock_rel.setVisibility(View.VISIBLE);
                }
            }
        });

        background_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clock_img.setImageResource(R.drawable.clock_white);
                clock_txt.setTextColor(getResources().getColor(R.color.white));
                // Mirrors the clock tab. A tap on an already open wallpaper panel closes both
                // panels and whitens this tab; otherwise it opens the wallpaper panel and hides
                // the clock panel.
                if (wallpaper_rel.getVisibility() == View.VISIBLE) {
                    wallpaper_rel.setVisibility(View.GONE);
                    clock_rel.setVisibility(View.GONE);
                    bg_img.setImageResource(R.drawable.background_img);
                    bg_txt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    bg_img.setImageResource(R.drawable.background_icon_green);
                    bg_txt.setTextColor(getResources().getColor(R.color.text_sel_color));

                    wallpaper_rel.setVisibility(View.VISIBLE);
                    clock_rel.setVisibility(View.GONE);
                }
            }
        });

        pick_img_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the push animation on the tapped view, then opens the camera-or-gallery
                // dialog.
                v.startAnimation(objAnimation);
                GoToSetting();
            }

        });

        // Each of the eight demo tiles records its style number, then ClockGone hides every
        // preview before the matching one is shown, leaving exactly one visible.
        time_1_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 1;
                ClockGone();
                time_1.setVisibility(View.VISIBLE);
            }
        });

        time_2_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 2;
                ClockGone();
                time_2.setVisibility(View.VISIBLE);
            }
        });

        time_3_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 3;
                ClockGone();
                time_3.setVisibility(View.VISIBLE);
            }
        });

        time_4_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 4;
                ClockGone();
                time_4.setVisibility(View.VISIBLE);
            }
        });

        time_5_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 5;
                ClockGone();
                time_5.setVisibility(View.VISIBLE);
            }
        });

        time_6_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 6;
                ClockGone();
                time_6.setVisibility(View.VISIBLE);
            }
        });

        time_7_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 7;
                ClockGone();
                time_7.setVisibility(View.VISIBLE);
            }
        });

        time_8_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockstyle_number = 8;
                ClockGone();
                time_8.setVisibility(View.VISIBLE);
            }
        });

        // Restores the saved style with the same steps as a tile tap. A value outside 1 to 8
        // matches no branch, so clockstyle_number keeps its initial 1 and the previews keep the
        // visibility the layout gives them.
        int clockstyle_num = preferences.getclockstyle();
        if (clockstyle_num == 1) {
            clockstyle_number = 1;
            ClockGone();
            time_1.setVisibility(View.VISIBLE);
        } else if (clockstyle_num == 2) {
            clockstyle_number = 2;
            ClockGone();
            time_2.setVisibility(View.VISIBLE);
        } else if (clockstyle_num == 3) {
            clockstyle_number = 3;
            ClockGone();
            time_3.setVisibility(View.VISIBLE);
        } else if (clockstyle_num == 4) {
            clockstyle_number = 4;
            ClockGone();
            time_4.setVisibility(View.VISIBLE);
        } else if (clockstyle_num == 5) {
            clockstyle_number = 5;
            ClockGone();
            time_5.setVisibility(View.VISIBLE);
        } else if (clockstyle_num == 6) {
            clockstyle_number = 6;
            ClockGone();
            time_6.setVisibility(View.VISIBLE);
        }  else if (clockstyle_num == 7) {
            clockstyle_number = 7;
            ClockGone();
            time_7.setVisibility(View.VISIBLE);
        }  else if (clockstyle_num == 8) {
            clockstyle_number = 8;
            ClockGone();
            time_8.setVisibility(View.VISIBLE);
        }

        String strName = preferences.getbgimage();
        // A saved name of bg/bgg_5.png gives index 4. A name not in the list gives -1, which
        // Math.max turns into 0, so Apply without a tap would store bg/bgg_1.png.
        bg_pos = Math.max(0, Arrays.asList(sticker_list).indexOf(strName));
        // open the saved background asset for reading
        InputStream inputStream = null;
        try {
            // Only the asset named in preferences is previewed; this screen never reads the stored
            // gallery picture. If the asset cannot be opened, the bundled bg_img drawable is shown
            // instead, and bg_pos is already set either way.
            inputStream = getAssets().open(strName);
            // load image as Drawable
            Drawable d = Drawable.createFromStream(inputStream, null);
            // set image to ImageView
            background_img.setImageDrawable(d);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            background_img.setImageResource(R.drawable.bg_img);
        }

    }

    /**
     * Builds the twenty asset paths, where index i holds number i + 1 (index 0 is bg/bgg_1.png,
     * index 19 is bg/bgg_20.png). It then hands them to the adapter and installs the tap handler.
     */
    public void sticker() {
        int stickerCount = 20;
        sticker_list = new String[stickerCount];
        for (int i = 0; i < sticker_list.length; i++) {
            try {
                sticker_list[i] = ("bg/bgg_" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        stickerListAdapter = new StickerListAdapter(BackgroundActivity.this, sticker_list);
        background_list.setAdapter(stickerListAdapter);

        background_list.addOnItemTouchListener(
                new RecyclerItemClickListener(BackgroundActivity.this, background_list, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A tap previews the asset, records its index and clears the gallery flag,
                        // so Apply stores this asset and GetStatusTask skips the photo. If the
                        // asset fails to open, d stays null and the preview is cleared, while
                        // bg_pos and the flag still change.
                        InputStream inputStream = null;
                        Drawable d = null;
                        try {
                            inputStream = getAssets().open(sticker_list[position]);
                            // load image as Drawable
                            d = Drawable.createFromStream(inputStream, null);
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // set image to ImageView
                        background_img.setImageDrawable(d);
                        bg_pos = position;
                        preferences.setgalimg(false);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * Hides all eight clock previews; every caller shows exactly one of them straight afterwards.
     */
    public void ClockGone() {
        time_1.setVisibility(View.GONE);
        time_2.setVisibility(View.GONE);
        time_3.setVisibility(View.GONE);
        time_4.setVisibility(View.GONE);
        time_5.setVisibility(View.GONE);
        time_6.setVisibility(View.GONE);
        time_7.setVisibility(View.GONE);
        time_8.setVisibility(View.GONE);
    }

    /**
     * Shows the transparent pick dialog. Each of its three options dismisses it, and the gallery
     * and camera options start their flows only after the permission check.
     */
    public void GoToSetting() {

        final Dialog dialog = new Dialog(BackgroundActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.img_pick_dialog);

        RelativeLayout cancel_rel;
        LinearLayout gallery_rel, camera_rel;
        cancel_rel = dialog.findViewById(R.id.cancel_rel);
        gallery_rel = dialog.findViewById(R.id.gallery_rel);
        camera_rel = dialog.findViewById(R.id.camera_rel);

        gallery_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImageFromGallery();
                dialog.dismiss();
            }
        });

        camera_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeCameraImage();
                dialog.dismiss();
            }
        });

        cancel_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for camera and storage permissions, then starts the camera with a fixed file on
     * external storage as its output, so each capture overwrites CameraImages/example.jpg. The
     * result arrives in onActivityResult with request code 0, and a denial does nothing.
     */
    private void takeCameraImage() {
        TedPermission.with(BackgroundActivity.this)
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        File file = new File(Environment.getExternalStorageDirectory() + "/CameraImages/example.jpg");
                        // The folder has to exist before the camera app writes the file into it.
                        file.getParentFile().mkdirs();
                        outputFileUri = Uri.fromFile(file);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(cameraIntent, 0);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                })
                .check();
    }

    /**
     * Requests the same three permissions as the camera path. Once they are granted, it opens the
     * system picker over external images, and the result arrives with request code 1; a denial
     * does nothing.
     */
    private void chooseImageFromGallery() {
        TedPermission.with(BackgroundActivity.this)
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);

                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                })
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 0 comes from takeCameraImage and 1 from chooseImageFromGallery. The
            // flag is set only when the crop result arrives.
            case 0: {
                if (resultCode == RESULT_OK) {
                    // The camera writes to the Uri saved before the capture, so that same Uri is
                    // the crop source.
                    cropImage(outputFileUri);
                }
                break;
            }
            case 1: {
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen item's Uri in data, and that Uri becomes the
                    // crop source.
                    outputFileUri = data.getData();
                    cropImage(outputFileUri);
                }
                break;
            }
        }

        // The crop output replaces outputFileUri, so GetStatusTask later decodes the cropped file
        // rather than the original photo, and the set flag makes it do so.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            outputFileUri = resultUri;
            background_img.setImageURI(resultUri);
            preferences.setgalimg(true);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            MDToast.makeText(BackgroundActivity.this, "Crop failed: " + cropError.getMessage(), MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        }
    }

    /**
     * Starts UCrop on source with quality 100, the primary colour on its toolbar, status bar and
     * active widgets, and an aspect ratio equal to the screen's width to height. For example, a
     * 1080 by 2340 pixel screen gives withAspectRatio(1080, 2340).
     */
    private void cropImage(Uri source) {
        // Only the crop's result is stored on Apply, so a cancelled or failed crop stores nothing.
        outputFileUri = null;
        // The output goes into the app cache under the source's display name, or under example
        // when queryName cannot read one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), queryName(getContentResolver(), source)));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionQuality(100);

        options.setToolbarColor(ContextCompat.getColor(BackgroundActivity.this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(BackgroundActivity.this, R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(BackgroundActivity.this, R.color.colorPrimary));

        // crop to the screen's aspect ratio
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        UCrop.of(source, destination).withAspectRatio(width, height).start(BackgroundActivity.this);
    }

    /**
     * Reads the DISPLAY_NAME column of the first row and keeps only the last path segment, so
     * a/b/photo.jpg becomes photo.jpg and the destination is a direct child of the cache folder.
     * An empty, . or .. name returns example, and so does any exception, such as a null cursor, a
     * missing column or a null name.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        try {
            Cursor returnCursor =
                    resolver.query(uri, null, null, null, null);
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String name = returnCursor.getString(nameIndex);
            returnCursor.close();
            name = new File(name).getName();
            if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                return "example";
            }
            return name;
        } catch (Exception e) {
            return "example";
        }
    }

    /**
     * Encodes the bitmap as PNG, a lossless format for which the quality value 100 is ignored,
     * then as Base64. Base64.DEFAULT inserts line breaks into the output string.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Stores its result in the bitmap field rather than returning it. On IOException the field
     * is null.
     */
    public void uriToBitmap(Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // decodeFileDescriptor returns null instead of throwing when the data cannot be
            // decoded, so bitmap can be null even when the catch never runs.
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the stored ad or consent flags takes effect the
        // next time this screen comes forward.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference, so the finished screen can be freed.
        background_activity = null;
    }

    /**
     * Removed ads or no connection hide the ad area. An EEA user without recorded consent starts
     * the consent process, with this activity and the static reference, instead of loading an ad.
     * Every other case goes through AdsProcess.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            boolean is_online = CatchyClass.isOnline(BackgroundActivity.this);
            if (is_online) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        AdsProcess();
                    } else {
                        CatchyClass.DoConsentProcess(BackgroundActivity.this, background_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Loads a banner only when the GOOGLE_PLAY_STORE_USER_ONLY flag is true; otherwise the ad area
     * is hidden.
     */
    private void AdsProcess() {
        boolean play_store_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (play_store_user) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks up ad_layout each time, because the field is only set by this method or by
     * LoadAdMobBannerAd.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView mAdView;

    /**
     * This runs on every onResume, and each call replaces the AdView in ad_layout.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // npa set to 1 is the AdMob network extra asking for non-personalized ads. The bundle is
        // built every time but is attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        boolean is_npa = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (is_npa) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The old AdView is destroyed before removeAllViews so it is released and not merely
        // detached.
        if (mAdView != null) mAdView.destroy();
        rel_ad_layout.removeAllViews();
        mAdView = new AdView(BackgroundActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(CatchyHelper.ad_mob_banner_id);
        mAdView.loadAd(banner_adRequest);

        rel_ad_layout.addView(mAdView);
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 pixels at density 2.625 gives 411.43, which the cast truncates to 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to the previous one.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    /**
     * Carries out the slow part of Apply. onPreExecute shows a non-cancellable progress dialog on
     * the main thread, doInBackground stores the photo, and onPostExecute shows the success toast
     * and finishes the activity. doInBackground always returns null, and onPostExecute never reads
     * the result.
     */
    public class GetStatusTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in an activity field so that onPostExecute can dismiss it.
            pDialog = new ProgressDialog(BackgroundActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // The gallery flag is set when a taken or picked photo is cropped and cleared when an
            // asset is tapped. Only when it is true is outputFileUri (the crop output) decoded and stored
            // as a Base64 string; in a new process, or if it cannot be read, the stored picture stays.
            if (preferences.getgalimg() && outputFileUri != null) {
                uriToBitmap(outputFileUri);
                if (bitmap != null) {
                    String gal_img = BitMapToString(bitmap);
                    preferences.setgallery_img(gal_img);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            MDToast mdToast = MDToast.makeText(BackgroundActivity.this, "Changes Apply Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
            mdToast.show();
            finish();
            pDialog.dismiss();
            finish();
        }
    }
}
