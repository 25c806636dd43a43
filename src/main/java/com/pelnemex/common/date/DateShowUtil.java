package com.pelnemex.common.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts.
 */
public class DateShowUtil {

    /**
     * A point in time as "yyyy-MM-dd HH:mm" in the device's time zone, e.g. 2019-03-08 14:05.
     *
     * @param millisecond ms since the epoch
     */
    public static String formatMillisecond(long millisecond) {
        return getFormatDate(millisecond, "yyyy-MM-dd HH:mm");
    }

    /**
     * A duration as HH:MM:SS, the same form the edit screen shows, e.g. 65000 gives 00:01:05. Hours
     * above 99 are printed with more digits.
     *
     * @param millisecond duration in ms (the home list passes a project's stored µs / 1000)
     */
    public static String formatDuring(long millisecond) {
        long second = millisecond / 1000;
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * The time in the device's time zone, with a SimpleDateFormat pattern, e.g. "yyyyMMdd_HHmmss"
     * gives 20190308_140512. Locale.US keeps the digits ASCII in any locale, since the export
     * names its file with this.
     *
     * @param millisecond ms since the epoch
     */
    public static String getFormatDate(long millisecond, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date(millisecond));
    }
}
