package com.evtaria.services;

import android.content.Context;

import com.evtaria.logging.MetricEvent;
import com.evtaria.pgfoundation.util.KeyValueStore;
import com.evtaria.pgfoundation.util.MetricsStore;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts, per event type, the events generated, archived to files and flushed to the server. The
 * counts are kept in the MetricsStore by {@link #save} and read back by {@link #load}.
 */
public final class Metrics {
    private static final String KEY = "event_metrics";
    private static final Map<Integer, EventCounts> counters = new TreeMap<>();
    private static KeyValueStore store;

    public static final class EventCounts {
        public long generated;
        public long flushed;
        public long archived;
    }

    private Metrics() {
    }

    public static synchronized void init(Context context) {
        store = MetricsStore.get(context);
    }

    public static void recordGenerated(List<MetricEvent> events) {
        for (MetricEvent e : events) {
            if (e != null) counts(e.getType()).generated++;
        }
    }

    public static void recordArchived(List events) {
        for (Object e : events) {
            if (e != null) counts(((MetricEvent) e).getType()).archived++;
        }
    }

    public static void recordFlushed(List<MetricEvent> events) {
        for (MetricEvent e : events) {
            if (e != null) counts(e.getType()).flushed++;
        }
    }

    private static synchronized EventCounts counts(int type) {
        EventCounts c = counters.get(type);
        if (c == null) {
            c = new EventCounts();
            counters.put(type, c);
        }
        return c;
    }

    public static synchronized Map<Integer, EventCounts> getCounters() {
        return new TreeMap<>(counters);
    }

    public static synchronized void save() {
        if (store == null) return;
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, EventCounts> e : counters.entrySet()) {
                json.put(String.valueOf(e.getKey()), new JSONObject().put("generated", e.getValue().generated)
                        .put("flushed", e.getValue().flushed).put("archived", e.getValue().archived));
            }
        } catch (JSONException ignored) {
        }
        store.putString(KEY, json.toString());
    }

    public static synchronized void load() {
        if (store == null || store.getString(KEY) == null) return;
        try {
            JSONObject json = new JSONObject(store.getString(KEY));
            counters.clear();
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String type = it.next();
                JSONObject c = json.getJSONObject(type);
                EventCounts counts = counts(Integer.parseInt(type));
                counts.generated = c.optLong("generated");
                counts.flushed = c.optLong("flushed");
                counts.archived = c.optLong("archived");
            }
        } catch (JSONException ignored) {
        }
    }
}
