/*
 * Thin wrappers over SharedPreferences for long, int, boolean and string values, plus a
 * capitalizing string helper. Instance methods go through the context passed to the constructor.
 * The two static string methods go through the application instance, and both reach the same file.
 * Each call fetches the preferences again and writes with commit, which saves synchronously before
 * returning.
 */
package com.talronex.ielts.reading.listening.writing.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.talronex.ielts.reading.listening.writing.MyApp;

/**
 * Preference helper. Every method uses the file named after the package.
 */
public class CommonHelper {
    private Context at;
    /**
     * Shared by all instances and the static methods; every method reassigns them before use, so
     * nothing depends on a value left by an earlier call.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    public CommonHelper(Context at) {
        this.at = at;
    }


    /**
     * Lowercases the string, then uppercases its first character: "hELLO" becomes "Hello". A null
     * or empty input throws inside the try, and result is returned as first initialised.
     */
    public static String firstUpperCase(String str) {
        String result = "";
        try {
            StringBuilder con = new StringBuilder(str.toLowerCase());
            con.setCharAt(0, Character.toUpperCase(con.charAt(0)));
            result = con.toString();
        } catch (NullPointerException e) {

        } catch (Exception e) {
        }
        return result;
    }

    // Set Long preferences
    public void setLongPref(String name, Long value) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        editor = pref.edit();
        editor.putLong(name, value);
        editor.commit(); // Here you save the value by "committing" changes
    }

    // Get Long preference
    public Long getLongPref(String name) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        // An unset key reads as 0, the same as a stored 0.
        Long value = pref.getLong(name, 0);
        return value;
    }

    public String getprefString(String name, String defaultValue) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        return pref.getString(name, defaultValue);
    }

    /**
     * Static so it needs no instance; it uses the application object as context.
     */
    public static void setStringPref(String name, String value) {
        pref = MyApp.getInstance().getSharedPreferences(MyApp.getInstance().getPackageName(),
                MyApp.getInstance().MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getStringPref(String name, String defaultValue) {
        pref = MyApp.getInstance().getSharedPreferences(MyApp.getInstance().getPackageName(),
                MyApp.getInstance().MODE_PRIVATE);
        return pref.getString(name, defaultValue);
    }

    // Set Integer preferences
    public void setIntPref(String name, int value) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt(name, value);
        editor.commit(); // Here you save the value by "committing" changes
    }

    // Get Integer preference
    public int getIntPref(String name) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        // Unset keys read as 0; the overload below lets the caller choose the fallback.
        int value = pref.getInt(name, 0);
        return value;
    }

    // Get Integer preference
    public int getIntPref(String name, int defaultValue) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        int value = pref.getInt(name, defaultValue);
        return value;
    }

    // Set boolean preferences
    public void setBoolPref(String name, boolean value) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    // Get boolean preference
    public boolean getBoolPref(String name) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        boolean value = pref.getBoolean(name, false);
        return value;
    }

    // Get boolean preference
    public boolean getBoolPref(String name, boolean defaultValue) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        boolean value = pref.getBoolean(name, defaultValue);
        return value;
    }


    // Set String preferences
    public void setPrefString(String name, String value) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(name, value);
        editor.commit(); // Here you save the value by "committing" changes
    }

    // Get String preference
    public String getprefString(String name) {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        // Unset keys read as null, unlike the overload that takes a default.
        return pref.getString(name, null);
    }

    // Clear Preferences
    public void clearPreference() {
        pref = at.getSharedPreferences(at.getPackageName(),
                at.MODE_PRIVATE);
        editor = pref.edit();
        // Removes every key in the file, including those written by the static methods.
        editor.clear();
        editor.commit();
    }

}
