package com.lanviza.modules.logcat;

/**
 * Receives the log lines a reader finds.
 */
public interface LogCallback {

    /**
     * @param time  epoch milliseconds of the line
     * @param level the one-letter level, e.g. "D"
     */
    void onLogEvent(long time, String level, String tag, String message);

    /**
     * The reader ended without reading anything.
     */
    void onLogReaderFailed();
}
