/*
 * Reads and writes boolean flags by key in the app's default SharedPreferences, fetching them from
 * the given context on every call.
 */
package com.ralbetix.cricketerwallpaper.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept in the app's default preferences.
 */
public class MySharedPreferences {

    /**
     * Returns defaultValue when the key has never been saved.
     */
    public static boolean readBooleanFromPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveBooleanToPreference(Context context, String key, boolean value) {
        // apply writes to disk in the background, while later reads in this process see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
