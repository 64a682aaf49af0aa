/*
 * Base record for everything logged: a numeric type, an optional JSON data map, a timestamp and an
 * id that grows across the whole process. Subclasses pick the type in the constructor and fill
 * data through getData and the protected setData. Meta events all share EVENT_TYPE_META and carry
 * their subtype as the "type" entry inside data. toJson builds the {id, type, ts, data} shape, and
 * toString maps the type, or the meta subtype, back to a constant name through the two lookup
 * tables. The timestamp stays NO_TIMESTAMP until someone sets it.
 */
package com.lanviza.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import com.lanviza.data.json.JsonMap;

/**
 * Event class used for storing the metadata in a JSON format
 *
 */
public class Event {

    /**
     * Codes are written as "type" by toJson. The sequence skips 4 and 27, so code that loops over
     * a range of numbers will meet values with no constant.
     */
    public static final int EVENT_TYPE_NOP = 0;
    /**
     * inner "data" object will be
     * {level, tag, text}
     */
    public static final int EVENT_TYPE_LOG = 1;
    public static final int EVENT_TYPE_MEMORYINFO = 2;

    public static final int EVENT_TYPE_INPUT = 3;

    public static final int EVENT_TYPE_CRASH_REPORT = 5;
    public static final int EVENT_TYPE_GPS = 6;
    public static final int EVENT_TYPE_BATTERY = 7;
    public static final int EVENT_TYPE_PHONE_SIGNAL = 8;

    public static final int EVENT_TYPE_START_ACTIVITY = 9;

    public static final int EVENT_TYPE_FOREGROUND_PROCESS = 10;

    public static final int EVENT_TYPE_GL = 11;

    public static final int EVENT_TYPE_PHONE_CALL = 12;

    public static final int EVENT_TYPE_NETWORK_THROUGHPUT = 13;

    public static final int EVENT_TYPE_CPU_INFO = 14;

    public static final int EVENT_TYPE_NETWORK_AVAILABILITY = 15;

    /**
     * Meta event; see the META_TYPE constants below for all kinds of meta
     * {'type':ID}
     */
    public static final int EVENT_TYPE_META = 16;

    public static final int EVENT_TYPE_TELEPHONY_OPERATOR = 17;

    public static final int EVENT_TYPE_FOREGROUND_ACTIVITY = 18;

    public static final int EVENT_TYPE_WIFI = 19;

    public static final int EVENT_TYPE_RESPONSIVENESS = 20;

    public static final int EVENT_TYPE_DISK_INFO = 21;

    public static final int EVENT_TYPE_TRACKER = 22;

    public static final int EVENT_TYPE_VIEWTREE = 23;

    /**
     * Not listed in EVENT_NAMES
     */
    public static final int EVENT_TYPE_UNLISTED = 24;

    public static final int EVENT_TYPE_CHECKPOINT = 25;

    public static final int EVENT_TYPE_USER_INTERACTION = 26;

    public static final int EVENT_TYPE_TEXT_ON_SCREEN = 28;

    public static final int EVENT_TYPE_ENCRYPTED_LOG = 29;

    // for meta event
    public static final int META_TYPE_OFFLINE_MODE = 1;

