package com.evtaria.session;

/**
 * Consumer interface for session storage technologies
 */
public interface SessionStorage {

    /**
     * Save the previous active session
     * @param event The last active session
     */
    void saveSession(SessionEvent event);

    /**
     * Load the last open session in a store
     * @return SessionEvent the last open session or null no active session found
     */
    SessionEvent loadSession();

    /**
     * Clear the last active session from the store
     */
    void clearSession();
}
