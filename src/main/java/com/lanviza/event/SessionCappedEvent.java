/*
 * Session-capped meta event with no extra data, stamped with the timestamp the caller gives.
 */
package com.lanviza.event;

public class SessionCappedEvent extends MetaEvent {

    public SessionCappedEvent(double timestamp) {
        super(Event.META_TYPE_SESSION_CAPPED);

        setTimestamp(timestamp);
    }
}
