package com.lanviza.session;

import com.lanviza.event.StoppedInBackgroundEvent;
import com.lanviza.transport.EventQueue;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends a session that stayed in the background past its timeout: it records that the session
 * stopped in the background, flushes the queue and ends the session, through the max-length task
 * when there is one (its callback ends it in SessionManager), else by stopping the recorder. It
 * runs on its own timer, or directly from SessionManager when the app returns too late; either
 * way the session ends once.
 */
class BackgroundTimerTask extends TimerTask {

    private final SessionRecorder session;
    private final Timer timer;
    private final EventQueue eventQueue;
    private final SessionTimeoutTask timeoutTask;
    /**
     * Guarded by the synchronized run; it makes a second run do nothing, whether that run comes
     * from the timer or from SessionManager.
     */
    private boolean done = false;

    BackgroundTimerTask(SessionRecorder session, Timer timer, EventQueue eventQueue, SessionTimeoutTask timeoutTask) {
        this.session = session;
        this.timer = timer;
        this.eventQueue = eventQueue;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public synchronized void run() {
        if (done) {
            return;
        }
        done = true;

        // The event's time is in seconds since the session's start.
        eventQueue.addEvent(new StoppedInBackgroundEvent((System.currentTimeMillis() - session.getLastEventTime()) / 1000.0));
        // The event is queued and flushed before the session is ended.
        eventQueue.flush();

        if (timeoutTask != null) {
            timeoutTask.expireSilently();
        } else {
            session.stop();
        }
    }

    /**
     * Cancels the timer, so its thread ends. run() still works afterwards.
     */
    void stop() {
        // Timer.cancel stops later runs but lets a run already in progress finish.
        timer.cancel();
    }
}
