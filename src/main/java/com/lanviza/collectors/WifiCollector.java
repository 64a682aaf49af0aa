/*
 * Each collect call converts the connection's RSSI into one of five levels and queues RSSI, level
 * and link speed only when the level differs from the previous call's, so RSSI changes within one
 * level go unreported.
 */
package com.lanviza.collectors;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * The Wi-Fi signal (RSSI in dBm and its level, 0-4), queued when the level changes.
 */
public class WifiCollector implements MetricsCollector {

    private static final int LEVELS = 5;

    private final EventQueue queue;
    private final WifiManager wifiManager;
    private int lastLevel = -1;

    public WifiCollector(EventQueue queue, WifiManager wifiManager) {
        this.queue = queue;
        this.wifiManager = wifiManager;
    }

    @Override
    public void collect() {
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // With no WifiManager or no connection info, nothing is queued and lastLevel keeps its
        // value, so the next reading is compared with the last real one.
        if (info == null) {
            return;
        }
        int rssi = info.getRssi();
        int level = WifiManager.calculateSignalLevel(rssi, LEVELS);
        if (level != lastLevel) {
            Map<String, Object> data = new HashMap<>(3);
            data.put("rssi", rssi);
            data.put("level", level);
            data.put("linkSpeed", info.getLinkSpeed());
            queue.addEvent(new Event(Event.EVENT_TYPE_WIFI, data));
        }
        lastLevel = level;
    }
}
