package com.tellavo.wififtp;

import android.app.Application;
import android.content.Context;

/**
 * The FTP module's Application: keeps the application context for the module's static helpers.
 */
public class WifiApp extends Application {
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
