package com.lanviza.session;

import com.lanviza.event.DeviceConfigurationEvent;
import com.lanviza.transport.EventQueue;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.TimerTask;

/**
 * Timer task that sends one DeviceConfigurationEvent once the status bar height is known.
 */
class StateTask extends TimerTask implements Stoppable, PauseListener {

    private final EventQueue sink;
    private boolean paused = false;
    private boolean stopped = false;

    StateTask(EventQueue sink) {
        this.sink = sink;
    }

    @Override
    public void stop() {
        stopped = true;
        cancel();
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

        DeviceConfigurationEvent evt = new DeviceConfigurationEvent();
        // Runs do nothing until the status bar height is known. After the event is added and flushed,
        // stop() also cancels the task, so it fires once.
        if (evt.isStatusBarHeightKnown()) {
            sink.addEvent(evt);
            sink.flush();
            stop();
        }
    }

}
