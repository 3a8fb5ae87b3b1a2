package com.evtaria.core;

import android.os.Build;

import java.util.Locale;

public final class AdConstants {

    public static boolean fileLogEnabled = false;
    public static boolean verboseMode = false;
    public static boolean sandboxMode = false;

    /**
     * Concatenating "" turns a null build field into the text "null".
     */
    public static final String manufacturer = Build.MANUFACTURER + "";
    public static final String model = Build.MODEL + "";
    public static final String language = Locale.getDefault().getLanguage();
    
    private static boolean useProductionServer = true;
    private static String baseUrl = "https://api.adserver.example/user/1.0";

    /**
     * Both endpoints end in "?", so callers append the query string directly. The setting
     * "evtaria.adserver.url" points the requests at another server.
     */
    public static String getAdServerUrl() {
        return System.getProperty("evtaria.adserver.url",
                useProductionServer ? "https://ads.adserver.example/ad/med/ss?" : "http://staging.adserver.example/med/ss?");
    }
}