    /**
     * Meta codes are a separate numbering kept in data's "type" entry. They can equal event type
     * codes without clashing; for example, 16 is both EVENT_TYPE_META and
     * META_TYPE_AUTO_UPGRADE_IGNORED. Codes 6, 8, 21 and 22 are unused.
     */
    public static final int META_TYPE_SESSION_CAPPED = 2;
    public static final int META_TYPE_LOG_FILE_MISSING = 3;
    public static final int META_TYPE_APP_IN_BACKGROUND = 4;
    public static final int META_TYPE_APP_IN_FOREGROUND = 5;
    public static final int META_TYPE_APP_NOT_RESPONDING = 7;
    public static final int META_TYPE_MISSING_PERMISSION_ACCESS_WIFI_STATE = 9;
    public static final int META_TYPE_MISSING_PERMISSION_READ_PHONE_STATE = 10;
    public static final int META_TYPE_SCREENSHOT_TASK_ABORTED = 11;
    public static final int META_TYPE_WIFI_CONNECTION = 12;
    public static final int META_TYPE_MOBILE_CONNECTION = 13;
    public static final int META_TYPE_NO_CONNECTION = 14;
    public static final int META_TYPE_UPDATED_FROM_OLDER_BUILD = 15;
    public static final int META_TYPE_AUTO_UPGRADE_IGNORED = 16;
    public static final int META_TYPE_SESSION_STOPPED_WHILE_WAS_IN_BACKGROUND = 17;
    public static final int META_TYPE_NEW_SESSION_APP_RESUMED_FROM_BACKGROUND = 18;
    public static final int META_TYPE_SESSION_STOPPED_PROGRAMMATICALLY = 19;
    public static final int META_TYPE_SESSION_ATTRIBUTE = 20;
    public static final int META_TYPE_SESSION_FILE_ATTACHMENT = 23;
    public static final int META_TYPE_CAUGHT_EXCEPTION = 24;
    public static final int META_TYPE_DEVICE_SCREENSHOT_TAKEN = 25;
    public static final int META_TYPE_SENT_JSON_PAYLOAD = 26;
    public static final int META_TYPE_METHOD_USE = 27;
    public static final int META_TYPE_AES_KEY = 28;
    public static final int META_TYPE_BAD_ENCRYPTION_KEY = 29;
    public static final int META_TYPE_FEEDBACK_ACTIVITY_NOT_IN_MANIFEST = 30;
    public static final int META_TYPE_AUTOUPDATE_ACTIVITY_NOT_IN_MANIFEST = 31;
    public static final int META_TYPE_MISSION_PERMISSION_ACCESS_NETWORK_STATE = 32;
    public static final int META_TYPE_AUTO_UPGRADE_DISABLED = 33;
    public static final int META_TYPE_SESSION_RECORDING_PAUSED = 34;
    public static final int META_TYPE_SESSION_RECORDING_RESUMED = 35;
    public static final int META_TYPE_DIAGNOSTICS = 36;
    /**
     * data ->
     * 1. statusBarHeight (optional)
     */
    public static final int META_TYPE_DEVICE_CONFIGURATION = 37;
    /**
     * data ->
     * 1. seq: int
     * 2. method: int
     * 3. rotationTime: long (optional)
     * 4. captureTime: long (optional)
     * 5. resizeTime: long (optional)
     * 6. compressTime:long (optional)
     * 7. hashTime: long (optional)
     * 8. encryptTime: long (optional)
     * 9. networkTime: long (optional)
     */
    public static final int META_TYPE_SCREEN_CAPTURE_BENCHMARK = 38;

    public static final int META_TYPE_INTERNAL_USE_DEBUG = 39;

    /**
     * Log a network failure
     */
    public static final int META_TYPE_NETWORK_FAILURE = 0x28;


    /**
     * 0x28 above is 40, so the meta codes run without a gap from 23 through 42.
     */
    public static final int META_TYPE_ACCELEROMETER_BROKEN = 41;

    public static final int META_TYPE_SHAKES_REJECTED_TOO_MANY_TIMES = 42;

