package com.lanviza.capture;

/**
 * Callback that is handed a single long timestamp value.
 */
public interface TimeListener {

    void onTimestamp(long timestamp);
}
