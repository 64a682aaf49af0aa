package com.lanviza.util;

/**
 * Converts differences between two values into
 * scaled values that stay distinct when the same
 * difference repeats.
 */

public class TimestampGenerator {
    private long lastValue = 0;
    private int repeatCount = 0;

    /**
     * After a reset, a first difference of 0 matches lastValue and counts as a repeat, giving
     * 0.000001.
     */
    public void reset() {
        lastValue = 0;
        repeatCount = 0;
    }

    /**
     * Returns (current - start) divided by 1000 (e.g. milliseconds
     * to seconds). When the same difference repeats, each result is
     * nudged by a further millionth so successive results differ.
     */

    public double secondsSince(final long current, final long start) {
        // For example, current 5000 and start 2000 give 3,000,000, which returns 3.0. An immediate
        // repeat returns 3.000001.
        long value = 1000 * (current - start);

        // lastValue keeps the unnudged value, so a run of repeats gives +1, +2, +3 millionths.
        if (lastValue == value) {
            // repeatCount grows only while the same difference keeps coming. Any new difference
            // resets it to 0.
            value += ++repeatCount;
        } else {
            repeatCount = 0;
            lastValue = value;
        }

        return (double)value/(1000.*1000.);
    }
}
