// Stand-in for the login SDK's log helper: writes to the Android log under the tag "efun".
package com.talnora.core.tools;

import android.util.Log;

public class EfunLogUtil {
    private static final String TAG = "efun";

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
