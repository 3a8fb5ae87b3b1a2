/*
 * Keeps decoded bitmaps by URL behind soft references in a synchronized map, so the garbage
 * collector may clear them under memory pressure, after which getBitmap reports a miss.
 */
package com.evtaria.imageloading;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache to hold loaded bitmaps for the session
 */
public final class MemoryCache {
    private Map<String, SoftReference<Bitmap>> bitmaps = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public Bitmap getBitmap(String url) {
        if (!bitmaps.containsKey(url))
            return null;
        SoftReference<Bitmap> ref = bitmaps.get(url);
        // Null both for an unknown URL and for an entry whose bitmap was cleared or stored as
        // null.
        return ref.get();
    }

    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
    }

}
