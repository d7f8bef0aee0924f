/*
 * Static get and set helpers over the context's default SharedPreferences, with one pair per value
 * type plus named wrappers for station and now-playing entries. Every getter returns the caller's
 * default, or an empty string, when the key is absent. Every setter writes through commit(), which
 * saves synchronously and reports whether the write reached storage. Several methods differ only
 * in name: isStationSelected matches getBooleanPreference, putStationSelected matches
 * setBooleanPreference, and getNowPlaying and getStationURL read plain string keys the same way
 * getStringPreference does.
 */
package com.lanrono.radiotargovishteradio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class SharedPrefsUtils {

    /**
     * Reading a key stored with another type throws ClassCastException rather than returning
     * defValue, and the same holds for each typed getter.
     */
    public static boolean getBooleanPreference(final Context context, final String key,
                                               final boolean defValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getBoolean(key, defValue) : defValue;
    }

    /**
     * Works only for values written as float, for example by setFloatPreference; an int stored
     * under the key causes ClassCastException.
     */
    public static float getFloatPreference(final Context context, final String key,
                                           final float defValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getFloat(key, defValue) : defValue;
    }

    public static int getIntegerPreference(final Context context, final String key,
                                           final int defValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getInt(key, defValue) : defValue;
    }

    public static long getLongPreference(final Context context, final String key,
                                         final long defValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getLong(key, defValue) : defValue;
    }

    /**
     * Any key may be passed, and a missing one yields an empty string rather than null.
     */
    public static String getNowPlaying(final Context context, final String key) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getString(key, "") : "";
    }

    /**
     * Fixed key behind getNowPlayingTitle and setNowPlayingTitle; passing "now_playing" to
     * getNowPlaying reads the same entry.
     */
    private static final String KEY_NOW_PLAYING_TITLE = "now_playing";

    /**
     * Returns an empty string when no title has been stored yet.
     */
    public static String getNowPlayingTitle(final Context context) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getString(KEY_NOW_PLAYING_TITLE, "") : "";
    }

    /**
     * An absent key yields an empty string, not null.
     */
    public static String getStationURL(final Context context, final String key) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getString(key, "") : "";
    }

    public static String getStringPreference(final Context context, final String key) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key gives an empty string; null is returned only when no SharedPreferences
        // object was obtained.
        return settings != null ? settings.getString(key, "") : null;
    }

    /**
     * Same lookup as getBooleanPreference under a different name.
     */
    public static boolean isStationSelected(final Context context, final String key,
                                            final boolean defValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        return settings != null ? settings.getBoolean(key, defValue) : defValue;
    }

    /**
     * Same write as setBooleanPreference under a different name.
     */
    public static boolean putStationSelected(final Context context, final String key,
                                             final boolean value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            // commit() blocks until the write is stored and returns false if it failed.
            return editor.commit();
        }
        return false;
    }

    public static boolean setBooleanPreference(final Context context, final String key,
                                               final boolean value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // If no SharedPreferences object was obtained, nothing is written and false is returned.
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean setFloatPreference(final Context context, final String key,
                                             final float value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean setIntegerPreference(final Context context, final String key,
                                               final int value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
        return false;
    }

    /**
     * Longs read back only through getLongPreference; calling getIntegerPreference on this key
     * throws ClassCastException.
     */
    public static boolean setLongPreference(final Context context, final String key,
                                            final long value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean setNowPlaying(final Context context, final String key,
                                        final String value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Empty or null keys are refused with false and nothing is written. A null value removes
        // the key under the SharedPreferences contract.
        if (settings != null && !TextUtils.isEmpty(key)) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            return editor.commit();
        }
        return false;
    }

    /**
     * The key is fixed, so no key check is needed; a null title removes the stored entry.
     */
    public static boolean setNowPlayingTitle(final Context context, final String title) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putString(KEY_NOW_PLAYING_TITLE, title);
            return editor.commit();
        }
        return false;
    }

    /**
     * Same write as setStringPreference, including the refusal of an empty key.
     */
    public static boolean setStationURL(final Context context, final String key,
                                        final String value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null && !TextUtils.isEmpty(key)) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            return editor.commit();
        }
        return false;
    }

    /**
     * Returns false both for a refused key and for a failed commit, so the result alone does not
     * tell the two apart.
     */
    public static boolean setStringPreference(final Context context, final String key,
                                              final String value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (settings != null && !TextUtils.isEmpty(key)) {
            final SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            return editor.commit();
        }
        return false;
    }
}
