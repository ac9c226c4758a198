/*
 * Static wrappers over the app's default SharedPreferences. The typed getters demand that the key
 * exist, the typed setters log and then write, and a saver stores a UserSession as Gson JSON under
 * the key "User". Callers reading a key that may be unset must check hasValue first or catch the
 * exception. Every setter takes the Context only to reach that shared preferences file, so all of
 * them read and write the same store.
 */
package app.focus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.network.UserSession;

import com.google.gson.Gson;

/**
 * Utilities for using SharedPreferences
 */
public class PrefsStorage {

    /**
     * Each get reader checks the key first and throws IllegalArgumentException when it is
     * absent. This means the fallback value passed to the typed getter is not what callers see for
     * a missing key. A key stored under another type makes the typed getter throw
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String valueName) {
        if (hasValue(context, valueName)) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(valueName, false);
        } else {
            throw new IllegalArgumentException("Valuename " + valueName + " is not in the shared preferences");
        }
    }

    public static int getInt(Context context, String valueName) {
        if (hasValue(context, valueName)) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(valueName, 0);
        } else {
            throw new IllegalArgumentException("Valuename " + valueName + " is not in the shared preferences");
        }
    }

    public static long getLong(Context context, String valueName) {
        if (hasValue(context, valueName)) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(valueName, 0L);
        } else {
            throw new IllegalArgumentException("Valuename " + valueName + " is not in the shared preferences");
        }
    }

    public static String getString(Context context, String valueName) {
        if (hasValue(context, valueName)) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(valueName, "Not found");
        } else {
            throw new IllegalArgumentException("Valuename " + valueName + " is not in the shared preferences");
        }
    }

    /**
     * Checks presence only, not type: a key holding an int gives true here, yet getString on it
     * throws.
     */
    public static boolean hasValue(Context context, String valueName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.contains(valueName);
    }

    /**
     * The put writers but putStringNow use apply(). The in-memory value changes at once, but the disk write
     * happens asynchronously and no success result is reported.
     */
    public static void putBoolean(Context context, String valueName, boolean storeValue) {
        // The stored value itself goes to the debug log next to the key.
        Log.d("Storage", "Storing value " + storeValue + " under name:" + valueName);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean(valueName, storeValue).apply();
    }

    public static void putInt(Context context, String valueName, int storeValue) {
        Log.d("Storage", "Storing integer " + storeValue + " under name:" + valueName);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putInt(valueName, storeValue).apply();
    }

    public static void putLong(Context context, String valueName, long storeValue) {
        Log.d("Storage", "Storing long " + storeValue + " under name:" + valueName);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putLong(valueName, storeValue).apply();
    }

    public static void putString(Context context, String valueName, String storeValue) {
        Log.d("Storage", "Storing value " + storeValue + " under name:" + valueName);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putString(valueName, storeValue).apply();
    }

    public static void putStringNow(Context context, String valueName, String storeValue) {
        Log.d("Storage", "Storing value " + storeValue + " on Main thread under name:" + valueName);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes to disk on the calling thread before returning, and its boolean success
        // result is discarded.
        settings.edit().putString(valueName, storeValue).commit();
    }

    public static void saveUser(Context context, UserSession user) {
        // Serializes the user to JSON
        Gson gson = new Gson();
        // A null user serializes to the text "null", which is then stored.
        String userJson = gson.toJson(user);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The remove and the put target one key in the same editor, so after commit the key holds
        // the new JSON. commit blocks, and its result is ignored.
        settings.edit().remove("User").putString("User", userJson).commit();
    }
}
