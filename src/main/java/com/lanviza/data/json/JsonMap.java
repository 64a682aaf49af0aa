package com.lanviza.data.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose puts throw no checked exception. A Map value is stored as a JSONObject and a
 * Collection as a JSONArray, so both serialize as JSON rather than as their toString().
 */
public class JsonMap extends JSONObject {

    public JsonMap() {
    }

    public JsonMap(Map map) {
        super(map);
    }

    /**
     * A shallow copy: nested objects are shared with the source.
     */
    public static JsonMap copyOf(JSONObject source) {
        JsonMap copy = new JsonMap();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values pass through this class's put, so a Map or Collection held by the source is
            // converted on the way.
            copy.put(key, source.opt(key));
        }
        return copy;
    }

    @Override
    public JsonMap put(String name, boolean value) {
        // The cast picks put(String, Object) below; without it this call would resolve to itself
        // and recurse forever.
        return put(name, (Object) value);
    }

    @Override
    public JsonMap put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonMap put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonMap put(String name, double value) {
        return put(name, (Object) value);
    }

    /**
     * A null value removes the name. A null name, or a number that is NaN or infinite, throws
     * IllegalArgumentException.
     */
    @Override
    public JsonMap put(String name, Object value) {
        if (value instanceof Map) {
            // Converted here so nested maps and lists serialize as JSON; Map is tested before
            // Collection.
            value = new JsonMap((Map) value);
        } else if (value instanceof Collection) {
            value = new JsonList((Collection) value);
        }
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try/catch; the cause keeps the original
            // message.
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
