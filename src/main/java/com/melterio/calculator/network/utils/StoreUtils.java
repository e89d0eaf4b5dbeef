package com.melterio.calculator.network.utils;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store of the session and settings, kept in MMKV's default instance (MMKV is
 * initialised by MyApplication). clear() wipes it all, which logs the user out.
 */
public class StoreUtils {

    /**
     * A Boolean is stored as a boolean, anything else as its text (null as no value).
     */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            MMKV.defaultMMKV().encode(key, (Boolean) value);
        } else {
            MMKV.defaultMMKV().encode(key, value == null ? null : value.toString());
        }
    }

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static void clear() {
        MMKV.defaultMMKV().clearAll();
    }
}
