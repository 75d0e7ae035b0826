/*
 * Lets the user turn a cropped face photo into one of six masked versions for one mask type
 * (joker, robot, vampire or zombie) and then save or share the result. A mask tap goes through
 * onClick, FaceMask and ApplyEffect: a cached result URL is shown at once, otherwise BackTask
 * reads the server base address, Upload picks the service path and UploadFile posts the image.
 * UploadFile either reports an error or stores the result URL, runs a three-second countdown and
 * ends in video_reward_popup and result. These steps share the fields server_url, status, style,
 * progress_dialog and the six str_output slots, so each one relies on the earlier ones having set
 * them.
 */
package com.zenrimex.ageface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Shared;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.ConnectionDetector;
import com.zenrimex.ageface.util.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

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
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles the six mask buttons through onClick and is passed as the listener to the banner and
 * interstitial ads it creates.
 */
public class FaceMaskEditor extends MopubInitilizer implements View.OnClickListener {

    /**
     * Base address of the mask server. It holds "-1" until BackTask reads it, and after that it
     * ends with the "/" that BackTask's onPostExecute appends.
     */
    private String server_url = "-1";
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    /**
     * Model code posted with the image, which also picks the cache slot for the reply; for
     * example, button 3 with type "vampire" sets "m23".
     */
    private String style;
    private ImageView btn1, btn2, btn3, btn4, btn5, btn6;
    private ImageView img_input, img_output;
    /**
     * Slot n holds the full result URL for mask button n. UploadFile fills it and onClick reads
     * it, so a second tap on the same button reloads that URL without a new upload.
     */
    private String str_output_1 = "-1";
    private String str_output_2 = "-1";
    private String str_output_3 = "-1";
    private String str_output_4 = "-1";
    private String str_output_5 = "-1";
    private String str_output_6 = "-1";
    /**
     * Mask type taken from the intent's "type" extra. It chooses the service path, the result
     * directory, the style prefix and the robot button art, so it must be set before MAsk runs.
     */
    private String str_type;
    private int int_backPress = 0;
    /**
     * Tap counter kept by FaceMask; it goes 1, 2, then resets and goes 1, 2 again.
     */
    private int int_adz_num = 0;

    /**
     * Face image read from CropScreen.cropBitmap. It is shown as the input and encoded as PNG for
     * the upload.
     */
    private Bitmap bitmap;

    /**
     * Set by any button tap; onBackPressed uses it to choose between the "Back" and "Nothing"
     * analytics options.
     */
    boolean clickInActivity = false;

    private int click = 0;
    /**
     * One shared progress dialog. It stays null until progress() first runs, and BackTask and
     * OnBackTask show it without a null check, so progress() has to run before them, as onClick
     * does.
     */
    AlertDialog progress_dialog = null;
    /**
     * Result subfolder for the current type; UploadFile puts it in front of the server's file
     * name.
     */
    String directory = "";

    MoPubInterstitial mInterstitial;
    MoPubView moPubView_bottom;
    MoPubView mopubview_rect;
    /**
     * Kept as a field so the no-face dialog's own button can dismiss it.
     */
    private Dialog builder;
    /**
     * First the raw "status" from the server, then rewritten to "directory/name", which result()
     * appends to server_url.
     */
    String status;
    /**
     * Countdown label inside the newest progress dialog; UploadFile's CountDownTimer writes to it.
     */
    TextView timer;
    /**
     * Uri of the last saved snapshot. saves and shares read it to decide what to report or send.
     */
    private Uri contentUri;

