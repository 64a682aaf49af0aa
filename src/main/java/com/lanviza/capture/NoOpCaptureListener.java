package com.lanviza.capture;

/**
 * Listener that ignores every capture loop event, for callers needing no progress reports.
 */
public class NoOpCaptureListener implements CaptureLoop.Listener {
    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onProgress(int progress) {
        // do nothing
    }

    @Override
    public void onComplete(long time) {
        // do nothing
    }

}
