/*
 * Wraps one event's JSON object. Its "type" field decides whether the event asks for an immediate
 * flush, and fromJson rebuilds an event from one stored line of text.
 */
package com.evtaria.logging;

import android.text.TextUtils;

import com.evtaria.pgfoundation.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetricEvent {

    private JSONObject json;

    public MetricEvent(final JSONObject content) {
        json = content;
    }

    /**
     * Types 401 and 603 are immediate. A missing type reads as 0 through optInt and is not
     * immediate.
     */
    public final boolean isImmediate() {
        switch (json.optInt("type")) {
            case 401:
            case 603:
                return true;
        }

        return false;
    }

    public final JSONObject getJson() {
        return json;
    }

    public final int getType() {
        return json.optInt("type");
    }

    /**
     * Returns null for an empty line, and after logging it, for text that does not parse as a JSON
     * object.
     */
    public static MetricEvent fromJson(final String line) {
        if (!TextUtils.isEmpty(line)) {
            try {
                final JSONObject json = new JSONObject(line);
                return new MetricEvent(json);
            } catch (JSONException e) {
                Logger.INSTANCE.error("PGEvent", "Error deserializing event: " + line);
            }
        }

        return null;
    }
}
