// Stand-in for the yeslibrary host framework that loads this plug-in: its log, written to android.util.Log.
package com.vellelia.yeslibrary.common.util;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "yeslibrary";

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
