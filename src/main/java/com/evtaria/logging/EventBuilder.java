/*
 * Wraps a message string in a MetricEvent. The event's JSON holds the builder's version, a
 * timestamp of the current time, the event type and the message under "data". The constructor
 * rejects a null version, so every built event carries one.
 */
package com.evtaria.logging;

import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.time.TimeFormats;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder {

    private final String version;

    public EventBuilder(String version){
        if (version == null) {
            throw new IllegalArgumentException("EventBuilder: version cannot be null");
        }

        this.version = version;
    }

    /**
     * Returns null, and builds nothing, when the message is null or empty, when the type is zero
     * or below, or when a JSON put throws; callers must check for null before queuing.
     */
    public final MetricEvent build(String msg, int type){
        MetricEvent metricEvent = null;

        if (msg != null && msg.length() != 0 && type > 0) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("version", version);
                jsonObject.put("time", TimeFormats.TIMESTAMP.format(Calendar.getInstance()));
                jsonObject.put("type", type);
                jsonObject.put("data", msg);
                metricEvent = new MetricEvent(jsonObject);
            } catch (JSONException e) {
                Logger.INSTANCE.debug("EventBuilder", "Error building event " + e.toString());
            }
        }

        return metricEvent;
    }
}
