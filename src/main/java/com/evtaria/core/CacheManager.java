/*
 * Process-wide holder for the app context, per-key AdConfig objects, the display density and a
 * saved access token. It is created by init and then reached through getInstance. loadSettings
 * must follow init: it reads the token and the density, passes each file name recorded by earlier
 * recordVideoFile calls to deleteFile, and then empties that list.
 */
package com.evtaria.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evtaria.ads2.AdLogger;

import java.util.Hashtable;

public final class CacheManager {
	private static CacheManager instance = null;
	private static Context appContext        = null;
    private SharedPreferences videoPrefs;
    public Hashtable<String, AdConfig> adConfigs;
    private int pendingCount = 0;

    public static float displayDensity;
    private SharedPreferences savedDataPrefs ;
    private boolean hasAccessToken;
    private String accessToken = "";

    /**
     * On every init, overwrites the "settings" entry of the "config" preferences with the text
     * NULL; a failure is only logged.
     */
    private CacheManager(Context context) {
		try {
			videoPrefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
			Editor editor = videoPrefs.edit();
			editor.putString("settings", "NULL");
			editor.apply();
		} catch (Exception e) {
			AdLogger.log("DEBIGINFO", "Unable to clear previous settings :" + e);
		}
        adConfigs = new Hashtable<String, AdConfig>();
	}

	/**
	 * Stores the context as given, whereas init keeps the application context; AdRequestBuilder
	 * calls this with its own context.
	 */
	public static void setAppContext(final Context appContext) {
		CacheManager.appContext = appContext;
	}

	/**
	 * Returns null until init has run.
	 */
	public static CacheManager getInstance() {
		return instance;
	}

    public static void init(Context context) {
        instance = new CacheManager(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Reads from appContext and writes into instance, so init must run first. The token stays
     * empty text if the preferences throw, and becomes null if no token is stored.
     */
    public void loadSettings() {
		savedDataPrefs = appContext.getSharedPreferences("saved_data", Context.MODE_PRIVATE);
		try {
			// the stored access token is keyed by the API host
			SharedPreferences sp = appContext.getSharedPreferences("PGPrefFile", Context.MODE_PRIVATE);
			instance.accessToken = sp.getString("https://apis.evtaria.com", null);
			if (instance.accessToken != null) {
				instance.hasAccessToken = true;
			}
		} catch (Exception e) {
			AdLogger.log("DEBUGLOG", "Error in Retriving AccessToken :" + e + "\n");
		}
        CacheManager.displayDensity = appContext.getResources().getDisplayMetrics().density;
		instance.clearVideoCache();
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * The stored list ends in a comma, and String.split drops the trailing empty piece, so
	 * "a.mp4,b.mp4," passes a.mp4 and b.mp4 to deleteFile before the list is cleared.
	 */
	private void clearVideoCache() {
		videoPrefs = appContext.getSharedPreferences("cached_video", Context.MODE_PRIVATE);
		String fileNames = videoPrefs.getString("file_names", "");
		String fileNamesArray [] = fileNames.split(",");
		for(String file : fileNamesArray) {
			appContext.deleteFile(file);
		}
		Editor editor = videoPrefs.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Appends the name and a comma, so two calls turn an empty list into "a.mp4,b.mp4,".
	 */
	public void recordVideoFile(String fileName) {
		videoPrefs = appContext.getSharedPreferences("cached_video", Context.MODE_PRIVATE);
		String  fileNames = videoPrefs.getString("file_names", "");
		fileNames += fileName + ",";
		Editor editor = videoPrefs.edit();
		editor.putString("file_names", fileNames);
		editor.apply();
	}
}
