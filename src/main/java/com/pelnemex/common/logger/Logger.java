package com.pelnemex.common.logger;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The callers put their own tag into msg, so the entry is logged under this class's tag with
     * the throwable's stack trace.
     */
    public static void e(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
