/* Stand-in for Crashlytics, which no registry serves (see README): writes each exception to the Android log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
