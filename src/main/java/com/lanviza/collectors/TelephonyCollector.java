/*
 * Each collect call compares two values with those kept from the previous call and queues a
 * separate event for each one that changed. The signal level is read only on API 28 and later; on
 * older devices only the operator is tracked.
 */
package com.lanviza.collectors;

import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The mobile signal level (0-4, from API 28) and the network operator, each queued when it
 * changes.
 */
public class TelephonyCollector implements MetricsCollector {

    private final EventQueue queue;
    private final TelephonyManager telephonyManager;
    private int lastLevel = -1;
    private String lastOperator = null;

    public TelephonyCollector(EventQueue queue, TelephonyManager telephonyManager) {
        this.queue = queue;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void collect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SignalStrength strength = telephonyManager.getSignalStrength();
            int level = strength != null ? strength.getLevel() : -1;
            // A missing SignalStrength gives -1, which is stored but never queued; the next real
            // level then differs from it and is queued.
            if (level != lastLevel && level >= 0) {
                Map<String, Object> data = new HashMap<>(1);
                data.put("level", level);
                queue.addEvent(new Event(Event.EVENT_TYPE_PHONE_SIGNAL, data));
            }
            lastLevel = level;
        }

        String operator = telephonyManager.getNetworkOperatorName();
        if (!ObjectUtils.safeEquals(operator, lastOperator)) {
            Map<String, Object> data = new HashMap<>(1);
            data.put("operator", operator);
            queue.addEvent(new Event(Event.EVENT_TYPE_TELEPHONY_OPERATOR, data));
        }
        // Stored on every call, so an operator name that comes back after a different one is
        // queued again.
        lastOperator = operator;
    }
}
