/*
 * Keeps the last served ad and banner markup for each screen orientation, both in the private
 * "saved_data" preferences and in static fields that other classes read directly. loadCache copies
 * the four stored strings into those fields at start-up. cacheAd and cacheBanner write one string
 * for the current orientation to both places. Portrait uses the plain keys, and every other
 * orientation uses the "_H" keys.
 */
package com.evtaria.ads2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.text.TextUtils;

public final class AdCache {

	private SharedPreferences prefs;
	/**
	 * These flags are only ever set to true here. That happens for a non-empty stored value on
	 * load, or for any cache call, even one given empty markup.
	 */
	public static boolean hasPortraitAd = false, hasPortraitBanner = false;
	public static boolean hasLandscapeAd = false, hasLandscapeBanner = false;
	public static String portraitAdMarkup;
	public static String portraitBannerMarkup;
	public static String landscapeAdMarkup;
	public static String landscapeBannerMarkup;

	/**
	 * A missing key reads as empty and leaves its flag as it was. If the context or preferences
	 * throw, the exception is logged, and any fields already read keep their new values.
	 */
	public final void loadCache(final Context context) {
		try {
			prefs = context.getSharedPreferences("saved_data", Context.MODE_PRIVATE);
			portraitAdMarkup = prefs.getString("CACHE_AD", "");
			if (!TextUtils.isEmpty(portraitAdMarkup)) {
				hasPortraitAd = true;
			}
			portraitBannerMarkup = prefs.getString("CACHE_BANNER", "");
			if (!TextUtils.isEmpty(portraitBannerMarkup)) {
				hasPortraitBanner = true;
			}
			landscapeAdMarkup = prefs.getString("CACHE_AD_H", "");
			if (!TextUtils.isEmpty(landscapeAdMarkup)) {
				hasLandscapeAd = true;
			}
			landscapeBannerMarkup = prefs.getString("CACHE_BANNER_H", "");
			if (!TextUtils.isEmpty(landscapeBannerMarkup)) {
				hasLandscapeBanner = true;
			}
		} catch (Exception e) {
			AdLogger.log("DEBUGLOG", "No Cached Ads " + e);
		}
	}

	public final void cacheAd(final String markup, final Context context) {
		try {
			prefs = context.getSharedPreferences("saved_data", Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
            // Anything other than portrait, including an undefined orientation, is stored under
            // the landscape key.
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				editor.putString("CACHE_AD", markup);
				portraitAdMarkup = markup;
				hasPortraitAd = true;
			} else {
				editor.putString("CACHE_AD_H", markup);
				landscapeAdMarkup = markup;
				hasLandscapeAd = true;
			}
			// apply writes to disk asynchronously, but the static fields already hold the new
			// markup, so readers see it at once.
			editor.apply();
		} catch (Exception e) {
            AdLogger.log("DEBUGLOG", "Unable to cache Ads " + e);
		}
	}

	public final void cacheBanner(final String banner, final Context context) {
		try {
			prefs = context.getSharedPreferences("saved_data", Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				editor.putString("CACHE_BANNER", banner);
				portraitBannerMarkup = banner;
				hasPortraitBanner = true;
			} else {
				editor.putString("CACHE_BANNER_H", banner);
				landscapeBannerMarkup = banner;
				hasLandscapeBanner = true;
			}
			editor.apply();

		} catch (Exception e) {
			AdLogger.log("DEBUGLOG", "Unable to cache Banner " + e);
		}
	}

}
