package com.lanviza.recording.capture.mirror;

import android.graphics.Canvas;

/**
 * Draws onto a capture canvas. A drawer may hand the canvas on to the next drawer in a chain;
 * next may be null when nothing follows.
 */
public interface CanvasDrawer {

    /**
     * An implementation must check next for null before handing the canvas on.
     */
    void draw(Canvas canvas, CanvasDrawer next);
}
