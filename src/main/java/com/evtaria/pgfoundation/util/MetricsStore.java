package com.evtaria.pgfoundation.util;

import android.content.Context;

/**
 * The SDK's one settings and metrics store, reached as {@link #get} or {@link #getInstance}.
 */
public final class MetricsStore extends KeyValueStore {
    private static MetricsStore instance;
    private final Context context;

    private MetricsStore(Context context) {
        super(context, "pg_metrics_store");
        this.context = context;
    }

    public static synchronized MetricsStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MetricsStore(context.getApplicationContext());
        }
        return instance;
    }

    public static KeyValueStore get(Context context) {
        return getInstance(context);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }
}
