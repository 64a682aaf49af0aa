/*
 * Each collect call reduces the active network to one of three meta event types and queues that
 * type only when it differs from the type the previous call found, so many samples of one
 * unchanged connection produce a single event.
 */
package com.lanviza.collectors;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;

/**
 * Queues a meta event when the device's connection changes: Wi-Fi, mobile or none.
 */
public class ConnectivityCollector implements MetricsCollector {

    private final EventQueue queue;
    private final ConnectivityManager connectivityManager;
    /**
     * Holds the state the previous collect call found; it is overwritten after every call, whether
     * or not an event was queued.
     */
    private int lastState = -1;

    public ConnectivityCollector(EventQueue queue, ConnectivityManager connectivityManager) {
        this.queue = queue;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void collect() {
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        int state;
        // A null active network and a network that exists but is not yet connected both count as
        // no connection.
        if (active == null || !active.isConnected()) {
            state = Event.META_TYPE_NO_CONNECTION;
        } else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
            state = Event.META_TYPE_WIFI_CONNECTION;
        } else {
            // Every connected type other than Wi-Fi lands here, not only cellular.
            state = Event.META_TYPE_MOBILE_CONNECTION;
        }
        if (state != lastState) {
            queue.addTypedEvent(state);
        }
        lastState = state;
    }
}
