package com.lanviza.modules.logcat;

/**
 * A log line's tag and message.
 */
public class LogLine {

    /**
     * Both fields are final and fixed at construction.
     */
    public final String tag;
    public final String message;

    public LogLine(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }
}
