package com.gyf.barlibrary;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Stand-in for ImmersionBar 2.x's FlymeOSStatusBarFontUtils, with only what the app calls: asks
 * Flyme for dark status bar icons through the meizuFlags field Flyme adds to the window's
 * attributes. Where Flyme's fields are absent it does nothing.
 */
public class FlymeOSStatusBarFontUtils {

    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            int newFlags = dark ? flags | bit : flags & ~bit;
            if (newFlags != flags) {
                meizuFlags.setInt(lp, newFlags);
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            // not Flyme: no such fields
        }
    }
}
