/*
 * Holds one session's start and end times in milliseconds, its id and whether it was started
 * automatically; its identity comes from the id alone.
 */
package com.evtaria.session;

/**
 * Maps to a EvtaRia session
 */
public final class SessionEvent {

    /**
     * Session start time
     */
    private long startTime;

    /**
     * Session end time. If this is 0, the session is open
     */
    private long endTime;

    /**
     * Flag to tell if this is an automatic session
     */
    private boolean autoSession;

    /**
     * Unique session UUID
     */
    private String sessionId;

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final boolean isAutoSession() {
        return autoSession;
    }

    public final void setAutoSession(boolean autoSession) {
        this.autoSession = autoSession;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns end minus start in the same unit; for example, start 1000 and end 61000 give 60000.
     * While the session is open (end 0) the result is negative.
     */
    public final long getDuration() {
        return endTime - startTime;
    }

    @Override
    public final String toString() {
        return "Session event: " + sessionId + " init " + startTime + " end " + endTime + ( autoSession ?"(AUTO)":"(NO-AUTO)");
    }

    /**
     * Two events are equal when their ids match, whatever their times or flags; two events whose
     * ids are both null are also equal.
     */
    @Override
    public final boolean equals(Object o) {
        boolean equal = this == o;
        if (!equal) {
            equal = o != null && getClass() == o.getClass();
            if (equal) {
                SessionEvent that = (SessionEvent) o;
                equal = sessionId != null? sessionId.equals(that.sessionId) : that.sessionId == null;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashes the id only, matching equals; a null id hashes to 0.
        int result = sessionId != null ? sessionId.hashCode() : 0;
        return result;
    }
}
