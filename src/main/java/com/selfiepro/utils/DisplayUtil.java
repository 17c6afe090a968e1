/*
 * Converts dp to pixels by system density, rounding: 3 dp at 2.75 gives 8.
 */
package com.selfiepro.utils;

import android.content.res.Resources;

public class DisplayUtil {
    public static int dpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