    /**
     * Filled once in an instance initializer of an anonymous HashMap subclass and afterwards only
     * read by toString. It holds every EVENT_TYPE constant except EVENT_TYPE_UNLISTED, so such an
     * event prints "type: null". A new event type needs an entry here to print by name.
     */
    private static final Map<Integer, String> EVENT_NAMES = new HashMap<Integer, String>() {
        {
            put(EVENT_TYPE_NOP, "EVENT_TYPE_NOP");
            put(EVENT_TYPE_LOG, "EVENT_TYPE_LOG");
            put(EVENT_TYPE_TRACKER, "EVENT_TYPE_TRACKER");
            put(EVENT_TYPE_CRASH_REPORT, "EVENT_TYPE_CRASH_REPORT");
            put(EVENT_TYPE_MEMORYINFO, "EVENT_TYPE_MEMORYINFO");
            put(EVENT_TYPE_GPS, "EVENT_TYPE_GPS");
            put(EVENT_TYPE_BATTERY, "EVENT_TYPE_BATTERY");
            put(EVENT_TYPE_DISK_INFO, "EVENT_TYPE_DISK_INFO");
            put(EVENT_TYPE_PHONE_SIGNAL, "EVENT_TYPE_PHONE_SIGNAL");
            put(EVENT_TYPE_INPUT, "EVENT_TYPE_INPUT");
            put(EVENT_TYPE_START_ACTIVITY, "EVENT_TYPE_START_ACTIVITY");
            put(EVENT_TYPE_FOREGROUND_ACTIVITY, "EVENT_TYPE_FOREGROUND_ACTIVITY");
            put(EVENT_TYPE_FOREGROUND_PROCESS, "EVENT_TYPE_FOREGROUND_PROCESS");
            put(EVENT_TYPE_GL, "EVENT_TYPE_GL");
            put(EVENT_TYPE_PHONE_CALL, "EVENT_TYPE_PHONE_CALL");
            put(EVENT_TYPE_NETWORK_THROUGHPUT, "EVENT_TYPE_NETWORK_THROUGHPUT");
            put(EVENT_TYPE_CPU_INFO, "EVENT_TYPE_CPU_INFO");
            put(EVENT_TYPE_NETWORK_AVAILABILITY, "EVENT_TYPE_NETWORK_AVAILABILITY");
            put(EVENT_TYPE_META, "EVENT_TYPE_META");
            put(EVENT_TYPE_TELEPHONY_OPERATOR, "EVENT_TYPE_TELEPHONY_OPERATOR");
            put(EVENT_TYPE_USER_INTERACTION, "EVENT_TYPE_USER_INTERACTION");
            put(EVENT_TYPE_WIFI, "EVENT_TYPE_WIFI");
            put(EVENT_TYPE_RESPONSIVENESS, "EVENT_TYPE_RESPONSIVENESS");
            put(EVENT_TYPE_VIEWTREE, "EVENT_TYPE_VIEWTREE");
            put(EVENT_TYPE_CHECKPOINT, "EVENT_TYPE_CHECKPOINT");
            put(EVENT_TYPE_TEXT_ON_SCREEN, "EVENT_TYPE_TEXT_ON_SCREEN");
            put(EVENT_TYPE_ENCRYPTED_LOG, "EVENT_TYPE_ENCRYPTED_LOG");
        }
    };
    /**
     * Holds every META_TYPE constant. toString looks up data's "type" value here, so a subtype
     * code with no entry prints "type: null" instead of failing.
     */
    private static final Map<Integer, String> META_NAMES = new HashMap<Integer, String>() {
        {
            put(META_TYPE_OFFLINE_MODE, "META_TYPE_OFFLINE_MODE");
            put(META_TYPE_SESSION_CAPPED, "META_TYPE_SESSION_CAPPED");
            put(META_TYPE_LOG_FILE_MISSING, "META_TYPE_LOG_FILE_MISSING");
            put(META_TYPE_APP_IN_BACKGROUND, "META_TYPE_APP_IN_BACKGROUND");
            put(META_TYPE_APP_IN_FOREGROUND, "META_TYPE_APP_IN_FOREGROUND");
            put(META_TYPE_APP_NOT_RESPONDING, "META_TYPE_APP_NOT_RESPONDING");
            put(META_TYPE_MISSING_PERMISSION_ACCESS_WIFI_STATE, "META_TYPE_MISSING_PERMISSION_ACCESS_WIFI_STATE");
            put(META_TYPE_MISSING_PERMISSION_READ_PHONE_STATE, "META_TYPE_MISSING_PERMISSION_READ_PHONE_STATE");
            put(META_TYPE_SCREENSHOT_TASK_ABORTED, "META_TYPE_SCREENSHOT_TASK_ABORTED");
            put(META_TYPE_WIFI_CONNECTION, "META_TYPE_WIFI_CONNECTION");
            put(META_TYPE_MOBILE_CONNECTION, "META_TYPE_MOBILE_CONNECTION");
            put(META_TYPE_NO_CONNECTION, "META_TYPE_NO_CONNECTION");
            put(META_TYPE_UPDATED_FROM_OLDER_BUILD, "META_TYPE_UPDATED_FROM_OLDER_BUILD");
            put(META_TYPE_AUTO_UPGRADE_IGNORED, "META_TYPE_AUTO_UPGRADE_IGNORED");
            put(META_TYPE_SESSION_STOPPED_WHILE_WAS_IN_BACKGROUND, "META_TYPE_SESSION_STOPPED_WHILE_WAS_IN_BACKGROUND");
            put(META_TYPE_NEW_SESSION_APP_RESUMED_FROM_BACKGROUND, "META_TYPE_NEW_SESSION_APP_RESUMED_FROM_BACKGROUND");
            put(META_TYPE_SESSION_STOPPED_PROGRAMMATICALLY, "META_TYPE_SESSION_STOPPED_PROGRAMMATICALLY");
            put(META_TYPE_SESSION_ATTRIBUTE, "META_TYPE_SESSION_ATTRIBUTE");
            put(META_TYPE_SESSION_FILE_ATTACHMENT, "META_TYPE_SESSION_FILE_ATTACHMENT");
            put(META_TYPE_CAUGHT_EXCEPTION, "META_TYPE_CAUGHT_EXCEPTION");
            put(META_TYPE_DEVICE_SCREENSHOT_TAKEN, "META_TYPE_DEVICE_SCREENSHOT_TAKEN");
            put(META_TYPE_SENT_JSON_PAYLOAD, "META_TYPE_SENT_JSON_PAYLOAD");
            put(META_TYPE_METHOD_USE, "META_TYPE_METHOD_USE");
            put(META_TYPE_AES_KEY, "META_TYPE_AES_KEY");
            put(META_TYPE_BAD_ENCRYPTION_KEY, "META_TYPE_BAD_ENCRYPTION_KEY");
            put(META_TYPE_FEEDBACK_ACTIVITY_NOT_IN_MANIFEST, "META_TYPE_FEEDBACK_ACTIVITY_NOT_IN_MANIFEST");
            put(META_TYPE_AUTOUPDATE_ACTIVITY_NOT_IN_MANIFEST, "META_TYPE_AUTOUPDATE_ACTIVITY_NOT_IN_MANIFEST");
            put(META_TYPE_MISSION_PERMISSION_ACCESS_NETWORK_STATE, "META_TYPE_MISSION_PERMISSION_ACCESS_NETWORK_STATE");
            put(META_TYPE_AUTO_UPGRADE_DISABLED, "META_TYPE_AUTO_UPGRADE_DISABLED");
            put(META_TYPE_SESSION_RECORDING_PAUSED, "META_TYPE_SESSION_RECORDING_PAUSED");
            put(META_TYPE_SESSION_RECORDING_RESUMED, "META_TYPE_SESSION_RECORDING_RESUMED");
            put(META_TYPE_DIAGNOSTICS, "META_TYPE_DIAGNOSTICS");
            put(META_TYPE_DEVICE_CONFIGURATION, "META_TYPE_DEVICE_CONFIGURATION");
            put(META_TYPE_SCREEN_CAPTURE_BENCHMARK, "META_TYPE_SCREEN_CAPTURE_BENCHMARK");
            put(META_TYPE_INTERNAL_USE_DEBUG, "META_TYPE_INTERNAL_USE_DEBUG");
            put(META_TYPE_NETWORK_FAILURE, "META_TYPE_NETWORK_FAILURE");
            put(META_TYPE_ACCELEROMETER_BROKEN, "META_TYPE_ACCELEROMETER_BROKEN");
            put(META_TYPE_SHAKES_REJECTED_TOO_MANY_TIMES, "META_TYPE_SHAKES_REJECTED_TOO_MANY_TIMES");
        }
    };

