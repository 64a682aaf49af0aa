/*
 * Meta event for a session stopped while in the background, with no extra data and a
 * caller-supplied timestamp.
 */
package com.lanviza.event;

public class StoppedInBackgroundEvent extends MetaEvent {

    public StoppedInBackgroundEvent(double timestamp) {
        super(Event.META_TYPE_SESSION_STOPPED_WHILE_WAS_IN_BACKGROUND);

        setTimestamp(timestamp);
    }
}
