/*
 * Standalone event of the encrypted-log type, not a meta event, holding level, tag and text, with
 * the timestamp supplied by the caller.
 */
package com.lanviza.event;

import com.lanviza.data.json.JsonMap;

public class EncryptedLogEvent extends Event {

    private static final String LEVEL_KEY = "level";
    private static final String TEXT_KEY = "text";
    private static final String TAG_KEY = "tag";

    public EncryptedLogEvent(double time, String level, String tag, String text) {
        super(EVENT_TYPE_ENCRYPTED_LOG);
        // A fresh map, so data holds exactly these three keys and no "type" entry.
        JsonMap data = new JsonMap();
        data.put(LEVEL_KEY, level);
        data.put(TAG_KEY, tag);
        data.put(TEXT_KEY, text);
        setData(data);
        setTimestamp(time);
    }
}
