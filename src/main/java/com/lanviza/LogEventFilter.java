package com.lanviza;

/**
 * Decides which log lines are recorded in the session.
 */
public interface LogEventFilter {

    /**
     * @param level the one-letter log level, e.g. "V" or "E"
     * @return true to record the line, false to drop it
     */
    boolean accept(String level, String tag, String message);
}
