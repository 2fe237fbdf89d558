/*
 * Static helpers that open a named private preferences file on every call and read or write one
 * typed value. Writes use commit, which saves to disk synchronously on the calling thread before
 * returning.
 */
package com.solrotix.fantasy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of the app's named private SharedPreferences files. Each type has
 * its own pair of overloads, so a caller's default value picks the type it reads.
 */
public class SharedPreferenceHelper {

    /**
     * MODE_PRIVATE limits the file to this app, and the same name returns the same file across
     * calls.
     */
    private static SharedPreferences getSharedPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getValueSharedPrefs(Context context, String prefsName, String key, String defaultValue) {
        return getSharedPrefs(context, prefsName).getString(key, defaultValue);
    }

    public static boolean getValueSharedPrefs(Context context, String prefsName, String key, boolean defaultValue) {
        // The overload decides the type: a default of 0 reads an int and 0L a long. Reading a key
        // stored as another type throws ClassCastException.
        return getSharedPrefs(context, prefsName).getBoolean(key, defaultValue);
    }

    public static long getValueSharedPrefs(Context context, String prefsName, String key, long defaultValue) {
        return getSharedPrefs(context, prefsName).getLong(key, defaultValue);
    }

    public static int getValueSharedPrefs(Context context, String prefsName, String key, int defaultValue) {
        return getSharedPrefs(context, prefsName).getInt(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putValueSharedPrefs(Context context, String prefsName, String key, String value) {
        getSharedPrefs(context, prefsName).edit().putString(key, value).commit();
    }

    public static void putValueSharedPrefs(Context context, String prefsName, String key, boolean value) {
        getSharedPrefs(context, prefsName).edit().putBoolean(key, value).commit();
    }

    public static void putValueSharedPrefs(Context context, String prefsName, String key, long value) {
        getSharedPrefs(context, prefsName).edit().putLong(key, value).commit();
    }

    public static void putValueSharedPrefs(Context context, String prefsName, String key, int value) {
        // Each put opens its own editor, so writing several keys costs one disk save each.
        getSharedPrefs(context, prefsName).edit().putInt(key, value).commit();
    }
}
