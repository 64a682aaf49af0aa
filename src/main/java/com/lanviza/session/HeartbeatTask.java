/*
 * Timer task that, on each run while neither paused nor stopped, adds a no-op event to the event
 * queue and flushes it. Pause and resume only toggle a flag that run checks first.
 */
package com.lanviza.session;

import com.lanviza.event.Event;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask implements Stoppable, PauseListener {

    private EventQueue sink;
    private boolean paused = false;
    private boolean stopped = false;

    HeartbeatTask(EventQueue sink) {
        this.sink = sink;
    }

    @Override
    public void stop() {
        // Only sets a flag and does not cancel the task, so it stays scheduled and each later run
        // returns at once.
        stopped = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        if (paused || stopped) {
            return;
        }

        Event evt = new Event(Event.EVENT_TYPE_NOP);
        sink.addEvent(evt);
        sink.flush();
    }

}
