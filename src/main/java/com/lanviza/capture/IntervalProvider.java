package com.lanviza.capture;

/**
 * Supplies the time in milliseconds to keep between two screenshots.
 */
public interface IntervalProvider {

    /**
     * FrameUploadTask reads this once per upload and sends it as the "interval" header.
     */
    long getInterval();
}
