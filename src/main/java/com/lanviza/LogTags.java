package com.lanviza;

/**
 * Log tags shared by the SDK's classes.
 */
public final class LogTags {

    /**
     * The tag of every SDK log line; LogTagFilter drops logcat lines under it, so the SDK does not
     * record its own output.
     */
    public static final String SdkLogTags = "LanviZa";

    /**
     * No instances; the class only holds the shared constant.
     */
    private LogTags() {
    }
}
