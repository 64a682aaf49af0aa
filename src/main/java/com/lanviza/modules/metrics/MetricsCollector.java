package com.lanviza.modules.metrics;

/**
 * Takes one sample of a device metric and queues it as an event; MetricsTask calls it every
 * second.
 */
public interface MetricsCollector {

    /**
     * Runs on the timer's thread.
     */
    void collect();
}
