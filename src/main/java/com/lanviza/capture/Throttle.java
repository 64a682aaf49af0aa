package com.lanviza.capture;

/**
 * The screenshot interval: the configured one, stretched to the duration of the last recorded
 * capture when that took longer, so slow captures are not started back to back.
 */
public class Throttle implements IntervalProvider {

    private final long intervalMs;
    /**
     * Zero until the first recording, so the configured interval applies at first.
     */
    private long lastCaptureMs = 0;

    public Throttle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * Takes how long the last capture took, in milliseconds.
     */
    public synchronized void recordTimestamp(long captureMs) {
        lastCaptureMs = captureMs;
    }

    @Override
    public synchronized long getInterval() {
        // For example, 500 ms configured with a 1200 ms capture gives 1200. A 300 ms capture gives
        // 500.
        return Math.max(intervalMs, lastCaptureMs);
    }
}
