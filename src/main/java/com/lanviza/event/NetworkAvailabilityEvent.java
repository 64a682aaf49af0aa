package com.lanviza.event;

/**
 * Meta event that sends the updated-from-older-build meta type, with no other data.
 */
public class NetworkAvailabilityEvent extends MetaEvent {

    public NetworkAvailabilityEvent() {
        super(Event.META_TYPE_UPDATED_FROM_OLDER_BUILD);
    }
}
