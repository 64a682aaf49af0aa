package com.lanviza.recording.capture.mirror;

/**
 * Undoes one change made to the live view tree for the duration of a capture.
 */
public interface Restorable {

    /**
     * Puts back one change. The tree is whole again only when every restorer made for the capture
     * has run.
     */
    void restore();
}
