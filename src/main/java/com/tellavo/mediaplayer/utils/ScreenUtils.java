/*
 * Reads the display metrics of the given context's resources.
 */
package com.tellavo.mediaplayer.utils;

import android.content.Context;

/**
 * 屏幕尺寸与 dp/px 换算。
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        // Example: 10dp at density 2.75 is 27.5 + 0.5 = 28px; the + 0.5 rounds instead of
        // truncating.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        // The platform's status_bar_height dimen is looked up by name; the result is 0 when it is
        // absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
