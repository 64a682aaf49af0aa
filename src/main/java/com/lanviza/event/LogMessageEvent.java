/*
 * Plain event of type EVENT_TYPE_LOG whose data holds exactly level, tag and text. The timestamp
 * comes from the caller rather than the clock.
 */
package com.lanviza.event;

import com.lanviza.data.json.JsonMap;

public class LogMessageEvent extends Event {

    private static final String LEVEL_KEY = "level";
    private static final String TEXT_KEY = "text";
    private static final String TAG_KEY = "tag";

    public LogMessageEvent(double time, String level, String tag, String text) {
        super(EVENT_TYPE_LOG);
        JsonMap data = new JsonMap();
        data.put(LEVEL_KEY, level);
        data.put(TAG_KEY, tag);
        data.put(TEXT_KEY, text);
        setData(data);
        setTimestamp(time);
    }
}
