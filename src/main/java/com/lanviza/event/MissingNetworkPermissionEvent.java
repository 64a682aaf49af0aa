/*
 * Meta event whose data holds only the missing-network-state-permission meta type.
 */
package com.lanviza.event;

public class MissingNetworkPermissionEvent extends MetaEvent {

    public MissingNetworkPermissionEvent() {
        super(Event.META_TYPE_MISSION_PERMISSION_ACCESS_NETWORK_STATE);
    }
}
