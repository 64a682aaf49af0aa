/*
 * Runs on a Timer thread, and each tick calls collect() on the collectors in the order they were
 * added. pause and resume only gate sampling while the task stays scheduled; stop cancels it for
 * good.
 */
package com.lanviza.modules.metrics;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Timer task that has every collector take a sample on each run, unless paused or stopped.
 */
public class MetricsTask extends TimerTask implements PauseListener, Stoppable {

    /**
     * The copy-on-write list lets addCollector run on another thread while run() iterates, without
     * a ConcurrentModificationException.
     */
    private final List<MetricsCollector> collectors = new CopyOnWriteArrayList<>();
    private volatile boolean paused = false;
    private volatile boolean stopped = false;

    public void addCollector(MetricsCollector collector) {
        collectors.add(collector);
    }

    @Override
    public void run() {
        if (paused || stopped) {
            return;
        }
        for (MetricsCollector collector : collectors) {
            // one failing metric does not keep the others from being sampled
            try {
                collector.collect();
            } catch (Throwable t) {
                Log.d(LogTags.SdkLogTags, "Could not sample " + collector.getClass().getSimpleName(), t);
            }
        }
    }

    @Override
    public void stop() {
        stopped = true;
        // cancel() keeps the Timer from running this task again, but a run that already passed the
        // check above still finishes.
        cancel();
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
