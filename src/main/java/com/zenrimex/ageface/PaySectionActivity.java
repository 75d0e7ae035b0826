/*
 * Takes the cropped photo from CropScreen.cropBitmap, shows it, and sends it with one of twelve
 * chosen styles to a remote server, then shows the styled image returned. Pressing a style button
 * sets the shared style field and calls Effect. Effect starts BackTask, which reads the server
 * base URL into server_url. BackTask then calls Upload, whose UploadFile posts the image and style
 * and loads the returned image with Picasso. BackTask has to finish before UploadFile because the
 * upload URL and the result URL both start with server_url. Save and share take a drawing-cache
 * snapshot of the layout and write it as a JPEG into the public Pictures/AgeFace folder, recording
 * its Uri in contentUri. One non-cancelable progress_dialog is shared by all these tasks.
 */
package com.zenrimex.ageface;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.Shared;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.ConnectionDetector;
import com.zenrimex.ageface.util.SeekBarCompat;
import com.zenrimex.ageface.util.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
 * Passes itself as the banner and interstitial ad listener, so MopubInitilizer must provide those
 * listener interfaces. This class itself only adds View.OnClickListener.
 */
public class PaySectionActivity extends MopubInitilizer implements View.OnClickListener {
    //Url
    private String server_url = "-1";

    //Connection Detector
    private Boolean isInternetPresent = false;
    /**
     * Built in Objectinit. Both BackTask.onPreExecute and Upload query it, and each check
     * overwrites isInternetPresent.
     */
    private ConnectionDetector cd;

    //Progress Bar
    private ProgressDialog progress_dialog;

    //In-app purchase variables
    private BillingProcessor bp;
    /**
     * Set to true only in onBillingInitialized. Payment does nothing while this is false.
     */
    private boolean readyToPurchase = false;
    //In-app options
    private static final String PRODUCT_ID_1 = "option_2_for_dollar_1";
    private static final String PRODUCT_ID_2 = "option_3_for_dollar_1";
    private static final String PRODUCT_ID_3 = "option_4_for_dollar_1";
    private static final String PRODUCT_ID_4 = "option_5_for_dollar_1";
    private static final String PRODUCT_ID_5 = "option_6_for_dollar_1";
    //in-app details
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = null;

    //Controls
    private SeekBarCompat alpha_seekBar;
    /**
     * Input photo taken from CropScreen.cropBitmap in onCreate. It is shown in img_input and
     * encoded into every upload body.
     */
    private Bitmap bitmap;

    //string handel
    private String style;


    private ImageView img_input;
    private ImageView img_output;
    private ImageView btn_share;
    private ImageView btn_save;

    private ImageView btn1;
    private ImageView btn2;
    private ImageView btn3;
    private ImageView btn4;
    private ImageView btn5;
    private ImageView btn6;
    private ImageView btn7;
    private ImageView btn8;
    private ImageView btn9;
    private ImageView btn10;
    private ImageView btn11;
    private ImageView btn12;
//End Views

    //check in activity if click or not
    boolean clickInActivity = false;

