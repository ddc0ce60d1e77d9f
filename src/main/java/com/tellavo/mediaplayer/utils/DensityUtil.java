/*
 * Converts dp to px with the system display density, rounding to nearest.
 */
package com.tellavo.mediaplayer.utils;

import android.content.res.Resources;

/**
 * 不需要 Context 的 dp 换算，按系统屏幕密度。
 */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
