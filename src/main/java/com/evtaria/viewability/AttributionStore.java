package com.evtaria.viewability;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaria.ads2.AdLogger;
import com.evtaria.ads2.UrlLoader;
import com.evtaria.core.AdConstants;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.HttpPromise;
import com.evtaria.network.HttpRequest;
import com.evtaria.network.HttpResponse;
import com.evtaria.network.RequestQueue;
import com.evtaria.network.ResultCallback;
import com.evtaria.pgadtech.model.AdAttribution;
import com.evtaria.pgadtech.model.AttributeSetting;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * The viewability settings the ad server gives per placement, and the attribution records that wait
 * to be posted to the settings' attribution URL (aurl). Both are kept in the app's preferences.
 */
public final class AttributionStore {
    private static AttributionStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    public AttributeSetting settings;

    private AttributionStore(Context context) {
        prefs = context.getSharedPreferences("pg_attributions", Context.MODE_PRIVATE);
        String saved = prefs.getString("settings", null);
        settings = saved != null ? gson.fromJson(saved, AttributeSetting.class) : new AttributeSetting();
    }

    public static synchronized AttributionStore getInstance(Context context) {
        if (instance == null) {
            instance = new AttributionStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Fetches the placement's settings, keeps them, then tells the callback. */
    public void requestSettings(String placementId, final ResultCallback callback) {
        String url;
        try {
            url = AdConstants.getAdServerUrl() + "res_type=settings&pid=" + URLEncoder.encode(placementId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        UrlLoader.loadUrlWithResult(url, new ResultCallback() {
            @Override
            public void onResponse(String content) {
                try {
                    AttributeSetting fetched = gson.fromJson(content, AttributeSetting.class);
                    fetched.setTimeWhenItPersist(System.currentTimeMillis());
                    settings = fetched;
                    prefs.edit().putString("settings", gson.toJson(fetched)).apply();
                } catch (RuntimeException e) {
                    AdLogger.log("PGF", "Attribution settings not readable: " + e.getMessage());
                }
                callback.onResponse(content);
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
                callback.onError(response, error);
            }
        });
    }

    /** Keeps the record until postStoredAttributions sends it. */
    public synchronized void store(AdAttribution attribution) {
        Set<String> records = new HashSet<>(prefs.getStringSet("records", new HashSet<String>()));
        records.add(gson.toJson(attribution));
        prefs.edit().putStringSet("records", records).apply();
    }

    private synchronized void remove(String record) {
        Set<String> records = new HashSet<>(prefs.getStringSet("records", new HashSet<String>()));
        records.remove(record);
        prefs.edit().putStringSet("records", records).apply();
    }

    /** Posts each kept record to the attribution URL; a record that is not taken stays. */
    public void postStoredAttributions() {
        if (!(settings.getAurl() instanceof String)) {
            return;
        }
        for (final String record : prefs.getStringSet("records", new HashSet<String>())) {
            try {
                HttpRequest request = HttpRequest.postRequest(new URL((String) settings.getAurl()), "application/json",
                        record.getBytes(StandardCharsets.UTF_8));
                RequestQueue.getInstance().enqueue(new HttpPromise(request, new AdResponseCallback() {
                    @Override
                    public void onSuccess(String body) {
                        remove(record);
                    }

                    @Override
                    public void onFailure(HttpResponse response, Exception error) {
                        AdLogger.log("PGF", "Attribution not posted");
                    }
                }));
            } catch (Exception e) {
                AdLogger.log("PGF", "Attribution not posted: " + e.getMessage());
            }
        }
    }
}
