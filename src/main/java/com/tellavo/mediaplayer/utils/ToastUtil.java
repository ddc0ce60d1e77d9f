package com.tellavo.mediaplayer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */

public class ToastUtil {

    /**
     * A single shared Toast is reused, so rapid calls replace its text instead of queueing new
     * toasts. It is made with the application context, so it keeps no activity alive.
     */
    private static Toast mToast;

    private ToastUtil() {
    }

    public static void show(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {//避免重复弹出
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {//避免重复弹出
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * Clearing the reference makes the next show create a fresh Toast.
     */
    public static void cancelToast() {
        if (mToast != null) {

            mToast.cancel();
            mToast = null;
        }
    }
}
