package com.lanviza;

import android.graphics.Bitmap;

/**
 * Receives the result of a single screenshot request.
 */
public interface TakeScreenshotListener {

    /**
     * @param screenshot the captured screen, or null when there was no activity to capture
     */
    void onScreenshotTaken(Bitmap screenshot);
}
