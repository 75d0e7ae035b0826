/* Stand-in for the MoPub ad SDK, which no registry serves (see README): initialisation reports finished at once. */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MoPub {

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.d("MoPub", "initializeSdk " + configuration.adUnitId);
        listener.onInitializationFinished();
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
