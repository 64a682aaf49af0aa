package com.lanviza.collectors;

import android.net.TrafficStats;
import android.os.Process;

import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's network traffic since the last sample, without the bytes the SDK itself carried
 * (reported through addCarried). The first sample only sets the baseline.
 */
public class TrafficCollector implements MetricsCollector {

    private final EventQueue queue;
    private long lastReceived = -1;
    private long lastSent = -1;
    private long carriedReceived = 0;
    private long carriedSent = 0;

    public TrafficCollector(EventQueue queue) {
        this.queue = queue;
    }

    /**
     * Bytes the SDK received and sent for itself, e.g. a screenshot upload.
     */
    public synchronized void addCarried(long received, int sent) {
        // Accumulated until the next collect, which subtracts the totals and then clears them.
        carriedReceived += received;
        carriedSent += sent;
    }

    @Override
    public synchronized void collect() {
        int uid = Process.myUid();
        long received = TrafficStats.getUidRxBytes(uid);
        long sent = TrafficStats.getUidTxBytes(uid);
        // UNSUPPORTED means the device keeps no per-uid counts. The baseline and carried totals
        // are left untouched.
        if (received == TrafficStats.UNSUPPORTED || sent == TrafficStats.UNSUPPORTED) {
            return;
        }
        if (lastReceived >= 0) {
            Map<String, Object> data = new HashMap<>(2);
            // For example, 10,000 more bytes received with 4,000 carried gives rx 6,000. If the
            // carried bytes exceed the delta, the value is clamped at 0.
            data.put("rx", Math.max(0, received - lastReceived - carriedReceived));
            data.put("tx", Math.max(0, sent - lastSent - carriedSent));
            queue.addEvent(new Event(Event.EVENT_TYPE_NETWORK_THROUGHPUT, data));
        }
        // Cleared on the first sample too, so bytes carried before the baseline are never
        // subtracted.
        carriedReceived = 0;
        carriedSent = 0;
        lastReceived = received;
        lastSent = sent;
    }
}
