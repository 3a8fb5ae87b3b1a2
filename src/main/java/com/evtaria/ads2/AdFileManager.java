/*
 * Manages the SDK's download folder, a "pgadtech" directory under the app's internal files
 * directory, through one lazily created shared instance, and opens ad click URLs. The extension
 * last found by extractExtension is kept on the instance and returned by getExtension.
 */
package com.evtaria.ads2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class AdFileManager {
	private String cacheDir = null;
	private static AdFileManager instance = null;
	private String extension;
	
	public static AdFileManager getInstance() {
		if (instance == null) {
			instance = new AdFileManager();
		}
		return instance;
	}

    /**
     * Recomputes the path on every call and creates the directory, with parents, when it is
     * absent. A null context throws NullPointerException.
     */
    public final String getCacheDir(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
		cacheDir = context.getFilesDir().getAbsolutePath();
		cacheDir += File.separator + "pgadtech";

		final File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		return cacheDir;
	}

	/**
	 * Calls delete on each entry directly inside the folder and ignores the result, so a subfolder
	 * that still has content stays.
	 */
	public final void clearCache(Context context) {
		final String cacheDir = getCacheDir(context);
		final File cacheDirectory = new File(cacheDir);
		File[] files = cacheDirectory.listFiles();
		for (File f : files) {
			if (f != null) {
				f.delete();
			}
		}
	}
	
	/**
	 * Returns the text from the last dot on, dot included: "clip.mp4" gives ".mp4".
	 */
	public final String extractExtension(final String fileName) {
		final int idx = fileName.lastIndexOf(".");
		extension = fileName.substring(idx);
		return extension;
	}

    public final String getExtension() {
        return this.extension;
    }

    /**
     * With openInDialog, the trimmed URL goes to a WebBrowserDialog with an empty callback.
     * Otherwise a view intent is started; when no activity can handle it, the stack trace is
     * printed and nothing opens.
     */
    public static void openUrl(final Context context, final String url, boolean openInDialog) {
        if (openInDialog) {
            new WebBrowserDialog(context, url.trim(), new ActionCallback() {
            });
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
        }

	}
	
}
