/*
 * Turns each Location passed to onLocationChanged into one GPS event holding its coordinates,
 * accuracy, altitude, speed and provider. Calls that arrive while paused, after stop, or with a
 * null location are dropped. pause and resume can toggle any number of times, but stop has no
 * counterpart, so a stopped collector never queues again.
 */
package com.lanviza.collectors;

import android.location.Location;

import com.lanviza.event.Event;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Queues the locations the app hands in (updateLocation), unless paused or stopped.
 */
public class LocationCollector implements PauseListener, Stoppable {

    private final EventQueue queue;
    /**
     * volatile so that a flag set on one thread is seen by onLocationChanged running on another.
     */
    private volatile boolean paused = false;
    private volatile boolean stopped = false;

    public LocationCollector(EventQueue queue) {
        this.queue = queue;
    }

    public void onLocationChanged(Location location) {
        if (paused || stopped || location == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>(6);
        data.put("lat", location.getLatitude());
        data.put("lon", location.getLongitude());
        data.put("accuracy", location.getAccuracy());
        data.put("altitude", location.getAltitude());
        data.put("speed", location.getSpeed());
        data.put("provider", location.getProvider());
        queue.addEvent(new Event(Event.EVENT_TYPE_GPS, data));
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
