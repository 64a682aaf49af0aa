package com.lanviza.util;

import java.util.concurrent.TimeUnit;

/**
 * Tracks time elapsed since this object was created or last reset.
 */

public class Stopwatch {
    long startTime;

    /**
     * Instances come only from start().
     */
    private Stopwatch() {
        reset();
    }

    /**
     * Starts timing the elapsed time (in ms).
     *
     */

    public static Stopwatch start() {
        return new Stopwatch();
    }

    /**
     * Resets time.
     */

    public Stopwatch reset() {
        // Uses wall-clock time, so a system clock change shifts the elapsed result.
        startTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Returns elapsed milliseconds since
     * start was called (or object was reset)
     */

    public long elapsedMillis() {
        final long now = System.currentTimeMillis();
        return now - startTime;
    }

    /**
     * Returns elapsed time converted to <b>unit</b> of time.
     * @param unit e.g. MILLISECONDS
     */

    public long elapsed(final TimeUnit unit) {
        // convert truncates, so 1999 ms gives 1 in SECONDS.
        return unit.convert(elapsedMillis(), TimeUnit.MILLISECONDS);
    }
}
