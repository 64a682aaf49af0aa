/*
 * Meta event whose data holds only the shakes-rejected-too-many-times meta type.
 */
package com.lanviza.event;

public class ShakesRejectedEvent extends MetaEvent {

    public ShakesRejectedEvent() {
        super(Event.META_TYPE_SHAKES_REJECTED_TOO_MANY_TIMES);
    }
}
