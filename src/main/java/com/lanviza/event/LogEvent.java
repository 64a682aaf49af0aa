/*
 * Diagnostics meta event for an SDK log line. It stores the level name and text in data, and as
 * part of construction it also hands the text to Logger.logWithLevel at the matching
 * android.util.Log priority. androidLogPrinter is a separate LogListener that prints straight to
 * android.util.Log under LogTags.SdkLogTags and creates no event. LogLevel names the six levels,
 * and fromName parses them back from text.
 */
package com.lanviza.event;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.platform.Logger;
import com.lanviza.data.json.JsonMap;

@Logger.Internal
public class LogEvent extends MetaEvent {

    /**
     * Each level is printed at its android.util.Log priority under the SDK tag. No LogEvent is
     * built here.
     */
    public static final LogListener androidLogPrinter = new LogListener() {
        @Override
        public void print(LogLevel level, String text) {
            // The switch covers all six constants, so every level prints. A null level throws
            // NullPointerException when the switch runs.
            switch (level) {
                case A:
                    Log.println(Log.ASSERT, LogTags.SdkLogTags, text);
                    break;
                case E:
                    Log.println(Log.ERROR, LogTags.SdkLogTags, text);
                    break;
                case W:
                    Log.println(Log.WARN, LogTags.SdkLogTags, text);
                    break;
                case I:
                    Log.println(Log.INFO, LogTags.SdkLogTags, text);
                    break;
                case D:
                    Log.println(Log.DEBUG, LogTags.SdkLogTags, text);
                    break;
                case V:
                    Log.println(Log.VERBOSE, LogTags.SdkLogTags, text);
                    break;
            }
        }
    };
    private static final String LEVEL_KEY = "level";
    private static final String TEXT_KEY = "text";

    public LogEvent(LogLevel level, final String text) {
        super(Event.META_TYPE_DIAGNOSTICS);
        JsonMap data = getData();
        // Stored as the constant's name, for example "W", which LogLevel.fromName turns back into
        // the constant.
        data.put(LEVEL_KEY, level.toString());
        data.put(TEXT_KEY, text);

        // This runs inside the constructor, so creating the event logs the text even if the event
        // itself is later discarded.
        switch (level) {
            case A:
                Logger.logWithLevel(Log.ASSERT, text, null);
                break;
            case E:
                Logger.logWithLevel(Log.ERROR, text, null);
                break;
            case W:
                Logger.logWithLevel(Log.WARN, text, null);
                break;
            case I:
                Logger.logWithLevel(Log.INFO, text, null);
                break;
            case D:
                Logger.logWithLevel(Log.DEBUG, text, null);
                break;
            case V:
                Logger.logWithLevel(Log.VERBOSE, text, null);
                break;
        }

        setData(data);
    }

    public enum LogLevel {

        /**
         * D is declared before V, while in android.util.Log VERBOSE ranks below DEBUG, so
         * ordinal() does not order levels by severity.
         */
        D, V, I, W, E, A;

        /**
         * Matches the exact, case-sensitive name: "E" works, "e" or an unknown name throws
         * IllegalArgumentException, and null throws NullPointerException.
         */
        public static LogLevel fromName(String level) {
            return Enum.valueOf(LogLevel.class, level);
        }
    }

    /**
     * Callback that receives one level and one line of text to print.
     */
    public interface LogListener {
        void print(LogLevel level, String text);
    }

}
