/*
 * Each collect call queries the ActivityManager twice, once for device-wide memory and once for
 * this process by its pid, and queues one event from both results. The device values are always
 * present, while pss is left out of the map when the per-process query gives null, an empty array
 * or a null entry.
 */
package com.lanviza.collectors;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's memory use (proportional set size, kB) and the device's free and total memory.
 */
public class MemoryCollector implements MetricsCollector {

    private final EventQueue queue;
    private final ActivityManager activityManager;

    public MemoryCollector(EventQueue queue, ActivityManager activityManager) {
        this.queue = queue;
        this.activityManager = activityManager;
    }

    @Override
    public void collect() {
        ActivityManager.MemoryInfo device = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(device);
        // Only this process's pid is requested, so no more than the first entry is read.
        Debug.MemoryInfo[] process = activityManager.getProcessMemoryInfo(new int[]{Process.myPid()});

        Map<String, Object> data = new HashMap<>(4);
        if (process != null && process.length > 0 && process[0] != null) {
            data.put("pss", process[0].getTotalPss());
        }
        data.put("availMem", device.availMem);
        data.put("totalMem", device.totalMem);
        data.put("lowMemory", device.lowMemory);
        queue.addEvent(new Event(Event.EVENT_TYPE_MEMORYINFO, data));
    }
}
