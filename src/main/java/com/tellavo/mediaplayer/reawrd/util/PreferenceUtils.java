/*
 * Wraps one SharedPreferences chosen at construction. Each setter uses apply(), which updates
 * memory at once and writes the file in the background.
 */
package com.tellavo.mediaplayer.reawrd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写：无文件名时用应用的默认文件。
 */
public class PreferenceUtils {

    private SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        // Every instance built this way shares one file, so the reward flags written by the dialog
        // and the activity are read back here.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PreferenceUtils(Context context, String name) {
        // A named file is private to this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntPreference(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getStringPreference(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setStringPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
