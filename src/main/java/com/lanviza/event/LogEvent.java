package com.lanviza.event;

import android.util.Log;

import com.lanviza.Constants;
import com.lanviza.common.util.Logger;
import com.lanviza.data.json.JsonMap;

@Logger.Logging
public class LogEvent extends MetaEvent {

    /**
     * Forwards text to the Android log under the shared tag, mapping each level to its matching
     * priority.
     */
    public static final LogListener androidLogPrinter = new LogListener() {
        @Override
        public void print(LogLevel level, String text) {
            switch (level) {
                case A:
                    Log.println(Log.ASSERT, Constants.LOG_TAG, text);
                    break;
                case E:
                    Log.println(Log.ERROR, Constants.LOG_TAG, text);
                    break;
                case W:
                    Log.println(Log.WARN, Constants.LOG_TAG, text);
                    break;
                case I:
                    Log.println(Log.INFO, Constants.LOG_TAG, text);
                    break;
                case D:
                    Log.println(Log.DEBUG, Constants.LOG_TAG, text);
                    break;
                case V:
                    Log.println(Log.VERBOSE, Constants.LOG_TAG, text);
                    break;
            }
        }
    };
    private static final String LEVEL_KEY = "level";
    private static final String TEXT_KEY = "text";

    public LogEvent(LogLevel level, final String text) {
        super(Event.META_TYPE_DIAGNOSTICS);
        JsonMap data = getData();
        // Stored by enum name, so fromName can turn it back into a level.
        data.put(LEVEL_KEY, level.toString());
        data.put(TEXT_KEY, text);

        // Constructing the event also writes the text to the local logger at the matching
        // priority, so every instance is logged once on creation.
        switch (level) {
            case A:
                Logger.log(Log.ASSERT, text, null);
                break;
            case E:
                Logger.log(Log.ERROR, text, null);
                break;
            case W:
                Logger.log(Log.WARN, text, null);
                break;
            case I:
                Logger.log(Log.INFO, text, null);
                break;
            case D:
                Logger.log(Log.DEBUG, text, null);
                break;
            case V:
                Logger.log(Log.VERBOSE, text, null);
                break;
        }

        setData(data);
    }

    public enum LogLevel {

        D, V, I, W, E, A;

        /**
         * Throws IllegalArgumentException for an unknown or lowercase name and
         * NullPointerException for null.
         */
        public static LogLevel fromName(String level) {
            return Enum.valueOf(LogLevel.class, level);
        }
    }

    public interface LogListener {
        void print(LogLevel level, String text);
    }

}
