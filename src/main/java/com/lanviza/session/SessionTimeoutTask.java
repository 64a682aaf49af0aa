/*
 * One-shot timer task that ends a session once it has run for the configured maximum length. On
 * firing it tells each session state listener the limit in seconds, adds a SessionCappedEvent to
 * the queue and calls the completion callback. expireSilently does the same without the event.
 * restart marks this task expired and schedules a fresh copy with the same collaborators, because
 * a TimerTask cannot be scheduled twice.
 */
package com.lanviza.session;

import android.util.Log;

import com.lanviza.LogTags;
import com.lanviza.SessionStateListener;
import com.lanviza.d2.SessionSettings;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.state.Stoppable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SessionTimeoutTask extends TimerTask implements Stoppable {

    public interface Callback {
        void onComplete();
    }

    /**
     * Set by stop or by expiry. run checks it so that a stopped or already expired task does
     * nothing when the timer fires.
     */
    private volatile boolean expired = false;

    private EventQueue sink;
    private SessionSettings settings;
    private List<SessionStateListener> listeners;
    private Timer timer;
    private Callback callback;

    public SessionTimeoutTask(EventQueue sink, SessionSettings settings, Timer timer, List<SessionStateListener> listeners, Callback callback) {
        this.sink = sink;
        this.settings = settings;
        this.listeners = listeners;
        this.timer = timer;
        this.callback = callback;
    }

    @Override
    public final synchronized void stop() {
        expired = true;
    }

    public SessionTimeoutTask restart() {
        synchronized (this) {
            this.stop(); // stop the current timer task so that it won't expire
            SessionTimeoutTask self = new SessionTimeoutTask(sink, settings, timer, listeners, callback);
            // The full limit starts again from now. Callers must keep the returned task, because
            // stopping the old one no longer affects what is scheduled.
            this.timer.schedule(self, settings.getMaxSessionLength());
            return self;
        }
    }

    public void schedule() {
        this.timer.schedule(this, this.settings.getMaxSessionLength());
    }

    public final synchronized void expire() {
        this.onExpired(true);
    }

    public final synchronized void expireSilently() {
        this.onExpired(false);
    }

    @Override
    public final synchronized void run() {
        if (expired) return;
        expire();
    }

    private void onExpired(boolean isActive) {
        this.expired = true;
        Log.v(LogTags.SdkLogTags, "Session is longer than limit of " + Math.floor(settings.getMaxSessionLength()) + " miliseconds");
        // The limit is converted to seconds by integer division, so 1800000 ms is reported as
        // 1800.
        for (SessionStateListener listener : listeners) {
            listener.onSessionLengthReached(settings.getMaxSessionLength() / 1000);
        }

        if (isActive) {
            sink.addEvent(new com.lanviza.event.SessionCappedEvent(settings.getMaxSessionLength() / 1000));
        }
        this.callback.onComplete();
    }
}
