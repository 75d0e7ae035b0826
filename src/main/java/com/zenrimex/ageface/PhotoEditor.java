/*
 * Runs the photo editing screen: it takes the cropped bitmap left in CropScreen.cropBitmap, posts
 * it with the chosen face and mask numbers to a remote service, and shows the processed image the
 * service returns. Control runs from onCreate to Effect, which calls progress and Upload, then to
 * UploadFile, whose JSON status either ends in an error dialog or toast or becomes an image path
 * that result loads with Picasso into img_output. The status field is shared state: after a
 * successful upload it holds the output path, and the save and share tasks later download
 * server_url_new + status and write it to the public Pictures folder. Picking a new face or mask
 * comes back through onActivityResult and runs Effect again, while MoPub ads and Firebase and
 * Flurry events are woven through each step.
 */
package com.zenrimex.ageface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.Shared;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.zenrimex.ageface.adapter.FaceGallery;
import com.zenrimex.ageface.adapter.MaskGallery;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.ConnectionDetector;
import com.zenrimex.ageface.util.DatabaseHelperS;
import com.zenrimex.ageface.util.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PhotoEditor extends MopubInitilizer {

    /**
     * Subfolder under the public Pictures directory that saveBitmap writes into; also used as the
     * log tag when the folder can't be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "AgeFace";
    /**
     * Request codes that tell onActivityResult which gallery returned; both lead to the same
     * re-upload.
     */
    public static final int FACE_REQUEST_CODE = 10;
    public static final int MASK_REQUEST_CODE = 11;
    DatabaseHelperS db_helper;
    TextView timer;
    private ImageView img_output;
    /**
     * Counts Effect runs; the callbacks in result set it back to 0 once it reaches 3, so it cycles
     * 1, 2, 3, 0. It is static, so onCreate resets it for each new screen.
     */
    public static int int_adz_num = 0;
    /**
     * When 1, load_ads finishes the activity after trying to show the interstitial; onCreate
     * resets it to 0 and OnBackTask sets it to 1.
     */
    public static int int_backPress = 0;
    MoPubInterstitial mInterstitial;
    MoPubView moPubView_bottom, mopubview_rect;
    private String server_url = "-1";
    /**
     * Holds the service reply: the raw status code right after parsing, then, on success,
     * service_out_url followed by that code, which result, saves and shares append to
     * server_url_new to build the image URL.
     */
    private String status = "";
    /**
     * Base URL of the service, read from resources by getServerIp; it must be set before Upload
     * builds the POST address.
     */
    private String server_url_new;
    /**
     * Cropped input image taken from CropScreen.cropBitmap; UploadFile encodes this same bitmap on
     * every effect change.
     */
    private Bitmap bitmap;
    private Boolean isInternetPresent = false;
    /**
     * File Uri of the last saved JPEG, set by saveBitmap and attached to the share intent.
     */
    private Uri contentUri;
    private Dialog builder;
    int screenSize;
    /**
     * Becomes true after any of the four buttons is tapped; onBackPressed logs "Back" instead of
     * "Nothing" when set.
     */
    boolean clickInActivity = false;
    String TAG = "CategoryScreen";
    private ConnectionDetector cd;
    /**
     * width and height come from the launching intent, 0 when absent; Picasso and loadImageFromUrl
     * both scale the result to this size.
     */
    private int click = 0, width, height;
    private boolean link_busy = true;

    /**
     * Current progress dialog; progress replaces it on each Effect, and the tasks show or dismiss
     * whichever one is current. Because onCreate always runs Effect, it is non-null by the time a
     * button can be tapped.
     */
    AlertDialog progress_dialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor);

        // Replaces the VM policy with one that has no checks, so the file Uri that saveBitmap
        // produces can go into the share intent without the platform's file Uri exposure check.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // The tablet and phone branches differ only in which ad unit ids they read from resources.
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

        cd = new ConnectionDetector(getApplicationContext());

        db_helper = new DatabaseHelperS(this);

        int_adz_num = 0;
        int_backPress = 0;

        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);

        ImageView img_input;

        img_input = findViewById(R.id.img_input);

        img_output = findViewById(R.id.img_output);

        ImageView btn_face = findViewById(R.id.btn_face);
        btn_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickInActivity = true;
                // The gallery is started for a result; only RESULT_OK triggers a new upload in
                // onActivityResult.
                Intent intent = new Intent(PhotoEditor.this, FaceGallery.class);
                startActivityForResult(intent, FACE_REQUEST_CODE);
                sendGoogleAnalytic("Face");
            }
        });

        ImageView btn_mask = findViewById(R.id.btn_effects);
        btn_mask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickInActivity = true;
                Intent intent = new Intent(PhotoEditor.this, MaskGallery.class);
                startActivityForResult(intent, MASK_REQUEST_CODE);
                sendGoogleAnalytic("Effect");
            }
        });

        ImageView btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickInActivity = true;
                // A loaded interstitial is shown and a new load starts at once, so another can be
                // ready for the load_ads call after the save finishes.
                if (mInterstitial.isReady()) {
                    mInterstitial.show();
                    mInterstitial.load();
                }
                // saves runs through execute, so it goes on the serial AsyncTask executor, unlike
                // the thread-pool upload.
                new saves().execute("");
                sendGoogleAnalytic("Save");
            }
        });

        ImageView btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickInActivity = true;
                // Sharing first saves the image to a file the same way saves does, then opens a
                // chooser.
                new shares().execute("");
                sendGoogleAnalytic("Share");
            }
        });

        // Must be set before Effect, because UploadFile encodes this field in its onPreExecute.
        bitmap = CropScreen.cropBitmap;

        img_input.setImageBitmap(bitmap);

        // getServerIp must run before Effect so the upload URL has its base; face and mask are
        // reset to 1 so the first upload uses the first face and first mask.
        getServerIp();
        CameraUtils.mask_number = 1;
        CameraUtils.face_number = 1;
        Effect();
    }

    private void getServerIp() {
        server_url_new = getString(R.string.server_url_new);
    }

    /**
     * Builds a fresh non-cancelable progress dialog holding a rectangle banner and stores it in
     * progress_dialog.
     */
    private void progress() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(PhotoEditor.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        View dialogView = getLayoutInflater().inflate(R.layout.progress_custom_dialog, null);
        dialog.setView(dialogView);

        // The earlier rectangle banner is destroyed before the new one takes the field, so
        // repeated effects don't leave loaded banners behind.
        if (mopubview_rect != null) {
            mopubview_rect.destroy();
        }
        mopubview_rect = dialogView.findViewById(R.id.mopub_rect);
        mopubview_rect.setAdUnitId(getString(R.string.middle_banner_rect));
        mopubview_rect.loadAd();
        mopubview_rect.setBannerAdListener(this);

        timer = dialogView.findViewById(R.id.timer);
        progress_dialog = dialog.create();
        progress_dialog.show();
        // The back key can't close the dialog, so every outcome of the upload has to dismiss it.
        progress_dialog.setCancelable(false);
    }

    /**
     * Logs an ad event key under "video_ads" to Firebase and Flurry; the Flurry timed event is
     * started and ended in the same call, so it records no real duration.
     */
    @Override
    public void AdEvent(String key) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("video_delegate", key);
        mFirebaseAnalytics.logEvent("video_ads", params);

        Map<String, String> flurry_dic = new HashMap<String, String>();
        flurry_dic.put("video_delegate", key);
        FlurryAgent.logEvent("video_ads", flurry_dic, true);
        FlurryAgent.endTimedEvent("video_ads");
    }

    /**
     * Called after a successful save or share: shows the interstitial if it is loaded and, when
     * int_backPress is 1, finishes the activity right after.
     */
    private void load_ads() {

        // for Interstital
        if (mInterstitial.isReady()) {
            mInterstitial.show();
        }

        if (int_backPress == 1) {
            finish();
        }
    }

    /**
     * Both request codes act alike: on RESULT_OK the upload reruns with whatever
     * CameraUtils.face_number and mask_number now hold; any other result leaves the current
     * output.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FACE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Effect();
            }
        } else if (requestCode == MASK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Effect();
            }
        }
    }

    /**
     * Runs one edit: shows the progress dialog, reveals the output view, counts the run and starts
     * the upload; the dialog stays up until UploadFile or result dismisses it.
     */
    private void Effect() {
        progress();
        img_output.setVisibility(View.VISIBLE);

        int_adz_num = int_adz_num + 1;
        Upload();

    }

    /**
     * If Shared.photo_editor is 1, the flag is cleared and the last output image is reloaded once;
     * otherwise resuming does nothing extra.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Shared.photo_editor == 1) {
            Shared.photo_editor = 0;
            result();
        }
    }

    private void Upload() {
        // When offline the upload is skipped, the progress dialog from Effect is closed and the no
        // internet popup is shown instead.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            try {

                // On API 11 and up the upload uses the thread pool executor, so it does not wait
                // behind saves or shares queued on the serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url_new + getResources().getString(R.string.service_url));
                } else {
                    new UploadFile().execute(server_url_new + getResources().getString(R.string.service_url));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (progress_dialog != null) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
            noInternet_dialog();
        }
    }

    /**
     * Closes the progress dialog and loads the output image; UploadFile calls it once the status
     * is a usable path.
     */
    public void video_reward_popup() {

        if (progress_dialog != null) {
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
        result();
    }

    public void result() {
        // Loads server_url_new + status, resized to width by height, into img_output. Both
        // callbacks close the dialog, log the mask number with the outcome and reset int_adz_num
        // when it is 3; for example the third Effect raises it to 3 and the load callback drops it
        // to 0.
        Picasso.with(this)
                .load(server_url_new + status)
                .resize(width, height)
                .into(img_output, new Callback() {

                    @Override
                    public void onSuccess() {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }

                        sendGoogleAnalytic(CameraUtils.mask_number + " sucessfully");
                        if (int_adz_num == 3) {
                            int_adz_num = 0;
                        }
                    }

                    @Override
                    public void onError() {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }

                        sendGoogleAnalytic(CameraUtils.mask_number + " failure");
                        if (int_adz_num == 3) {
                            int_adz_num = 0;
                        }
                    }
                });
    }

    ///// Upload
    static String ConvertBitmapToString(Bitmap bitmap) {
        // UploadFile puts this result after a data URI prefix declaring base64 PNG.
        return Utility.ConvertBitmapToString(bitmap);
    }

    /**
     * Posts the cropped image and the face and mask choice to the service and turns the JSON reply
     * into an error message or an output path. The body is built on the UI thread in onPreExecute
     * and sent in doInBackground, and Content carries the reply text to onPostExecute, where null
     * means the request failed.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        private String Content;
        String data = "";
        private BufferedReader reader;

        protected void onPreExecute() {
            try {
                data += "&"
                        + URLEncoder.encode("image", "UTF-8") + "="
                        + "data:image/png;base64," + ConvertBitmapToString(bitmap);

                // Category 111 sends the face under the key ageface_animal and any other category
                // under ageface; the value is the face number plus ".png", so face 4 becomes
                // 4.png.
                if (CameraUtils.int_category_num == 111) {
                    data += "&" + URLEncoder.encode("ageface_animal", "UTF-8") + "="
                            + CameraUtils.face_number + ".png";
                } else {
                    data += "&" + URLEncoder.encode("ageface", "UTF-8") + "="
                            + CameraUtils.face_number + ".png";
                }

                // The mask is sent as the bare number, so mask 2 adds "&mask=2".
                data = data + "&" + URLEncoder.encode("mask", "UTF-8") + "=" + CameraUtils.mask_number;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... uri) {
            HttpURLConnection httpUrlConnection = null;
            try {
                URL url = new URL(uri[0]);
                httpUrlConnection = (HttpURLConnection) url
                        .openConnection();
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);
                // Content-Length is set from the built body so the request goes out as a
                // fixed-length POST.
                httpUrlConnection.setRequestProperty("Content-Length",
                        "" + data.getBytes().length);
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                httpUrlConnection.setDoOutput(true);

                OutputStream os = httpUrlConnection.getOutputStream();
                BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                wr.write(data);
                wr.flush();
                wr.close();
                // All reply lines are joined with no separators, so a reply split across lines
                // reaches JSONObject as one string.
                reader = new BufferedReader(new InputStreamReader(
                        httpUrlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                Content = sb.toString();
                reader.close();

            } catch (Exception e) {

                // Any network or HTTP error leaves Content null, which onPostExecute reports as
                // server busy.
                e.printStackTrace();
            } finally {
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            try {

                if (Content != null) {

                    // getString throws if the reply has no status key; the catch below then shows
                    // the same busy toast.
                    JSONObject obj = new JSONObject(Content);
                    status = obj.getString("status");
                    // "0" means the server is busy, "M" means several faces, and "N", "N1" and
                    // "N2" mean no usable face; only "N" is logged to analytics. Every code but
                    // "0" is matched case-insensitively.
                    if ("0".equals(status)) {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }
                        Toast.makeText(getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("M")) {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }
                        sendGoogleAnalytic("Multiple Faces Found");
                        Toast.makeText(getApplicationContext(), "Multiple Faces not allowed.", Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("N")) {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }
                        sendGoogleAnalytic("No Face Found");
                        NoFaceDialog();
                    } else if (status.equalsIgnoreCase("N1")) {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }
                        NoFaceDialog();

                    } else if (status.equalsIgnoreCase("N2")) {
                        if (progress_dialog != null) {
                            if (progress_dialog.isShowing()) {
                                progress_dialog.dismiss();
                            }
                        }
                        NoFaceDialog();
                    } else {
                        // Any other value is taken as an image name: it is prefixed with
                        // service_out_url and left in status for result, save and share.
                        status = getResources().getString(R.string.service_out_url) + status;
                        img_output.setVisibility(View.VISIBLE);
                        video_reward_popup();
                    }
                } else {
                    if (progress_dialog != null) {
                        if (progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), "Server busy please try again", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception exception) {
                if (progress_dialog != null) {
                    if (progress_dialog.isShowing()) {
                        progress_dialog.dismiss();
                    }
                }
                Toast.makeText(getApplicationContext(), "Server busy please try again", Toast.LENGTH_SHORT).show();

                exception.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable no-face dialog in the asset font btnfont.ttf; its only button closes
     * it and calls onBackPressed, which finishes the editor.
     */
    private void NoFaceDialog() {

        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        builder.setContentView(R.layout.nofacefound);

        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/btnfont.ttf");

        TextView txt_main = builder.findViewById(R.id.txt_main);
        txt_main.setTypeface(typeface);
        Button btn = builder.findViewById(R.id.btn_install);
        btn.setTypeface(typeface);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
                onBackPressed();
            }

        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Downloads an image and scales it to width by height; saves and shares call it off the UI
     * thread. Returns null when offline or on any error, which saveBitmap then turns into false.
     */
    public Bitmap loadImageFromUrl(String url) {
        Bitmap bmp = null;

        if (!cd.isConnectingToInternet()) {
            return null;
        }

        InputStream is = null;
        try {
            URL imageUrl = new URL(url);
            is = (InputStream) imageUrl.getContent();
            // Bytes are gathered in 1 KB reads into memory, so the whole file is decoded at once
            // by BitmapFactory.
            BufferedInputStream bis = new BufferedInputStream(is, 8192);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            baos.close();
            bis.close(); // close the input stream

            byte[] byteArray = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // If decoding yields null, or width or height is 0, this throws and the generic catch
            // leaves bmp null.
            bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {

            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * Saves the current output: shows the progress dialog, downloads and writes the image off the
     * UI thread, then reports the result.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() {
            // Starts an interstitial load if none is ready, so load_ads has a chance to show one
            // after the save.
            if (!mInterstitial.isReady()) {
                mInterstitial.load();
            }

            // Relies on progress_dialog having been created by Effect.
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... value) {
            boolean saved = false;
            try {

                saved = saveBitmap(loadImageFromUrl(server_url_new + status));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return saved;
        }

        protected void onPostExecute(final Boolean saved) {
            if (progress_dialog != null) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }

            // A false result is reported as no internet whatever the cause, including a failed
            // folder or file write.
            if (!saved) {
                Toast.makeText(PhotoEditor.this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();
            } else {
                load_ads();
                Toast.makeText(getApplicationContext(), "Your image has been saved successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under Pictures/AgeFace and asks the media scanner to
     * index it. Returns false for a null bitmap, a folder that can't be created, or any file
     * error; on true, contentUri points at the new file.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorage.exists() && !mediaStorage.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
            return false;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // The name has one-second precision, so two saves in the same second get the same path and
        // the second write replaces the first.
        String mImageName = mediaStorage.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        File mediaFile = new File(mImageName);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        // The scan broadcast makes the new file visible to gallery apps.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
        );
        contentUri = Uri.fromFile(mediaFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void TrackEvent(String screen) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("screen_name", screen);
        mFirebaseAnalytics.logEvent("screen", params);

        Map<String, String> flurry_dic = new HashMap<String, String>();
        flurry_dic.put("screen_name", screen);
        FlurryAgent.logEvent("screen", flurry_dic, true);
        FlurryAgent.endTimedEvent("screen");
    }

    /**
     * Logs an "editor" event with the current CameraUtils.cat_sub and the given option to both
     * Firebase and Flurry; callers pass a button name or an outcome.
     */
    private void sendGoogleAnalytic(String method) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("cat_sub", CameraUtils.cat_sub);
        params.putString("option", method);
        mFirebaseAnalytics.logEvent("editor", params);

        Map<String, String> flurry_dic = new HashMap<String, String>();
        flurry_dic.put("cat_sub", CameraUtils.cat_sub);
        flurry_dic.put("option", method);
        FlurryAgent.logEvent("editor", flurry_dic, true);
        FlurryAgent.endTimedEvent("editor");

    }

    /**
     * Clears the Shared editor flags, logs whether any button was used, and always finishes; the
     * no-face dialog also ends here.
     */
    @Override
    public void onBackPressed() {
        Shared.activity_click = 0;

        Shared.face_mask_editor = 0;
        Shared.trending_editor = 0;
        Shared.photo_editor = 0;

        if (!clickInActivity) {
            sendGoogleAnalytic("Nothing");
        } else {
            sendGoogleAnalytic("Back");
        }

        finish();
    }

    /**
     * Does the same download and save as saves, then sends the file through a chooser; if saving
     * fails the no internet toast is shown and nothing is shared.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() {
            if (!mInterstitial.isReady()) {
                mInterstitial.load();
            }

            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... value) {
            boolean saved = false;
            try {
                saved = saveBitmap(loadImageFromUrl(server_url_new + status));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return saved;
        }

        protected void onPostExecute(final Boolean saved) {
            if (progress_dialog != null) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }

            if (!saved) {
                Toast.makeText(PhotoEditor.this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();
            } else {

                // The save that just returned true has set contentUri to the new file.
                if (contentUri != null) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    startActivity(Intent.createChooser(intent, "Share"));
                }
                // load_ads runs after the chooser is started, so an interstitial may appear over
                // it.
                load_ads();
            }
        }
    }

    /**
     * Non-cancelable popup whose close button only dismisses it, leaving the editor open without
     * an output image.
     */
    public void noInternet_dialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.no_internet_popup, null);
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setView(dialogView);
        dialog.setCancelable(false);

        final androidx.appcompat.app.AlertDialog alert = dialog.create();

        Button close = dialogView.findViewById(R.id.close_popup);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * The ad views and the interstitial are destroyed before super; the null checks cover the
     * rectangle banner, which exists only after progress ran.
     */
    @Override
    public void onDestroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        if (moPubView_bottom != null) {
            moPubView_bottom.destroy();
        }
        if (mopubview_rect != null) {
            mopubview_rect.destroy();
        }
        super.onDestroy();

    }

    /**
     * Reads a URL and keeps its last line in server_url; when online and that value is not "-1",
     * onPostExecute stores it with a trailing slash through db_helper, makes it the new base URL
     * and reruns Upload.
     */
    private class BackTask extends AsyncTask<String, Integer, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            isInternetPresent = cd.isConnectingToInternet();
        }

        protected Void doInBackground(String... uri) {

            if (isInternetPresent) {
                HttpURLConnection urlConnection = null;
                try {

                    URL url = new URL(uri[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        server_url = line;
                    }

                    bufferedReader.close();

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

        protected void onPostExecute(Void a) {

            // Connectivity is checked once in onPreExecute, so this branch uses that same answer
            // as doInBackground.
            if (!isInternetPresent) {

                if (progress_dialog != null) {
                    if (progress_dialog.isShowing()) {
                        progress_dialog.dismiss();
                    }
                }
                Toast.makeText(PhotoEditor.this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();

            } else {

                if (!server_url.equalsIgnoreCase("-1")) {
                    db_helper.insertContact(server_url + "/");
                    server_url_new = server_url + "/";
                    Upload();
                }
            }
        }
    }

    /**
     * Shows the progress dialog, waits two seconds off the UI thread, then sets int_backPress to 1
     * and shows the interstitial if it is loaded, otherwise finishes at once.
     */
    private class OnBackTask extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() {
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... value) {

            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        protected void onPostExecute(final Boolean read) {
            if (progress_dialog != null) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }

            // With this flag set, a later load_ads also finishes the activity.
            int_backPress = 1;

            if (mInterstitial.isReady()) {
                mInterstitial.show();
            } else {
                finish();
            }
        }
    }
}
