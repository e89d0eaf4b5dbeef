package com.vachel.editor.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vachel image editor's BitmapManager: keeps the edited pictures by the path they
 * were saved to, so the app can upload one without reading the file again.
 */
public class BitmapManager {

    private static final BitmapManager INSTANCE = new BitmapManager();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static BitmapManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    public synchronized Bitmap get(String path) {
        return bitmaps.get(path);
    }

    /**
     * Forgets the bitmap kept under path. The bitmap is not recycled: an upload may still be
     * writing it out.
     */
    public synchronized void del(String path) {
        bitmaps.remove(path);
    }
}
