/*
 * Starts the SDK. Each of the two public entry points first hands the key and settings to PGAgent,
 * then runs a shared start-up sequence. That sequence sets up the cache manager, clears cached ad
 * files, posts stored attributions, loads settings, checks three manifest permissions and builds a
 * request builder. Inner try blocks log failures in settings loading and in the permission checks
 * without stopping the later steps. Any other failure ends the sequence with a single error log.
 */
package com.evtaria.pgadtech;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evtaria.api.PGAgent;
import com.evtaria.api.PGSettings;
import com.evtaria.core.AdConstants;
import com.evtaria.core.CacheManager;
import com.evtaria.ads2.AdFileManager;
import com.evtaria.ads2.AdRequestBuilder;
import com.evtaria.ads2.AdLogger;
import com.evtaria.viewability.AttributionStore;

//SDK entry point
public class PGAdtech {

    public static void init(Context context, String apiKey, PGSettings settings) {
        // PGAgent is set up only when both settings and key are non-null. The shared start-up
        // below runs either way, so caches and permission checks still happen without the agent.
        if (settings != null && apiKey != null) {
            PGAgent.init(context, apiKey, settings);
        }
        initSdk(context);
    }

    /**
     * Unlike init, the key and settings are passed on without a null check before the shared
     * start-up runs.
     */
    public static void initWithPartnerAppKey(Context context, String partnerKey, PGSettings settings) {
        PGAgent.initWithPartnerAppKey(context, partnerKey, settings);
        initSdk(context);
    }

    private static void initSdk(Context context) {

        try {
            // CacheManager.init must come first because loadSettings below goes through
            // CacheManager.getInstance. If any of these three calls throws, the outer catch skips
            // everything that follows.
            CacheManager.init(context);
            AdFileManager.getInstance().clearCache(context);
            AttributionStore.getInstance(context).postStoredAttributions();

            try {
                // A failure here is logged and the permission checks still run.
                CacheManager.getInstance().loadSettings();
            } catch (Exception e) {
                AdLogger.log("DEBUGLOG", "Initialization Failed");
            }

            // Check for major Permissions
            try {
                PackageManager pm = context.getPackageManager();
                int hasPerm = pm.checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        context.getPackageName());
                // File logging is on only when storage may be written; a missing mandatory
                // permission is logged.
                if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                    // This code only ever sets the flag to true; a denied storage permission
                    // leaves it at whatever value it already had.
                    AdConstants.fileLogEnabled = true;
                }
                hasPerm = pm.checkPermission(
                        Manifest.permission.INTERNET,
                        context.getPackageName());
                if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                    AdLogger.log("INFO", "Provide Internet Permission in Android Manifest, It is Mandatory");

                }
                hasPerm = pm.checkPermission(
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        context.getPackageName());
                if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                    AdLogger.log("INFO", "Provide ACCESS_NETWORK_STATE Permission in Android Manifest, It is Mandatory");
                }
            } catch (Exception e) {
                AdLogger.logException("Unable to read permission from Android manifest", e);
            }

            new AdRequestBuilder(context);

        } catch (Exception e) {
            AdLogger.log("ERROR", "Initialization Failed");
        }
    }
}
