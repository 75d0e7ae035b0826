/*
 * Writes one record to logcat at debug level under the tag AgeFace.
 */
package com.zenrimex.ageface;

import android.util.Log;

public class Logger {

    public static void addRecordToLog(String record) {
        Log.d("AgeFace", "" + record);
    }
}
