/*
 * Sends the photo cropped on an earlier screen to a remote aging service, shows the returned image
 * under an adjustable mask layer, and offers stickers, compare, save and share. A style choice
 * runs FaceMask, Effect and BackTask, which fetches the service base address. UploadFile then
 * posts the image and style, and on a file-name reply Create_Bitmap downloads the result and mask
 * for video_reward_popup to show. These tasks hand data to each other through instance fields such
 * as server_url, style, status and progress_dialog. Save and share lock the sticker view and
 * capture the layout on the UI thread, and onResume unlocks it. Ads and analytics run alongside.
 */
package com.zenrimex.ageface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.Shared;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.munon.turboimageview.MultiTouchObject;
import com.munon.turboimageview.TurboImageView;
import com.munon.turboimageview.TurboImageViewListener;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.ConnectionDetector;
import com.zenrimex.ageface.util.Utility;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener for the nine effect buttons, TurboImageViewListener for the sticker
 * canvas, and ComponentCallbacks2 for onTrimMemory. The ad listeners passed as this to the MoPub
 * views come through the MopubInitilizer superclass.
 */
public class GlobalActivity extends MopubInitilizer implements OnClickListener, TurboImageViewListener, ComponentCallbacks2 {
    /**
     * Static, so its value is shared with any code that reads GlobalActivity.int_adz_num. onCreate
     * resets it to 0 and FaceMask adds one per requested effect, so the first request made while
     * opening leaves it at 1.
     */
    static public int int_adz_num = 0;
    private ImageView img_output, img_input;
    StickerView stickerView;
    private TurboImageView turboImageView_stickers;
    /**
     * bitmap is the input photo that is shown and uploaded. bitmap_orignal is the downloaded
     * result, which Create_Bitmap fetches only while it is null. bitmap_gray is the mask image,
     * cleared and downloaded again for each result.
     */
    private Bitmap bitmap, bitmap_orignal, bitmap_gray;
    private ImageView img_output_gray;
    private SeekBar opacityBar;
    private ImageView russia_effect;
    private ImageView india_effect;
    private ImageView indonesia_effect;
    private ImageView china_effect;
    private ImageView mexico_effect;
    private ImageView america_effect;
    private ImageView ukrainian_effect;
    private ImageView thai_effect;
    private ImageView africa_effect;
    private ConnectionDetector cd;
    /**
     * Holds "-1" until BackTask replaces it with the last line of the address response and appends
     * "/". Upload and Create_Bitmap put it in front of every path they request.
     */
    private String server_url = "-1";
    /**
     * Written on the UI thread by BackTask.onPreExecute and by Upload, and read by BackTask's
     * background step and its onPostExecute.
     */
    private Boolean isInternetPresent = false;
    private Uri contentUri;
    File imagePath;
    int screenSize;
    String text;
    /**
     * status first holds the raw "status" value from the upload reply, then UploadFile rewrites it
     * to the output path plus that file name. mask_image is built the same way with a "mask_"
     * prefix, and Create_Bitmap puts server_url in front of both.
     */
    private String status, mask_image;
    /**
     * style is the model name sent in the upload body, and its digit picks the str_output slot
     * that receives the result URL. add_faces fills style_name from the category number.
     */
    private String style, style_name;
    /**
     * Each slot starts at "-1" and receives server_url + status when a result arrives for a style
     * whose name contains the slot's number. onClick passes them to FaceMask.
     */
    private String str_output_1 = "-1", str_output_2 = "-1", str_output_3 = "-1", str_output_4 = "-1", str_output_5 = "-1", str_output_6 = "-1", str_output_7 = "-1", str_output_8 = "-1", str_output_9 = "-1", str_output_10 = "-1", str_output_11 = "-1", str_output_12 = "-1", str_output_13 = "-1", str_output_14 = "-1", str_output_15 = "-1", str_output_16 = "-1", str_output_17 = "-1", str_output_18 = "-1", str_output_19 = "-1", str_output_20 = "-1";
    /**
     * Kept as a field so the no-face dialog's button listener can dismiss it.
     */
    private Dialog builder;

    private ImageView btn_mask;
    private int int_alpha_value = 0;

    MoPubInterstitial mInterstitial;
    private static final String IMAGE_DIRECTORY_NAME = "AgeFace";
    private String APP_NAME = "com.zenrimex.ageface";

    MoPubView moPubView_bottom, mopubview_rect;
    /**
     * Set by every button handler. onBackPressed reports "Nothing" while it is still false and
     * "Back" otherwise.
     */
    boolean clickInActivity = false;
    /**
     * Outcome of the most recent saveBitmap call, read by saves.onPostExecute to choose between
     * the rating dialog and the failure toast.
     */
    boolean boolSaveBitmap = false;
    String TAG = "EditorActivity";


