package com.lanviza.capture;

/**
 * Told when a capture has not finished within the given time in milliseconds.
 */
public interface TimeoutListener {

    void onTimeout(long millis);
}
