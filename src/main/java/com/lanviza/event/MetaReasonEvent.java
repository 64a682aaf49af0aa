package com.lanviza.event;

import com.lanviza.data.json.JsonMap;

public class MetaReasonEvent extends MetaEvent {

    public MetaReasonEvent(int reason) {
        super(Event.META_TYPE_AUTO_UPGRADE_IGNORED);
        // Adds the reason alongside the meta type already placed in the data by the parent
        // constructor.
        JsonMap map = JsonMap.copyOf(getData());
        map.put("reason", reason);
        setData(map);
    }

}
