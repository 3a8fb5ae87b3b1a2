/*
 * Stores one session as four flat entries in a key-value store, using the same keys for save, load
 * and clear. Clearing writes a null id and a zero start time, which is the pair loadSession treats
 * as no session.
 */
package com.evtaria.session;

import com.evtaria.pgfoundation.util.KeyValueStore;

/**
 * Session storage backed by a key-value store
 */
public final class PreferenceSessionStorage implements SessionStorage {

    private KeyValueStore store;

    public PreferenceSessionStorage(KeyValueStore store) {
        this.store = store;
    }

    @Override
    public final SessionEvent loadSession() {
        SessionEvent loadedEvent = null;

        String sessionId = store.getString("LAST_SESSION_ID");
        long start = store.getLong("LAST_SESSION_START_TIME", 0L);

        // A session is rebuilt if either the id or the start time is present, so a record with an
        // id but a zero start still loads. A missing end time and auto flag default to 0 and
        // false.
        if (sessionId != null || start  != 0L) {
            loadedEvent = new SessionEvent();

            boolean autoFlag = store.getBoolean("SESSION_TYPE_AUTO", false);

            loadedEvent.setAutoSession(autoFlag);
            loadedEvent.setSessionId(sessionId);
            loadedEvent.setStartTime(start);
            loadedEvent.setEndTime(store.getLong("LAST_SESSION_END_TIME", 0L));
        }
        return loadedEvent;
    }

    @Override
    public final void saveSession(SessionEvent event) {
        store.putString("LAST_SESSION_ID", event.getSessionId());
        store.putLong("LAST_SESSION_START_TIME", event.getStartTime());
        store.putLong("LAST_SESSION_END_TIME", event.getEndTime());
        store.putBoolean("SESSION_TYPE_AUTO", event.isAutoSession());
    }

    @Override
    public final void clearSession() {
        store.putLong("LAST_SESSION_START_TIME", 0L);
        store.putLong("LAST_SESSION_END_TIME", 0L);
        store.putBoolean("SESSION_TYPE_AUTO", false);
        store.putString("LAST_SESSION_ID", null);
    }
}
