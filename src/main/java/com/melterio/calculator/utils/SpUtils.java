/*
 * Thin static wrappers over one private SharedPreferences file named "sp", fetched through the
 * application context on every call. Writes use apply(), so memory updates at once and the disk
 * write happens in the background. Reads return the caller's default when the key is absent.
 */
package com.melterio.calculator.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melterio.calculator.MyApplication;

/**
 * SP工具类
 */
public class SpUtils {

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    /**
     * Removes only the given key, while clearAll() empties every key in the file.
     */
    public static void clear(String key) {
        getSp().edit().remove(key).apply();
    }

    public static void clearAll() {
        getSp().edit().clear().apply();
    }

    /**
     * Android caches preferences per file name, so fetching on each call does not reread the file.
     */
    public static SharedPreferences getSp() {
        return MyApplication.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

}
