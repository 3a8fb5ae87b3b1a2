package com.evtaria.network;

/**
 * Order of requests in the queue: the first constant runs first.
 */
public enum Priority {
    /**
     * Declaration order sets the priority, so a constant inserted above this one changes which
     * runs first.
     */
    PRIORITY_HIGH,
    PRIORITY_NORMAL
}
