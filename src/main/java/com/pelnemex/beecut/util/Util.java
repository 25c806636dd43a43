package com.pelnemex.beecut.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small shared helpers: duration texts and toasts.
 */
public class Util {

    /**
     * A time on a seek bar as MM:SS.T, to the tenth of a second the bars round to, e.g. 65400
     * gives 01:05.4. Minutes above 59 are not carried into hours.
     *
     * @param millisecond time in ms
     */
    public static String formatDuring(long millisecond) {
        long minutes = millisecond / 60000;
        long seconds = (millisecond % 60000) / 1000;
        long tenths = (millisecond % 1000) / 100;
        return String.format(Locale.US, "%02d:%02d.%d", minutes, seconds, tenths);
    }

    /**
     * A media length as MM:SS, or H:MM:SS from one hour up, e.g. 65 gives 01:05 and 3725 gives
     * 1:02:05.
     *
     * @param second length in seconds
     */
    public static String formatDuring2(long second) {
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A short toast of a string resource. Call it on the main thread.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
