package com.evtaria.session;

import android.util.Pair;

import com.evtaria.api.PGAgentPrivate;
import com.evtaria.logging.EventRecorder;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.services.PgUtils;
import com.evtaria.user.UserProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generates session events and hands them to the event recorder
 */
public final class SessionAnalytics {

    /**
     * Current user profile, replaced by {@link #setUserContext(UserProfile)}
     */
    private UserProfile userContext;

    /**
     * Event recorder
     */
    private EventRecorder eventRecorder;

    /**
     * Active timings started by {@link #recordStart(String, Map)}
     */
    private Map<String, Pair<Long, Map<String, String>>> pendingTimings;

    /**
     * Session whose id timed events attach to; null means timings get their own synthetic
     * start/end pair.
     */
    private SessionEvent currentSession;

    public SessionAnalytics(EventRecorder eventRecorder, UserProfile userContext) {
        this.eventRecorder = eventRecorder;
        this.userContext = userContext;
        pendingTimings = new HashMap<String, Pair<Long, Map<String, String>>>();
    }

    /**
     * Record an start of Timed event
     * @param name The name or tag of the event
     * @param properties property set, may be null
     */
    public final void recordStart(String name, Map<String, String> properties) {

        // Limit the number of properties
        if (properties != null) {
            // Above ten entries the whole map is dropped, not trimmed; the event itself is still
            // recorded.
            if (properties.size() > 10) {
                // Too many properties: record the event without any of them
                properties = null;
            }
        }

        long currentTimeMillis = System.currentTimeMillis();
        // A second start under the same name replaces the earlier one, so only the latest start is
        // timed.
        pendingTimings.put(name, Pair.create(currentTimeMillis, properties));
    }

    public final void setUserContext(UserProfile userContext) {
        this.userContext = userContext;
    }

    /**
     * Record an end of Timed event
     * @param name The name or tag of the event
     */
    public final void endTiming(String name) {
        // Removing here makes each start end once; a repeated or unmatched end does nothing.
        Pair<Long, Map<String, String>> timing = pendingTimings.remove(name);
        if (timing != null) {
            // Timing exists, log it
            int duration = (int) (System.currentTimeMillis() - timing.first);
            // Integer division truncates: 1999 ms becomes 1 second, under 1000 ms becomes 0.
            int durationInSeconds = duration/1000;
            Map<String, String> properties = timing.second;
            String sessionId = getCurrentSessionId();

            // With no current session the timed event is wrapped in a fresh session (sub types 1,
            // 4, 2) so it never goes out without a session id.
            if (sessionId == null) {
                // log a session start + event + session end
                sessionId = PgUtils.generateUuid();
                logSessionEvent(sessionId, 1, "com.evtaria.session", null, 0);
                logSessionEvent(sessionId, 4, name, properties, durationInSeconds);
                logSessionEvent(sessionId, 2, "com.evtaria.session", null, 0);
            } else {
                logSessionEvent(sessionId, 4, name, properties, durationInSeconds);
            }
        }
    }

    /**
     * Log a session analytics event with the passed in params
     * @param sessionId Generated session id
     * @param eventType event sub type
     * @param tag the event name
     * @param properties params
     * @param duration duration in seconds
     */
    public final void logSessionEvent(final String sessionId,
                                      final int eventType,
                                      final String tag,
                                      final Map<String, String> properties,
                                      final int duration) {

        JSONObject sessionObj = new JSONObject();
        try {

            // sub_type 1 marks session start, 2 session end, 4 a timed event, as used in this
            // class.
            sessionObj.put("sub_type", eventType);
            // putOpt skips null values, so a null session id or tag leaves the key out instead of
            // failing.
            sessionObj.putOpt("session", sessionId);
            sessionObj.putOpt("tag", tag);
            sessionObj.putOpt("tag_key", "");
            sessionObj.put("duration", duration);

            // Second timestamp
            long currentTimeMillis = System.currentTimeMillis();
            long ts = currentTimeMillis/1000;
            sessionObj.put("last_change_ts", ts);
            // Offset includes daylight saving at this instant; UTC+5:30 gives 19800000 ms, sent as
            // 19800 seconds.
            int offset = TimeZone.getDefault().getOffset(currentTimeMillis);
            int timezoneInSeconds = offset / 1000;
            sessionObj.put("time_zone", timezoneInSeconds);


            if (properties != null) {
                JSONObject propJson = new JSONObject(properties);
                sessionObj.put("properties", propJson);
            }

            // Recorded under type 601 before the callback, so listeners only hear of events
            // already handed to the recorder.
            eventRecorder.logEvent(sessionObj, 601);

            // Generate callback PGEvent CallBack Listener
            PGAgentPrivate.getPGEventsCallbackListener().onEventLogged(601, eventType, sessionObj.toString());
        } catch (JSONException e) {
            Logger.INSTANCE.warn("PGEventAnalytics", e.getMessage());
        }

    }


    public final void setCurrentSession(SessionEvent currentSession) {
        this.currentSession = currentSession;
    }

    public final String getCurrentSessionId(){
        return currentSession!=null? currentSession.getSessionId() : null;
    }

    /**
     * Generate and send a session analytics event
     */
    public final void recordSession(SessionEvent session) {
        if (session != null) {
            // Equal or reversed times, including an end time of 0 on an open session, are logged
            // and dropped with no events sent.
            if (session.getEndTime() > session.getStartTime()) {
                String sessionId = session.getSessionId();

                Logger.INSTANCE.info("", "SESSION_START_EVENT_" + sessionId);
                if (session.isAutoSession()) {
                    Logger.INSTANCE.info("", "AUTO_SESSION_START_EVENT_" + sessionId);
                }
                logSessionEvent(sessionId, 1, "com.evtaria.session", null, 0);

                // Milliseconds to whole seconds, truncated: 65400 ms reports 65.
                int duration = (int) (session.getDuration()/1000);
                Logger.INSTANCE.info("", "SESSION_END_EVENT_" + sessionId + " duration: " + duration);
                if (session.isAutoSession()) {
                    Logger.INSTANCE.info("", "AUTO_SESSION_END_EVENT_" + sessionId);
                }
                // Start and end events both carry the send time, not the session's own start and
                // end; only the callback below passes the real times.
                logSessionEvent(sessionId, 2, "com.evtaria.session", null, duration);

                // Generate callback PGEvent CallBack Listener
                PGAgentPrivate.getPGEventsCallbackListener().onSessionEventRecorded(session.getStartTime(), session.getEndTime(),sessionId);
            }
            else {
                Logger.INSTANCE.warn("PGEventAnalytics",  "Ignoring recorded session with star " + session.getStartTime() + " and end " + session.getEndTime());
            }
        }
    }
}
