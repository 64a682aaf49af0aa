/*
 * Each collect call reads the data partition's statistics and stores the free space as whole
 * megabytes, which the next call compares against.
 */
package com.lanviza.collectors;

import android.os.Environment;
import android.os.StatFs;

import com.lanviza.event.Event;
import com.lanviza.modules.metrics.MetricsCollector;
import com.lanviza.transport.EventQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Free and total bytes of the app's data partition, queued when the free space changes by a
 * megabyte or more.
 */
public class DiskSpaceCollector implements MetricsCollector {

    private static final long MEGABYTE = 1024 * 1024;

    private final EventQueue queue;
    private long lastFreeMegabytes = -1;

    public DiskSpaceCollector(EventQueue queue) {
        this.queue = queue;
    }

    @Override
    public void collect() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long free = stat.getAvailableBytes();
        // The comparison is between truncated megabyte counts, so going from 10.9 MB free (count
        // 10) to 11.0 MB (count 11) queues an event, while going from 10.0 MB to 10.9 MB, both
        // count 10, does not.
        if (free / MEGABYTE != lastFreeMegabytes) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("free", free);
            data.put("total", stat.getTotalBytes());
            queue.addEvent(new Event(Event.EVENT_TYPE_DISK_INFO, data));
        }
        lastFreeMegabytes = free / MEGABYTE;
    }
}
