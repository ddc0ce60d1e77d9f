/*
 * Gates Android logging behind one static switch: each method returns at once unless setLog(true)
 * was called, and otherwise forwards to android.util.Log. One group writes under the fixed TAG;
 * the other writes under a tag the caller passes, which shadows the field.
 */
package com.tellavo.mediaplayer.utils;

import android.util.Log;

public class Logger {

    /**
     * Shared by all methods and false until setLog changes it, so logging is off by default.
     */
    private static boolean DEBUG = false;

    private static final String TAG = "mediaplayer";

    public static void setLog(boolean isLog) {
        DEBUG = isLog;
    }

    //========================================标签默认=================================================

    public static void info(String msg) {
        if (!DEBUG) return;
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (!DEBUG) return;
        Log.d(TAG, msg);

    }

    public static void error(String msg) {
        if (!DEBUG) return;
        Log.e(TAG, msg);

    }

    public static void error(String msg, Throwable e) {
        if (!DEBUG) return;
        Log.e(TAG, msg, e);
    }

    public static void error(Throwable e) {
        if (!DEBUG) return;
        Log.e(TAG, "ad_error:", e);
    }

    //========================================标签=====================================================

    public static void debug(String TAG, String msg) {
        if (!DEBUG) return;
        Log.d(TAG, msg);

    }

    public static void error(String TAG, String msg) {
        if (!DEBUG) return;
        Log.e(TAG, msg);

    }

    public static void error(String TAG, String msg, Throwable tr) {
        if (!DEBUG) return;
        Log.e(TAG, msg, tr);

    }

}
