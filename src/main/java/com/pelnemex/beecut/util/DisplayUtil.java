package com.pelnemex.beecut.util;

import android.content.Context;

/**
 * Screen size and unit conversions.
 */
public class DisplayUtil {

    /**
     * dp to px, rounded half up for positive values, e.g. 6 dp at density 3 gives 18 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * The screen width in px in the current orientation.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
