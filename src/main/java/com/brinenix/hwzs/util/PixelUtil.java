/*
 * Converts dp to pixels and reports the screen size from the context's display metrics.
 */
package com.brinenix.hwzs.util;

import android.content.Context;

/**
 * 尺寸工具
 */
public class PixelUtil {

    /**
     * dp转px，四舍五入：4dp gives 12px at density 3.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 1.5dp at
        // density 2.75 is 4.125, which gives 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
