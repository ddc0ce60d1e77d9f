/*
 * Offers static entry points to three executors: one background thread for database work, a fixed
 * pool of three threads for network work, and the main thread. runDbIO tasks run one at a time in
 * submission order, runNetworkIO runs up to three at once, and runOnUi posts to the main Looper's
 * queue.
 */
package com.tellavo.mediaplayer.pay;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库、网络各一个后台线程池，以及主线程。
 */
public class AppExecutors {

    private static final ExecutorService DB_IO = Executors.newSingleThreadExecutor();
    private static final ExecutorService NETWORK_IO = Executors.newFixedThreadPool(3);
    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static void runDbIO(Runnable runnable) {
        DB_IO.execute(runnable);
    }

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        MAIN.execute(runnable);
    }
}
