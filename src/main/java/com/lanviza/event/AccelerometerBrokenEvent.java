/*
 * Meta event that carries only the accelerometer-broken meta type in its data.
 */
package com.lanviza.event;

public class AccelerometerBrokenEvent extends MetaEvent {

    public AccelerometerBrokenEvent() {
        super(Event.META_TYPE_ACCELEROMETER_BROKEN);
    }
}