    /**
     * Sets up ads, the input image, the mask buttons and the save/share handlers. Any exception
     * during setup is logged, and the screen keeps whatever was set up before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_mask_editor);

        try {
            Intent intent = getIntent();

            // Without an intent there is no type, so setup stops here and only the layout is
            // shown.
            if (intent == null) {
                return;
            }

            str_type = intent.getStringExtra("type");

            // Tablets and phones run the same steps and differ only in the banner and interstitial
            // ad unit ids.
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

            int_backPress = 0;

            cd = new ConnectionDetector(getApplicationContext());

            // The input comes from a static field set by the crop screen, so that screen must fill
            // it before this activity starts.
            bitmap = CropScreen.cropBitmap;

            img_input = findViewById(R.id.img_input);
            img_input.setImageBitmap(bitmap);
            img_output = findViewById(R.id.img_output);

            // MAsk reads str_type, so it has to run after the extra is read above.
            MAsk();

            ImageView img_save = findViewById(R.id.btn_save);
            img_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickInActivity = true;

                    sendGoogleAnalytic("Save");
                    // Shows a ready interstitial and at once loads the next one; the save itself
                    // runs whether or not an ad was shown.
                    if (mInterstitial.isReady()) {
                        mInterstitial.show();
                        mInterstitial.load();
                    }


                    new saves().execute();
                }
            });


            ImageView img_share = findViewById(R.id.btn_share);
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickInActivity = true;


                    sendGoogleAnalytic("Share");
                    new shares().execute("");
                }
            });


        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }


    /**
     * Builds a new dialog on each call and replaces progress_dialog, so timer and mopubview_rect
     * always point at the newest one; the earlier banner is destroyed. It is not cancelable, so
     * Back cannot close it while a request is running.
     */
    private void progress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.progress_custom_dialog, null);

        builder.setView(view);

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


    /**
     * Connects all six buttons to onClick. Only the robot type swaps in its own button art; the
     * other types keep the backgrounds from the layout.
     */
    private void MAsk() {

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);

        if (str_type.equalsIgnoreCase("robot")) {
            btn1.setBackgroundResource(R.drawable.rbm_1);
            btn2.setBackgroundResource(R.drawable.rbm_2);
            btn3.setBackgroundResource(R.drawable.rbm_3);
            btn4.setBackgroundResource(R.drawable.rbm_4);
            btn5.setBackgroundResource(R.drawable.rbm_5);
            btn6.setBackgroundResource(R.drawable.rbm_6);
        }

    }

    // "-1" means this mask has not been rendered yet
    private void ApplyEffect(String str_image_path, String str_style) {

        // A cached URL goes straight to LoadBitmap, and anything else starts the full server round
        // trip through Effect.
        if (!str_image_path.equalsIgnoreCase("-1")) {
            LoadBitmap(str_image_path);
        } else {
            Effect();
        }

    }

    /**
     * Shows a result that was already rendered. The progress dialog opened by onClick is dismissed
     * right after Picasso is asked to load, without waiting for the image to arrive.
     */
    private void LoadBitmap(String str_image_path) {

        img_output.setVisibility(View.VISIBLE);
        Picasso.with(this).load(str_image_path).into(img_output);


        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }

    }


    /**
     * Hides the old output and shows the plain input while the request runs, then starts BackTask
     * with the configured address that returns the server base.
     */
    private void Effect() {

        img_output.setVisibility(View.GONE);
        img_input.setImageBitmap(bitmap);

        String url = getResources().getString(R.string.server_url);
        new BackTask().execute(url);

    }


    /**
     * Runs when the three-second countdown ends. If a rewarded video is ready it is shown, and the
     * result then loads in onResume only if Shared.face_mask_editor is 1. Otherwise a video is
     * loaded for next time and the result is shown now.
     */
    public void video_reward_popup() {

        if (progress_dialog != null && progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }

        if (MoPubRewardedVideos.hasRewardedVideo(getString(R.string.mopub_videos))) {
            MoPubRewardedVideos.showRewardedVideo(getString(R.string.mopub_videos));
        } else {
            MoPubRewardedVideos.loadRewardedVideo(getString(R.string.mopub_videos));
            result();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before result() so that one setting of it produces only one load.
        if (Shared.face_mask_editor == 1) {
            Shared.face_mask_editor = 0;
            result();
        }

    }

    /**
     * Loads server_url plus the rewritten status into the output view. The progress dialog is
     * dismissed whether the load succeeds or fails.
     */
    public void result() {
        Picasso.with(this).load(server_url + status).into(img_output, new Callback() {
            @Override
            public void onSuccess() {

                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }

            @Override
            public void onError() {

                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks the network again just before posting. The service path comes from str_type; for any
     * other type it stays "", and the post goes to the bare base address.
     */
    private void Upload() {

        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {

            String service = "";

            if (str_type.equalsIgnoreCase("joker")) {
                service = getResources().getString(R.string.service_joker);
            } else if (str_type.equalsIgnoreCase("robot")) {
                service = getResources().getString(R.string.service_robot);
            } else if (str_type.equalsIgnoreCase("vampire")) {
                service = getResources().getString(R.string.service_vampire);
            } else if (str_type.equalsIgnoreCase("zombie")) {
                service = getResources().getString(R.string.service_zombie);
            }

            try {
                // From Honeycomb on, the thread pool lets the upload run beside other AsyncTasks
                // instead of queuing behind them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + service);
                } else {
                    new UploadFile().execute(server_url + service);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // When there is no connection, only a dialog is shown and nothing is uploaded.
            noInternet_dialog();
        }

    }

    /**
     * Posts the face image and style to the mask service and turns the reply into either an error
     * message or a cached, displayed result.
     */
    private class UploadFile extends AsyncTask<String, Void, Void> {
        String data = "";
        private String Content;
        private BufferedReader reader;

        @Override
        protected void onPreExecute() {

            try {

                // The body starts with "&" and reads
                // "&image=data:image/png;base64,<encoded>&model=<style>". It is built on the UI
                // thread before doInBackground runs.
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=" + "data:image/png;base64," + ConvertBitmapToString(bitmap);
                // The style is not URL-encoded; the values set in onClick ("m1" to "m26") need no
                // escaping.
                data += "&" + URLEncoder.encode("model", "UTF-8") + "=" + style;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(String... urls) {

            HttpURLConnection httpURLConnection = null;
            try {

                httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // Content-Length uses the platform charset while the writer uses UTF-8. These
                // agree because every character in the body is ASCII after URL encoding.
                httpURLConnection.setRequestProperty("Content-Length", "" + data.getBytes().length);
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setDoOutput(true);

                OutputStream os = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);

                writer.flush();
                writer.close();

                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                String line;
                StringBuilder builder = new StringBuilder();
                // Reply lines are joined with no separators, so the JSON must still parse once its
                // line breaks are removed.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                Content = builder.toString();
                reader.close();


            } catch (Exception ex) {

            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {

            try {
                // A null body, invalid JSON or a missing "status" key all end with the dialog
                // dismissed and a "Server busy" toast.
                if (Content != null) {

                    JSONObject jsonObject = new JSONObject(Content);
                    status = jsonObject.getString("status");

                    // Reserved replies: "0" means busy, "M" multiple faces, and "N", "N1" or "N2"
                    // no face. The letter codes are matched ignoring case, and any other value is
                    // taken as a result file name.
                    if ("0".equals(status)) {
                        if (progress_dialog != null && progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT).show();

                    } else if (status.equalsIgnoreCase("M")) {
                        if (progress_dialog != null && progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Multiple Faces not allowed.", Toast.LENGTH_SHORT).show();
                    } else if (status.equalsIgnoreCase("N")) {
                        if (progress_dialog != null && progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        NoFaceDialog();
                    } else if (status.equalsIgnoreCase("N1")) {
                        if (progress_dialog != null && progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        NoFaceDialog();
                    } else if (status.equalsIgnoreCase("N2")) {
                        if (progress_dialog != null && progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        NoFaceDialog();
                    } else {

                        // For example, type "zombie" with status "a.png" becomes the zombie
                        // directory string plus "/a.png".
                        if (str_type.equalsIgnoreCase("joker")) {
                            directory = getResources().getString(R.string.directory_joker);
                        } else if (str_type.equalsIgnoreCase("robot")) {
                            directory = getResources().getString(R.string.directory_robot);
                        } else if (str_type.equalsIgnoreCase("vampire")) {
                            directory = getResources().getString(R.string.directory_vampire);
                        } else if (str_type.equalsIgnoreCase("zombie")) {
                            directory = getResources().getString(R.string.directory_zombie);
                        }
                        status = directory + "/" + status;

                        img_output.setVisibility(View.VISIBLE);

                        // cache the result url for the mask that was requested
                        if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                            if (style.equalsIgnoreCase("m1")) {
                                str_output_1 = server_url + status;
                            } else if (style.equalsIgnoreCase("m2")) {
                                str_output_2 = server_url + status;
                            } else if (style.equalsIgnoreCase("m3")) {
                                str_output_3 = server_url + status;
                            } else if (style.equalsIgnoreCase("m4")) {
                                str_output_4 = server_url + status;
                            } else if (style.equalsIgnoreCase("m5")) {
                                str_output_5 = server_url + status;
                            } else if (style.equalsIgnoreCase("m6")) {
                                str_output_6 = server_url + status;
                            }
                        } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                            if (style.equalsIgnoreCase("m21")) {
                                str_output_1 = server_url + status;
                            } else if (style.equalsIgnoreCase("m22")) {
                                str_output_2 = server_url + status;
                            } else if (style.equalsIgnoreCase("m23")) {
                                str_output_3 = server_url + status;
                            } else if (style.equalsIgnoreCase("m24")) {
                                str_output_4 = server_url + status;
                            } else if (style.equalsIgnoreCase("m25")) {
                                str_output_5 = server_url + status;
                            } else if (style.equalsIgnoreCase("m26")) {
                                str_output_6 = server_url + status;
                            }
                        }


                        CountDownTimer cTimer;

                        // start timer function
                        cTimer = new CountDownTimer(3000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                timer.setText(" " + millisUntilFinished / 1000 + " secs");

                            }

                            @Override
                            public void onFinish() {


                                video_reward_popup();

                            }
                        };
                        cTimer.start();


                    }

                } else {
                    if (progress_dialog != null && progress_dialog.isShowing()) {
                        progress_dialog.dismiss();
                    }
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
     * Returns the PNG of the bitmap as URL-encoded Base64, or "" if encoding throws. PNG is
     * lossless, so the quality value 100 has no effect.
     */
    private String ConvertBitmapToString(Bitmap bitmap) {

        String encodedImage = "";

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        try {
            // Base64.DEFAULT adds line breaks. URL-encoding then turns the breaks
            // and the characters "+", "/" and "=" into %-escapes, so they survive the form body.
            encodedImage = URLEncoder.encode(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedImage;
    }


    @Override
    public void onBackPressed() {

        // Clearing both shared flags stops a pending onResume from loading a result after this
        // screen closes.
        Shared.activity_click = 0;
        Shared.face_mask_editor = 0;
        if (!clickInActivity) {
            sendGoogleAnalytic("Nothing");
        } else {
            sendGoogleAnalytic("Back");
        }
        finish();


    }

    /**
     * Captures what the output view shows, the masked result and not the raw input, trims it with
     * Utility.TrimImage and passes it to saveBitmap. It runs on the UI thread and waits 500 ms
     * there before trimming.
     */
    void getScreenSnapShot() {
        try {
            View view = findViewById(R.id.img_output);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap b = view.getDrawingCache();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            b = Utility.TrimImage(b);

            saveBitmap(b);
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();

        } catch (Exception e) {
            // Nothing was saved: save says so, and share sends nothing.
            contentUri = null;
            e.printStackTrace();
        }
    }


    public void saveBitmap(Bitmap bitmap) {

        // Files go to the public Pictures/AgeFace folder. If mkdirs fails, this is only logged and
        // the write below fails.
        File pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AgeFace");

        if (!pictureDirectory.exists() && !pictureDirectory.mkdirs()) {
            Log.d("AgeFace", "Oops! Failed create " + "AgeFace" + " directory");
        }

        // Names have one-second resolution, so two saves in the same second write to the same
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String path = pictureDirectory.getPath() + File.separator + "IMG_" + timeStamp + ".png";

        File imageFile = new File(path);


        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();

        } catch (FileNotFoundException e) {
            contentUri = null;
            return;
        } catch (IOException e) {
            contentUri = null;
            return;
        }
        // contentUri is set only once the file is written; a failed write clears it, so save
        // says so and shares sends nothing.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        // The media scan broadcast asks the system to index the new file so it shows up in
        // galleries.
        sendBroadcast(mediaScanIntent);

    }


    /**
     * Shows the interstitial only if it is ready. It does not reload here; saves and shares load
     * one in onPreExecute when none is ready.
     */
    private void load_ads() {

        if (mInterstitial.isReady()) {
            mInterstitial.show();
        }

    }

    /**
     * Clears every cached result and closes the screen.
     */
    private void Back() {

        str_output_1 = "-1";
        str_output_2 = "-1";
        str_output_3 = "-1";
        str_output_4 = "-1";
        str_output_5 = "-1";
        str_output_6 = "-1";
        finish();
    }


    /**
     * Does all of its work in onPreExecute and onPostExecute on the UI thread; doInBackground only
     * returns true, so the dialog stays up just for the snapshot and the write.
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            if (!mInterstitial.isReady()) {
                mInterstitial.load();
            }

            // The existing dialog is reused if there is one, so a save does not replace the
            // countdown label or the rectangle banner.
            if (progress_dialog == null) {
                progress();
            } else {
                progress_dialog.show();
            }

            // The drawing cache belongs to the UI thread, so the snapshot is taken here.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            // An interstitial may show here as well as in the save button's handler.
            load_ads();
            if (contentUri != null) {
                Toast.makeText(getApplicationContext(), "Your image has been saved successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Your image has not been saved", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same steps as saves, except that on success it opens a share chooser for the PNG instead of
     * showing a toast.
     */
    private class shares extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            if (!mInterstitial.isReady()) {
                mInterstitial.load();
            }

            if (progress_dialog == null) {
                progress();
            } else {
                progress_dialog.show();
            }
            // The drawing cache belongs to the UI thread, so the snapshot is taken here.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            if (contentUri != null) {
                // relaxed VM policy so a file:// uri can be shared
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/png");
                sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }


            load_ads();
        }
    }


    /**
     * Fetches the server base address, then hands over to Upload when a connection was found.
     */
    private class BackTask extends AsyncTask<String, Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The connection check runs on the UI thread and its result is stored in the shared
            // field that doInBackground and onPostExecute read.
            isInternetPresent = cd.isConnectingToInternet();
            progress_dialog.show();
        }


        // the last line of the response is the server base url
        @Override
        protected Void doInBackground(String... param) {

            if (isInternetPresent) {

                HttpURLConnection con = null;
                try {

                    con = (HttpURLConnection) new URL(param[0]).openConnection();
                    InputStream is = con.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        server_url = line;
                    }

                    reader.close();


                } catch (Exception e) {
                    // On failure server_url keeps its earlier value, and onPostExecute still
                    // appends "/" and uploads.
                    e.printStackTrace();


                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (!isInternetPresent) {

                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

                Toast.makeText(FaceMaskEditor.this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();


            } else {
                server_url = server_url + "/";
                Upload();
            }

        }


    }


    /**
     * Shows the progress dialog for two seconds, then shows an interstitial if one is ready;
     * otherwise it clears the cache and closes the screen.
     */
    private class OnBackTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progress_dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();

            }

            int_backPress = 1;

            if (mInterstitial.isReady()) {
                mInterstitial.show();
            } else {
                str_output_1 = "-1";
                str_output_2 = "-1";
                str_output_3 = "-1";
                str_output_4 = "-1";
                str_output_5 = "-1";
                str_output_6 = "-1";
                finish();
            }


        }
    }


    /**
     * Every tap opens a new progress dialog first, even when the mask is already cached, and then
     * picks the style and slot for that button. For a type outside the four known ones, style
     * keeps its earlier value.
     */
    @Override
    public void onClick(View v) {
        clickInActivity = true;
        progress();
        if (v == btn1) {
            if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                style = "m1";
            } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                style = "m21";
            }
            FaceMask(str_output_1);


            sendGoogleAnalyticFrames("Mask 1");


        } else if (v == btn2) {

            if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                style = "m2";

            } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                style = "m22";
            }
            FaceMask(str_output_2);

            sendGoogleAnalyticFrames("Mask 2");

        } else if (v == btn3) {

            if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                style = "m3";

            } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                style = "m23";
            }
            FaceMask(str_output_3);


            sendGoogleAnalyticFrames("Mask 3");

        } else if (v == btn4) {

            if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                style = "m4";

            } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                style = "m24";
            }
            FaceMask(str_output_4);

            sendGoogleAnalyticFrames("Mask 4");
        } else if (v == btn5) {
            if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                style = "m5";

            } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                style = "m25";
            }
            FaceMask(str_output_5);

            sendGoogleAnalyticFrames("Mask 5");
        } else if (v == btn6) {
            if (str_type.equalsIgnoreCase("joker") || str_type.equalsIgnoreCase("robot")) {
                style = "m6";

            } else if (str_type.equalsIgnoreCase("vampire") || str_type.equalsIgnoreCase("zombie")) {
                style = "m26";
            }
            FaceMask(str_output_6);

            sendGoogleAnalyticFrames("Mask 6");
        }

    }

    /**
     * With the counter at 2 it resets to 0 before ApplyEffect, and it is then raised to 1. Both
     * branches call ApplyEffect in the same way, so the counter only cycles 1, 2, 1, 2 and does
     * not change the rendering.
     */
    private void FaceMask(String str_image_path) {


        if (int_adz_num == 2) {
            int_adz_num = 0;

            ApplyEffect(str_image_path, style);
        } else {
            ApplyEffect(str_image_path, style);
        }
        int_adz_num = int_adz_num + 1;
    }


    /**
     * Builds a fresh, non-cancelable dialog on each call. Its only button closes the dialog and
     * then calls onBackPressed, which finishes the activity.
     */
    private void NoFaceDialog() {
        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        builder.setContentView(R.layout.nofacefound);

        // The font is read from assets on every call.
        Typeface tf = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/btnfont.ttf");

        TextView txt_main = builder.findViewById(R.id.txt_main);
        txt_main.setTypeface(tf);

        Button btn_install = builder.findViewById(R.id.btn_install);
        btn_install.setTypeface(tf);
        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                onBackPressed();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {

        // Releases the ads before the activity is torn down.
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        if (moPubView_bottom != null) {
            moPubView_bottom.destroy();
        }
        // Only the newest rectangle banner is still alive here, because progress() destroys the
        // older ones as it replaces them.
        if (mopubview_rect != null) {
            mopubview_rect.destroy();
        }

        super.onDestroy();
    }



    /**
     * Non-cancelable notice whose only button closes it; it does not retry the upload.
     */
    public void noInternet_dialog() {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.no_internet_popup, null);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(false);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        Button close_popup = layout.findViewById(R.id.close_popup);

        close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        dialog.show();

    }


    /**
     * Sends the same "editor" event with cat_sub and option to both Firebase and Flurry. The
     * Flurry event is started as timed and ended at once.
     */
    private void sendGoogleAnalytic(String click_action) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", CameraUtils.cat_sub);
        bundle.putString("option", click_action);
        mFirebaseAnalytics.logEvent("editor", bundle);


        String click_name = "editor";
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("cat_sub", CameraUtils.cat_sub);
        articleParams.put("option", click_action);
        FlurryAgent.logEvent(click_name, articleParams, true);
        FlurryAgent.endTimedEvent(click_name);

    }

    /**
     * Like sendGoogleAnalytic, but logs "cat_sub_cat" with the mask label under "frame_no".
     */
    private void sendGoogleAnalyticFrames(String click_action) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("cat_sub", CameraUtils.cat_sub);
        bundle.putString("frame_no", click_action);
        mFirebaseAnalytics.logEvent("cat_sub_cat", bundle);


        String click_name = "cat_sub_cat";
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("cat_sub", CameraUtils.cat_sub);
        articleParams.put("frame_no", click_action);
        FlurryAgent.logEvent(click_name, articleParams, true);
        FlurryAgent.endTimedEvent(click_name);

    }


}
