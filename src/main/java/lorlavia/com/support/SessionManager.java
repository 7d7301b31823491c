/*
 * Wraps a single private SharedPreferences file, named by preferencesName, for reading and writing
 * boolean, int and string values by key. Each call reopens the file through the stored context
 * rather than caching it. Setters and clear call commit, so writes finish before the method
 * returns and a read straight afterwards sees them.
 */
package lorlavia.com.support;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Public and mutable, so changing it on an instance sends every later call to a different
     * preferences file.
     */
    public String preferencesName = "Chutkule";
    public Context context;

    public SessionManager(Context fragmentContext) {
        this.context = fragmentContext;
    }


    /**
     * Removes every key in the file, so later getters return their default values until something
     * is set again.
     */
    public void clear() {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).edit().clear().commit();
    }


    //Get Boolean Preferences for Default Values
    public Boolean getBooleanPreferences(String prefName, Boolean defValue) {
        // Every accessor opens the same "Chutkule" file, so keys set through one method can be
        // read through the others.
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // getBoolean takes a primitive, so passing a null defValue throws NullPointerException
        // when it is unboxed.
        return preferences.getBoolean(prefName, defValue);
    }

    //Get Int Preferences for Default Values
    public int getIntPreferences(String prefName, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt(prefName, defValue);
    }

    //Get String Preferences
    public String getStringPreferences(String prefName, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getString(prefName, defValue);
    }

    /**
     * Unlike the getters, this tells apart a missing key from a stored value that happens to equal
     * the default.
     */
    public boolean has(String name) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.contains(name);
    }

    //Set BooleanPreferences in Preferences
    public void setBooleanPreferences(String prefName, Boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // A null value throws NullPointerException here when it is unboxed, before anything is
        // written.
        edit.putBoolean(prefName, value);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        edit.commit();
    }

    //Set IntPreferences in Preferences
    public void setIntPreferences(String prefName, int value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(prefName, value);
        edit.commit();
    }

    //Set StringPreferences in Preferences
    public void setStringPreferences(String prefName, String value) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(prefName, value);
        edit.commit();
    }
}
