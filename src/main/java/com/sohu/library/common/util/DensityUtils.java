/*
 * Reads display metrics from the context's resources and converts dp to pixels.
 */
package com.sohu.library.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results. For example, 10dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
