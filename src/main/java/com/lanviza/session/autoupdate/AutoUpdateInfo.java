package com.lanviza.session.autoupdate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is stored about an offered auto update: the time it was shown.
 */
public class AutoUpdateInfo {

    private static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Boxed, so "none stored" can be null; the public constructor always sets a value.
     */
    private final Long timestamp;

    public AutoUpdateInfo(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Private, so callers cannot make an info without a timestamp; fromJson's null needs the cast
     * to pick this constructor.
     */
    private AutoUpdateInfo(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null timestamp drops the key, giving "{}", which fromJson reads back as none.
            json.put(TIMESTAMP_KEY, timestamp);
        } catch (JSONException e) {
            // a Long is always a valid JSON number
        }
        return json.toString();
    }

    /**
     * Null, "{}" or text that is not JSON give an info without a timestamp.
     */
    public static AutoUpdateInfo fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(TIMESTAMP_KEY)) {
                // getLong also accepts a numeric string; any other value throws and gives no
                // timestamp.
                return new AutoUpdateInfo(Long.valueOf(object.getLong(TIMESTAMP_KEY)));
            }
        } catch (Exception e) {
            // not stored, or not readable
        }
        return new AutoUpdateInfo((Long) null);
    }

    /**
     * @return epoch milliseconds, or null when none was stored
     */
    public Long getTimestamp() {
        return timestamp;
    }
}
