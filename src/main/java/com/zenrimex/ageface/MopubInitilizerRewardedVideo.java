/*
 * On creation, starts the MoPub SDK with the rewarded-video ad unit id from resources. When
 * initialization finishes, it reports that through AdEvent. AdEvent sends one string to both
 * Firebase Analytics and Flurry, under the event name video_ads with the parameter video_delegate,
 * so every subclass logs ad callbacks the same way.
 */
package com.zenrimex.ageface;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity base that initializes the rewarded-video ad unit and logs ad events. The interstitial
 * and banner layers extend it.
 */
public class MopubInitilizerRewardedVideo extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Debug logging and no legitimate-interest processing are fixed here for the video unit.
        SdkConfiguration sdkConfiguration_video = new SdkConfiguration.Builder(getResources().getString(R.string.mopub_videos))
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .withLegitimateInterestAllowed(false)
                .build();
        // The listener runs later, once the SDK is ready, so its AdEvent call can happen after
        // onCreate has returned.
        MoPub.initializeSdk(this, sdkConfiguration_video, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                AdEvent("Rewarded video SDK initialized");
            }
        });
    }

    /**
     * A Firebase instance is fetched on each call, so this can be called from any callback without
     * setup.
     */
    public void AdEvent(String str_event) {
        //Firebase Event
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        final Bundle bundleEvent = new Bundle();
        bundleEvent.putString("video_delegate", str_event);
        mFirebaseAnalytics.logEvent("video_ads", bundleEvent);

        //FLurry
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put("video_delegate", str_event);
        // The event is logged as timed and ended at once, so Flurry records it with almost no
        // duration.
        FlurryAgent.logEvent("video_ads", articleParams, true);
        FlurryAgent.endTimedEvent("video_ads");
    }
}
