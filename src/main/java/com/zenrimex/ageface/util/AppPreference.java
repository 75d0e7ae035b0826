/*
 * Saves string values into the private preferences file AgeFacePreferences. apply writes in the
 * background, so the value may not be on disk yet when the call returns.
 */
package com.zenrimex.ageface.util;

import android.content.Context;

public class AppPreference {

    private static final String PREFS_NAME = "AgeFacePreferences";

    public AppPreference(Context context) {
    }

    public void savePreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
