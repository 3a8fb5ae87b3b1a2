/*
 * Maps each URL to a file in the app's cache directory, creating the directory if it does not
 * exist.
 */
package com.evtaria.imageloading;

import android.content.Context;

import java.io.File;

public final class DiskCache {

    private File cacheDir;

    public DiskCache(Context context) {
        //Find the dir to save cached images
        cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getFile(String url) {
        // The file name is the URL's decimal String hashCode, which may be negative; URLs with
        // equal hash codes share one file.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
    }
}
