// Stand-in for the Tanx SDK's LogUtils (com.alimm.tanx.core.utils), which no registry serves:
// debug logging to android.util.Log.
package com.alimm.tanx.core.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
