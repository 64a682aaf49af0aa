/*
 * Auto-upgrade-ignored meta event whose data adds an integer reason code under "reason" beside the
 * meta type.
 */
package com.lanviza.event;

import com.lanviza.data.json.JsonMap;

public class AutoUpgradeIgnoredEvent extends MetaEvent {

    public AutoUpgradeIgnoredEvent(int reason) {
        super(Event.META_TYPE_AUTO_UPGRADE_IGNORED);
        JsonMap map = JsonMap.copyOf(getData());
        map.put("reason", reason);
        setData(map);
    }

}
