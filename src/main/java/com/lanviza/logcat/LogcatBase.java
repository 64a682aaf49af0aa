package com.lanviza.logcat;

import android.os.Process;

import com.lanviza.modules.logcat.LogCallback;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

/**
 * A log reader on its own thread, paused and stopped with the session. Subclasses read in run()
 * until stopped is set, skip lines while paused, and set gotOutput once anything was read.
 */
public abstract class LogcatBase implements Runnable, PauseListener, Stoppable {

    protected final LogCallback listener;
    /**
     * Read once. Readers compare each line's pid with it to keep only this process's lines.
     */
    protected final int processId = Process.myPid();

    /**
     * These flags are volatile because the session thread sets them and the reader thread reads
     * them.
     */
    protected volatile boolean stopped = false;
    protected volatile boolean paused = false;
    protected volatile boolean gotOutput = false;

    /**
     * Created together with the object, so start can be called only once. Thread.start throws on a
     * second call.
     */
    private final Thread thread = new Thread(this);

    protected LogcatBase(LogCallback listener) {
        this.listener = listener;
    }

    /**
     * Call before start to give the thread its name.
     */
    public void setName(String name) {
        thread.setName(name);
    }

    public void start() {
        thread.start();
    }

    /**
     * Ends the reading loop; it returns within its next pass.
     */
    public void stopReading() {
        // The flag is checked only between reads, and nothing is interrupted. A blocked read holds
        // the thread until it returns.
        stopped = true;
    }

    /**
     * Same effect as stop and stopReading.
     */
    public void shutdown() {
        stopReading();
    }

    @Override
    public void stop() {
        stopReading();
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

    /**
     * One log line as read.
     */
    static class LogEntry {
        String pid;
        long timestamp;
        String level;
        String tag;
        String message;
    }
}