    private int click = 0;
    /**
     * Starts as a plain ProgressDialog and is replaced by progress() whenever an effect is
     * requested. onPause sets it to null, after which the save and share tasks build a new one
     * through progress().
     */
    AlertDialog progress_dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks portrait before the layout is inflated, so the views are built only once for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.global_layout);
        // Masking keeps only the size bits of screenLayout, which give one of the
        // SCREENLAYOUT_SIZE_ values from small to xlarge.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Installs a VM policy built with no detections enabled, in place of any policy already
        // active. File Uris made later with Uri.fromFile are then not checked by StrictMode.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // All setup runs inside one try. Any exception is sent to Crashlytics and the remaining
        // steps are skipped, so later views may never be found or wired.
        try {
            // Only the ad unit ids differ between tablet and phone. The same banner view is used
            // in both cases, and the interstitial starts loading at once so load_ads can show it
            // later.
            if (Shared.tab_screen.equalsIgnoreCase("tab")) {
                moPubView_bottom = findViewById(R.id.mopub_banner_bottom);
                moPubView_bottom.setAdUnitId(getResources().getString(R.string.mopub_banner_bottom_tablet));
                moPubView_bottom.loadAd();
                moPubView_bottom.setBannerAdListener(this);

                mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial_tablet));
                mInterstitial.setInterstitialAdListener(this);
                mInterstitial.load();
            } else {
                moPubView_bottom = findViewById(R.id.mopub_banner_bottom);
                moPubView_bottom.setAdUnitId(getResources().getString(R.string.mopub_banner_bottom));
                moPubView_bottom.loadAd();
                moPubView_bottom.setBannerAdListener(this);
                mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial));
                mInterstitial.setInterstitialAdListener(this);
                mInterstitial.load();
            }
            turboImageView_stickers = findViewById(R.id.turboImageView_Stickers);

            int_adz_num = 0;

            Utility.show_ad_ready = true;

            cd = new ConnectionDetector(getApplicationContext());

            // The input photo arrives through a static field set by the crop screen. It is shown
            // here and uploaded unchanged by UploadFile.
            bitmap = CropScreen.cropBitmap;

            img_input = findViewById(R.id.img_input);
            img_input.setImageBitmap(bitmap);

            img_output = findViewById(R.id.img_output);
            img_output_gray = findViewById(R.id.img_output_gray);


            opacityBar = findViewById(R.id.seekBar_output);
            opacityBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // the mask layer never goes below an alpha of 150
                    int i = 150;
                    // Example: progress 80 gives 150/255 ≈ 0.59 and progress 200 gives 200/255 ≈
                    // 0.78. Only img_output_gray changes; img_output keeps the 0.3 set when a
                    // result is shown.
                    if (progress > 150)
                        i = progress;
                    img_output_gray.setAlpha(i / 255f);
                }
            });


            stickerView = findViewById(R.id.sticker_view);
            stickerView.setLocked(false);

            StickerComponent();


            ImageView btn_compare = findViewById(R.id.btn_compare);
            btn_compare.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the button is held, DOWN shows only the input photo, and UP brings
                    // back both output layers. Any other action, including a cancelled gesture,
                    // falls through and returns false.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clickInActivity = true;
                            img_input.setVisibility(View.VISIBLE);
                            img_output.setVisibility(View.GONE);
                            img_output_gray.setVisibility(View.GONE);
                            return true;


                        case MotionEvent.ACTION_UP:
                            clickInActivity = true;
                            // GoogleStat logs only while the category number is 1 to 9.
                            GoogleStat("Compare");
                            img_input.setVisibility(View.GONE);
                            img_output.setVisibility(View.VISIBLE);
                            img_output_gray.setVisibility(View.VISIBLE);
                            return true;
                    }
                    return false;
                }
            });

            ImageView btn_save = findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    clickInActivity = true;
                    GoogleStat("Save");

                    // Locks sticker editing for the capture. saves.onPostExecute unlocks it after
                    // a successful save, and otherwise onResume unlocks it 500 ms after the next
                    // resume.
                    stickerView.setLocked(true);
                    new saves().execute("");
                }
            });

            ImageView btn_share = findViewById(R.id.btn_share);
            btn_share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    clickInActivity = true;
                    GoogleStat("Share");

                    // Same lock as for saving. shares.onPostExecute always unlocks it, whether or
                    // not the screenshot was written.
                    stickerView.setLocked(true);

                    new shares().execute("");
                }
            });


            // This dialog is replaced almost at once, because the first FaceMask below reaches
            // Effect, which calls progress().
            progress_dialog = new ProgressDialog(this);
            progress_dialog.setMessage("Please wait...");
            progress_dialog.setCancelable(false);

            // Wires the effect buttons, then starts the first request with the default style
            // "africa1" as the screen opens. ApplyEffect does not read the str_output_1 argument,
            // which is still "-1" here.
            MAsk();
            style = "africa1";
            FaceMask(str_output_1);


        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * This replaces progress_dialog with a non-cancelable dialog that holds a rectangle banner and
     * the timer view. Any earlier dialog object is dropped without being dismissed; its banner is
     * destroyed.
     */
    private void progress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.progress_custom_dialog, null);
        builder.setView(view);
        // The earlier rectangle banner is destroyed before its reference is overwritten, because
        // onDestroy can release only the banner the field still points to.
        if (mopubview_rect != null) {
            mopubview_rect.destroy();
        }
        mopubview_rect = view.findViewById(R.id.mopub_rect);
        mopubview_rect.setAdUnitId(getString(R.string.middle_banner_rect));
        mopubview_rect.loadAd();
        mopubview_rect.setBannerAdListener(this);
        timer = view.findViewById(R.id.timer);


        progress_dialog = builder.create();
        progress_dialog.show();
        progress_dialog.setCancelable(false);
    }

    TextView timer;


    /**
     * Attaches three corner icons to the sticker view: delete at top left, scale at bottom right
     * and horizontal flip at top right. Each icon is paired with the library's event for that
     * action.
     */
    private void StickerComponent() {
        Drawable drawableClose = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawableClose, BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable drawableScale = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(drawableScale, BitmapStickerIcon.RIGHT_BOTOM);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        Drawable drawableFlip = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawableFlip, BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());


        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Looks up the nine effect buttons, routes all their clicks to this activity's onClick, then
     * derives style_name from the current category.
     */
    private void MAsk() {
        russia_effect = findViewById(R.id.russia_effect);
        china_effect = findViewById(R.id.china_effect);
        india_effect = findViewById(R.id.india_effect);
        indonesia_effect = findViewById(R.id.indonesia_effect);
        mexico_effect = findViewById(R.id.mexico_effect);
        america_effect = findViewById(R.id.america_effect);
        africa_effect = findViewById(R.id.africa_effect);
        thai_effect = findViewById(R.id.thai_effect);
        ukrainian_effect = findViewById(R.id.ukrainian_effect);

        russia_effect.setOnClickListener(this);
        china_effect.setOnClickListener(this);
        india_effect.setOnClickListener(this);
        indonesia_effect.setOnClickListener(this);
        mexico_effect.setOnClickListener(this);
        america_effect.setOnClickListener(this);
        africa_effect.setOnClickListener(this);
        thai_effect.setOnClickListener(this);
        ukrainian_effect.setOnClickListener(this);


        add_faces();

    }

    /**
     * Maps CameraUtils.int_category_num 1 to 9 onto the same regions that onClick sets, for
     * example 6 to "russia". Any other value, such as the 65 written by onBackPressed, leaves
     * style_name unchanged.
     */
    private void add_faces() {

        if (CameraUtils.int_category_num == 1) {
            style_name = "africa";
        } else if (CameraUtils.int_category_num == 2) {
            style_name = "china";
        } else if (CameraUtils.int_category_num == 3) {
            style_name = "india";
        } else if (CameraUtils.int_category_num == 4) {
            style_name = "indonesia";
        } else if (CameraUtils.int_category_num == 5) {
            style_name = "mexico";
        } else if (CameraUtils.int_category_num == 6) {
            style_name = "russia";
        } else if (CameraUtils.int_category_num == 7) {
            style_name = "thailand";
        } else if (CameraUtils.int_category_num == 8) {
            style_name = "ukraine";
        } else if (CameraUtils.int_category_num == 9) {
            style_name = "us";
        }

    }

    /**
     * Neither argument is read. The request uses the style field, which each caller sets before
     * calling FaceMask.
     */
    @SuppressWarnings("unused")
    private void ApplyEffect(String sticker_id, String style_name) {
        Effect();
    }

    /**
     * Shows only the input photo while the request runs, opens the progress dialog, and starts
     * BackTask with the address-lookup URL from resources. The chain continues in
     * BackTask.onPostExecute.
     */
    private void Effect() {
        img_output.setVisibility(View.GONE);
        img_output_gray.setVisibility(View.GONE);
        img_input.setVisibility(View.VISIBLE);

        progress();


        new BackTask().execute(getResources().getString(R.string.server_url));

    }


    /**
     * Final step of the effect chain, called from Create_Bitmap.onPostExecute. The dialog is
     * always dismissed, but the views change only when the result downloaded. Input and output
     * both show the result, img_output at 30% opacity, and the gray layer shows the mask at the
     * seek bar's alpha.
     */
    public void video_reward_popup() {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }
        if (bitmap_orignal != null) {
            img_input.setImageBitmap(bitmap_orignal);
            img_output_gray.setImageBitmap(bitmap_gray);
            img_output.setImageBitmap(bitmap_orignal);

            img_output.setAlpha(0.3f);
        }
    }

    /**
     * Makes the same view update as video_reward_popup, but only when a result exists, and it
     * dismisses the dialog without a null check. progress_dialog must therefore be set whenever
     * this runs with a result.
     */
    public void effect_after_ad() {
        if (bitmap_orignal != null) {
            progress_dialog.dismiss();
            img_input.setImageBitmap(bitmap_orignal);
            img_output_gray.setImageBitmap(bitmap_gray);
            img_output.setImageBitmap(bitmap_orignal);

            img_output.setAlpha(0.3f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shared.activity_click acts as a one-shot flag. Clearing it before the update means the
        // result is applied again only once per time it is set.
        if (Shared.activity_click == 1) {
            Shared.activity_click = 0;
            if (bitmap_orignal != null) {
                progress_dialog.dismiss();
                img_input.setImageBitmap(bitmap_orignal);
                img_output_gray.setImageBitmap(bitmap_gray);
                img_output.setImageBitmap(bitmap_orignal);

                img_output.setAlpha(0.3f);
            }
        }

        // Used heap is total minus free. For example, with a 256 MB maximum, 256 MB total and 0
        // free, used reaches the cap and a collection is requested; otherwise nothing happens.
        Runtime runtime = Runtime.getRuntime();
        long totalMem = runtime.totalMemory();
        long freeMem = runtime.freeMemory();
        long maxMem = runtime.maxMemory();
        if(totalMem - freeMem >= maxMem){
            runtime.gc();
        }


        // Unlocks stickers half a second after resuming, undoing the lock from onPause and from an
        // unsuccessful save.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                stickerView.setLocked(false);
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses a showing dialog so it is not left attached to a paused window. Nulling the
        // field makes the next save or share build a fresh one.
        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
            progress_dialog = null;
        }
        stickerView.setLocked(true);
    }


    /**
     * Blocks on the network, so callers run it off the UI thread, as Create_Bitmap does. It
     * returns null on any IOException, which includes a malformed address such as "-1/" when no
     * base address was fetched, and also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return myBitmap;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * Connectivity is checked again at upload time. The target is server_url followed by the mask
     * path from resources. On API 11 and later, plain execute() runs AsyncTasks one at a time on a
     * shared serial executor, so the thread pool is requested explicitly.
     */
    private void Upload() {

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            try {
                String str = getResources().getString(R.string.server_mask_url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + str);
                } else {
                    new UploadFile().execute(server_url + str);

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * JPEG at quality 100, then Base64 with DEFAULT flags, which wraps lines. URL encoding then
     * turns '+', '/', '=' and the line breaks into %2B, %2F, %3D and %0A so they survive form
     * encoding. bitmap must be non-null, and "" comes back only if UTF-8 encoding throws.
     */
    static String ConvertBitmapToString(Bitmap bitmap) {

        String encodedImage = "";
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);

        byte[] b = byteArrayBitmapStream.toByteArray();
        try {
            encodedImage = URLEncoder.encode(Base64.encodeToString(b, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedImage;
    }



    /**
     * Clears the editor flags in Shared and sets the category to 65, outside 1 to 9, so GoogleStat
     * and add_faces ignore it afterwards. One back event is logged with the current label, then
     * the activity finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        Shared.activity_click = 0;
        Shared.face_mask_editor = 0;
        Shared.trending_editor = 0;
        Shared.photo_editor = 0;
        CameraUtils.int_category_num = 65;
        if (!clickInActivity) {
            sendGoogleAnalytic(CameraUtils.cat_sub, "Nothing");
        } else
            sendGoogleAnalytic(CameraUtils.cat_sub, "Back");


        GlobalActivity.this.finish();


    }




    private void set_alpha() {
        float alpha = 0.00f;

        if (int_alpha_value == 0) {
            alpha = 0.0f;
        } else if (int_alpha_value == 1) {
            alpha = 0.10f;
        } else if (int_alpha_value == 2) {
            alpha = 0.20f;
        } else if (int_alpha_value == 3) {
            alpha = 0.30f;
        } else if (int_alpha_value == 4) {
            alpha = 0.40f;
        } else if (int_alpha_value == 5) {
            alpha = 0.50f;
        } else if (int_alpha_value == 6) {
            alpha = 0.60f;
        } else if (int_alpha_value == 7) {
            alpha = 0.70f;
        } else if (int_alpha_value == 8) {
            alpha = 0.80f;
        } else if (int_alpha_value == 9) {
            alpha = 0.90f;
        } else if (int_alpha_value == 10) {
            alpha = 1.0f;
        }


        img_output.setAlpha(alpha);
    }

    private void AlertDialogShow() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Save");
        builder.setMessage("Image saved. Show us some love by rating us.");

        builder.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendGoogleAnalyticiRate("Rate Us");

                Intent intent_open = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME));
                intent_open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_open);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                load_ads();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Logs the same key and value to Firebase and to Flurry. The Flurry event is started as timed
     * and ended straight away.
     */
    private void sendGoogleAnalyticiRate(String mag) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("rate_us_age_face", mag);
        mFirebaseAnalytics.logEvent("rate_us_wrinkle", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("rate_us_age_face", mag);
        FlurryAgent.logEvent("rate_us_wrinkle", articleParams, true);
        FlurryAgent.endTimedEvent("rate_us_wrinkle");

    }

    void getScreenSnapScreen() {

        View v1 = findViewById(R.id.img_output);
        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache(true);
        saveBitmapScreen(CropBitmapTransparency(v1.getDrawingCache()));

        v1.setDrawingCacheEnabled(false);
        v1.destroyDrawingCache();
    }

    /**
     * Cuts the fully transparent edges; null for a fully transparent input.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        return Utility.TrimBitmap(sourceBitmap);
    }

    /**
     * Captures the whole main_layout, stickers included, through its drawing cache. This runs on
     * the UI thread from saves.onPreExecute.
     */
    void getScreenSnapShot() {
        View v1 = findViewById(R.id.main_layout);
        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache(true);
        Bitmap b1 = v1.getDrawingCache();
        try {
            // This pauses for 500 ms between grabbing the cache and saving it.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Shared receives the untrimmed cache bitmap, while the trimmed copy is written to disk.
        // When the layout is fully transparent, TrimBitmap returns null, saveBitmap fails, and the
        // save is reported as not done.
        Shared.shared_bitmap = b1;
        saveBitmap(Utility.TrimBitmap(b1));

        v1.setDrawingCacheEnabled(false);
        v1.destroyDrawingCache();
    }

    /**
     * The file name uses a 12-hour clock. For example, 1:05:09 in the morning and in the afternoon
     * of the same day both give "..._01-05-09.jpeg", and the file is written at the root of
     * external storage.
     */
    private void takeScreenshot() {
        Date now = new Date();
        CharSequence name = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpeg";

            // create bitmap screen capture
            View v1 = findViewById(R.id.main_layout);
            v1.setDrawingCacheEnabled(true);
            // createBitmap copies the cache, so turning the cache off on the next line does not
            // affect the copy written below.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // The share screen reads both values from Shared: the file Uri and a bitmap decoded
            // back from the written JPEG.
            Shared.share_image_uri = Uri.fromFile(imageFile);
            Shared.shared_bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());


        } catch (Throwable e) {
            e.printStackTrace();
            // Nothing is shared: shares opens the share screen only for a written screenshot.
            Shared.share_image_uri = null;
        }
    }

    /**
     * Writes a JPEG into the AgeFace folder under the public Pictures directory. A failed mkdirs
     * is only logged, after which opening the file throws and the save counts as failed.
     */
    public void saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");

            }
        }

        // Names have one-second resolution, so two saves within the same second write to the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String file_path = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        imagePath = new File(file_path);
        FileOutputStream fos = null;
        // Each save reports its own outcome: the flag is set only once the file is written.
        boolSaveBitmap = false;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            boolSaveBitmap = true;
        } catch (IOException | NullPointerException e) {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException closing) {
            }
            // A failed write is neither scanned nor shared.
            return;
        }
        // Only a written file reaches this point. The media scanner broadcast lets the gallery
        // list it, and the same Uri becomes the one offered for sharing.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        contentUri = Uri.fromFile(imagePath);
        Shared.share_image_uri = contentUri;
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);


    }

    public void saveBitmapScreen(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");

            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String file_path = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

        File imageFile = new File(file_path);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            boolSaveBitmap = true;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException | NullPointerException e) {

        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);


    }

    /**
     * Shows the interstitial when it is loaded. Otherwise it starts a load so a later call can
     * show it.
     */
    private void load_ads() {
        if (mInterstitial.isReady()) {
            mInterstitial.show();
        } else
            mInterstitial.load();
    }


    /**
     * Each button logs first, with the category label of the previous choice, then updates the
     * shared category state and style and starts a new request. For example, going from Africa to
     * China logs cat_sub "Make me African old" with frame "china_effect".
     */
    @Override
    public void onClick(View v) {
        clickInActivity = true;
        if (v == africa_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "africa_effect");
            CameraUtils.int_category_num = 1;
            CameraUtils.int_category_num_sample = 1;
            CameraUtils.cat_sub = "Make me African old";
            style = "africa1";
            FaceMask(str_output_1);
        } else if (v == china_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "china_effect");
            CameraUtils.int_category_num = 2;
            CameraUtils.int_category_num_sample = 2;
            CameraUtils.cat_sub = "Make me Chinese old";
            style = "china1";
            FaceMask(str_output_2);
        } else if (v == india_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "india_effect");
            CameraUtils.int_category_num = 3;
            CameraUtils.int_category_num_sample = 3;
            CameraUtils.cat_sub = "Make me Indian old";
            style = "india1";
            FaceMask(str_output_3);
        } else if (v == indonesia_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "indonesia_effect");
            CameraUtils.int_category_num = 4;
            CameraUtils.int_category_num_sample = 4;
            CameraUtils.cat_sub = "Make me Indonesian old";
            style = "indonesia1";
            FaceMask(str_output_4);
        } else if (v == mexico_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "mexico_effect");
            CameraUtils.int_category_num = 5;
            CameraUtils.int_category_num_sample = 5;
            CameraUtils.cat_sub = "Make me Mexican old";
            // The Mexico style ends in 2, so its result URL is stored in str_output_2 by
            // UploadFile's digit match.
            style = "mexico2";
            FaceMask(str_output_5);
        } else if (v == russia_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "russia_effect");
            CameraUtils.int_category_num = 6;
            CameraUtils.int_category_num_sample = 6;
            CameraUtils.cat_sub = "Make me Russian old";
            style = "russia1";
            FaceMask(str_output_6);
        } else if (v == thai_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "thai_effect");
            CameraUtils.int_category_num = 7;
            CameraUtils.int_category_num_sample = 7;
            CameraUtils.cat_sub = "Make me Thai old";
            style = "thailand1";
            FaceMask(str_output_7);
        } else if (v == ukrainian_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "ukrainian_effect");
            CameraUtils.int_category_num = 8;
            CameraUtils.int_category_num_sample = 8;
            CameraUtils.cat_sub = "Make me Ukrainian old";
            style = "ukraine1";
            FaceMask(str_output_8);
        } else if (v == america_effect) {
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "america_effect");
            CameraUtils.int_category_num = 9;
            CameraUtils.int_category_num_sample = 9;
            CameraUtils.cat_sub = "Make me American old";
            style = "us1";
            FaceMask(str_output_9);
        }
    }

    /**
     * Every call starts a full upload round trip, even when the same style is chosen again. The
     * counter is increased after the request has been started.
     */
    private void FaceMask(String url) {

        ApplyEffect(url, style);
        int_adz_num = int_adz_num + 1;
    }


    @Override
    public void onImageObjectSelected(MultiTouchObject multiTouchObject) {
    }

    /**
     * Tapping empty canvas clears the selection on the TurboImageView.
     */
    @Override
    public void onCanvasTouched() {
        turboImageView_stickers.deselectAll();
    }

    @Override
    public void onImageObjectDropped() {
    }


    /**
     * The capture and save happen in onPreExecute on the UI thread. doInBackground only returns
     * true, so onPostExecute runs once the snapshot has already been written or has failed.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // A new dialog is built through progress() when there is none or when the current one
            // is already showing.
            if (progress_dialog != null && !progress_dialog.isShowing()) {
                progress_dialog.show();
            } else
                progress();
            // The drawing cache belongs to the UI thread, so the snapshot is taken here.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... arg) {

            return true;


        }

        @Override
        protected void onPostExecute(Boolean result) {


            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            // Unlocking here only after success means a failed save leaves stickers locked until
            // the next onResume.
            if (boolSaveBitmap) {
                AlertDialogShow();
                stickerView.setLocked(false);
            } else {
                Toast.makeText(getApplicationContext(), "Your image has not been saved", Toast.LENGTH_SHORT).show();

            }

        }

    }


    /**
     * Same structure as saves, but the capture goes to takeScreenshot, and the result is judged by
     * whether Shared.share_image_uri was set.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            if (progress_dialog != null && !progress_dialog.isShowing()) {
                progress_dialog.show();
            } else
                progress();
            // The drawing cache belongs to the UI thread, so the screenshot is taken here.
            takeScreenshot();
        }

        @Override
        protected Boolean doInBackground(String... arg) {

            return true;


        }

        @Override
        protected void onPostExecute(Boolean result) {


            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            // takeScreenshot sets the Uri on success and nulls it on failure, so the share screen
            // opens only for a screenshot written in this run.
            if (Shared.share_image_uri != null) {
                Intent shareIt = new Intent(GlobalActivity.this, ShareBarActivity.class);
                startActivity(shareIt);
            }
            load_ads();

            stickerView.setLocked(false);

        }

    }


    /**
     * Shown for the "N", "N1" and "N2" replies. It has no title, is non-cancelable and has a
     * transparent window background, so only the layout's own shape shows. createFromAsset throws
     * if the font file is absent.
     */
    private void NoFaceDialog() {

        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setCancelable(false);


        builder.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        builder.setContentView(R.layout.nofacefound);
        Typeface myTypeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/btnfont.ttf");

        TextView txt_main = builder.findViewById(R.id.txt_main);
        txt_main.setTypeface(myTypeFace);
        Button instalBtn = builder.findViewById(R.id.btn_install);
        instalBtn.setTypeface(myTypeFace);
        instalBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
                // Dismissing first and then running onBackPressed resets the shared editor state
                // and closes this screen.
                GlobalActivity.this.onBackPressed();

            }
        });

        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Releases both banners and the interstitial. The rectangle banner exists only if progress()
     * has run at least once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (moPubView_bottom != null) {
            moPubView_bottom.destroy();
        }
        if (mopubview_rect != null) {
            mopubview_rect.destroy();
        }


        if (mInterstitial != null)
            mInterstitial.destroy();
    }


    /**
     * Every branch makes the same call, so the effect is to log only while the category number is
     * between 1 and 9; after onBackPressed sets 65, nothing is sent.
     */
    private void GoogleStat(String opt_type) {

            if (CameraUtils.int_category_num == 1) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 2) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 3) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 4) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 5) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 6) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 7) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 8) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            } else if (CameraUtils.int_category_num == 9) {
                sendGoogleAnalytic(CameraUtils.cat_sub, opt_type);
            }



    }

    @Override
    public void onStart() {
            super.onStart();
            if (CameraUtils.int_category_num == 1) {

            } else if (CameraUtils.int_category_num == 2) {


            } else if (CameraUtils.int_category_num == 3) {

            } else if (CameraUtils.int_category_num == 4) {

            } else if (CameraUtils.int_category_num == 5) {

            } else if (CameraUtils.int_category_num == 6) {

            } else if (CameraUtils.int_category_num == 7) {

            } else if (CameraUtils.int_category_num == 8) {

            } else if (CameraUtils.int_category_num == 9) {
            }

    }

    /**
     * Every level is logged. Only TRIM_MEMORY_RUNNING_LOW does more: it requests a garbage
     * collection and shows a toast.
     */
    @Override
    public void onTrimMemory(int level) {
        Log.v(TAG, "onTrimMemory(" + level + ")");
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND: {
                Log.v(TAG, "TRIM_MEMORY_BACKGROUND");
                break;
            }
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE: {
                Log.v(TAG, "TRIM_MEMORY_COMPLETE");
                break;
            }
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE: {
                Log.v(TAG, "TRIM_MEMORY_MODERATE");
                break;
            }
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: {
                Log.v(TAG, "TRIM_MEMORY_RUNNING_CRITICA");
                break;
            }
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW: {
                Log.v(TAG, "TRIM_MEMORY_RUNNING_LOW");
                Runtime.getRuntime().gc();
                System.gc();
                Toast.makeText(this, "TRIM_MEMORY_RUNNING_LOW", Toast.LENGTH_SHORT).show();
                break;
            }
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE: {
                Log.v(TAG, "TRIM_MEMORY_RUNNING_MODERATE");
                break;

            }
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: {
                Log.v(TAG, "TRIM_MEMORY_UI_HIDDEN");
                break;
            }
            default: {
                Log.v(TAG, "default");
                break;
            }
        }
    }


    private class OnBackTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... arg) {

            return true;


        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            if (mInterstitial.isReady()) {
                mInterstitial.show();
            }


        }

    }


    private class BackTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Connectivity is sampled on the UI thread before the background step reads it. show()
            // has no visible effect when Effect's dialog is already up.
            isInternetPresent = cd.isConnectingToInternet();
            progress_dialog.show();
        }

        @Override
        protected Void doInBackground(String... key) {
            if (isInternetPresent) {
                HttpURLConnection urlConnection = null;
                try {
                    // the last line of the response is the server base address
                    URL url = new URL(key[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line;
                    // Each line overwrites the previous one, so a multi-line reply keeps only its
                    // last line. An empty reply or an exception leaves server_url with its earlier
                    // value.
                    while ((line = reader.readLine()) != null) {
                        server_url = line;
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // When offline, no upload is attempted. The progress dialog is replaced by the
            // no-internet dialog, and the user must choose an effect again to retry.
            if (!isInternetPresent) {
                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

                noInternet_dialog();
            } else {
                // The slash is added to whatever server_url holds. A last line X becomes "X/", but
                // if nothing was read it is added to the earlier value, for example "-1" becoming
                // "-1/".
                server_url = server_url + "/";
                Upload();
            }


        }
    }


    /**
     * Downloads the result and mask named by the upload reply, then hands off to
     * video_reward_popup. Both downloads use server_url + status and server_url + mask_image,
     * where status and mask_image already contain the output path.
     */
    public class Create_Bitmap extends AsyncTask<String, String, String> {
        protected String doInBackground(String... key) {
            try {

                // The result is fetched only while bitmap_orignal is null, so once one download
                // succeeds it is kept for the rest of this activity's life; only the mask is
                // fetched again.
                if (bitmap_orignal == null)
                    bitmap_orignal = getBitmapFromURL(server_url + status);

                bitmap_gray = getBitmapFromURL(server_url + mask_image);


            } catch (Exception e) {

            }
            return null;
        }

        protected void onPostExecute(String r) {
            video_reward_popup();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the old mask first means a failed mask download leaves bitmap_gray null
            // rather than keeping the previous mask.
            bitmap_gray = null;
        }
    }

    /**
     * A non-cancelable appcompat dialog whose only close path is its button. Closing it does not
     * retry the request.
     */
    public void noInternet_dialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.no_internet_popup, null);
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        Button close_popup = dialogLayout.findViewById(R.id.close_popup);
        close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Posts the input photo and the chosen style as a form body and keeps the raw reply in Content
     * for onPostExecute to parse.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private BufferedReader reader;
        private String Content;

        @Override
        protected void onPreExecute() {

            try {
                // The body is built on the UI thread from the current bitmap and style and starts
                // with a leading '&'. It has the shape
                // "&image=data:image/png;base64,<encoded>&model=africa1".
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=data:image/png;base64," + ConvertBitmapToString(bitmap);
                data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + style;

                Log.d("AgeFace", "Style -----------------------:" + style);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        protected Void doInBackground(String... url) {
            HttpURLConnection conn = null;
            try {

                conn = (HttpURLConnection) new URL(url[0]).openConnection();
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // URL encoding leaves the image part pure ASCII, and the style names set in
                // onClick are ASCII too. The default-charset byte count therefore matches what the
                // UTF-8 writer sends.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                // Reply lines are joined with no separators. Any exception leaves Content null,
                // which onPostExecute reports as a busy server.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Content = sb.toString();
                reader.close();
            } catch (Exception ex) {
                Log.d("AgeFace", "Exception------------------: " + ex.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        protected void onPostExecute(Void unused) {

            // Branches on the reply's "status": "0" means busy, "M" means several faces, and "N",
            // "N1" or "N2" mean no face. Any other value is taken as the result file name. "0"
            // must match exactly, while the letters match in either case.
            try {
                if (Content != null) {
                    JSONObject json = new JSONObject(Content);
                    status = json.getString("status");
                    Log.d("AgeFace", "Status -----------------------:" + status);

                    if ("0".equals(status)) {

                        progress_dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("M")) {
                        progress_dialog.dismiss();
                        GoogleStat("Multiface Found Response");
                        Toast.makeText(getApplicationContext(), "Multiple Faces not allowed.", Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("N")) {
                        progress_dialog.dismiss();
                        GoogleStat("No Face Found Response");

                        NoFaceDialog();
                    } else if (status.equalsIgnoreCase("N1")) {
                        progress_dialog.dismiss();
                        GoogleStat("No Face Found Response");

                        NoFaceDialog();
                    } else if (status.equalsIgnoreCase("N2")) {
                        progress_dialog.dismiss();
                        GoogleStat("No Face Found Response");

                        NoFaceDialog();
                    } else {

                        Utility.str_video_name = status;
                        // Order matters here. mask_image must be built from the raw file name
                        // before status is overwritten with the output path.
                        mask_image = getResources().getString(R.string.server_output_url) + "mask_" + status;
                        status = getResources().getString(R.string.server_output_url) + status;


                        img_output.setVisibility(View.VISIBLE);
                        img_output_gray.setVisibility(View.VISIBLE);
                        img_input.setVisibility(View.VISIBLE);

                        // The first digit match wins. "africa1" fills str_output_1, and "mexico2"
                        // fills str_output_2.
                        if (style.contains("1")) {
                            str_output_1 = server_url + status;
                        } else if (style.contains("2")) {
                            str_output_2 = server_url + status;
                        } else if (style.contains("3")) {
                            str_output_3 = server_url + status;
                        } else if (style.contains("4")) {
                            str_output_4 = server_url + status;
                        } else if (style.contains("5")) {
                            str_output_5 = server_url + status;
                        } else if (style.contains("6")) {
                            str_output_6 = server_url + status;
                        } else if (style.contains("7")) {
                            str_output_7 = server_url + status;
                        } else if (style.contains("8")) {
                            str_output_8 = server_url + status;
                        } else if (style.contains("9")) {
                            str_output_9 = server_url + status;
                        } else if (style.contains("10")) {
                            str_output_10 = server_url + status;
                        } else if (style.contains("11")) {
                            str_output_11 = server_url + status;
                        } else if (style.contains("12")) {
                            str_output_12 = server_url + status;
                        } else if (style.contains("13")) {
                            str_output_13 = server_url + status;
                        } else if (style.contains("14")) {
                            str_output_14 = server_url + status;
                        } else if (style.contains("15")) {
                            str_output_15 = server_url + status;
                        } else if (style.contains("16")) {
                            str_output_16 = server_url + status;
                        } else if (style.contains("17")) {
                            str_output_17 = server_url + status;
                        } else if (style.contains("18")) {
                            str_output_18 = server_url + status;
                        } else if (style.contains("19")) {
                            str_output_19 = server_url + status;
                        } else if (style.contains("20")) {
                            str_output_20 = server_url + status;
                        }


                        new Create_Bitmap().execute();
                    }
                } else {
                    progress_dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Server busy please try again", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Server busy please try again", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the same category and option pair to Firebase as event "editor" and to Flurry as a
     * timed event that is ended at once.
     */
    private void sendGoogleAnalytic(String cat, String option) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cat_sub", cat);
        params.putString("option", option);
        mFirebaseAnalytics.logEvent("editor", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat_sub", cat);
        articleParams.put("option", option);
        FlurryAgent.logEvent("editor", articleParams, true);
        FlurryAgent.endTimedEvent("editor");

    }

    /**
     * Like sendGoogleAnalytic, but under event "cat_sub_cat", with the pressed button's name
     * stored as "frame_no".
     */
    private void sendGoogleAnalyticFrame(String cat, String frame_no) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cat_sub", cat);
        params.putString("frame_no", frame_no);
        mFirebaseAnalytics.logEvent("cat_sub_cat", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat_sub", cat);
        articleParams.put("frame_no", frame_no);
        FlurryAgent.logEvent("cat_sub_cat", articleParams, true);
        FlurryAgent.endTimedEvent("cat_sub_cat");

    }

    /**
     * Logs under the same "editor" event name as sendGoogleAnalytic, but stores the category under
     * key "cat" instead of "cat_sub".
     */
    public void TrackEvent(String category, String action) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cat", category);
        params.putString("option", action);
        mFirebaseAnalytics.logEvent("editor", params);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat", category);
        articleParams.put("option", action);
        FlurryAgent.logEvent("editor", articleParams, true);
        FlurryAgent.endTimedEvent("editor");
    }
}
