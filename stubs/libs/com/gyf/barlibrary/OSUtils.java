package com.gyf.barlibrary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ImmersionBar 2.x's OSUtils, with only what the app calls: tells EMUI, MIUI and
 * Flyme versions apart by the system properties those ROMs set. On a plain Android (properties
 * absent) every answer is false.
 */
public class OSUtils {

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_DISPLAY = "ro.build.display.id";

    /**
     * EMUI 3.1, whose version property reads "EmotionUI 3" or "EmotionUI_3.1...".
     */
    public static boolean isEMUI3_1() {
        String version = getSystemProperty(KEY_EMUI_VERSION);
        return "EmotionUI 3".equals(version) || version.contains("EmotionUI_3.1");
    }

    /**
     * MIUI 6 or later; the version name reads e.g. "V6" or "V12".
     */
    public static boolean isMIUI6Later() {
        int version = firstNumber(getSystemProperty(KEY_MIUI_VERSION_NAME), "v");
        return version >= 6;
    }

    /**
     * Flyme 4 or later; the display id reads e.g. "Flyme OS 4.5.4.2U" or "Flyme 6.3.0.0A".
     */
    public static boolean isFlymeOS4Later() {
        int version = firstNumber(getSystemProperty(KEY_DISPLAY), "flyme");
        return version >= 4;
    }

    /**
     * The first whole number after prefix (case ignored) in value, or -1 when there is none.
     */
    private static int firstNumber(String value, String prefix) {
        Matcher matcher = Pattern.compile(Pattern.quote(prefix) + "\\D*(\\d+)", Pattern.CASE_INSENSITIVE).matcher(value);
        if (!matcher.find()) {
            return -1;
        }
        try {
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The property through android.os.SystemProperties (hidden API, so by reflection), or "" when
     * it is unset or cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Object value = clz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
