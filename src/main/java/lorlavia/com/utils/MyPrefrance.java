/*
 * Eager singleton over one SharedPreferences file. initPref must run before any getter or putter,
 * because preferences and editor stay null until then. There are two ways to write: putPref stages
 * values on the one long-lived editor until savePref applies them all, while the named setters
 * each open their own editor and apply at once.
 */
package lorlavia.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lorlavia.com.App;

/**
 * App-wide settings in the preferences file "MyPrefrance". initPref() runs in App.onCreate; the
 * putPref values are written together by savePref().
 */
public class MyPrefrance {
    private static final MyPrefrance instance = new MyPrefrance();
    public final String IS_ANIMATION = "is_animation";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static MyPrefrance Instance() {
        return instance;
    }

    public void initPref() {
        preferences = App.Companion.getInstance().getSharedPreferences("MyPrefrance", Context.MODE_PRIVATE);
        // One editor is kept for the whole run; after each apply it can stage the next batch.
        editor = preferences.edit();
    }

    public boolean getBooleanPref(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getIntPref(String key) {
        return preferences.getInt(key, 0);
    }

    public void putPref(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void putPref(String key, int value) {
        editor.putInt(key, value);
    }

    public void savePref() {
        editor.apply();
    }

    /** True: videos are listed in one landscape column; false: in the full-screen grid. */
    public boolean isLandscapeIcon() {
        return preferences.getBoolean("landscape_icon", false);
    }

    public void setLandscapeIcon(boolean landscape) {
        preferences.edit().putBoolean("landscape_icon", landscape).apply();
    }

    public boolean isFirstTimeTap() {
        // true until setFirstTimeTap stores otherwise, unlike the other flags here, which default
        // to false.
        return preferences.getBoolean("first_time_tap", true);
    }

    public void setFirstTimeTap(boolean firstTime) {
        preferences.edit().putBoolean("first_time_tap", firstTime).apply();
    }

    public String getDateToCheckChange() {
        return preferences.getString("date_to_check_change", "");
    }

    public void setDateToCheckChange(String date) {
        preferences.edit().putString("date_to_check_change", date).apply();
    }
}
