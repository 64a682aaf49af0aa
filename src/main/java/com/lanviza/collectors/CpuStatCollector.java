package com.lanviza.collectors;

import com.lanviza.constants.ApiUtils.ProcessStatKeys;
import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's CPU time: clock ticks spent in user and kernel mode since the last sample, from
 * /proc/self/stat, and its thread count. The first sample only sets the baseline.
 */
public class CpuStatCollector implements MetricsCollector {

    private static final String STAT_FILE = "/proc/self/stat";

    private final EventQueue queue;
    private long lastUtime = -1;
    private long lastStime = -1;

    public CpuStatCollector(EventQueue queue) {
        this.queue = queue;
    }

    @Override
    public void collect() {
        String[] fields;
        try {
            // Only IOException is handled. A line in an unexpected format makes the parsing below
            // throw out of collect.
            String stat = FileUtils.readFile(new File(STAT_FILE));
            // the process name, in parentheses, may hold spaces: fields are counted after it
            fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split("\\s+");
        } catch (IOException e) {
            // A failed read keeps the old baseline, so the next delta spans two intervals.
            return;
        }
        // fields[0] is field 3 of stat(5): utime is field 14, stime 15, num_threads 20
        long utime = Long.parseLong(fields[11]);
        long stime = Long.parseLong(fields[12]);
        // Deltas are in clock ticks (USER_HZ, usually 100 per second), not milliseconds.
        if (lastUtime >= 0) {
            Map<String, Object> data = new HashMap<>(4);
            data.put(ProcessStatKeys.utimeKey, utime - lastUtime);
            data.put(ProcessStatKeys.stimeKey, stime - lastStime);
            // The thread count is the current value, not a delta.
            data.put(ProcessStatKeys.threadsKey, Integer.parseInt(fields[17]));
            queue.addEvent(new Event(Event.EVENT_TYPE_CPU_INFO, data));
        }
        // The baseline moves on every sample, so each event covers one collect interval.
        lastUtime = utime;
        lastStime = stime;
    }
}
