package com.lanviza.session;

import android.view.View;

import com.lanviza.capture.GestureWindowCallback;
import com.lanviza.capture.ViewHider;
import com.lanviza.d2.SessionSettings;
import com.lanviza.transport.EventQueue;
import com.lanviza.platform.DeviceInfo;
import com.lanviza.util.state.Stoppable;
import com.lanviza.util.state.PauseListener;

import java.util.TimerTask;

/**
 * Periodic task that rebuilds the gesture callbacks for the current set of root windows and logs
 * when the window count changes.
 */
public class TouchTask extends TimerTask implements Stoppable, PauseListener {

    final SessionRecorder recorder;
    final EventQueue sink;
    final SessionSettings settings;
    final ViewHider viewHider;

    private boolean paused = false;
    private boolean stopped = false;

    // set this to 0 at first to make sure the first touch window set
    // gets reported.
    private int windowCount = 0;


    public TouchTask(SessionRecorder recorder, EventQueue sink, SessionSettings settings, ViewHider viewHider) {
        this.recorder = recorder;
        this.sink = sink;
        this.settings = settings;
        this.viewHider = viewHider;
    }

    /**
     * Only sets the flag. The task stays scheduled and later runs return at once.
     */
    @Override
    public void stop() {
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

        if (!recorder.canSend()) {
            return;
        }

        // Locks the recorder so swapping callbacks here cannot interleave with its synchronized
        // listener methods.
        synchronized (recorder) {
            // get all the root views that make up the window stack.
            View[] viewRoots = DeviceInfo.getRootViews();

            // With no root views, the previous callbacks and windowCount are left as they were.
            if (viewRoots == null) {
                return;
            }

            // Old callbacks are removed first, so only callbacks attached in this run stay
            // registered, one per window that accepted one.
            recorder.removeListenersOfType(GestureWindowCallback.class);
            recorder.removeSessionListenersOfType(GestureWindowCallback.class);

            // attach a gesture callback to every window and count them.
            int newWindowCount = 0;

            for (View root : viewRoots) {
                // attach a callback detector to the touch surface for this window
                final GestureWindowCallback touchCallback = GestureWindowCallback.attach(root, sink, settings, viewHider);

                if (touchCallback == null) {
                    continue;
                }

                // The old callbacks are already removed, so isPaused reflects the other listeners.
                // New callbacks start paused to match them.
                if (recorder.isPaused()) {
                    touchCallback.pause();
                }

                recorder.addListener(touchCallback);
                recorder.addSessionListener(touchCallback);

                // increment the number of windows we are listening to.
                newWindowCount++;
            }

            // if the number of views we has changed then enqueue an entry
            // into our event log for bookkeeping.
            if (windowCount != newWindowCount) {
                // Logged only on change. The first run logs unless it finds zero windows.
                sink.addEvent(new com.lanviza.event.LogEvent(
                        com.lanviza.event.LogEvent.LogLevel.I, "Listening touches: " + newWindowCount + " windows"));
            }

            windowCount = newWindowCount;
        }

    }
}
