/*
 * Holds process-wide request bookkeeping in static Hashtables and lists, created once in the
 * static initializer. It also has small helpers for connectivity checks, time formatting and
 * toasts. AdRequestBuilder reads serverRequestIds by request id when it builds a URL.
 */
package com.evtaria.ads2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class AdUtils {


    private static String currentTag = "";
    public static ArrayList<String> adIds, bannerIds;

    /**
     * Hashtable locks each single call, but a read followed by a write across two calls is not
     * atomic.
     */
    public static Hashtable<String, Hashtable<String, String>> requestParams;
    public static Hashtable<String, Queue<String>> requestQueues;
    public static Hashtable<String, String> pendingRequestIds, serverRequestIds;
    public static Hashtable<String, String> lastRequestIds;
    public static Hashtable<String, Set<String>> loadedSets;

    static {
        adIds = new ArrayList<String>();
        bannerIds = new ArrayList<String>();
        requestParams = new Hashtable<String, Hashtable<String, String>>();
        requestQueues = new Hashtable<String, Queue<String>>();
        pendingRequestIds = new Hashtable<String, String>();
        serverRequestIds = new Hashtable<String, String>();
        lastRequestIds = new Hashtable<String, String>();
        loadedSets = new Hashtable<String, Set<String>>();
    }

    /**
     * True only when the active network reports CONNECTED. A missing connectivity service, no
     * active network, a null state or any exception gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        boolean networkAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getState() != null) {
                    networkAvailable = activeNetwork.getState().equals(NetworkInfo.State.CONNECTED);
                }
            }
        } catch (Exception e) {
            AdLogger.log("ERROR", e.getMessage());
        }
        return networkAvailable;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void setCurrentTag(final String currentTagString) {
        currentTag = currentTagString;
    }

    /**
     * Returns null for a tag with no pending id; a null tag makes Hashtable throw.
     */
    public static String getPendingRequestId(final String tag) {
        return pendingRequestIds.get(tag);
    }

    /**
     * Drops whole hours and shows the minutes and seconds within the hour: 3,725,000 ms is 1 h 2
     * min 5 s and prints "02:05".
     */
    public static String formatDuration(final Long duration) {
        return String.format(
                Locale.US,
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Rounds to one decimal with DecimalFormat's half-even rule, so 1,250 ms gives 1.2. The point
     * is the decimal separator whatever the device's locale, as parseDouble expects.
     */
    public static double formatSeconds(Long duration) {
        return Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(duration / 1000.0));
    }

    /**
     * Posts the toast onto the activity's UI thread, so it can be called from any thread; the
     * toast itself is made with the given context.
     */
    public static void showToast(Activity activity, final Context context, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
