// Stand-in for AndroidAutoSize's LogUtils (me.jessyan:autosize), not served by any registry: error
// logging to android.util.Log.
package me.jessyan.autosize.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
