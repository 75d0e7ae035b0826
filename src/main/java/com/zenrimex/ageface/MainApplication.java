package com.zenrimex.ageface;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application subclass that creates Google Analytics trackers on demand and caches one per enum
 * key.
 */
public class MainApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * One tracker per name, made on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Because the method is synchronized, the check and the put happen as one step, so two
        // first calls at once still make a single tracker.
        if (!mTrackers.containsKey(trackerId)) {
            // The tracker is named after the constant, for example "APP_TRACKER".
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }
}
