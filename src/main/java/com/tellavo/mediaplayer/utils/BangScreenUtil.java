/*
 * Checks whether an activity's window has a display cutout; below Android 9 the answer is always
 * false.
 */
package com.tellavo.mediaplayer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏判断：Android 9 起由窗口的 DisplayCutout 给出。
 */
public class BangScreenUtil {

    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Insets are null until the decor view is attached, so a call before layout returns
            // false.
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }
}
