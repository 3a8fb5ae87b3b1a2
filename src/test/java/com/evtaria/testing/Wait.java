package com.evtaria.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work on other threads, running the main looper meanwhile. */
public final class Wait {
    private Wait() {
    }

    /**
     * Polls for up to 15000 ms of wall time. Each round advances the main looper 20 ms and sleeps
     * 20 ms of real time for background threads.
     */
    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails with an AssertionError that names what was awaited.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // the clock moves on too, so delayed work on every looper comes due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the condition's change posted, so callers see a settled main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
