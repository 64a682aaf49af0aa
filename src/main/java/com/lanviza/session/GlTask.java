package com.lanviza.session;

import com.lanviza.transport.EventQueue;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.TimerTask;

/**
 * Timer task of the GL capturer. GL frames reach the screenshot task through GlPixelCapture; this
 * task only holds the schedule and is scheduled when the settings enable GL, which they never do.
 */
class GlTask extends TimerTask implements Stoppable, PauseListener {

    private final EventQueue sink;
    private boolean paused = false;

    GlTask(EventQueue sink) {
        this.sink = sink;
    }

    @Override
    public void stop() {
        // Cancels only this task; the timer it was scheduled on keeps running.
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

    /**
     * Nothing happens per tick, since GL frames are read elsewhere.
     */
    @Override
    public void run() {
    }
}
