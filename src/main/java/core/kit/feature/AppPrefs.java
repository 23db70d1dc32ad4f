/*
 * Stores scan and selection figures as single keys in the preferences that PrefsHelper returns.
 * Each setter writes one value and saves it with apply, which returns at once and writes to disk
 * in the background.
 */
package core.kit.feature;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsHelper;

/**
 * The cleaners' figures kept in the app's shared preferences.
 */
public class AppPrefs {
    public final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = PrefsHelper.prefs(context);
    }

    public static AppPrefs getInstance(Context context) {
        // Builds a new wrapper on every call, so nothing is cached between calls.
        return new AppPrefs(context);
    }

    public void setSelectedCount(int count) {
        prefs.edit().putInt("KEY_SELECTED_COUNT", count).apply();
    }

    public void setScannedCount(int count) {
        prefs.edit().putInt("KEY_SCANNED_COUNT", count).apply();
    }

    public void setScannedSize(String size) {
        prefs.edit().putString("KEY_SCANNED_SIZE", size).apply();
    }

    /**
     * Sizes are stored as the strings the caller passes, under a key of their own.
     */
    public void saveSelectedSize(String size) {
        prefs.edit().putString("KEY_JUNK_SELECTED_SIZE", size).apply();
    }
}
