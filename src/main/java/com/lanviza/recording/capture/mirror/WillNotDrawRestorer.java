package com.lanviza.recording.capture.mirror;

import android.view.SurfaceView;

/**
 * For a surface view whose willNotDraw flag was set and has been cleared for the capture: sets the
 * flag again.
 */
public class WillNotDrawRestorer implements Restorable {

    private final SurfaceView surfaceView;

    public WillNotDrawRestorer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void restore() {
        // Always sets true, so a restorer should be made only for a view whose flag was true
        // before the capture.
        surfaceView.setWillNotDraw(true);
    }
}
