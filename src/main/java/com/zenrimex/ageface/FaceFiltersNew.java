/*
 * Runs the home screen of a face-effects app: it loads banner and interstitial ads, cycles
 * promotional animations, shows a privacy-consent dialog and a sample popup, and lets the user
 * pick a photo for one of four effect categories. Each effect button records its choice in
 * cam_gallery and in shared static fields, then call_lib checks storage and camera permissions and
 * opens the Pix picker with request code 100. onActivityResult loads the chosen file with Glide,
 * scales it to 512 pixels wide into Utility.FaceBitmap, and opens LuxandEditor or CropScreen
 * depending on cam_gallery. A self-reposting Runnable on h drives the animation cycle until
 * onDestroy removes it and releases the ad objects.
 */
package com.zenrimex.ageface;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Shared;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.zenrimex.ageface.util.AppPreference;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.DatabaseHelperS;
import com.zenrimex.ageface.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the four effect buttons and as the banner listener for both ad
 * views; its memory-trim callback only logs, except on RUNNING_LOW.
 */
public class FaceFiltersNew extends MopubInitilizer implements View.OnClickListener, MoPubView.BannerAdListener, ComponentCallbacks2 {
    Animation slide_up, slide_down, fade_in_layout, animFadein_view,animFadein_view2,animFadeout_layout;
    Bitmap bitmap;
    ImageView btn_Luct, make_old, make_funface, make_animal,npfd_play;
    DatabaseHelperS db_helper;
    TextView dont_agree_btn, agree_btn, privacy_btn;
    AppPreference emailPreference;
    /**
     * cam_gallery carries the chosen effect from onClick to onActivityResult: "luxand" routes the
     * picked photo to LuxandEditor, and any other value routes it to CropScreen.
     */
    String emaill, cam_gallery;
    final String PREFS_NAME;
    View alertLayout;
    ScrollView scroll;
    ImageView oldage_effect_banner,effect_lux1,effect_lux2,effect_lux3,fd_play;
    RelativeLayout old_layout,effect_layout;
    MoPubView moPubView_middle, moPubView_mrect;
    /**
     * layout_show is the phase of the animation cycle: false means the next tick shows the effect
     * previews, and true means it hides them and replays the banner fade.
     */
    boolean layout_show;
    /**
     * scroll_disable stays true until the privacy text has been scrolled to its end once; after
     * that, scrolling back up no longer clears is_scroll.
     */
    boolean scroll_disable;
    /**
     * is_scroll and is_privacy must both be true before btn_enable acts. The first records that
     * the policy text was read to the end or needed no scrolling, and the second records that the
     * policy link was tapped.
     */
    boolean is_scroll;
    boolean is_privacy;
    private Boolean firstTime;
    SharedPreferences prefs;
    SharedPreferences settings;
    Runnable runnable;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so the runnable may touch views directly.
     */
    Handler h = new Handler();
    /**
     * Milliseconds between animation phases, so one full show-and-hide cycle takes 8000 ms.
     */
    int delay = 4000;
    /**
     * Sets defaults before onCreate runs. PREFS_NAME is final, so it must be assigned here.
     * cam_gallery starts empty, so a result without an earlier luxand click goes to CropScreen.
     */
    public FaceFiltersNew() {
        this.PREFS_NAME = "MyPrefsFile";
        this.scroll_disable = true;
        this.is_scroll = false;
        this.is_privacy = false;
        this.firstTime = true;
        this.prefs = null;
        this.cam_gallery ="";
        this.layout_show=false;
    }
    LinearLayout progress_layout;
    Toolbar toolbar;
    /**
     * Wires up the ads, animations, effect buttons and dialogs. The whole setup sits in one try
     * block, so any exception stops the remaining steps and is only logged to Crashlytics; later
     * steps, such as the privacy dialog, then never run.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_filters_new_layout);
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            // The country code is read only to log it.
            String countryC = this.getResources().getConfiguration().locale.getCountry();
            Log.d("coun",countryC);
            sdk_initilize();
            sendGoogleAnalytic("FaceFiltersNew");
            // The tablet and phone branches differ only in the bottom banner and interstitial ad
            // unit ids; the rectangle banner uses the same id in both.
            if (Shared.tab_screen.equalsIgnoreCase("tab")) {
                moPubView_middle = findViewById(R.id.mopub_banner_bottom);
                moPubView_middle.setAdUnitId(getResources().getString(R.string.mopub_banner_bottom_tablet));
                moPubView_middle.setBannerAdListener(this);
                moPubView_middle.loadAd();
                moPubView_mrect = findViewById(R.id.mopub_banner_rect);
                moPubView_mrect.setAdUnitId(getResources().getString(R.string.middle_banner_rect));
                moPubView_mrect.setBannerAdListener(this);
                moPubView_mrect.loadAd();

                // The interstitial loads now so that it can be ready when the sample popup's OK
                // handler checks isReady four seconds after the tap.
                mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial_tablet));
                mInterstitial.setInterstitialAdListener(this);
                mInterstitial.load();
            } else {
                moPubView_middle = findViewById(R.id.mopub_banner_bottom);
                moPubView_middle.setAdUnitId(getResources().getString(R.string.mopub_banner_bottom));
                moPubView_middle.setBannerAdListener(this);
                moPubView_middle.loadAd();
                moPubView_mrect = findViewById(R.id.mopub_banner_rect);
                moPubView_mrect.setAdUnitId(getResources().getString(R.string.middle_banner_rect));
                moPubView_mrect.setBannerAdListener(this);
                moPubView_mrect.loadAd();

                mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial));
                mInterstitial.setInterstitialAdListener(this);
                mInterstitial.load();
            }

            this.settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            this.emailPreference = new AppPreference(this);
            // This stores whatever gmail holds at this point; that field is assigned only by
            // getMailAddress.
            emailPreference.savePreferences(this, "email", this.gmail);
            Shared.email_primary = gmail;
            oldage_effect_banner=findViewById(R.id.oldage_effect_banner);
            animFadein_view = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_in);
            // The banner fades in once right away; after that, the runnable replays the fade on
            // every second tick.
            oldage_effect_banner.startAnimation(animFadein_view);
            old_layout=findViewById(R.id.old_layout);
            effect_layout=findViewById(R.id.effect_layout);
            fade_in_layout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_in_layout);
            animFadeout_layout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.animation_enter);
            effect_lux1=findViewById(R.id.effect_lux1);
            effect_lux2=findViewById(R.id.effect_lux2);
            effect_lux3=findViewById(R.id.effect_lux3);
            animFadein_view2 = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_in_effect_views);
            fd_play=findViewById(R.id.fd_play);
            // Logs the cross-promotion tap, then opens a store listing through a market: URI in a
            // new task.
            fd_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventMenuCategoryCross("main_activity", "Face dance download");
                    Uri uri = Uri.parse("market://details?id=com.appdn.facedance");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                    }
            });

            npfd_play=findViewById(R.id.nature_play);
            npfd_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventMenuCategoryCross("main_activity", "Nature download");
                    // Failures from startActivity, such as no app handling the market: scheme, are
                    // caught and only printed.
                    try{
                        Uri uri = Uri.parse("market://details?id=com.ashar.naturedual");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goToMarket);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Alternates between the effect previews and the banner animation
            runnable=new Runnable(){
                public void run() {
                    // Tick example with delay 4000: at 4 s the previews appear, at 8 s they hide
                    // and the banner fades again, and at 12 s they reappear.
                    if(!layout_show){
                        effect_layout.setVisibility(View.VISIBLE);
                        effect_lux1.startAnimation(animFadein_view2);
                        effect_lux2.startAnimation(animFadein_view2);
                        effect_lux3.startAnimation(animFadein_view2);
                        layout_show=true;
                    }else{
                        effect_layout.setVisibility(View.INVISIBLE);
                        oldage_effect_banner.startAnimation(animFadein_view);
                        layout_show=false;
                    }

                    // The runnable reposts itself, so the cycle continues for as long as it stays
                    // queued on h. onDestroy removes it.
                    h.postDelayed(runnable, delay);
                }
            };
            // Starts the cycle; the first change happens after one delay, not immediately.
            h.postDelayed(runnable, delay);

            this.btn_Luct = findViewById(R.id.btn_Luct_new);
            this.make_old = findViewById(R.id.make_old_new);
            this.make_funface = findViewById(R.id.make_fun_face_new);
            this.make_animal = findViewById(R.id.animal_new);
            // The background must be set before getBackground is cast to AnimationDrawable, so
            // effects_animation has to be a frame-animation drawable or the cast throws.
            btn_Luct.setBackgroundResource(R.drawable.effects_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) btn_Luct.getBackground();
            frameAnimation.start();
            this.btn_Luct.setOnClickListener(this);
            this.make_old.setOnClickListener(this);
            this.make_funface.setOnClickListener(this);
            this.make_animal.setOnClickListener(this);
            // The privacy flag lives in the "com.zenrimex.ageface" file, separate from the
            // "MyPrefsFile" file held in settings.
            this.prefs = this.getSharedPreferences("com.zenrimex.ageface", MODE_PRIVATE);
            // The flag defaults to true, so the dialog appears on first launch and on every later
            // launch until the agree button writes false.
            if (this.prefs.getBoolean("privacy", true)) {
                this.privacy_dialog();
            }
            progress_layout = findViewById(R.id.progress_layout);
            // The sample popup is shown on every creation, whatever the privacy flag holds.
            sample_dialog();

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }
    /**
     * Shows a non-cancelable popup whose OK button dismisses it and shows progress_layout for 4000
     * ms. It then shows the interstitial if it has loaded, or hides the progress and shows a toast
     * that no ad was found. progress_layout must already be found, because the click handler uses
     * it.
     */
    public void sample_dialog(){

        View alertLayout = getLayoutInflater().inflate(R.layout.sample_popup, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(FaceFiltersNew.this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        TextView ok_btn = alertLayout.findViewById(R.id.ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                progress_layout.setVisibility(View.VISIBLE);
                // This new Handler also uses the main looper, because the click arrives on the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isReady is checked only once, so an interstitial that finishes loading
                        // after the 4 s wait is not shown from this tap.
                        if (mInterstitial.isReady()) {
                            progress_layout.setVisibility(View.GONE);
                            mInterstitial.show();
                        } else {
                            progress_layout.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "No ad found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 4000);

            }
        });
        dialog.show();
        //Code for dialog dimention
        Rect displayRectangle = new Rect();
        Window window = FaceFiltersNew.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) ((displayRectangle.width() * 0.85f)), (int) (displayRectangle.height() * 0.9f));
        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }

    /**
     * Each branch records the effect choice before call_lib, because the picker result arrives
     * later in onActivityResult, which reads cam_gallery. The static CameraUtils and Shared fields
     * keep the category outside this activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.animal_new:
                this.cam_gallery = "";
                    CameraUtils.int_category_num = 111;
                    Shared.click_check = "animal";
                call_lib();
                    sendGoogleAnalytic("Make me animal");
                break;

            // The Luxand branch sets only cam_gallery and leaves CameraUtils.int_category_num and
            // Shared.click_check at whatever earlier taps set.
            case R.id.btn_Luct_new:

                this.cam_gallery = "luxand";
                call_lib();
                sendGoogleAnalytic("Luxand Effects");

                break;
            // Fun face also sets Shared.selection_screen_int to the same value, 11.
            case R.id.make_fun_face_new:
                this.cam_gallery = "";
                sendGoogleAnalytic("Fun face");
                    CameraUtils.int_category_num = 11;
                    Shared.selection_screen_int = 11;
                    Shared.click_check = "fun_face";
                    call_lib();
                break;
            case R.id.make_old_new:
                this.cam_gallery = "";
                    CameraUtils.int_category_num = 0;
                    Shared.click_check = "make_old";
                    call_lib();
                    sendGoogleAnalytic("Make me old");
                break;
        }
    }
    //    ############# Mopub start code #########################################################
    MoPubInterstitial mInterstitial;

    /**
     * Both branches build the same configuration from the rectangle banner's ad unit id, with
     * debug logging and legitimate interest disallowed, and pass in the listener from
     * initSdkListener.
     */
    public void sdk_initilize() {
        if (Shared.tab_screen.equalsIgnoreCase("tab")) {
            // Create SdkConfiguration instance to configure the MoPub SDK
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getResources().getString(R.string.middle_banner_rect)).withLogLevel(MoPubLog.LogLevel.DEBUG).withLegitimateInterestAllowed(false).build();
            // Initialize the MoPub SDK
            MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());
        } else {

            // Create SdkConfiguration instance to configure the MoPub SDK
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getResources().getString(R.string.middle_banner_rect)).withLogLevel(MoPubLog.LogLevel.DEBUG).withLegitimateInterestAllowed(false).build();
            // Initialize the MoPub SDK
            MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());

        }

    }

    @Override
    public SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }
        };
    }




    /**
     * The banner callbacks take no action. Both banners share these handlers, so only the banner
     * argument would tell them apart.
     */
    @Override
    public void onBannerLoaded(MoPubView banner) {
        //this method will be call when MoPub banner ad successfully loaded.
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        //this method will be call when MoPub banner ad failed to load.
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        //this method will be call when user click on MoPub banner.
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        //this method will be call when user click on MoPub banner for overview the ad.
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        //this method will be call on close the banner ad which is open on expansion.
    }
    /**
     * On Android 6.0 and later, missing permissions trigger a request, and then they are checked
     * again at once. The request is answered asynchronously, so the second check passes only when
     * everything was already granted; otherwise the picker does not open on that tap. Earlier
     * versions grant permissions at install time, so the picker opens directly with request code
     * 100, the code onActivityResult matches.
     */
    public void call_lib() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
                if (hasPermissions(this, PERMISSIONS)) {
                    Options options = Options.init()
                            .setRequestCode(100);                                           //Request code for activity results
                    Pix.start(FaceFiltersNew.this, options);                     //Start Pix Activity for result
                }
        } else {
            Options options = Options.init()
                    .setRequestCode(100);                                           //Request code for activity results
            Pix.start(FaceFiltersNew.this, options);                     //Start Pix Activity for result
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100 is handled; cancelled picks and other codes do
        // nothing.
        switch (resultCode) {
        case Activity.RESULT_OK:
            if (requestCode == 100) {
                // A null list makes get(0) throw NullPointerException and an empty one throws
                // IndexOutOfBoundsException; the catch blocks below turn either into a toast.
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

                try {

                    File file = new File(returnValue.get(0));

                    // Glide decodes the file off the main thread and calls onResourceReady later,
                    // so into returns before the bitmap exists.
                    Glide.with(this).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            bitmap = resource;
                            // The path is stored in both Shared fields before the null check, so
                            // they are updated even when no bitmap arrives.
                            Shared.image_upload = returnValue.get(0);
                            Shared.image_upload_luxand = returnValue.get(0);
                            if (bitmap == null) {
                                return;
                            }

                            // Scale to a width of 512 keeping the aspect ratio
                            double h = bitmap.getHeight();
                            double w = bitmap.getWidth();
                            double wid = 512;
                            double scale = (wid / w);
                            int height = (int) (h * scale);
                            Utility.FaceBitmap = Bitmap.createScaledBitmap(bitmap,(int) wid, height, true);

                            // cam_gallery is cleared once used, so the next result routes to
                            // CropScreen unless luxand is tapped again.
                            if (cam_gallery.equalsIgnoreCase("luxand")) {
                                cam_gallery ="";
                                Intent luxand_intent = new Intent(FaceFiltersNew.this, LuxandEditor.class);
                                // LuxandEditor receives the file path as an extra. CropScreen gets
                                // no extras and has only the static Utility.FaceBitmap and Shared
                                // values.
                                luxand_intent.putExtra("image_bm", returnValue.get(0));
                                startActivity(luxand_intent);
                                FaceFiltersNew.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } else {
                                Intent intent = new Intent(FaceFiltersNew.this, CropScreen.class);
                                startActivity(intent);
                            }

                        }

                    });
                } catch (NullPointerException e) {

                    Toast.makeText(this, "File not found ...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                } catch (Exception e) {

                    Toast.makeText(this, "File not found ...", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }


            }
            break;
    }
    }
    private static final String TAG = "Memory";
    /**
     * This is the request code for the storage and camera request. onRequestPermissionsResult here
     * handles only REQUEST_GET_ACCOUNT, so answers to this request lead to no further action in
     * this class.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Returns false at the first permission not granted, and on that path it also asks for all of
     * PERMISSIONS rather than the permissions argument. A null context or null array counts as
     * granted, and an empty array returns true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
                    return false;
                }
            }
        }
        return true;
    }
// ****** Google Analytics log method *******************
    private void sendGoogleAnalytic(String category) {
        //************** Firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs the category under the "main" key to both Firebase and Flurry with the event name
        // Luxand. The Flurry event is started as timed and ended at once.
        Bundle bundle = new Bundle();
        bundle.putString("main", category);
        mFirebaseAnalytics.logEvent("Luxand", bundle);
        // *********** Flurry********
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("main", category);
        FlurryAgent.logEvent("Luxand", articleParams, true);
        FlurryAgent.endTimedEvent("Luxand");

    }

    /**
     * Uses the same two-backend logging as sendGoogleAnalytic, under the cross_promo event with
     * the selection_option key.
     */
    private void EventMenuCategoryCross(String item, String category) {
        //************** Firebase
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("selection_option", category);
        mFirebaseAnalytics.logEvent("cross_promo", bundle);
        // *********** Flurry **********
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("selection_option", category);
        FlurryAgent.logEvent("cross_promo", articleParams, true);
        FlurryAgent.endTimedEvent("cross_promo");

    }
    /**
     * Filled only by getMailAddress; it stays null while no matching account has been found.
     */
    String gmail = null;
    /**
     * Scans the Google-type accounts and keeps the last name that matches the email address
     * pattern, showing a toast and a log line for each match. With zero accounts, gmail is left
     * unchanged.
     */
    public void getMailAddress() {
        Pattern gmailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        for (Account account : accounts) {
            if (gmailPattern.matcher(account.name).matches()) {
                gmail = account.name;
                Toast.makeText(this, gmail, Toast.LENGTH_SHORT).show();
                Log.i("MY_EMAIL_count", "" + gmail);
            }
        }
    }

    /**
     * This request code is used by requestGET_ACCOUNTSPermission and checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_ACCOUNT = 112;

    /**
     * Builds the non-cancelable consent dialog. Agreeing writes privacy=false with commit, which
     * saves synchronously, so onCreate skips the dialog next time; declining finishes the
     * activity. The scroll flag and the policy-link flag feed btn_enable.
     */
    public void privacy_dialog() {
        alertLayout = getLayoutInflater().inflate(R.layout.activity_privacy_policy, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(FaceFiltersNew.this);
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        privacy_btn = alertLayout.findViewById(R.id.privay_policy);
        privacy_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // noScroll returns true when the content overflows. If it does not overflow, there
                // is nothing to scroll through, so is_scroll is set here as if the end had been
                // reached.
                if (!FaceFiltersNew.this.noScroll(FaceFiltersNew.this.scroll)) {
                    FaceFiltersNew.this.is_scroll = true;
                }
                FaceFiltersNew.this.is_privacy = true;
                FaceFiltersNew.this.btn_enable();
                Intent webintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example"));
                // resolveActivity returns null when no app can open the link; the intent is then
                // skipped rather than letting startActivity throw.
                if (webintent.resolveActivity(FaceFiltersNew.this.getPackageManager()) != null) {
                FaceFiltersNew.this.startActivity(webintent);
                }
            }
        });
        dont_agree_btn = alertLayout.findViewById(R.id.dont_agree);
        dont_agree_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FaceFiltersNew.this.finish();
            }
        });
        agree_btn = alertLayout.findViewById(R.id.agree);
        agree_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FaceFiltersNew.this.prefs.edit().putBoolean("privacy", false).commit();
                dialog.dismiss();
            }
        });
        scroll = alertLayout.findViewById(R.id.scroll_view);
         // canScroll compares the linear child's height plus padding with the scroll view's
         // height; when nothing overflows, is_scroll stays false.
         if (!canScroll(scroll)) {
            this.is_scroll = false;
        }
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                if (FaceFiltersNew.this.scroll != null) {
                    // End detection example: with a child bottom of 2000, a view height of 800 and
                    // a scrollY of 1200, 2000 <= 2000, so the end counts as reached.
                    // scroll_disable then becomes false, and later upward scrolling keeps
                    // is_scroll true.
                    if (FaceFiltersNew.this.scroll.getChildAt(0).getBottom() <= FaceFiltersNew.this.scroll.getHeight() + FaceFiltersNew.this.scroll.getScrollY()) {
                        FaceFiltersNew.this.scroll_disable = false;
                        FaceFiltersNew.this.is_scroll = true;
                        FaceFiltersNew.this.btn_enable();
                    } else if (FaceFiltersNew.this.scroll_disable) {
                        FaceFiltersNew.this.is_scroll = false;
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Acts only once both flags are true, and it only ever enables. The button it changes is the
     * decline button; the agree button is left untouched.
     */
    public void btn_enable() {
        if (this.is_scroll && this.is_privacy) {
            this.dont_agree_btn.setEnabled(true);
            this.dont_agree_btn.setAlpha(1.0f);
        }
    }

    /**
     * Returns true when the child with id linear, plus the scroll view's top and bottom padding,
     * is taller than the scroll view. Example: a height of 800, a child of 1000 and padding of 16
     * on each side give 800 < 1032, so the result is true.
     */
    private boolean canScroll(ScrollView scrollView) {
        boolean canScroll = false;
        View child = alertLayout.findViewById(R.id.linear);
        int childHeight = child.getHeight();
        if (scrollView.getHeight() < (childHeight + scrollView.getPaddingTop()) + scrollView.getPaddingBottom()) {
            canScroll = true;
        }
        return canScroll;
    }

    /**
     * Applies the same overflow test as canScroll but to the first child, and returns false when
     * there is no child.
     */
    private boolean noScroll(ScrollView scrollViewParent) {
        View scrollViewChild = scrollViewParent.getChildAt(0);
        if (scrollViewChild != null) {
            int childHeight = scrollViewChild.getHeight();
            if (scrollViewParent.getHeight() < (scrollViewParent.getPaddingTop() + childHeight) + scrollViewParent.getPaddingBottom()) {
                return true;
            }
            return false;
        }
        return false;
    }
    private boolean isGETACCOUNTSAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The rationale result is discarded and the request is always made; its answer comes back to
     * onRequestPermissionsResult with code 112.
     */
    private void requestGET_ACCOUNTSPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNT);
    }

    /**
     * Handles only the account request. A grant reads the account email, while a denial or an
     * empty result from an interrupted request shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_GET_ACCOUNT) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getMailAddress();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks for a garbage collection on every pause; the runtime may ignore the request.
        System.gc();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the repost loop, which would otherwise keep running and keep
        // this activity's views referenced after destruction.
        h.removeCallbacks(runnable);
        // The null checks cover an onCreate that failed before the ads were assigned.
        if (moPubView_middle != null) {
            moPubView_middle.destroy();
        }
        if (moPubView_mrect != null) {
            moPubView_mrect.destroy();
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        System.gc();
    }
    @Override
    public void onTrimMemory(final int level) {
        Log.v(TAG, "onTrimMemory(" + level + ")");
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                Log.v(TAG, "TRIM_MEMORY_COMPLETE");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                Log.v(TAG, "TRIM_MEMORY_MODERATE");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                Log.v(TAG, "TRIM_MEMORY_BACKGROUND");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                Log.v(TAG, "TRIM_MEMORY_UI_HIDDEN");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                Log.v(TAG, "TRIM_MEMORY_RUNNING_CRITICA");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                Log.v(TAG, "TRIM_MEMORY_RUNNING_LOW");
                Runtime.getRuntime().gc();  // Garbage collection
                System.gc();   // Recall GC

                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                Log.v(TAG, "TRIM_MEMORY_RUNNING_MODERATE");
                break;

            default:
                Log.v(TAG, "default");
                break;
        }
    }
}
