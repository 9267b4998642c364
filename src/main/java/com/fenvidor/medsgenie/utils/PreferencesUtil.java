/*
 * A thin wrapper over the default SharedPreferences. Every activity reads and writes the same
 * store through it, so the member code saved after login is read by later screens.
 */
package com.fenvidor.medsgenie.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes string values in the app's default shared preferences.
 */
public class PreferencesUtil {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveToPrefs(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getFromPrefs sees the value, but a failed disk write is not reported.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getFromPrefs(Context context, String key, String defaultValue) {
        // Returns defaultValue only when the key is absent.
        return getPrefs(context).getString(key, defaultValue);
    }
}