    /**
     * Sentinel for a timestamp that was never set. toJson writes it unchanged, so such an event
     * serialises with ts -1.0.
     */
    public static final double NO_TIMESTAMP = -1.0d;

    /**
     * Shared by all events of every subclass. It starts at 1, so the first event created gets id
     * 1.
     */
    private static int nextIdCounter = 1;

    /**
     * Public, so it can be written directly as well as through setTimestamp.
     */
    public double timestamp = NO_TIMESTAMP;
    /**
     * Taken in the field initializer through the synchronized nextId, so events built at the same
     * time on different threads still get distinct ids. Ids follow creation order, not timestamp
     * order.
     */
    private int id = nextId();
    private int type;
    private JsonMap data;

    /**
     * Leaves data null: toJson then omits "data", and toString prints "data: null".
     */
    public Event(int type) {
        this.type = type;
        data = null;
    }

    /**
     * Keeps the given map reference. A null map gives the same result as the one-argument
     * constructor.
     */
    public Event(int type, JsonMap data) {
        this(type);
        this.data = data;
    }

    /**
     * Returns the next event id
     */
    private static synchronized int nextId() {
        // Post-increment returns the current value, then advances it. The first call returns 1 and
        // leaves the counter at 2. After Integer.MAX_VALUE it wraps to negative ids.
        return nextIdCounter++;
    }

