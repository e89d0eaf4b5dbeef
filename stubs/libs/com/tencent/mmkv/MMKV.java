package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for Tencent MMKV (whose native library loads only on Android), with only what the app
 * calls. The default instance keeps its key-values in memory and in the file "mmkv.default" under
 * the root given to initialize: read on first use, written on each change. Where that file cannot
 * be read or written (or initialize was not called) the values live in memory only.
 */
public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    private static final MMKV defaultInstance = new MMKV();

    private File file;
    private Properties values;

    /**
     * Sets the root for the files; called again (a new Application), the default instance starts
     * over from what is stored under the root.
     */
    public static String initialize(String rootDir) {
        synchronized (defaultInstance) {
            defaultInstance.file = new File(rootDir, DEFAULT_ID);
            defaultInstance.values = null;
        }
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    /**
     * A null value removes the key.
     */
    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            values().remove(key);
        } else {
            values().setProperty(key, value);
        }
        save();
        return true;
    }

    public synchronized boolean encode(String key, boolean value) {
        values().setProperty(key, String.valueOf(value));
        save();
        return true;
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values().getProperty(key, defaultValue);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = values().getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized void clearAll() {
        values().clear();
        save();
    }

    private Properties values() {
        if (values == null) {
            values = new Properties();
            if (file != null && file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    // unreadable: start empty, in memory
                }
            }
        }
        return values;
    }

    private void save() {
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            // root not writable: the values stay in memory only
        }
    }
}
