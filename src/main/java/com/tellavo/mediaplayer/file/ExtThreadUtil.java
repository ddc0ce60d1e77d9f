/*
 * Gives the finders somewhere to run: a shared background pool for the work and a way to post
 * results back to the main thread.
 */
package com.tellavo.mediaplayer.file;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 查找器用的线程：后台线程池和主线程。
 */
public class ExtThreadUtil {

    /**
     * Cached pool: it makes new threads as needed and reuses idle ones, so concurrent tasks do not
     * wait in a queue behind each other.
     */
    private static final ExecutorService MULTI = Executors.newCachedThreadPool();

    public static void runOnMulti(Runnable runnable) {
        MULTI.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        // Builds a new Handler on every call, each bound to the main looper, and posts the
        // runnable to it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