    /**
     * Returns the stored map itself, not a copy. Subclasses add entries to it and pass it back to
     * setData, so edits through this reference change the event.
     */
    public JsonMap getData() {
        return data;
    }

    /**
     * Returns NO_TIMESTAMP (-1.0) until a timestamp has been set.
     */
    public double getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds a new outer map on each call and adds "data" only when data is non-null. Example: id
     * 3, type 1, timestamp 12.5 and no data yield {id: 3, type: 1, ts: 12.5}.
     */
    public JsonMap toJson() {
        JsonMap eventMap = new JsonMap();

        eventMap.put("id", this.id);
        eventMap.put("type", this.type);
        eventMap.put("ts", this.timestamp);

        if (this.data != null) {
            eventMap.put("data", this.data);
        }

        return eventMap;
    }

    public String toString() {
        // Meta events read their subtype from data; missing data or a missing "type" key falls
        // back to the short form without data.
        if (this.type == EVENT_TYPE_META) {
            try {
                // The subtype name comes from META_NAMES. An integer code with no entry there
                // prints "type: null" and keeps the data.
                return "Meta Event #" + this.id + "\ttimestamp: " + this.timestamp +
                        " type: " + META_NAMES.get(data.getInt("type")) +
                        " data: " + ((data != null) ? data.toString() : "null");
            } catch (JSONException | NullPointerException e) {
                return "Meta Event #" + this.id + "\ttimestamp: " + this.timestamp;
            }
        } else {
            // Example: a log event with id 5, no timestamp and no data prints "Event #5", a tab,
            // then "timestamp: -1.0 type: EVENT_TYPE_LOG data: null".
            return "Event #" + this.id + "\ttimestamp: " + this.timestamp + " type: " + EVENT_NAMES.get(this.type) + " data: " + ((data != null) ? data.toString() : "null");
        }
    }

    /**
     * Replaces the map rather than merging into it, so a subclass that passes a new map drops any
     * entries the superclass constructor had added, including a meta "type".
     */
    protected void setData(JsonMap data) {
        this.data = data;
    }

    /**
     * No check is made: any double is accepted, including NO_TIMESTAMP again.
     */
    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Wraps a raw Map through the JsonMap constructor. The raw type means the compiler checks no
     * key or value types here.
     */
    public Event(int type, Map map) {
        this(type);
        data = new JsonMap(map);
    }
}
