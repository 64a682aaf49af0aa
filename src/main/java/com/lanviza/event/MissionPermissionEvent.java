package com.lanviza.event;

/**
 * Meta event with no payload beyond its meta type.
 */
public class MissionPermissionEvent extends MetaEvent {

    public MissionPermissionEvent() {
        super(Event.META_TYPE_MISSION_PERMISSION_ACCESS_NETWORK_STATE);
    }
}
