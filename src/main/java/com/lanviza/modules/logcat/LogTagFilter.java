package com.lanviza.modules.logcat;

import com.lanviza.LogEventFilter;
import com.lanviza.LogTags;

/**
 * Drops the SDK's own log lines, so the session does not record them.
 */
public class LogTagFilter implements LogEventFilter {

    @Override
    public boolean accept(String level, String tag, String message) {
        // Exact, case-sensitive match. A null tag is accepted.
        return !LogTags.SdkLogTags.equals(tag);
    }
}
