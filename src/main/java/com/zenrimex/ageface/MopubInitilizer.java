/*
 * Registers four banner ad units with the MoPub SDK when the activity is created, choosing tablet
 * or phone unit IDs by screen size, and logs every ad event to Firebase Analytics and Flurry. Its
 * onCreate runs after the parent chain's, so the rewarded and interstitial setup happens before
 * the banner units. Because AdEvent is overridden here, interstitial callbacks inherited from the
 * parent also log through this version. It reads and writes the static flags Shared.tab_screen and
 * Shared.CallFromActivity.
 */
package com.zenrimex.ageface;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.Shared;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the banner listener so a banner view can report to this activity, and
 * ComponentCallbacks2 so onTrimMemory receives memory pressure levels.
 */
public class MopubInitilizer extends MopubInitilizerInterstitial implements MoPubView.BannerAdListener, ComponentCallbacks2 {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The super call runs first, so the interstitial layer's SDK registration happens before
        // the banner units below.
        super.onCreate(savedInstanceState);

        // Masking screenLayout isolates the size class; only XLARGE sets the flag, and nothing
        // here resets it, so a "tab" already in Shared.tab_screen also selects tablet units.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            Shared.tab_screen = "tab";
        }

        if(Shared.tab_screen.equalsIgnoreCase("tab"))
        {
            // Each unit ID gets its own initializeSdk call with debug logging and legitimate
            // interest disabled; the rectangle unit uses one resource on both device types, the
            // other three have tablet variants.
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getResources().getString(R.string.mopub_banner_tablet))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());

            SdkConfiguration sdkConfiguration_rect = new SdkConfiguration.Builder(getResources().getString(R.string.middle_banner_rect))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_rect, initSdkListener());

            SdkConfiguration sdkConfiguration_mid = new SdkConfiguration.Builder(getResources().getString(R.string.middle_banner_tablet))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_mid, initSdkListener());

            SdkConfiguration sdkConfiguration_bottom = new SdkConfiguration.Builder(getResources().getString(R.string.mopub_banner_bottom_tablet))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_bottom, initSdkListener());

        }else
        {
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getResources().getString(R.string.mopub_banner))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration, initSdkListener());

            SdkConfiguration sdkConfiguration_rect = new SdkConfiguration.Builder(getResources().getString(R.string.middle_banner_rect))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_rect, initSdkListener());

            SdkConfiguration sdkConfiguration_mid = new SdkConfiguration.Builder(getResources().getString(R.string.middle_banner))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_mid, initSdkListener());

            SdkConfiguration sdkConfiguration_bottom = new SdkConfiguration.Builder(getResources().getString(R.string.mopub_banner_bottom))
                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                    .withLegitimateInterestAllowed(false)
                    .build();
            MoPub.initializeSdk(this, sdkConfiguration_bottom, initSdkListener());
        }



        // After this, the parent's dismissal handler matches none of its names, so no
        // post-interstitial jump to FaceFiltersNew happens until other code assigns a real name.
        Shared.CallFromActivity = "NONE";
    }

    /**
     * Public and separate from the parent's private method of the same name, so the parent keeps
     * its own listener while the four calls above get this one.
     */
    public SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                AdEvent("Banner SDK initialized");
            }
        };
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        AdEvent("BannerLoaded");

    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
        AdEvent("BannerFailed: " + errorCode.toString());
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        AdEvent("BannerClicked");

    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {
        AdEvent("BannerExpanded");

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {
        AdEvent("BannerCollapsed");

    }

    /**
     * On instances of this class every event, including interstitial ones raised in the parent,
     * goes to "video_ads" with the text under "video_delegate"; Firebase and Flurry receive the
     * same text.
     */
    @Override
    public void AdEvent(String str_event) {
        //Firebase Event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final Bundle bundleEvent = new Bundle();
        bundleEvent.putString("video_delegate", str_event);
        mFirebaseAnalytics.logEvent("video_ads", bundleEvent);

        //FLurry
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("video_delegate", str_event);
        // The timed event is ended on the next line, so Flurry records it with a near-zero
        // duration.
        FlurryAgent.logEvent("video_ads", articleParams, true);
        FlurryAgent.endTimedEvent("video_ads");

    }

    private static final String TAG = "memmory";
    /**
     * Only logs the reported level, except TRIM_MEMORY_RUNNING_LOW, which also requests garbage
     * collection; unlisted levels reach the default log line, and nothing is released here.
     */
    @Override
    public void onTrimMemory(int level) {
        // Determine which lifecycle or system event was raised.
        Log.v(TAG, "onTrimMemory("+level+")");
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

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                Log.v(TAG, "TRIM_MEMORY_RUNNING_CRITICA");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                Log.v(TAG, "TRIM_MEMORY_RUNNING_MODERATE");
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                Log.v(TAG, "TRIM_MEMORY_RUNNING_LOW");

                // Both lines only request a collection; the VM decides whether and when one runs.
                Runtime.getRuntime().gc();
                System.gc();
                break;

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                Log.v(TAG, "TRIM_MEMORY_UI_HIDDEN");
                break;
            default:
                Log.v(TAG, "default");
                break;
        }
    }

}
