package com.lanviza.capture;

/**
 * Class for tracking the SEQ counter during the entire
 * session life cycle.
 */
public class SequenceNumber {

    /**
     * Starts at 0, so the first increment gives sequence 1. It is not synchronized.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }

    public void reset() {
        count = 0;
    }

}
