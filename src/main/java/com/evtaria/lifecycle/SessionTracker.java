/*
 * Turns the app's foreground and background transitions into sessions. It registers itself with
 * ActivityTracker and stamps an end time when the app goes to the background. On the next
 * foreground it either resumes the stored session or ends it and starts a new one. The current
 * session is loaded from the key-value store at construction and written back after every change,
 * so time spent with the process dead still counts toward the timeout. Each listener callback
 * fires only after the matching state has been persisted.
 */
package com.evtaria.lifecycle;

import android.app.Application;
import android.os.Build;

import com.evtaria.pgfoundation.util.KeyValueStore;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.session.PreferenceSessionStorage;
import com.evtaria.session.SessionEvent;
import com.evtaria.session.SessionStorage;

import java.util.UUID;

/**
 * Session tracker
 */
public final class SessionTracker implements ActivityTracker.ForegroundListener {

    private SessionEvent currentSession;

    /**
     * True only when auto tracking was requested and the platform is API 14 (Ice Cream Sandwich)
     * or newer. It also decides whether lifecycle callbacks are registered, and it is copied into
     * each new session.
     */
    public boolean autoSession;

    /**
     * Timeout for session expiration
     */
    private long sessionTimeout;

    /**
     * Saves, loads and clears the single persisted session; persistSession picks save or clear
     * depending on whether currentSession is null.
     */
    private SessionStorage storage;


    /**
     * A session modification listener will notify when a new session starts, ends or resumes
     */
    public interface SessionRecordListener {
        void onSessionStarted(SessionEvent event);
        void onSessionEnded(SessionEvent event);
        void onSessionResumed(SessionEvent event);
    }

    /**
     * The listener notified of session changes
     */
    public SessionRecordListener listener;

    /**
     * Loads the last persisted session before registering, so the first onBecameForeground can
     * decide whether to resume it. The tracker is added as a listener even when autoSession is
     * false; registerCallbacks then registers nothing, and the tracker hears only what
     * ActivityTracker is told directly.
     */
    public SessionTracker(Application application, boolean trackAutoSessions, KeyValueStore sessionStorage, SessionRecordListener listener) {
        this.storage = new PreferenceSessionStorage(sessionStorage);
        this.listener = listener;
        // Default of 10000 ms: a background gap of 10 s or more ends the stored session on the
        // next foreground; change it with setSessionTimeout.
        this.sessionTimeout = 10000L;

        //try opening last session
        currentSession = this.storage.loadSession();
        Logger.INSTANCE.info("SessionTracker", "Retrieved session "+ currentSession + " from storage");

        autoSession = false;
        if (trackAutoSessions) {
            autoSession = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            Logger.INSTANCE.info("SessionTracker", "Session tracker will use autosession: "+ autoSession);
        }
        ActivityTracker.getInstance().registerCallbacks(application, autoSession).addListener(this);
    }

    public final void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public final SessionEvent getCurrentSession() {
        return currentSession;
    }

    @Override
    public final void onBecameForeground() {
        Logger.INSTANCE.debug("SessionTracker", "foreground");

        // Only a stored session that is closed (non-zero end) and has a start time can be resumed
        // or ended. A null session, or one still open such as one loaded with end 0, falls
        // straight through to starting a fresh session without onSessionEnded.
        boolean keepPreviousSession = false;

        //check if we must resume or start a new session
        if (currentSession != null && currentSession.getEndTime() != 0) {
            long endTime = currentSession.getEndTime();

            // Example with the default timeout: a session ended at 1000 and a foreground at 12000
            // give a gap of 11000 ≥ 10000, so it is ended and a new one started; a foreground at
            // 5000 gives 4000, so it is resumed.
            if (currentSession.getStartTime() != 0) {
                //we closed this session in the past, if it timed out, end it
                if (System.currentTimeMillis() - endTime >= sessionTimeout) {

                    if (currentSession == null) {
                        Logger.INSTANCE.warn("SessionTracker", "Cannot end null session");
                    } else {
                        // An id is assigned before ending, so the onSessionEnded listener receives
                        // a session with an id.
                        if (currentSession.getSessionId() == null) {
                            UUID uuid = UUID.randomUUID();
                            currentSession.setSessionId(uuid.toString());
                        }

                        SessionEvent sessionToEnd = currentSession;

                        Logger.INSTANCE.debug("SessionTracker", "end session " + currentSession.getSessionId());

                        // Clearing currentSession first makes persistSession wipe storage instead
                        // of saving, and the !keepPreviousSession branch below then starts the
                        // replacement session.
                        currentSession = null;
                        persistSession();

                        if (listener != null) {
                            listener.onSessionEnded(sessionToEnd);
                        }
                    }
                }
                else {
                    keepPreviousSession = true;
                }
            }
        }

        if (!keepPreviousSession) {
            SessionEvent session = new SessionEvent();
            session.setStartTime(System.currentTimeMillis());
            UUID uuid = UUID.randomUUID();
            session.setSessionId(uuid.toString());
            // An end of 0 marks the new session as open until onBecameBackground stamps it.
            session.setEndTime(0L);
            session.setAutoSession(autoSession);
            currentSession = session;
            persistSession();

            Logger.INSTANCE.debug("SessionTracker", "start session " + currentSession.getSessionId());

            if (listener != null) {
                listener.onSessionStarted(currentSession);
            }
        }
        else {
            Logger.INSTANCE.debug("SessionTracker", "resume session");
            if (currentSession.getSessionId() == null) {
                Logger.INSTANCE.warn("SessionTracker", "Session Id is missing, creating new one");

                UUID uuid = UUID.randomUUID();
                currentSession.setSessionId(uuid.toString());
            }
            else{
                Logger.INSTANCE.info("SessionTracker", "state: Resuming session " + currentSession.getSessionId());
                // Resetting the end to 0 reopens the session; its start time and id are kept.
                currentSession.setEndTime(0L);
                persistSession();

                if (listener != null) {
                    listener.onSessionResumed(currentSession);
                }
            }
        }
    }

    @Override
    public final void onBecameBackground() {
        Logger.INSTANCE.debug("SessionTracker", "background");
        if (currentSession != null) {
            // The end time is persisted right away, so if the process dies in the background the
            // next launch loads a closed session and can apply the timeout to it.
            currentSession.setEndTime(System.currentTimeMillis());
            persistSession();
        }
    }

    /**
     * Persist the session
     */
    private void persistSession() {
        // A null session maps to clearSession, which is how an ended session is removed from
        // storage.
        if (currentSession != null) {
            storage.saveSession(currentSession);
        } else {
            storage.clearSession();
        }
    }
}
