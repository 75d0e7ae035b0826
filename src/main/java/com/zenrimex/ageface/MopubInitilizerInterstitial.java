/*
 * Registers an interstitial ad unit, tablet or phone, with the MoPub SDK on creation, logs each
 * interstitial callback, and on dismissal moves the user to the next screen. The dismissal handler
 * is driven by static state set elsewhere: Shared.crop gates a dispatch on the camera category
 * number, and Shared.CallFromActivity selects a separate jump to FaceFiltersNew. Both parts can
 * start an activity in the same dismissal. Pause, stop and resume are forwarded to MoPub after the
 * framework calls.
 */
package com.zenrimex.ageface;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.Shared;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Sits between the rewarded-video layer it extends and the banner layer that extends it, receiving
 * the SDK's load, fail, show, click and dismiss callbacks.
 */
public class MopubInitilizerInterstitial extends MopubInitilizerRewardedVideo implements MoPubInterstitial.InterstitialAdListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs the rewarded layer's setup before this interstitial unit is registered.
        super.onCreate(savedInstanceState);

        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Shared.tab_screen = "tab";
        }

        // Shared.tab_screen is static, so whichever layer sets it first decides the device type
        // for the others.
        if(Shared.tab_screen.equalsIgnoreCase("tab"))
        {
            SdkConfiguration sdkConfiguration_inter = new SdkConfiguration.Builder( getResources().getString(R.string.mopub_interstitial_tablet))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_inter, initSdkListener());

        }else
        {
            SdkConfiguration sdkConfiguration_inter = new SdkConfiguration.Builder( getResources().getString(R.string.mopub_interstitial))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_inter, initSdkListener());
        }

    }

    /**
     * Private, so the subclass's public method of the same name does not replace it; its AdEvent
     * call still dispatches to any override.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                AdEvent("Interstitial SDK initialized");
            }
        };
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        AdEvent("InterstitialLoaded");

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        AdEvent("InterstitialFailed: " + errorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        AdEvent("InterstitialShown");

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        AdEvent("InterstitialClicked");

    }

    /**
     * Static, so it outlives this activity. It is set by the crop screens and by the category 20
     * branch below.
     */
    public static Bitmap cropBitmap;

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        AdEvent("InterstitialDismissed");

        // A matched branch clears Shared.crop so the next dismissal does not repeat the jump; a
        // category with no branch, for example 12, leaves it set and starts nothing.
        if(Shared.crop.equalsIgnoreCase("crop"))
        {
            // Copying lets each branch overwrite the sample with 100 while int_category_num keeps
            // the chosen category.
            CameraUtils.int_category_num_sample = CameraUtils.int_category_num;

            Logger.addRecordToLog(Shared.crop);
            Logger.addRecordToLog(CameraUtils.int_category_num_sample + "");

            if(CameraUtils.int_category_num_sample == 0)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Make me old";
                Shared.img_visible = "Make me old";
                // 100 matches none of the branches, so it marks the sample as consumed; for
                // example category 0 opens GlobalActivity once and then reads as 100 until the
                // next copy.
                CameraUtils.int_category_num_sample = 100;

                Intent intent = new Intent(this, GlobalActivity.class);
                startActivity(intent);

            }else  if(CameraUtils.int_category_num_sample == 11)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Fun face";
                CameraUtils.int_category_num_sample = 100;

                Intent intent = new Intent(this, PhotoEditor.class);
                // Branches 11 and 111 read cropBitmap's size, so cropBitmap must already hold a
                // bitmap when the ad is dismissed or this throws.
                intent.putExtra("width", cropBitmap.getWidth());
                intent.putExtra("height", cropBitmap.getHeight());
                startActivity(intent);
            }
            else if(CameraUtils.int_category_num_sample == 111)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Make me animal";
                CameraUtils.int_category_num_sample = 100;

                Intent intent = new Intent(this, PhotoEditor.class);
                intent.putExtra("width", cropBitmap.getWidth());
                intent.putExtra("height", cropBitmap.getHeight());
                startActivity(intent);

            }
            else if(CameraUtils.int_category_num >= 1 && CameraUtils.int_category_num <= 9)
            {
                Shared.crop = "";
                CameraUtils.int_category_num_sample = 100;
                Intent intent = new Intent(this, GlobalActivity.class);
                startActivity(intent);

            }
            else if(CameraUtils.int_category_num_sample == 16)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Make me joker";
                CameraUtils.int_category_num_sample = 100;
                // Categories 16 to 19 share FaceMaskEditor and differ only in the "type" extra:
                // joker, robot, vampire or zombie.
                final Intent maskIntent = new Intent(this, FaceMaskEditor.class);
                maskIntent.putExtra("type", "joker");
                startActivity(maskIntent);


            }
            else if(CameraUtils.int_category_num_sample == 17)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Make me robot";
                CameraUtils.int_category_num_sample = 100;
                final Intent maskIntent = new Intent(this, FaceMaskEditor.class);
                maskIntent.putExtra("type", "robot");
                startActivity(maskIntent);

            }
            else if(CameraUtils.int_category_num_sample == 18)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Make me vampire";
                CameraUtils.int_category_num_sample = 100;
                final Intent maskIntent = new Intent(this, FaceMaskEditor.class);
                maskIntent.putExtra("type", "vampire");
                startActivity(maskIntent);


            }
            else if(CameraUtils.int_category_num_sample == 19)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Make me zombie";
                CameraUtils.int_category_num_sample = 100;
                final Intent maskIntent = new Intent(this, FaceMaskEditor.class);
                maskIntent.putExtra("type", "zombie");
                startActivity(maskIntent);
            }
            else if(CameraUtils.int_category_num_sample == 20)
            {
                Shared.crop = "";
                CameraUtils.cat_sub = "Artistic effects";
                CameraUtils.int_category_num_sample = 100;
                // The static field is refilled from Utility.FaceBitmap with a 600 argument, so it
                // holds this image when PaySectionActivity starts.
                cropBitmap = Utility.getResizedBitmap(Utility.FaceBitmap, 600);
                startActivity(new Intent(this, PaySectionActivity.class));
            }
        }

        // Logged even when it matches nothing, such as the "NONE" left by the banner layer's
        // onCreate.
        Logger.addRecordToLog(Shared.CallFromActivity);

        // Every name below opens the main screen. Each match resets CallFromActivity to "", so the
        // later checks fail and the main screen starts at most once per dismissal.
        if(Shared.CallFromActivity.equalsIgnoreCase("fun_face"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        // Comparisons ignore case, so "make me african old" also matches; a name not listed leaves
        // CallFromActivity unchanged and starts nothing.
        if(Shared.CallFromActivity.equalsIgnoreCase("Make me African old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Chinese old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Indian old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Indonesian old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Mexican old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Russian old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Thai old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me Ukrainian old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }

        if(Shared.CallFromActivity.equalsIgnoreCase("Make me American old"))
        {
            Intent intent = new Intent(this, FaceFiltersNew.class);
            startActivity(intent);
            Shared.CallFromActivity = "";
        }
    }

    /**
     * Sends the event text to Firebase under "inter_ads" with parameter "inter_delegate", and to
     * Flurry under the same names; the banner subclass overrides this, so its instances log these
     * callbacks under the video names.
     */
    @Override
    public void AdEvent(String str_event) {

        //Firebase Events
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Bundle bundleEvent = new Bundle();
        bundleEvent.putString("inter_delegate", str_event);

        mFirebaseAnalytics.logEvent("inter_ads", bundleEvent);

        //FLurry
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("inter_delegate", str_event);
        FlurryAgent.logEvent("inter_ads", articleParams, true);
        // Ending the event straight after starting it gives the Flurry timed event a near-zero
        // length.
        FlurryAgent.endTimedEvent("inter_ads");
    }

    /**
     * Each lifecycle override calls the framework first and then MoPub, keeping the SDK in step
     * with pause, stop and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MoPub.onResume(this);

    }
}
