package com.lanviza.data.json;

import java.util.Collection;

import org.json.JSONArray;

/**
 * A JSONArray; JsonMap stores Collection values as one.
 */
public class JsonList extends JSONArray {

    public JsonList() {
    }

    /**
     * Copies the elements, so later changes to the collection do not show here.
     */
    public JsonList(Collection collection) {
        super(collection);
    }
}
