/*
 * Sends a batch of event JSON objects and reports the outcome to a PingListener.
 */
package com.evtaria.logging;

import java.util.List;

import org.json.JSONObject;

public interface EventSender {
    void send(List<JSONObject> events, PingListener listener);
}
