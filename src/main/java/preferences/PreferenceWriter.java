/*
 * Stores one boolean in the given preferences, written asynchronously through apply.
 */
package preferences;

import android.content.SharedPreferences;

public final class PreferenceWriter {

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
