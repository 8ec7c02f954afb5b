/*
 * Thin wrapper over one named, app-private SharedPreferences file chosen at construction. Each put
 * opens an editor, writes one value and calls apply. apply updates the in-memory copy at once and
 * writes to disk in the background, so a later get in the same process sees the new value. Each
 * get except getString takes a caller-supplied default.
 */
package vpn.snake.vpnable.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String sharedPreferenceName) {
        sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(key, value);
        sharedPreferenceEditor.apply();
    }

    public String getString(String key) {
        // A missing key yields "" rather than null, which is why callers in this package test
        // isEmpty.
        return sharedPreferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putBoolean(key, value);
        sharedPreferenceEditor.apply();
    }

    /**
     * Returns a boxed Boolean, filled by autoboxing the primitive result, so it is not null.
     */
    public Boolean getBoolean(String key, boolean defVal) {
        return sharedPreferences.getBoolean(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return sharedPreferences.getInt(key, defVal);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putInt(key, value);
        sharedPreferenceEditor.apply();
    }

    public long getLong(String key, long defVal) {
        return sharedPreferences.getLong(key, defVal);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putLong(key, value);
        sharedPreferenceEditor.apply();
    }
}
