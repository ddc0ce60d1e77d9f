package com.tellavo.wififtp;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The FTP server's settings, kept in the default preferences; the module's strings give the defaults.
 */
public class WifiSettings {

    private static String get(String key, int defaultId) {
        Context context = WifiApp.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, context.getString(defaultId));
    }

    public static int getPortNumber() {
        return Integer.parseInt(get("portNum", R.string.wifi_default_portnumber));
    }

    public static String getUserName() {
        return get("username", R.string.wifi_default_username);
    }

    public static String getPassWord() {
        return get("password", R.string.wifi_default_password);
    }

    /**
     * The folder served; an empty setting means the phone's external storage.
     */
    public static File getChrootDir() {
        String dir = get("chrootDir", R.string.wifi_default_chroot);
        return dir.isEmpty() ? Environment.getExternalStorageDirectory() : new File(dir);
    }
}
