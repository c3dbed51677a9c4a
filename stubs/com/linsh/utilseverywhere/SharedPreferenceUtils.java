package com.linsh.utilseverywhere;

import android.app.ActivityThread;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the SharedPreferences helper of the utilseverywhere library (not served here): only
 * the members this project calls, kept in the running application's default SharedPreferences.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ActivityThread.currentApplication());
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
