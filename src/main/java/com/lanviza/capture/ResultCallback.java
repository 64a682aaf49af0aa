package com.lanviza.capture;

import com.lanviza.capture2.CaptureResult;

/**
 * Receives the outcome of a single capture: the bitmap and view tree, or null when nothing could
 * be captured.
 */
public interface ResultCallback {

    /**
     * A null result means nothing was captured, so implementations must check for it.
     */
    void onCaptured(CaptureResult result);
}