    MoPubInterstitial mInterstitial;
    MoPubView moPubView_bottom;
    private int click = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fix rotation direction
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pay_activity);
        try {
            // Compared case-insensitively, so "TAB" or "Tab" also pick the tablet ad units.
            if (Shared.tab_screen.equalsIgnoreCase("tab")) {
                moPubView_bottom = findViewById(R.id.mopub_banner_bottom);
                moPubView_bottom.setAdUnitId(getResources().getString(R.string.mopub_banner_bottom_tablet));
                moPubView_bottom.loadAd();
                moPubView_bottom.setBannerAdListener(this);
                mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial_tablet));
                mInterstitial.setInterstitialAdListener(this);
                // Call mInterstitial.load() then later call mInterstitial.show() when you're ready.
                mInterstitial.load();
            } else {
                moPubView_bottom = findViewById(R.id.mopub_banner_bottom);
                moPubView_bottom.setAdUnitId(getResources().getString(R.string.mopub_banner_bottom));
                moPubView_bottom.loadAd();
                moPubView_bottom.setBannerAdListener(this);
                mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial));
                mInterstitial.setInterstitialAdListener(this);
                // Call mInterstitial.load() then later call mInterstitial.show() when you're ready.
                mInterstitial.load();
            }


            // Returning here still leaves the ad views created above, which is why onDestroy
            // null-checks each field before releasing it.
            if (CropScreen.cropBitmap == null) {
                return;
            }
            bitmap = CropScreen.cropBitmap;
            //create object
            Objectinit();
            //Load ads


            Ads();
            //init Controls
            StyleButtons();

        } catch (Exception e) {
            ///Send to crashlytics
            Crashlytics.logException(e);

        }
    }

    private void Ads() {
    }

    /**
     * The dialog is non-cancelable, so the user cannot dismiss it. Every task path that shows it
     * must call dismiss itself, or it stays on screen.
     */
    private void Objectinit() {
        cd = new ConnectionDetector(getApplicationContext());
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage("Please wait...");
        progress_dialog.setCancelable(false);

    }


    /**
     * Shows the interstitial only if it has already finished loading. Otherwise nothing happens,
     * and nothing here retries or reloads.
     */
    private void load_ads() {

            if (mInterstitial.isReady()) {
                mInterstitial.show();
            }


    }

    /**
     * Creates the billing processor even when the service is unavailable; the toast is the only
     * effect of that check. Results arrive through the handler callbacks below.
     */
    private void BillingService() {
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                showToast("Congratulation! ");
            }

            @Override
            public void onPurchaseHistoryRestored() {
                showToast("Purchase History Restored");
                // Logs each owned product id after a history restore. Nothing else here stores
                // them.
                for (String sku : bp.listOwnedProducts())
                    Log.d("AgeFace", "Owned Managed Product: " + sku);

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                // Payment checks this flag, so no purchase can start before the processor reports
                // it is ready.
                readyToPurchase = true;
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at the result, and only results it does not
        // claim reach super. bp must already exist here, which means BillingService has to run
        // before any activity result arrives.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Every progress change, from the user or from code, copies the value into int_alpha_value and
     * reapplies the opacity. Analytics are sent only when a drag ends.
     */
    SeekBar.OnSeekBarChangeListener AlphaChangeBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so the setProgress(10) call in Effect also passes through here.
            int_alpha_value = progress;
            set_alpha();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            sendGoogleAnalytic("SeekBar");
            clickInActivity = true;
        }
    };

    private void SetButtons() {
    }

    /**
     * Looks up each view and points every style button, plus save and share, at this activity's
     * onClick. It must run after bitmap is assigned because it puts that bitmap into img_input.
     */
    private void StyleButtons() {


        img_input = findViewById(R.id.img_input);
        img_input.setImageBitmap(bitmap);

        img_output = findViewById(R.id.img_output);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        btn_share = findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);


        alpha_seekBar = findViewById(R.id.alpha_Seekbar);
        alpha_seekBar.setOnSeekBarChangeListener(AlphaChangeBar);


        btn1 = findViewById(R.id.btn1);
        btn1.setOnClickListener(this);

        btn2 = findViewById(R.id.btn2);
        btn2.setOnClickListener(this);

        btn3 = findViewById(R.id.btn3);
        btn3.setOnClickListener(this);

        btn4 = findViewById(R.id.btn4);
        btn4.setOnClickListener(this);

        btn5 = findViewById(R.id.btn5);
        btn5.setOnClickListener(this);

        btn6 = findViewById(R.id.btn6);
        btn6.setOnClickListener(this);

        btn7 = findViewById(R.id.btn7);
        btn7.setOnClickListener(this);

        btn8 = findViewById(R.id.btn8);
        btn8.setOnClickListener(this);

        btn9 = findViewById(R.id.btn9);
        btn9.setOnClickListener(this);

        btn10 = findViewById(R.id.btn10);
        btn10.setOnClickListener(this);

        btn11 = findViewById(R.id.btn11);
        btn11.setOnClickListener(this);

        btn12 = findViewById(R.id.btn12);
        btn12.setOnClickListener(this);
        SetButtons();


    }

    /////Alpha

    private int int_alpha_value = 0;

    /**
     * Maps the integer 0–10 to opacity in tenths. For example, progress 7 gives 0.7f, which leaves
     * img_output 70% opaque. Any value outside 1–10, such as 0, 11 or -1, leaves fl_alpha_value at
     * 0.0f, which makes the output fully transparent.
     */
    private void set_alpha() {
        float fl_alpha_value = 0.0f;
        if (int_alpha_value != 0) {
            if (int_alpha_value == 1) {
                fl_alpha_value = 0.1f;
            } else if (int_alpha_value == 2) {
                fl_alpha_value = 0.2f;
            } else if (int_alpha_value == 3) {
                fl_alpha_value = 0.3f;
            } else if (int_alpha_value == 4) {
                fl_alpha_value = 0.4f;
            } else if (int_alpha_value == 5) {
                fl_alpha_value = 0.5f;
            } else if (int_alpha_value == 6) {
                fl_alpha_value = 0.6f;
            } else if (int_alpha_value == 7) {
                fl_alpha_value = 0.7f;
            } else if (int_alpha_value == 8) {
                fl_alpha_value = 0.8f;
            } else if (int_alpha_value == 9) {
                fl_alpha_value = 0.9f;
            } else if (int_alpha_value == 10) {
                fl_alpha_value = 1.0f;
            }


        }
        // Only the output view's alpha changes, so img_input beneath it shows through in
        // proportion.
        img_output.setAlpha(fl_alpha_value);
    }

    /**
     * Matches the clicked view by identity. Each style button stores its style string, triggers
     * the upload through OnFilter, and logs its frame number 1–12 under CameraUtils.cat_sub.
     */
    @Override
    public void onClick(View view) {
        //set controls here
        clickInActivity = true;
        if (view == btn1) {
            // The assignment has to come before OnFilter, because OnFilter starts the chain that
            // reads style.
            style = "style60";
            OnFilter(btn1);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "1");
        } else if (view == btn2) {

            style = "style61";
            OnFilter(btn2);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "2");
        } else if (view == btn3) {
            style = "style62";
            OnFilter(btn3);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "3");
        } else if (view == btn4) {

            style = "style63";
            OnFilter(btn4);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "4");
        } else if (view == btn5) {
            style = "style64";
            OnFilter(btn5);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "5");
        } else if (view == btn6) {
            style = "style65";
            OnFilter(btn6);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "6");
        } else if (view == btn7) {
            style = "style66";
            OnFilter(btn7);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "7");
        } else if (view == btn8) {

            style = "style67";
            OnFilter(btn8);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "8");
        } else if (view == btn9) {

            style = "style68";
            OnFilter(btn9);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "9");
        } else if (view == btn10) {
            style = "style69";
            OnFilter(btn10);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "10");
        } else if (view == btn11) {
            style = "style70";
            OnFilter(btn11);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "11");
        } else if (view == btn12) {

            style = "style71";
            OnFilter(btn12);
            sendGoogleAnalyticFrame(CameraUtils.cat_sub, "12");
        } else if (view == btn_save) {
            sendGoogleAnalytic("Save");
            // The "" argument is ignored; all the work of saves runs in its onPreExecute.
            new saves().execute("");
        } else if (view == btn_share) {
            sendGoogleAnalytic("Share");
            // shares writes the same snapshot file as saves, then hands the file Uri to a share
            // chooser.
            new shares().execute();
        }


    }

    /**
     * The nested checks call Effect exactly once when the view is any of btn1–btn12, and never
     * otherwise. For btn7, the first three pairs do not match, the fourth test is false, and its
     * else branch calls Effect.
     */
    private void OnFilter(View view) {
        //Effect
        if (view != btn1 && view != btn2) {
            if (view != btn3 && view != btn4) {
                if (view != btn5 && view != btn6) {
                    if (view != btn7 && view != btn8) {
                        if (view != btn9 && view != btn10) {
                            if (view == btn11 || view == btn12) {
                                Effect();

                            }

                        } else {
                            Effect();
                        }

                    } else {
                        Effect();
                    }

                } else {
                    Effect();
                }

            } else {
                Effect();
            }

        } else {
            Effect();
        }


    }

    /**
     * Returns silently until billing is initialized. The purchase outcome comes back through
     * onActivityResult and the handler's onProductPurchased or onBillingError.
     */
    private void Payment(String product) {
        if (!readyToPurchase) {
            return;
        }

        bp.purchase(this, product);
    }


    /**
     * Resets the output to full opacity and hides it until a new result arrives. It then redraws
     * the input and starts the server URL fetch, which leads into the upload.
     */
    private void Effect() {
        //Set alpha
        int_alpha_value = 10;
        // Besides the listener call this may trigger, set_alpha runs explicitly below, so the
        // opacity is set even when no change callback fires.
        alpha_seekBar.setProgress(int_alpha_value);
        set_alpha();

        img_output.setVisibility(View.GONE);
        //upload to the server
        img_input.setImageBitmap(bitmap);
        // server_url_prisma is the address of the service whose reply becomes server_url. It is
        // not the upload endpoint itself.
        new BackTask().execute(getResources().getString(R.string.server_url_prisma));


    }

    ///Back task: fetches the current server url, then starts the upload
    private class BackTask extends AsyncTask<String, Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The connectivity check runs on the UI thread and is stored in the shared field that
            // doInBackground and onPostExecute both read.
            isInternetPresent = cd.isConnectingToInternet();
            // The dialog stays up through BackTask and UploadFile. It is dismissed on the
            // no-internet branch here, when UploadFile gets no content, a busy or unreadable
            // reply, and in both Picasso callbacks.
            progress_dialog.show();
        }

        @Override
        protected Void doInBackground(String... args) {
            // When offline, no request is made and server_url keeps its earlier value.
            if (isInternetPresent) {

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(args[0]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    // Only the last line survives the loop. A multi-line reply leaves server_url
                    // set to its final line, and an empty reply leaves it unchanged.
                    while ((line = reader.readLine()) != null) {
                        server_url = line;
                    }
                    reader.close();


                } catch (Exception e) {
                    // A failed fetch is only printed. onPostExecute still calls Upload, using
                    // whatever server_url held before.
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
            // This uses the result of the onPreExecute check. Upload checks connectivity again
            // before it starts UploadFile.
            if (isInternetPresent == false) {

                if (progress_dialog != null && progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
                Toast.makeText(PaySectionActivity.this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();
            } else {
                Log.i("Tag", server_url);
                Upload();
            }
        }
    }

///*Upload to the server

    private class UploadFile extends AsyncTask<String, Void, Void> {

        private BufferedReader reader;
        private String Content;
        /**
         * Each field is prefixed with "&", so the body starts with "&image=" and ends with
         * "&style=<style>&name=AgeFace".
         */
        String data = "";

        @Override
        protected void onPreExecute() {


            // Builds the body on the UI thread before the request starts. Only the keys go through
            // URLEncoder; the image, style and name values are appended as they are.
            try {
                //Open file to sent
                data += "&" + URLEncoder.encode("image", "UTF-8") + "=data:image/png;base64," + Utility.ConvertBitmapToString(bitmap);
                //Ask for filter
                data += "&" + URLEncoder.encode("style", "UTF-8") + "=" + style;
                data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + "AgeFace";
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(String... urls) {
            HttpURLConnection conn = null;
            // Sends the prepared body as a POST to the URL made from server_url plus the
            // prisma_url resource, then reads the whole reply into Content.
            try {


                URL url = new URL(urls[0]);
                conn = (HttpURLConnection) url.openConnection();


                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The length is counted with the default charset while the writer below encodes as
                // UTF-8. The two counts match only while the body is plain ASCII.
                conn.setRequestProperty("Content-Length", "" + data.getBytes().length);
                conn.setRequestProperty("Connection", "Keep-Alive");
                //post to server
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                // Reading the input stream waits for the server's full reply to the body written
                // above.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }

                // Append Server Response To Content String
                Content = sb.toString();
                // Content is assigned before this close, so an error while closing still leaves
                // the reply available to onPostExecute.
                reader.close();


            } catch (Exception ex) {
                // Error
            } finally {
                // Runs on success and failure alike. Any failure above leaves Content null, which
                // onPostExecute reports as a busy server.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The reply must be JSON with a "status" field. "0" means busy, and any other value is
            // taken as the result image name. Invalid JSON or a missing status throws into the
            // catch below, which gives the same busy toast.
            try {
                //handle result from server
                if (Content != null) {


                    JSONObject json = new JSONObject(Content);
                    String output = json.getString("status");
                    if ("0".equals(output)) {
                        if (progress_dialog != null && progress_dialog.isShowing()) {
                            progress_dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Server busy please try again.", Toast.LENGTH_SHORT).show();
                    } else {


                        // The view is shown before the image arrives, so it keeps its previous
                        // drawable until Picasso replaces it.
                        img_output.setVisibility(View.VISIBLE);
                        String ouput_url = getResources().getString(R.string.ouput_url);

                        // The result address is server_url, then the ouput_url resource, then the
                        // status value. For example, prefix P, resource R and status "x1" load P +
                        // R + "x1".
                        Picasso.with(PaySectionActivity.this).load(server_url + ouput_url + output).into(img_output, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (progress_dialog != null && progress_dialog.isShowing()) {
                                    progress_dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError() {
                                // On a failed load the dialog closes with no message, and
                                // img_output stays visible with whatever it already showed.
                                if (progress_dialog != null && progress_dialog.isShowing()) {
                                    progress_dialog.dismiss();
                                }


                            }
                        });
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
     * Starts UploadFile with the URL made from server_url and the prisma_url resource. It must run
     * only after BackTask has set server_url.
     */
    private void Upload() {
        //Check if it has internet or not
        isInternetPresent = cd.isConnectingToInternet();

        // check for Internet status
        if (isInternetPresent) {

            // Internet Connection is Present
            // make HTTP requests
            try {


                // On API 11 and later the plain execute method runs tasks one at a time, so the
                // thread pool executor lets this upload run alongside other AsyncTasks.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {//If API is large or equals 11 run AsyncTask in parallel with other AsyncTask

                    new UploadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, server_url + getResources().getString(R.string.prisma_url));

                } else {
                    new UploadFile().execute(server_url + getResources().getString(R.string.prisma_url));


                }


            } catch (Exception e) {
                // Only an error while starting the task lands here. Errors during the request are
                // handled inside UploadFile.
                e.printStackTrace();
            }

        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            Toast.makeText(this, "No Internet connection, please connect to Internet and retry.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Logs a "screen" event to Firebase and a timed Flurry event that is ended right after it
     * starts, so it records occurrence, not duration.
     */
    private void TrackEvent(String event) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, event);
        mFirebaseAnalytics.logEvent("screen", bundle);
//flurry
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("screen_name", event);
        FlurryAgent.logEvent("screen", articleParams, true);
        FlurryAgent.endTimedEvent("screen");
    }

    ///////////////////////////////////Google analytics


    private void sendGoogleAnalytic(String opt_1) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PaySectionActivity.this);
        // Sends the same cat and option pair to both Firebase and Flurry under the "editor" event,
        // with cat always taken from CameraUtils.cat_sub.
        Bundle bundle = new Bundle();
        bundle.putString("cat", CameraUtils.cat_sub);
        bundle.putString("option", opt_1);
        mFirebaseAnalytics.logEvent("editor", bundle);
//flurry
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat", CameraUtils.cat_sub);
        articleParams.put("option", opt_1);
        FlurryAgent.logEvent("editor", articleParams, true);
        FlurryAgent.endTimedEvent("editor");


    }

    private void sendGoogleAnalyticFrame(String cat, String id) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PaySectionActivity.this);
        // Like sendGoogleAnalytic, but it records which style button, numbered 1–12, was chosen,
        // under the event "cat_sub_cat".
        Bundle bundle = new Bundle();
        bundle.putString("cat", cat);
        bundle.putString("frame_no", id);
        mFirebaseAnalytics.logEvent("cat_sub_cat", bundle);
//flurry
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("cat", cat);
        articleParams.put("frame_no", id);
        FlurryAgent.logEvent("cat_sub_cat", articleParams, true);
        FlurryAgent.endTimedEvent("cat_sub_cat");


    }

    /////////////////// /To handel inapp
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Each field may still be null, for example bp when BillingService has not run, so each
        // one is checked before release.
        if (bp != null) {
            bp.release();
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        if (moPubView_bottom != null) {
            moPubView_bottom.destroy();
        }

        super.onDestroy();
    }

    /**
     * To save screen
     */
    private class saves extends AsyncTask<String, Void, Boolean> {

        /**
         * All the real work happens here on the UI thread, including the two half-second sleeps in
         * getScreenSnapShot. This step therefore blocks for at least a second before
         * doInBackground runs.
         */
        protected void onPreExecute() {

            // Show progress dialog.
            progress_dialog.show();

            // Save the image to the SD card. The drawing cache belongs to the UI thread, so the
            // snapshot is taken here.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... strs) {
            // No work is done here, and the returned value is not read by onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // No longer need the progress dialog.
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            // saveBitmap sets contentUri on success and clears it on a write failure, so this
            // message reflects only the latest save.
            if (contentUri != null) {
                Toast.makeText(getApplicationContext(), "Your image has been saved successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Your image has not been saved", Toast.LENGTH_SHORT).show();
            }


            // Show interstitial.
            load_ads();

        }

    }

    private Uri contentUri;

    private class shares extends AsyncTask<String, Void, Boolean> {

        /**
         * Same snapshot and save step as in saves, so each share also leaves a new JPEG in the
         * AgeFace folder.
         */
        protected void onPreExecute() {

            // Show progress dialog.
            progress_dialog.show();

            // Save the image to the SD card. The drawing cache belongs to the UI thread, so the
            // snapshot is taken here.
            getScreenSnapShot();
        }

        @Override
        protected Boolean doInBackground(String... strs) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // No longer need the progress dialog.
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

            //Share saved image
            if (contentUri != null) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type matches the JPEG format that saveBitmap writes.
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share"));

            }
        }
    }

    /**
     * Captures main_layout, including the input and output images at their current opacity. The
     * bitmap is saved before the cache is disabled and destroyed, because destroying the cache
     * releases the bitmap it returned.
     */
    void getScreenSnapShot()

    {
        View contentView = findViewById(R.id.main_layout);
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache(true);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bitmap snapshotBitmap = contentView.getDrawingCache();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        saveBitmap(snapshotBitmap);
        contentView.setDrawingCacheEnabled(false);
        contentView.destroyDrawingCache();
    }

    private static final String IMAGE_DIRECTORY_NAME = "AgeFace";

    /**
     * Writes a quality-100 JPEG into the public Pictures/AgeFace folder and then asks the media
     * scanner to index it. The caller's bitmap is only read here.
     */
    public void saveBitmap(Bitmap bitmap) {


        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Creation failure is only logged. The FileOutputStream below then fails, and the
            // save reports it.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // The name uses the current local time to the second. A save at 14:05:09 gets a name
        // ending in _140509.jpg, and two saves within the same second write to the same file.
        String mImageName = mediaStorageDir.getPath() + File.separator + "IMG_"
                + timeStamp + ".jpg";

        File imageFile = new File(mImageName);

        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            // Clearing the Uri stops a file from an earlier save from being reported or shared
            // after this save fails.
            contentUri = null;
            return;
        } catch (IOException e) {

            e.printStackTrace();
            contentUri = null;
            return;
        }


        // The broadcast asks the media scanner to add the new file, so it appears in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The uri is recorded once the file is written; a failed write clears it, so save says so
        // and shares sends nothing.
        contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }


    /**
     * Logs "Back" if the user touched any control on this screen, or "Nothing" if not, then
     * finishes the activity without calling super.
     */
    @Override
    public void onBackPressed() {

        //send google analytics
        if (!clickInActivity) {
            sendGoogleAnalytic("Nothing");
        } else {
            sendGoogleAnalytic("Back");
        }

        finish();
    }
}
