/*
 * Holds per-ad settings, with defaults of a 30-second interval, ten retries and enabled.
 */
package com.evtaria.core;

public final class AdConfig {
	private int counter = 0;

	int intervalSeconds = 30, retryCount = 10;
	boolean enabled = true;

    public final int getIntervalSeconds() {
        return intervalSeconds;
    }
}
