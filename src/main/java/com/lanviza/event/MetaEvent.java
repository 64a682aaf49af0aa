/*
 * Base of every meta event: the outer type is always EVENT_TYPE_META, and data starts as {type:
 * metaType}, which subclasses extend.
 */
package com.lanviza.event;

import com.lanviza.data.json.JsonMap;

public class MetaEvent extends Event {
    public MetaEvent(int metaType) {
        super(EVENT_TYPE_META);

        JsonMap data = new JsonMap();
        data.put("type", metaType);

        setData(data);
    }
}
